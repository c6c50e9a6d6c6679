package com.example.wyapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.example.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;
import java.util.Map;

/**
 * The start (not a test): the stand-in server on this machine, then the launcher activity that the
 * manifest names, under Robolectric as its host. Prints what the home screen shows and saves a
 * picture of it to target/start.png. Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		// The port in use is read back from server.port() for both the proxy setting and the
		// printout.
		StubServer server = new StubServer(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		// Taking the class from the launch intent keeps this in step with the manifest; with no
		// launcher declared the intent is null and the next statement throws a
		// NullPointerException.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity home = Robolectric.buildActivity(launcher, launch).setup().visible().get();
		System.out.println("== " + home.getTitle() + " (" + launcher.getSimpleName() + ", stand-in server on 127.0.0.1:" + server.port() + ")");
		GridView grid = (GridView) home.findViewById(R.id.gv);
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			System.out.println("  [" + ((Map<?, ?>) grid.getAdapter().getItem(i)).get("text") + "]");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// getLatestAlertDialog gives null when no alert was built, hence the check.
		if (dialog != null && dialog.isShowing())
			System.out.println("  dialog: " + ((TextView) dialog.findViewById(android.R.id.message)).getText());
		View screen = home.getWindow().getDecorView();
		// createBitmap rejects a zero width or height, so the decor view must already be laid out;
		// NATIVE graphics mode makes draw produce real pixels.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  picture: target/start.png");
		server.stop();
	}
}
