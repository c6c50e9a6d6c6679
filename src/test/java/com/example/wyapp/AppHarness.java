package com.example.wyapp;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.example.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowViewGroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

	/** Logs in through Login's own screen and button; returns the intent it starts BTab with. */
	protected Intent login(String usr, String pass) {
		Login a = Robolectric.buildActivity(Login.class).setup().get();
		((EditText) a.findViewById(R.id.server)).setText("阳光花园");
		((EditText) a.findViewById(R.id.usr)).setText(usr);
		((EditText) a.findViewById(R.id.pws)).setText(pass);
		a.findViewById(R.id.Cmdlogin).performClick();
		assertEquals(1, (int) ((MyApplication) a.getApplication()).getZt());
		Intent tabs = shadowOf(a).getNextStartedActivity();
		assertEquals(BTab.class.getName(), tabs.getComponent().getClassName());
		while (shadowOf(a).getNextStartedActivity() != null) {
			// Login's permission requests
		}
		return tabs;
	}

	/** The message of the dialog shown last, or null. */
	protected static String dialogMessage() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		if (d == null || !d.isShowing()) return null;
		return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
	}

	/** After layout, each choice of the group has a width and can be seen on screen. */
	protected static void assertEachChoiceShown(ViewGroup group) {
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < group.getChildCount(); i++) {
			TextView choice = (TextView) group.getChildAt(i);
			assertTrue(choice.getText() + " has no width", choice.getWidth() > 0);
			assertTrue(choice.getText() + " lies off screen", choice.getGlobalVisibleRect(new Rect()));
		}
	}
}
