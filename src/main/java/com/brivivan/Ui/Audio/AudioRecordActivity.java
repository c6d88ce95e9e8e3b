/*
 * Toggles microphone recording from one button and saves each take as a WAV file. startRecording
 * opens an 8 kHz mono 16-bit AudioRecord and a thread that appends every read to mPcm while
 * mRecording holds. stopRecording clears the flag, joins that thread and releases the recorder. It
 * then writes the collected PCM under the app's Record folder and inserts a media store row with
 * the file's path, title, duration and MIME type.
 */
package com.brivivan.Ui.Audio;

import android.content.ContentValues;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;

import com.brivivan.R;
import com.brivivan.System.BriviVanApplication;
import com.brivivan.Ui.MyActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Records the microphone into a WAV file under Record/ and adds it to the phone's media store, so
 * that AudioUpLoadActivity lists it.
 */
public class AudioRecordActivity extends MyActivity {

	private static final int SAMPLE_RATE = 8000;

	private Button mBtnRecord;
	private AudioRecord mRecord;
	private Thread mThread;
	/**
	 * volatile so that the reading thread sees the false set by stopRecording on the UI thread and
	 * leaves its loop.
	 */
	private volatile boolean mRecording = false;
	/**
	 * Written by the reading thread and read by the UI thread, so both sides lock on it.
	 */
	private final ByteArrayOutputStream mPcm = new ByteArrayOutputStream();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_audio_record);
		mBtnRecord = (Button) findViewById(R.id.btnRecord);
		mBtnRecord.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mRecording) {
					stopRecording();
				} else {
					startRecording();
				}
			}
		});
	}

	private void startRecording() {
		// The platform's minimum buffer size, but at least 1024 bytes; the same size is used for
		// every read into buffer.
		int size = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT), 1024);
		mRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
		// Drops the previous take's bytes, so each file holds one recording.
		mPcm.reset();
		mRecord.startRecording();
		mRecording = true;
		final byte[] buffer = new byte[size];
		mThread = new Thread(new Runnable() {
			public void run() {
				while (mRecording) {
					int n = mRecord.read(buffer, 0, buffer.length);
					if (n > 0) {
						synchronized (mPcm) {
							mPcm.write(buffer, 0, n);
						}
					}
				}
			}
		});
		mThread.start();
		mBtnRecord.setText(R.string.record_stop);
	}

	private void stopRecording() {
		mRecording = false;
		try {
			// The join comes before stop and release, so the thread has stopped reading from the
			// recorder when it is released.
			mThread.join();
		} catch (InterruptedException e) {
		}
		mRecord.stop();
		mRecord.release();
		mBtnRecord.setText(R.string.record_start);
		byte[] pcm;
		synchronized (mPcm) {
			pcm = mPcm.toByteArray();
		}
		String title = "REC_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
		File folder = new File(BriviVanApplication.getInstance().getSystemPath() + "/Record");
		folder.mkdirs();
		File file = new File(folder, title + ".wav");
		try {
			writeWav(file, pcm);
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		ContentValues values = new ContentValues();
		values.put(MediaStore.Audio.Media.DATA, file.getAbsolutePath());
		values.put(MediaStore.Audio.Media.TITLE, title);
		// Milliseconds from bytes at 16000 bytes per second (8000 samples of 2 bytes); e.g. 80000
		// bytes give 5000.
		values.put(MediaStore.Audio.Media.DURATION, String.valueOf(pcm.length * 1000L / (SAMPLE_RATE * 2)));
		values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/wav");
		getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
	}

	/**
	 * 16-bit mono PCM at SAMPLE_RATE behind a 44-byte RIFF header.
	 */
	private static void writeWav(File file, byte[] pcm) throws IOException {
		// RIFF needs little-endian fields: chunk size 36 plus data length, format 1 (PCM), 1
		// channel, sample rate, byte rate 16000, block align 2, 16 bits per sample, then the data
		// size.
		java.nio.ByteBuffer h = java.nio.ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN);
		h.put("RIFF".getBytes()).putInt(36 + pcm.length).put("WAVE".getBytes());
		h.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1);
		h.putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16);
		h.put("data".getBytes()).putInt(pcm.length);
		FileOutputStream out = new FileOutputStream(file);
		out.write(h.array());
		out.write(pcm);
		out.close();
	}
}
