/*
 * Lists audio files from the device media store and uploads the one the user taps. On create, the
 * view is built and a progress dialog tied to mediahandler is made. InitDataTask then scans
 * external storage and fills musicList off the UI thread before attaching the adapter and click
 * listener. A tap stores the row in the static currentPosition, shows the dialog and starts an
 * AudioUpLoadThread with the track's duration, title and path, and mediahandler later hides the
 * dialog and toasts the outcome.
 */
package com.brivivan.Ui.Audio;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivivan.R;
import com.brivivan.Thread.AudioUpLoadThread;
import com.brivivan.Ui.Control.MyDialog;
import com.brivivan.Ui.MyActivity;
import com.tutk.P2PCam264.MusicInfo;

import java.util.ArrayList;

public class AudioUpLoadActivity extends MyActivity {

	/**
	 * Filled only by initMusics on the background thread; the adapter is attached after that
	 * finishes, so it reads a complete list.
	 */
	public ArrayList<MusicInfo> musicList = new ArrayList<MusicInfo>();
	private MyDialog myDialog = null;
	/**
	 * Static, so it outlives any single activity instance; MyAdapter paints the row at this index
	 * green.
	 */
	public static int currentPosition = 0;
	private MyAdapter listAdapter;

	private ListView musicListView;
	private TextView mTVTitle;
	private Button btnOpt;
	private Button btnExit;

	private AdapterView.OnItemClickListener listListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {

			currentPosition = position;
			String uri = musicList.get(currentPosition).getPath();

			// 600 * 1000 = 600000 is the wait limit handed to MyDialog; if it passes with no
			// reply, MyDialog posts -1 to mediahandler.
			myDialog.show(600 * 1000);

			// The format is passed as the fixed string "mp3", and the duration as the string read
			// from the media store.
			AudioUpLoadThread mThread = new AudioUpLoadThread(mediahandler,
					"mp3", musicList.get(currentPosition).getDuration(),
					musicList.get(currentPosition).getTitle(), musicList
							.get(currentPosition).getPath());
			mThread.start();

		}
	};

	@SuppressLint("HandlerLeak")
	Handler mediahandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message, including the -1 that MyDialog itself posts on timeout, ends the wait
			// dialog before the result toast is shown.
			if (myDialog != null)
				myDialog.hide();

			// -1 gives a timeout toast, 0 a success toast, and any other code a failure toast.
			switch (msg.what) {
			case -1:
				Toast.makeText(AudioUpLoadActivity.this, "上传播放文件到云超时",
						Toast.LENGTH_LONG).show();
				break;
			case 0:
				Toast.makeText(AudioUpLoadActivity.this, "上传播放文件到云返回成功",
						Toast.LENGTH_LONG).show();
				break;
			default:
				Toast.makeText(AudioUpLoadActivity.this, "上传播放文件到云返回失败",
						Toast.LENGTH_LONG).show();
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setupView();

		// Built before the list loads, so it exists before any row can be tapped.
		myDialog = new MyDialog(this, mediahandler);

		new InitDataTask().execute((Void) null);
	}

	private void setupView() {
		// requestWindowFeature must come before setContentView, and the custom title layout can be
		// set only after both.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.activity_media_upload);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_brivivan_ex);

		mTVTitle = (TextView) findViewById(R.id.TVTitle);
		mTVTitle.setText(R.string.media_play_title);

		btnOpt = (Button) findViewById(R.id.btnOpt);
		btnOpt.setText(R.string.media_upload_otp);
		// Opens AudioRecordActivity on top of this screen; this activity stays open.
		btnOpt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent mainIntent = new Intent(AudioUpLoadActivity.this,
						com.brivivan.Ui.Audio.AudioRecordActivity.class);
				AudioUpLoadActivity.this.startActivity(mainIntent);
				overridePendingTransitionEnter(AudioUpLoadActivity.this);
			}
		});

		btnExit = (Button) findViewById(R.id.btnExit);
		btnExit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				animfinish();
			}
		});
		musicListView = (ListView) findViewById(R.id.lvListLocalPlayFile);
	}

	public void allScan() {
		// Asks the media scanner to scan the external storage root; with a null callback the call
		// returns without waiting, so initMusics may read the index before the scan ends.
		MediaScannerConnection.scanFile(this, new String[] { Environment.getExternalStorageDirectory().getPath() }, null, null);
	}
	/**
	 * 初始化歌曲列表
	 */
	private void initMusics() {
		// No selection or sort order, so every external audio row comes back in the provider's
		// default order; DATA holds the file path used for the upload.
		Cursor cur = getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] {
						Audio.Media.TITLE, Audio.Media.DURATION,
						Audio.Media.ARTIST, Audio.Media._ID, Audio.Media.DATA },
				null, null, null);
		// A null cursor leaves musicList empty and the list shows no rows.
		if (cur == null) {
			return;
		}
		while (cur.moveToNext()) {
			MusicInfo m = new MusicInfo();

			m.setTitle(cur.getString(cur
					.getColumnIndex(Audio.Media.TITLE)));

			m.setDuration(cur.getString(cur
					.getColumnIndex(Audio.Media.DURATION)));

			m.setArtist(cur.getString(cur
					.getColumnIndex(Audio.Media.ARTIST)));

			m.setId(cur.getString(cur.getColumnIndex(Audio.Media._ID)));
			
			m.setPath(cur.getString(cur.getColumnIndex(Audio.Media.DATA)));

			musicList.add(m);
		}
		cur.close();
	}

	/**
	 * 初始化列表数据
	 */
	class InitDataTask extends AsyncTask<Void, Void, Void> {

		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			allScan();
			initMusics();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Runs on the UI thread after initMusics, so rows and the click listener appear only
			// once loading is done.
			listAdapter = new MyAdapter();
			musicListView.setAdapter(listAdapter);
			musicListView.setOnItemClickListener(listListener);

		}

	}

	class MyAdapter extends BaseAdapter {
		// 有多少条item
		@Override
		public int getCount() {
			return musicList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return musicList.get(arg0);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 复用item视图
			ViewHolder mHolder = null;

			if (convertView == null) {
				mHolder = new ViewHolder();
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.listitem, null);
				mHolder.tx1 = (TextView) convertView
						.findViewById(R.id.ListItemName);
				mHolder.tx2 = (TextView) convertView
						.findViewById(R.id.ListItemContent);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			// Row views are recycled, so the color is set on both branches to clear a green left
			// from another row.
			if (position == currentPosition) {
				mHolder.tx1.setTextColor(Color.GREEN);
			} else {
				mHolder.tx1.setTextColor(Color.BLACK);
			}
			// Numbering starts at 1: position 0 titled Song shows "1.Song".
			mHolder.tx1.setText(position + 1 + "." + musicList.get(position).getTitle());
			mHolder.tx2.setText(musicList.get(position).getArtist());

			return convertView;
		}

	}

	class ViewHolder {
		public TextView tx1;
		public TextView tx2;
	}

}
