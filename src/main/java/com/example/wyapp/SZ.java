/*
 * Static helpers shared by the activities: a short toast, starting an activity with a Bundle of
 * extras, and reading screen size and orientation from the Resources configuration. It also plays
 * one beep sound. The SoundPool is made lazily: the first playSound call creates it, and from then
 * on the sound map holds key 1 for the beep.
 */
package com.example.wyapp;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.Toast;

import java.util.HashMap;

public class SZ {
	public static String APIurl = "";
	public static String Loginstr = "";
	private static SoundPool soundPool;
	private static HashMap<Integer, Integer> soundMap = new HashMap<Integer, Integer>();

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void OpenFormB(Context context, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(context, cls);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * Masks screenLayout down to its size bits, so LARGE and XLARGE screens both count as tablet.
	 * The comparison relies on the size constants rising with screen size.
	 */
	public static boolean isTablet(Context context) {
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/** The screen's diagonal in inches. */
	public static double getPhysicsScreenSize(Context context) {
		// Pixels divided by dpi give inches on each axis. For example, 1080 px at 400 dpi is 2.7
		// in and 1920 px at 400 dpi is 4.8 in, giving sqrt(7.29 + 30.33 - 7.29) ≈ 5.51 in as the
		// diagonal.
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		double width = dm.widthPixels / (double) dm.xdpi;
		double height = dm.heightPixels / (double) dm.ydpi;
		return Math.sqrt(width * width + height * height);
	}

	public static boolean isLandscape(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public static boolean isPortrait(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	public static void initSoundPool(Context context) {
		// Allows one stream at a time, so starting a new sound stops the one that is playing. load
		// returns its id before decoding is finished.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		soundMap.put(1, soundPool.load(context, R.raw.beep, 1));
	}

	public static void playSound(Context context, int soundId, int loop) {
		if (soundPool == null) initSoundPool(context);
		// Only soundId 1 is mapped. Any other id gets null from the map, and that null fails when
		// it is unboxed for play.
		soundPool.play(soundMap.get(soundId), 1, 1, 0, loop, 1);
	}
}
