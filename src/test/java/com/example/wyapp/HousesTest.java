/*
 * Robolectric tests for the house screens, run against the harness's server. They cover the house
 * card and its arrears, arrears by fee item with paging, owners whose fees fall due, the
 * drill-down diagram, the house tiles, the tabbed house view and its record lists, and house
 * pictures. A final test decodes the code image that QRmk shows with ZXing's QRCodeReader, types
 * the text into CaptureActivity, and feeds the activity's result back. Every test starts logged in
 * as admin. Helpers open screens with explicit intents, follow the intent a screen started, press
 * dialog buttons and read grid cells as "|"-joined text.
 */
package com.example.wyapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import com.karics.library.zxing.android.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HousesTest extends AppHarness {
	/**
	 * Runs before each test; login also drains every intent started while logging in.
	 */
	@Before
	public void logIn() {
		login("admin", "123456");
	}

	/**
	 * The intent names c explicitly. Extras are key/value pairs, so an odd count throws at
	 * extras[k + 1].
	 */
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

	/**
	 * Returns the data URI of the next started intent, such as a tel: URI. It throws a
	 * NullPointerException if nothing was started.
	 */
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
		// Idling first lets pending work finish before the rows are populated. A paged list can
		// then hold a row past its first page, which is how click(..., 3) reaches a fourth row.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(lv).populateItems();
		shadowOf(lv).performItemClick(i);
	}

	/** The texts the grid shows now (diagram cells, or house tiles). */
	private static String cells(GridView gv) {
		// Diagram cells are Maps read by their "text" key, and house tiles are Xmllist items read
		// through getf1. Any other item type fails the cast.
		List<String> t = new ArrayList<String>();
		for (int i = 0; i < gv.getCount(); i++) {
			Object item = gv.getAdapter().getItem(i);
			t.add(item instanceof Xmllist ? ((Xmllist) item).getf1() : (String) ((Map<?, ?>) item).get("text"));
		}
		return String.join("|", t);
	}

	private static void tap(GridView gv, String cell) {
		// Clicks the first cell whose text equals cell. A missing text gives indexOf −1, and that
		// is clicked as position −1.
		gv.performItemClick(null, Arrays.asList(cells(gv).split("\\|")).indexOf(cell), 0);
	}

	@Test
	public void houseCardDialsAndOpensTheArrearsWithTheOwner() {
		FHview a = open(FHview.class, "fh", "A1-1-101");
		assertEquals("A区1栋1单元1南", text(a, R.id.wz));
		assertEquals("张伟", text(a, R.id.xm));
		assertEquals("297.35", text(a, R.id.qfje));
		// Clicking dh dials the owner's number, and clicking the arrears amount opens QFMXcls
		// headed with the house and the owner.
		a.findViewById(R.id.dh).performClick();
		assertEquals("tel:0571-8801001", dialled(a));
		a.findViewById(R.id.qfje).performClick();
		assertEquals("A1-1-101 张伟", text(next(a, QFMXcls.class), R.id.text2));
	}

	@Test
	public void unpaidItemsOfAHouseShowTheirDetail() {
		// Both fh and yz are passed, and text2 elsewhere shows them joined.
		QFMXcls a = open(QFMXcls.class, "fh", "A2-1-101", "yz", "陈静");
		assertEquals(1, a.getListAdapter().getCount());
		click(a.getListView(), 0);
		assertEquals("2026-12 停车费 应收150.00 已收0.00", dialogMessage());
	}

	@Test
	public void arrearsByFeeItemLoadTheNextPageAndOpenTheDetail() {
		QFcls a = open(QFcls.class);
		// fy opens a list dialog. Row 1 sets the fee-item text that Cmdfind then searches with.
		a.findViewById(R.id.fy).performClick();
		ListView items = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.list);
		click(items, 1);
		assertEquals("物业费", text(a, R.id.fy));
		a.findViewById(R.id.Cmdfind).performClick();
		assertEquals(3, a.getListAdapter().getCount());
		// The search shows 3 rows. Position 3 exists only after the idle inside click loads the
		// next page, which brings the count to 4.
		click(a.getListView(), 3);
		assertEquals(4, a.getListAdapter().getCount());
		assertEquals("房号：B1-1-101 业主：赵磊 欠费：237.50元 (1项)", dialogMessage());
		// The neutral button of the arrears dialog opens QFMXcls for that house.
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
		// The dialog offers one number on its neutral button and dials the other through its
		// negative button.
		assertEquals("13800000002", d.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("tel:0571-8801002", dialled(a));
	}

	@Test
	public void diagramDrillsDownToAHouseAndBack() {
		FHall a = open(FHall.class);
		GridView gv = (GridView) a.findViewById(R.id.gv);
		assertEquals("A区|B区", cells(gv));
		tap(gv, "A区");
		// Every level below the regions starts with the back cell, and lab names the path of
		// levels.
		assertEquals("<返回>|1栋|2栋", cells(gv));
		tap(gv, "1栋");
		tap(gv, "1单元");
		assertEquals("区域>楼号>单元>房号", text(a, R.id.lab));
		assertEquals("<返回>|A1-1-101|A1-1-102|A1-1-201", cells(gv));
		tap(gv, "<返回>");
		assertEquals("<返回>|1单元|2单元", cells(gv));
		tap(gv, "2单元");
		// The server is stopped, and the back tap below still leaves the diagram at the house
		// level. The cells stay tappable, and the house tap still starts a screen with fh set.
		server.stop();
		tap(gv, "<返回>");
		assertEquals("区域>楼号>单元>房号", text(a, R.id.lab));
		tap(gv, "A1-2-101");
		assertEquals("A1-2-101", shadowOf(a).getNextStartedActivity().getStringExtra("fh"));
	}

	@Test
	public void tilesByRegionAndBuilding() throws Exception {
		FHts a = open(FHts.class);
		GridView tiles = (GridView) a.findViewById(R.id.list1);
		RadioGroup regions = (RadioGroup) a.findViewById(R.id.optgroup);
		assertEquals(7, tiles.getCount());
		regions.getChildAt(2).performClick();
		assertEquals("B1-1-101|B1-1-102", cells(tiles));
		regions.getChildAt(1).performClick();
		ListView buildings = (ListView) a.findViewById(R.id.list2);
		click(buildings, 2);
		assertEquals("A2-1-101", cells(tiles));
		tiles.performItemClick(null, 0, 0);
		assertEquals("A2-1-101", text(next(a, FHv.class), R.id.bh));
		// Removes the building's houses from the server's data between two loads of the same
		// building.
		server.exec("DELETE FROM house WHERE lh=?", "2栋"); // the office removes the building's house meanwhile
		click(buildings, 2);
		// An empty result shows a single "无记录" tile, and tapping it starts nothing.
		assertEquals("无记录", cells(tiles));
		tiles.performItemClick(null, 0, 0);
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void houseViewTabsAndTheirRows() {
		FHv a = open(FHv.class, "fh", "A1-1-101");
		assertEquals("张伟", text(a, R.id.mc));
		assertEquals("A区1栋1单元", text(a, R.id.wz));
		// The same ListView serves every tab; switching tabs swaps its adapter, so lv is read
		// once.
		ListView lv = a.lv;
		// On tab 0, row 4 dials, row 11 shows the address in a dialog, and row 7 opens the arrears
		// detail.
		click(lv, 4);
		assertEquals("tel:0571-8801001", dialled(a));
		click(lv, 11);
		assertEquals("A区1栋1单元101", dialogMessage());
		click(lv, 7);
		assertEquals("A1-1-101 张伟", text(next(a, QFMXcls.class), R.id.text2));
		// The expected row counts of tabs 1 to 4, in that order.
		int[] rows = { 2, 1, 3, 1 };
		for (int t = 1; t <= 4; t++) {
			a.getTabHost().setCurrentTab(t);
			assertEquals(rows[t - 1], lv.getAdapter().getCount());
		}
		a.getTabHost().setCurrentTab(1);
		click(lv, 0);
		assertEquals("2026-11 水费 应收73.60 已收0.00", dialogMessage());
		a.getTabHost().setCurrentTab(5);
		click(lv, 6);
		// Row 6 of tab 5 opens FHdatacls, which lists 3 rows.
		FHdatacls paid = next(a, FHdatacls.class);
		assertEquals(3, paid.lv.getAdapter().getCount());
		// A house code with no data gives an empty adapter rather than an error.
		assertEquals(0, open(FHv.class, "fh", "A9-9-999").lv.getAdapter().getCount()); // a code of no house here
	}

	@Test
	public void recordsOfEachKindOpenTheirDetailAndASwipeCloses() {
		// Each row holds the record kind passed as cmd, the house and the expected row count. The
		// kind is the assertion message, so a failure names it.
		String[][] kinds = { { "租户记录", "A2-1-101", "1" }, { "家庭成员", "A1-1-101", "2" }, { "押金记录", "A1-1-101", "1" },
				{ "充值记录", "A1-1-101", "3" }, { "报修记录", "A1-1-101", "1" }, { "投诉记录", "A1-1-102", "1" },
				{ "已缴费用", "A2-1-101", "3" }, { "待缴费用", "A2-1-101", "1" }, { "临时费记录", "A1-1-101", "2" } };
		for (String[] k : kinds)
			assertEquals(k[0], Integer.parseInt(k[2]), open(FHdatacls.class, "bh", k[1], "cmd", k[0]).lv.getAdapter().getCount());
		FHdatacls a = open(FHdatacls.class, "bh", "A1-1-101", "cmd", "报修记录");
		click(a.lv, 0);
		assertEquals("WX00001", next(a, WXshow.class).getIntent().getStringExtra("dh"));
		a = open(FHdatacls.class, "bh", "A1-1-102", "cmd", "投诉记录");
		click(a.lv, 0);
		assertEquals("1", next(a, TSshow.class).getIntent().getStringExtra("id"));
		a = open(FHdatacls.class, "bh", "A1-1-101", "cmd", "家庭成员");
		click(a.lv, 0);
		assertEquals("刘芳 妻子 13800001012", dialogMessage());
		// Every event shares time t. A mostly vertical move (dx 10, dy 100) followed by a tap
		// keeps the screen open, while a rightward move of 290 px with a dy of 10 finishes it.
		long t = SystemClock.uptimeMillis();
		a.lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, 50, 0));
		a.lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 260, 150, 0));
		a.lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 260, 150, 0));
		a.lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 50, 0));
		a.lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 50, 0));
		assertFalse(a.isFinishing()); // a scroll, then a tap
		a.lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 50, 0));
		a.lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 300, 60, 0));
		a.lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 300, 60, 0));
		assertTrue(a.isFinishing());
	}

	@Test
	public void housePicturesOpenFullSize() {
		FHv v = open(FHv.class, "fh", "A1-1-101");
		// The fhphoto menu item opens Photoshow, whose grid lists the house's two pictures.
		// Tapping the first one starts a screen with the full-size image address in the image
		// extra.
		shadowOf((Activity) v).clickMenuItem(R.id.fhphoto);
		Photoshow a = next(v, Photoshow.class);
		GridView gv = (GridView) a.findViewById(R.id.gv);
		assertEquals("户型图|购房合同", cells(gv));
		gv.performItemClick(null, 0, 0);
		assertEquals(BASE + "upfile/2.png", shadowOf(a).getNextStartedActivity().getStringExtra("image"));
	}

	@Test
	public void scanningTheMadeCodeOpensTheHouse() throws Exception {
		FHv v = open(FHv.class, "fh", "A1-2-101");
		v.findViewById(R.id.qr).performClick();
		QRmk mk = next(v, QRmk.class);
		// Reads the pixels of the bitmap that QRmk shows and decodes them with ZXing to get the
		// code's text.
		Bitmap b = ((BitmapDrawable) ((ImageView) mk.findViewById(R.id.ECoder_image)).getDrawable()).getBitmap();
		int w = b.getWidth(), h = b.getHeight();
		int[] px = new int[w * h];
		b.getPixels(px, 0, w, 0, 0, w, h);
		String code = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px)))).getText();
		QR qr = open(QR.class);
		// At setup QR starts CaptureActivity for a result, and that intent is used to build the
		// capture screen.
		Intent scan = shadowOf(qr).getNextStartedActivityForResult().intent;
		CaptureActivity camera = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
		// Types the decoded text into the capture screen's code field and clicks the view at index
		// 1 beside it. The screen's result code and intent are then handed back to QR.
		camera.code.setText(code);
		((ViewGroup) camera.code.getParent()).getChildAt(1).performClick();
		shadowOf(qr).receiveResult(scan, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
		assertEquals("A1-2-101", text(next(qr, FHv.class), R.id.bh));
	}
}
