package com.example.wyapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HousesTest extends AppHarness {
	@Before
	public void logIn() {
		login("admin", "123456");
	}

	private static <T extends Activity> T open(Class<T> c, String... extras) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
		for (int k = 0; k < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** Builds the activity that a was asked to start last. */
	private static <T extends Activity> T next(Activity a, Class<T> c) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String dialled(Activity a) {
		return shadowOf(a).getNextStartedActivity().getData().toString();
	}

	/** Presses a button of the dialog shown last. */
	private static void press(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lays the list out (which lets a paged list load its next page) and clicks row i. */
	private static void click(ListView lv, int i) {
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(lv).populateItems();
		shadowOf(lv).performItemClick(i);
	}

	@Test
	public void houseCardDialsAndOpensTheArrearsWithTheOwner() {
		FHview a = open(FHview.class, "fh", "A1-1-101");
		assertEquals("A区1栋1单元1南", text(a, R.id.wz));
		assertEquals("张伟", text(a, R.id.xm));
		assertEquals("223.75", text(a, R.id.qfje));
		a.findViewById(R.id.dh).performClick();
		assertEquals("tel:0571-8801001", dialled(a));
		a.findViewById(R.id.qfje).performClick();
		assertEquals("A1-1-101 张伟", text(next(a, QFMXcls.class), R.id.text2));
	}

	@Test
	public void unpaidItemsOfAHouseShowTheirDetail() {
		QFMXcls a = open(QFMXcls.class, "fh", "A2-1-101", "yz", "陈静");
		assertEquals(1, a.getListAdapter().getCount());
		click(a.getListView(), 0);
		assertEquals("2026-12 停车费 应收150.00 已收0.00", dialogMessage());
	}

	@Test
	public void arrearsByFeeItemLoadTheNextPageAndOpenTheDetail() {
		QFcls a = open(QFcls.class);
		a.findViewById(R.id.fy).performClick();
		ListView items = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.list);
		click(items, 1);
		assertEquals("物业费", text(a, R.id.fy));
		a.findViewById(R.id.Cmdfind).performClick();
		assertEquals(3, a.getListAdapter().getCount());
		click(a.getListView(), 3);
		assertEquals(4, a.getListAdapter().getCount());
		assertEquals("房号：B1-1-101 业主：赵磊 欠费：237.50元 (1项)", dialogMessage());
		press(DialogInterface.BUTTON_NEUTRAL);
		assertEquals("B1-1-101 赵磊", text(next(a, QFMXcls.class), R.id.text2));
	}

	@Test
	public void ownersWhoseFeeFallsDueOfferBothPhones() {
		DQcls a = open(DQcls.class);
		((EditText) a.findViewById(R.id.ts)).setText("0");
		a.findViewById(R.id.Cmdfind).performClick();
		click(a.getListView(), 1);
		assertEquals(2, a.getListAdapter().getCount());
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("13800000002", d.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("tel:0571-8801002", dialled(a));
	}

	@Test
	public void madeQrCodeReadsBackAsTheHouseNumber() throws Exception {
		QRmk a = open(QRmk.class, "url", "A1-1-101");
		Bitmap b = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.ECoder_image)).getDrawable()).getBitmap();
		int w = b.getWidth(), h = b.getHeight();
		int[] px = new int[w * h];
		b.getPixels(px, 0, w, 0, 0, w, h);
		assertEquals("A1-1-101", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px)))).getText());
	}
}
