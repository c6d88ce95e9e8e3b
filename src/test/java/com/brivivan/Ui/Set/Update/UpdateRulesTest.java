/*
 * Starts UpdateMainActivity under Robolectric with camera extras and an auth key that no account
 * has, waits for its own version request to show an error, then skips the network by handing
 * versionhandler a built status-0 message and checks the three version texts again.
 */
package com.brivivan.Ui.Set.Update;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import com.brivivan.Host;
import com.brivivan.R;
import com.brivivan.System.BriviVanApplication;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The update screen's version texts for an error and for no newer version. */
@RunWith(RobolectricTestRunner.class)
public class UpdateRulesTest {

	@Rule
	public final Host.StandIns standIns = new Host.StandIns();

	@Before
	public void setUp() throws Exception {
		BriviVanApplication.getInstance().getBriviVanUserCore().setAuthKey("unknown");
	}

	/**
	 * Fills a Bundle with the keys the handler reads, spelled exactly as the handler reads them,
	 * and returns the texts of TVVersion, TVDescrption and TVCurVersion, in that order.
	 */
	private static String[] texts(UpdateMainActivity update, int status, String upgrade) {
		Bundle bundle = new Bundle();
		bundle.putInt("status", status);
		bundle.putString("upgrade_version", upgrade);
		bundle.putString("current_version", "1.0");
		bundle.putString("descrption", "faster");
		bundle.putString("errorMsg", "no such camera");
		Message msg = update.versionhandler.obtainMessage(0);
		msg.setData(bundle);
		// Called directly rather than sent, so the views are already updated when the texts are
		// read, with no looper step in between.
		update.versionhandler.handleMessage(msg);
		return new String[] { ((TextView) update.findViewById(R.id.TVVersion)).getText().toString(),
				((TextView) update.findViewById(R.id.TVDescrption)).getText().toString(),
				((TextView) update.findViewById(R.id.TVCurVersion)).getText().toString() };
	}

	@Test
	public void anErrorOrTheLatestVersion() {
		Intent intent = new Intent().putExtra("dev_uid", "U").putExtra("cam_id", "C");
		UpdateMainActivity update = Robolectric.buildActivity(UpdateMainActivity.class, intent).setup().get();
		// the cloud refuses the unknown auth key
		TextView newest = (TextView) update.findViewById(R.id.TVVersion);
		Host.until("the cloud's answer", () -> newest.getText().length() > 0);
		assertEquals("获取最新版本出错", newest.getText().toString());
		assertEquals("描述：unknown auth_key", ((TextView) update.findViewById(R.id.TVDescrption)).getText().toString());

		// The string "null" as upgrade_version, with status 0, is the no-newer-version case;
		// TVCurVersion then shows current_version, 1.0, after its label.
		String[] latest = texts(update, 0, "null");
		assertEquals("当前版本：已经是最新版本", latest[0]);
		assertEquals("描述： 不需要升级", latest[1]);
		assertEquals("当前版本：1.0", latest[2]);
	}
}
