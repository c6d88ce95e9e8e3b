/*
 * Exercises the media path on the JVM: a camera connected over P2P is recorded to an H.264 file
 * that is then decoded picture by picture, the audio processor's init, run and deInit calls are
 * checked in sequence, and the OpenGL renderer's texture uploads are captured. The recording test
 * reuses P2PTest's connect helper and Listener, so it depends on the same camera core setup. The
 * renderer test installs TexImages through @Config, and TexImages keeps its captures in static
 * fields that the test clears before rendering.
 */
package com.brivivan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.opengl.GLES20;

import com.brivivan.System.BriviVanApplication;
import com.tutk.Codecs.AoNiAudioProc;
import com.tutk.IOTC.AoNiGLRender1;
import com.tutk.P2PCam264.MyCamera;
import com.tutk.Thread.AVChannel;
import com.tutk.Thread.ThreadWriteMedia;

import org.jcodec.codecs.h264.H264Decoder;
import org.jcodec.codecs.h264.H264Utils;
import org.jcodec.common.model.Picture;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The native library stand-ins, recording a camera through them, and the video renderer. */
@RunWith(RobolectricTestRunner.class)
public class NativeTest {

	@Test
	public void aRecordingOfAConnectedCameraHoldsItsFrames() throws Exception {
		P2PTest.Listener listener = new P2PTest.Listener();
		MyCamera camera = P2PTest.connect(BriviVanApplication.getInstance().getBriviVanCameraCore(),
				"BVP2PA0000000000001A", "cam1pass", listener);
		// The AVChannel below is built on index 0, the same channel polled here.
		Host.until("the channel", () -> camera.isChannelConnected(0));
		AVChannel channel = new AVChannel(0, "admin", "cam1pass");
		channel.setAVIndex(0);
		// The writer fills this file under the application's system path, and the same file is
		// read back after recording.
		File file = new File(BriviVanApplication.getInstance().getSystemPath(), "Record/video.h264");
		// The width asserted after decoding is 176, so it comes from the recorded stream and not
		// from the 640 passed here.
		ThreadWriteMedia writer = new ThreadWriteMedia(channel, camera, file.getPath(), 640, 368);
		writer.SafeStart();
		// About 1.5 seconds of capture, in which at least three IDR pictures are expected further
		// down.
		Thread.sleep(1500);
		writer.SafeStop();
		camera.disconnect();

		// decode the stream: each IDR slice ends a picture
		ByteBuffer stream = ByteBuffer.wrap(Files.readAllBytes(file.toPath()));
		H264Decoder decoder = new H264Decoder();
		// nals gathers every unit since the last IDR slice, so each decode call also gets the
		// parameter sets and slices that come before it.
		List<ByteBuffer> nals = new ArrayList<ByteBuffer>();
		int pictures = 0;
		ByteBuffer nal;
		// nextNALUnit walks the Annex B stream and returns null at its end, which ends the loop.
		while ((nal = H264Utils.nextNALUnit(stream)) != null) {
			nals.add(nal);
			// The low five bits of the first NAL byte are nal_unit_type; for example a header byte
			// 0x65 gives 0x65 & 0x1F = 5, an IDR slice.
			if ((nal.get(nal.position()) & 0x1F) == 5) {
				// Y plane of 640*480 = 307200 bytes and two quarter-size chroma planes of 76800
				// each, enough for a 4:2:0 picture up to 640x480.
				byte[][] planes = new byte[][] { new byte[640 * 480], new byte[640 * 480 / 4], new byte[640 * 480 / 4] };
				// cropped() applies the stream's cropping window, so the width checked is the
				// displayed width.
				Picture picture = decoder.decodeFrameFromNals(nals, planes).cropped();
				assertEquals(176, picture.getWidth());
				// Units that arrive after the last IDR slice are never decoded, because decoding
				// only happens when an IDR slice is seen.
				nals.clear();
				pictures++;
			}
		}
		assertTrue("pictures: " + pictures, pictures >= 3);
	}

	@Test
	public void audioProcessingRunsOnlyBetweenInitAndDeInit() {
		AoNiAudioProc proc = new AoNiAudioProc();
		byte[] in = { 1, 2, 3, 4 };
		byte[] out = new byte[4];
		// Before init, run leaves out untouched, so it is still all zeros.
		proc.run(in, out);
		assertArrayEquals(new byte[4], out);

		assertTrue(proc.init(8000, 64, 1));
		// A second init while already initialised is refused.
		assertFalse(proc.init(8000, 64, 1));
		proc.run(in, out);
		// While initialised, run copies the input through unchanged.
		assertArrayEquals(in, out);
		assertTrue(proc.deInit());
		assertFalse(proc.deInit());
		// After deInit, init succeeds again, so the processor can be reused.
		assertTrue(proc.init(8000, 64, 1));
	}

	@Test
	@Config(shadows = TexImages.class)
	public void theRendererUploadsTheYUAndVPlanesOfTheLatestFrame() {
		// For a 16x8 frame, plane = 128 luma bytes and size = 128*3/2 = 192, laid out as Y
		// [0,128), U [128,160) and V [160,192).
		int width = 16, height = 8, plane = width * height, size = plane * 3 / 2;
		TexImages.uploads.clear();
		AoNiGLRender1 render = new AoNiGLRender1();
		render.onSurfaceCreated(null, null);
		render.onSurfaceChanged(null, 64, 32);
		byte[] frame = null;
		// Two frames are set with distinct fills (10/11/12, then 20/21/22), so the uploads show
		// which frame and which plane was drawn.
		for (int colour = 1; colour <= 2; colour++) {
			frame = new byte[size];
			Arrays.fill(frame, 0, plane, (byte) (colour * 10));
			Arrays.fill(frame, plane, plane * 5 / 4, (byte) (colour * 10 + 1));
			Arrays.fill(frame, plane * 5 / 4, size, (byte) (colour * 10 + 2));
			render.setVideoBuffer(frame, size, width, height);
		}
		render.onDrawFrame(null);
		List<byte[]> uploads = TexImages.uploads;
		// Six uploads are counted, but only indexes 3 to 5 are compared, against the second
		// frame's Y, U and V in that order.
		assertEquals(6, uploads.size());
		assertArrayEquals(Arrays.copyOfRange(frame, 0, plane), uploads.get(3));
		assertArrayEquals(Arrays.copyOfRange(frame, plane, plane * 5 / 4), uploads.get(4));
		assertArrayEquals(Arrays.copyOfRange(frame, plane * 5 / 4, size), uploads.get(5));
		// the picture fills the surface, not a frame-sized corner of it
		assertArrayEquals(new int[] { 0, 0, 64, 32 }, TexImages.viewport);
	}

	/** Keeps what each texture upload reads (width x height bytes from its buffer's position) and the viewport. */
	@Implements(GLES20.class)
	public static class TexImages extends ShadowGLES20 {
		/**
		 * Static so that the shadow's static methods can fill it, and shared across tests, which
		 * is why the renderer test clears it first.
		 */
		static final List<byte[]> uploads = new ArrayList<byte[]>();
		/**
		 * Arguments of the last glViewport call; null until such a call is made.
		 */
		static int[] viewport;

		@Implementation
		protected static void glViewport(int x, int y, int width, int height) {
			viewport = new int[] { x, y, width, height };
		}

		@Implementation
		protected static void glTexImage2D(int target, int level, int internalformat, int width, int height,
				int border, int format, int type, Buffer pixels) {
			// Reads exactly width*height bytes, so the U upload must be sized 32 bytes to match
			// the asserted 128..160 slice.
			byte[] bytes = new byte[width * height];
			((ByteBuffer) pixels).duplicate().get(bytes);
			uploads.add(bytes);
		}
	}
}
