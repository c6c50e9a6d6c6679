package com.example.wyapp;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.widget.TabHost;
import android.widget.TextView;

import com.example.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowViewGroup;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** Starts the stand-in server with fresh data for each test and points the app at it. */
@Config(shadows = { AppHarness.RealTabActivity.class, AppHarness.RealTabHost.class, AppHarness.RealTabSpec.class })
public abstract class AppHarness {
	/** Robolectric's own TabActivity/TabHost shadows keep the tab host out of the window; these let Android's code run. */
	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivityGroup {
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	protected static final String BASE = "http://yg.wy.example/";
	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		server = new StubServer(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Logs in as Login does: the server's login answer, then the prefs and the session. */
	protected void login(String usr, String pass) {
		String pws = new MD5().md5Password(pass);
		Map<String, String> p = new HashMap<String, String>();
		p.put("ver", new APPver().getVerName(RuntimeEnvironment.getApplication()));
		p.put("cmd", "login");
		p.put("usr", usr);
		p.put("pws", pws);
		String[] ui = HttpUtils.submitPostData(BASE + "WY.asp", p, "utf-8").split(",");
		assertEquals("1", ui[0]);
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		app.getSharedPreferences("wyset", Context.MODE_PRIVATE).edit()
				.putString("http", BASE).putString("user", usr).commit();
		SZ.APIurl = BASE;
		SZ.Loginstr = "&usr=" + usr + "&pws=" + pws;
		app.setUser(usr);
		app.setPass(pws);
		app.setZw(ui[1]);
		app.setQx(ui[2] + "0000000000000000000000000");
		app.setZt(1);
	}

	/** The message of the dialog shown last, or null. */
	protected static String dialogMessage() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		if (d == null || !d.isShowing()) return null;
		return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
	}
}
