package com.brivivan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brivivan.System.BriviVanApplication;
import com.tutk.Codecs.AoNiAudioProc;
import com.tutk.IOTC.AoNiOpengl;
import com.tutk.P2PCam264.MyCamera;
import com.tutk.Thread.AVChannel;
import com.tutk.Thread.ThreadWriteMedia;

import org.jcodec.codecs.h264.H264Decoder;
import org.jcodec.codecs.h264.H264Utils;
import org.jcodec.common.model.Picture;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The native library stand-ins, and recording a camera through them. */
@RunWith(RobolectricTestRunner.class)
public class NativeTest {

	@Test
	public void aRecordingOfAConnectedCameraHoldsItsFrames() throws Exception {
		P2PTest.Listener listener = new P2PTest.Listener();
		MyCamera camera = P2PTest.connect(BriviVanApplication.getInstance().getBriviVanCameraCore(),
				"BVP2PA0000000000001A", "cam1pass", listener);
		Host.until("the channel", () -> camera.isChannelConnected(0));
		AVChannel channel = new AVChannel(0, "admin", "cam1pass");
		channel.setAVIndex(0);
		File file = new File(BriviVanApplication.getInstance().getSystemPath(), "Record/video.h264");
		ThreadWriteMedia writer = new ThreadWriteMedia(channel, camera, file.getPath(), 640, 368);
		writer.SafeStart();
		Thread.sleep(1500);
		writer.SafeStop();
		camera.disconnect();

		// decode the stream: each IDR slice ends a picture
		ByteBuffer stream = ByteBuffer.wrap(Files.readAllBytes(file.toPath()));
		H264Decoder decoder = new H264Decoder();
		List<ByteBuffer> nals = new ArrayList<ByteBuffer>();
		int pictures = 0;
		ByteBuffer nal;
		while ((nal = H264Utils.nextNALUnit(stream)) != null) {
			nals.add(nal);
			if ((nal.get(nal.position()) & 0x1F) == 5) {
				byte[][] planes = new byte[][] { new byte[640 * 480], new byte[640 * 480 / 4], new byte[640 * 480 / 4] };
				Picture picture = decoder.decodeFrameFromNals(nals, planes).cropped();
				assertEquals(176, picture.getWidth());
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
		proc.run(in, out);
		assertArrayEquals(new byte[4], out);

		assertTrue(proc.init(8000, 64, 1));
		assertFalse(proc.init(8000, 64, 1));
		proc.run(in, out);
		assertArrayEquals(in, out);
		assertTrue(proc.deInit());
		assertFalse(proc.deInit());
		assertTrue(proc.init(8000, 64, 1));
	}

	@Test
	public void openglCallsReturn() {
		AoNiOpengl.init(176, 144);
		AoNiOpengl.create();
		AoNiOpengl.step(new byte[176 * 144 * 3 / 2], 176 * 144 * 3 / 2, 176, 144);
		AoNiOpengl.deinit();
	}
}
