package com.brivivan.Ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Tells the install screens what the USB worker thread has done: a toast on the main thread, and
 * the app's own step-one broadcasts that Setup1Activity receives.
 */
public class FmBroadcastSender {

	public static void onToast(final Context context, final String text) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_LONG).show();
			}
		});
	}

	public static void onInstallStep1Over(Context context, String uid, String camid) {
		Intent intent = new Intent("brivivan.action.install.step1.over");
		intent.setPackage(context.getPackageName());
		intent.putExtra("uid", uid);
		intent.putExtra("camid", camid);
		context.sendBroadcast(intent);
	}

	public static void onInstallStep1Progress(Context context, int progress, String camname,
			String uid, String view_acc, String pwd, String camid) {
		Intent intent = new Intent("brivivan.action.install.step1");
		intent.setPackage(context.getPackageName());
		intent.putExtra("progress", progress);
		intent.putExtra("camname", camname);
		intent.putExtra("uid", uid);
		intent.putExtra("view_acc", view_acc);
		intent.putExtra("pwd", pwd);
		intent.putExtra("camid", camid);
		context.sendBroadcast(intent);
	}
}
