/*
 * Starts Wi-Fi setup for a device: it sends the user to login when no auth key exists, otherwise
 * it reads the current SSID, and the next button opens a dialog for the Wi-Fi password. The dialog
 * derives a security code from the network's encryption string. Confirming passes ssid, security
 * and password to Setup1Activity, launched through LiveViewActivity.instance so the result returns
 * there.
 */
package com.brivivan.Ui.Install;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivivan.R;
import com.brivivan.System.BriviVanApplication;
import com.brivivan.Tk.WiFiControl;
import com.brivivan.Ui.Control.MyDialog;
import com.brivivan.Ui.LiveViewActivity;
import com.brivivan.Ui.Login.LoginMainActivity;
import com.brivivan.Ui.MyActivity;

public class InstallActivity extends MyActivity 
{
	
	private String ssid;
	
	private WiFiControl mControl;
	private Button btnExit;
	EditText mETEmail;
	EditText mETPassword;
	MyDialog myDialog  = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		// With no auth key the insert-USB flag is set, this activity is marked to finish and the
		// login screen opens.
		if (BriviVanApplication.getInstance().getBriviVanUserCore().getAuthKey() == null) 
		{    
	    	BriviVanApplication.getInstance().setInsertUSB(true);
	    	
			finish();
			
			Intent mainIntent = new Intent(InstallActivity.this,
					LoginMainActivity.class);
			 
			InstallActivity.this.startActivity(mainIntent);
			
			overridePendingTransitionEnter(InstallActivity.this);
		}
	    
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.activity_install);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_brivivan);
		
		findViewById(R.id.next_button).setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				inputWiFiPwdSet();						
			}
		});
		
		mControl = new WiFiControl(this);
		
		ssid = mControl.getSSID();
		
		// A quoted SSID such as "Home" with its quotes becomes Home by dropping the first and last
		// characters.
		if (ssid.charAt(0) == '"') 
			ssid = ssid.substring(1, ssid.length() - 1);		
		
		btnExit = (Button) findViewById(R.id.btnExit);
		btnExit.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				animfinish();		
			}
		});
	}
	
	public void inputWiFiPwdSet() 
	{
		AlertDialog.Builder dialog = new AlertDialog.Builder(InstallActivity.this, R.style.dialog);
		LayoutInflater inflater = (LayoutInflater) getSystemService (Context.LAYOUT_INFLATER_SERVICE); 
		LinearLayout layout = (LinearLayout) inflater.inflate (R.layout.dialog_wifi_view, null);
		layout.setMinimumHeight(200);
		layout.setMinimumWidth(500);
		dialog.setView (layout);
		
		TextView inputSSID  =  (TextView) layout.findViewById(R.id.tvSSID);
	
		final EditText inputPwd = (EditText) layout.findViewById(R.id.password);
		
		Button btnDistrust  =  (Button) layout.findViewById(R.id.distrust_button);
		Button btnTrust  =  (Button) layout.findViewById(R.id.trust_button);
		inputSSID.setText(ssid);	
	
		String encrytType = mControl.getEncrytType(ssid);	
		boolean isWPA2 = false;
		boolean isWPA = false;
		boolean isWEP = false;

		int type = 0;
		
		// WPA2 is renamed to WWW2 once found, so the WPA check below matches only a separate WPA
		// entry and not the WPA inside WPA2: "[WPA-PSK][WPA2-PSK]" sets both flags, "[WPA2-PSK]"
		// sets only isWPA2.
		if (-1 != encrytType.indexOf("WPA2")) 
		{
			isWPA2 = true;
			encrytType = encrytType.replace("WPA2", "WWW2");
		}
		if (-1 != encrytType.indexOf("WPA")) 
		{
			isWPA = true;
			encrytType = encrytType.replace("WPA", "WWW");
		}
		if (-1 != encrytType.indexOf("WEP")) 
		{
			isWEP = true;
			encrytType.replace("WEP", "WWW");
		}		

		// Codes go by priority: 0 when none is found, 4 for both WPA2 and WPA, 3 for WPA2 only, 2
		// for WPA, 1 for WEP; WEP is checked last, so a string with both WPA and WEP yields 2.
		if (!(isWPA2 | isWPA | isWEP)) 
		{
			type = 0;
		} 
		else if ((true == isWPA2) & (true == isWPA)) 
		{
			type = 4;
		} 
		else if (true == isWPA2) 
		{
			type = 3;
		} 
		else if (true == isWPA) 
		{
			type = 2;
		} 
		else if (true == isWEP) 
		{
			type = 1;
		}
				
		final Dialog mydialog = dialog.show();
		
		btnDistrust.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View arg0) 
			{
				mydialog.dismiss();		
			}
		});
		
		// Copied into a final local so the click listener below can read it.
		final int security = type;
		
		btnTrust.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View arg0) 
			{
				Intent mainIntent = new Intent(InstallActivity.this, Setup1Activity.class);
				
				Bundle mBundle = new Bundle(); 					
				
				mBundle.putString("ssid", ssid);
				mBundle.putInt("security", security);
				mBundle.putString("password", inputPwd.getText().toString() );
				
				mainIntent.putExtras(mBundle);
				
				// Started from LiveViewActivity with request code 100, so that activity's
				// onActivityResult gets the result, not this one; this screen then finishes.
				LiveViewActivity.instance.startActivityForResult(mainIntent, 100);
												
				finish();				
				
				overridePendingTransitionEnter(InstallActivity.this);
			}
		});
	}	
}
