package com.brivivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brivivan.System.BriviVanApplication;
import com.brivivan.Thread.LoginThread;
import com.tutk.P2PCam264.MyCamera;

import org.junit.rules.ExternalResource;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.CloudServer;
import standin.MediaStoreProvider;

/** Test helpers: the cloud stand-in, waiting on the main looper, and a handler that keeps messages. */
public final class Host {

	/**
	 * Registers the media store stand-in, starts the cloud stand-in on 127.0.0.1 and points the
	 * app's http_url at it.
	 */
	public static CloudServer cloud() throws Exception {
		MediaStoreProvider.register();
		CloudServer server = CloudServer.start(0);
		BriviVanApplication.getInstance().getPreference().setPreferenceStringValue("http_url", server.url());
		return server;
	}

	/**
	 * Each test's stand-ins: the media store and the cloud before it; afterwards the cameras it
	 * connected are disconnected and the cloud stops.
	 */
	public static class StandIns extends ExternalResource {
		public CloudServer cloud;

		@Override
		protected void before() throws Exception {
			cloud = cloud();
		}

		@Override
		protected void after() {
			for (MyCamera camera : BriviVanApplication.getInstance().getBriviVanCameraCore().getMyCameraList()) {
				camera.disconnect();
			}
			cloud.stop();
		}
	}

	/** Logs the stand-in cloud's demo account in through LoginThread. */
	public static void logIn() {
		Recorder handler = new Recorder();
		new LoginThread("demo@example.com", "demo123", handler).start();
		assertEquals(0, handler.next().what);
	}

	/** Runs the main looper until the condition holds. */
	public static void until(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public static class Recorder extends Handler {
		public final List<Message> messages = new ArrayList<Message>();

		public Recorder() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			Message copy = new Message();
			copy.copyFrom(msg);
			messages.add(copy);
		}

		/** The next message's what, after running the main looper until it comes. */
		public Message next() {
			final int seen = messages.size();
			until("a handler message", () -> messages.size() > seen);
			return messages.get(seen);
		}
	}
}
