package com.brivivan.Ui.Login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.brivivan.R;
import com.brivivan.System.BriviVanApplication;
import com.brivivan.System.BriviVanUserCore;
import com.brivivan.Thread.LoginThread;
import com.brivivan.Thread.RegisterThread;
import com.brivivan.Ui.LiveViewActivity;
import com.brivivan.Ui.MyActivity;

/**
 * The launcher: email and password, log in or register; on the cloud's 0 the live view opens.
 */
public class LoginMainActivity extends MyActivity {

	private EditText mETEmail;
	private EditText mETPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		mETEmail = (EditText) findViewById(R.id.etEmail);
		mETPassword = (EditText) findViewById(R.id.etPassword);
		// The values that savaParam kept at the last login come back into the fields.
		BriviVanUserCore userCore = BriviVanApplication.getInstance().getBriviVanUserCore();
		userCore.reStoreParam();
		mETEmail.setText(userCore.getUserName());
		mETPassword.setText(userCore.getPassword());
		// The login screen starts logged out: the auth key comes from the next login.
		userCore.setAuthKey(null);
		findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new LoginThread(email(), password(), handler).start();
			}
		});
		findViewById(R.id.btnRegister).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new RegisterThread(email(), password(), handler).start();
			}
		});
	}

	private String email() {
		return mETEmail.getText().toString().trim();
	}

	private String password() {
		return mETPassword.getText().toString();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				startActivity(new Intent(LoginMainActivity.this, LiveViewActivity.class));
				finish();
				overridePendingTransitionEnter(LoginMainActivity.this);
			} else {
				Toast.makeText(LoginMainActivity.this, getString(R.string.cloud_refused, msg.what),
						Toast.LENGTH_LONG).show();
			}
		}
	};
}
