/*
 * Robolectric tests that drive the fee screens through their own widgets against the server the
 * harness starts. They cover the house lists for meter readings, reading entry with its history,
 * lookup by scanned code, the fee summary, and the receipt, temporary-fee, recharge and deposit
 * lists. Each test begins logged in as admin, builds its first screen with start, and reaches each
 * later screen with next from the intent the previous screen started. Helpers read one Xmllist
 * field per row and join the values with "|", so every list assertion also checks row order. Other
 * helpers answer the pick-list and date dialogs and press dialog buttons.
 */
package com.example.wyapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.karics.library.zxing.android.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeesTest extends AppHarness {
	/**
	 * Runs before every test. login asserts that the application's state flag is 1 and drains
	 * every started intent, so the first getNextStartedActivity call in a test sees only what that
	 * test's screens start.
	 */
	@Before
	public void admin() {
		login("admin", "123456");
	}

	/**
	 * Extras come as alternating key/value pairs. For example, "lx", "1" puts lx=1 into the
	 * bundle, and an odd count throws at extras[i + 1]. The intent names no component, and
	 * Robolectric fills it in from cls.
	 */
	private static <T extends Activity> T start(Class<T> cls, String... extras) {
		Bundle b = new Bundle();
		for (int i = 0; i < extras.length; i += 2) b.putString(extras[i], extras[i + 1]);
		return Robolectric.buildActivity(cls, new Intent().putExtras(b)).setup().get();
	}

	/**
	 * Takes exactly one entry off the from screen's started-activity queue and checks that it
	 * targets cls. It then builds cls from that same intent so the extras reach the new screen. If
	 * nothing was started, i is null and the assertion throws a NullPointerException.
	 */
	private static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/** The given field of each row the list shows, joined by "|". */
	private static String rows(ListView lv, int f) {
		// f is 1-based, from 1 to 5, and selects getf1 to getf5; any other value throws
		// ArrayIndexOutOfBoundsException. A list with no adapter yields "", and an adapter whose
		// items are not Xmllist fails the cast.
		List<String> out = new ArrayList<String>();
		Adapter a = lv.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			Xmllist x = (Xmllist) a.getItem(i);
			out.add(new String[] {x.getf1(), x.getf2(), x.getf3(), x.getf4(), x.getf5()}[f - 1]);
		}
		return String.join("|", out);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Picks the entry in the pick-list dialog (showSel) that the screen shows. */
	private static void pick(String entry) {
		// Rows must be populated before performItemClick can act on them. Each row equal to entry
		// is clicked, and when none matches nothing happens, so the test's later assertions fail
		// instead.
		ListView lv = (ListView) ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
		shadowOf(lv).populateItems();
		for (int i = 0; i < lv.getCount(); i++)
			if (lv.getItemAtPosition(i).equals(entry)) lv.performItemClick(null, i, i);
	}

	/** Sets the date range through the screen's date pickers. */
	private static void dates(Activity a, int y1, int m1, int d1, int y2, int m2, int d2) {
		// Each row holds the view id, the year, the 1-based month and the day. rq1 is set before
		// rq2, and each click opens the dialog that getLatestDialog returns next.
		int[][] d = {{R.id.rq1, y1, m1, d1}, {R.id.rq2, y2, m2, d2}};
		for (int[] r : d) {
			a.findViewById(r[0]).performClick();
			DatePickerDialog p = (DatePickerDialog) ShadowDialog.getLatestDialog();
			// DatePicker months are 0-based, so a month of 11 is passed as 10.
			p.updateDate(r[1], r[2] - 1, r[3]);
			press(p, DialogInterface.BUTTON_POSITIVE);
		}
	}

	/** Presses a dialog button; the dialog hands the click on through the main looper. */
	private static void press(AlertDialog d, int button) {
		d.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Passes the laid-out child view so a handler that reads the clicked view gets one. i serves
	 * as both the position and the id.
	 */
	private static void clickRow(ListView lv, int i) {
		shadowOf(lv).populateItems();
		lv.performItemClick(lv.getChildAt(i), i, i);
	}

	@Test
	public void housesToReadFilterByRegionAndBuildingAndOpenOne() {
		// The house list comes from the server at setup; lx "1" is the only input.
		CBcls a = start(CBcls.class, "lx", "1");
		ListView houses = (ListView) a.findViewById(android.R.id.list), buildings = (ListView) a.findViewById(R.id.list2);
		RadioGroup regions = (RadioGroup) a.findViewById(R.id.optgroup);
		assertEquals("水费抄表", a.getTitle());
		assertEquals(3, regions.getChildCount());
		assertEquals(7, houses.getAdapter().getCount());
		// Region child 2 narrows the 7 houses to the B houses. Child 1 then fills the building
		// list, whose row 2 narrows the houses to one.
		regions.getChildAt(2).performClick();
		assertEquals("B1-1-101|B1-1-102", rows(houses, 1));
		regions.getChildAt(1).performClick();
		assertEquals("全部|1栋|2栋", rows(buildings, 1));
		clickRow(buildings, 2);
		assertEquals("A2-1-101", rows(houses, 1));
		// Clicking a house starts CB with that house in fh.
		clickRow(houses, 0);
		CB cb = next(a, CB.class);
		assertEquals("A2-1-101", text(cb, R.id.fh));
		assertEquals("水费抄表单", text(cb, R.id.bt));
		// The action_qr menu item passes lx on unchanged.
		shadowOf(a).clickMenuItem(R.id.action_qr);
		assertEquals("1", shadowOf(a).getNextStartedActivity().getStringExtra("lx"));
	}

	@Test
	public void lastPageOfHousesIsToldOnScroll() {
		// With lx "2", the list holds all 7 houses at once.
		ListView lv = (ListView) start(CBcls.class, "lx", "2").findViewById(android.R.id.list);
		// Selecting the last row and idling lets the scroll handler run. It shows the last-page
		// toast and appends nothing, so the count stays 7.
		lv.setSelection(6);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("已加载至最后一页", ShadowToast.getTextOfLatestToast());
		assertEquals(7, lv.getAdapter().getCount());
	}

	/** A finger put down at x0 and lifted at x1 on the list's given row. */
	private static void touch(ListView lv, int row, float x0, float x1) {
		// y lies 5 px below the row's top so the touch lands inside that row. Equal x0 and x1 send
		// no move and make a tap. idleFor advances the main looper's clock by one second so touch
		// work posted with a delay also runs.
		long t = SystemClock.uptimeMillis();
		float y = lv.getChildAt(row).getTop() + 5;
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
		if (x1 != x0) lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x1, y, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/**
	 * xxhdpi raises the pixel density so the screen is wide enough in pixels for x = 600.
	 */
	@Test
	@Config(qualifiers = "xxhdpi")
	public void swipeOnTheHousesOpensNoneAndATapAfterItOpensItsHouse() {
		CBcls a = start(CBcls.class, "lx", "1");
		ListView lv = (ListView) a.findViewById(android.R.id.list);
		shadowOf(Looper.getMainLooper()).idle();
		// A swipe from 600 to 100 on row 0 must start nothing and must remove no row. A tap on row
		// 1 after it must still open that row's house.
		touch(lv, 0, 600, 100);
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals(7, lv.getAdapter().getCount());
		touch(lv, 1, 600, 600);
		assertEquals("A1-1-102", text(next(a, CB.class), R.id.fh));
	}

	@Test
	public void savedReadingShowsInHistoryAndStartsNextMonth() {
		CB a = start(CB.class, "lx", "1", "fh", "B1-1-102");
		assertEquals("孙丽", text(a, R.id.xm));
		assertEquals("B区1栋1单元1西", text(a, R.id.wz));
		assertEquals("3.20", text(a, R.id.dj));
		// The house has no earlier reading, so qm starts empty.
		assertEquals("", text(a, R.id.qm));
		((TextView) a.findViewById(R.id.zm)).setText("30");
		// The figures fit sl = zm − qm, with an empty qm taken as 0, and je = sl × dj: 30 × 3.20 =
		// 96.00.
		assertEquals("30", text(a, R.id.sl));
		assertEquals("96.00", text(a, R.id.je));
		a.findViewById(R.id.Cmd).performClick();
		assertEquals("保存成功！", dialogMessage());
		// m is 1-based. The next month wraps, so the year moves on only in December, and m % 12 +
		// 1 gives 12 → 1 and 5 → 6.
		Calendar c = Calendar.getInstance();
		int y = c.get(Calendar.YEAR), m = c.get(Calendar.MONTH) + 1;

		a.findViewById(R.id.nf).performClick();
		pick(String.valueOf(m == 12 ? y + 1 : y));
		a.findViewById(R.id.yf).performClick();
		pick(String.valueOf(m % 12 + 1));
		// In the next month, qm carries the saved end reading of 30 and zm is cleared. The history
		// lists the saved month in %d-%02d form, so m = 5 gives "y-05".
		assertEquals("30", text(a, R.id.qm));
		assertEquals("", text(a, R.id.zm));
		assertEquals(String.format("%d-%02d", y, m), rows((ListView) a.findViewById(R.id.list), 1));
		// Saving with zm empty gives the not-entered message.
		a.findViewById(R.id.Cmd).performClick();
		assertEquals("止码未录入！", dialogMessage());
		((TextView) a.findViewById(R.id.zm)).setText("42");
		// 42 − 30 = 12, and 12 × 3.20 = 38.40.
		assertEquals("12", text(a, R.id.sl));
		assertEquals("38.40", text(a, R.id.je));
	}

	@Test
	public void eachMeterOfAHouseHasItsOwnReadings() {
		CB a = start(CB.class, "lx", "1", "fh", "A1-1-101");
		ListView history = (ListView) a.findViewById(R.id.list);
		assertEquals("127", text(a, R.id.qm));
		assertEquals("2026-11|2026-10", rows(history, 1));
		// opt2 shows the house's other meter, with its own qm and a single history row; field 5 of
		// that row is 25.60.
		a.findViewById(R.id.opt2).performClick();
		assertEquals("58", text(a, R.id.qm));
		assertEquals("2026-11", rows(history, 1));
		assertEquals("25.60", rows(history, 5));
		// the user clears the unit price and reads on; the other meter still loads
		((TextView) a.findViewById(R.id.dj)).setText("");
		((TextView) a.findViewById(R.id.zm)).setText("60");
		// 60 − 58 = 2, and with dj cleared the amount becomes 0.00.
		assertEquals("2", text(a, R.id.sl));
		assertEquals("0.00", text(a, R.id.je));
		// Switching back reloads opt1's own qm and history; the edits made on opt2 do not affect
		// them.
		a.findViewById(R.id.opt1).performClick();
		assertEquals("127", text(a, R.id.qm));
		assertEquals("2026-11|2026-10", rows(history, 1));
	}

	@Test
	public void scannedCodeOpensTheReadingOfThatHouse() {
		QRcb q = start(QRcb.class, "lx", "2");
		// At setup QRcb starts CaptureActivity for a result. receiveResult hands back codedContent
		// as if the code had been scanned.
		Intent scan = shadowOf(q).getNextStartedActivityForResult().intent;
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		shadowOf(q).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("codedContent", "A2-1-101"));
		CB a = next(q, CB.class);
		assertEquals("A2-1-101", text(a, R.id.fh));
		assertEquals("0.58", text(a, R.id.dj));
		assertEquals("1250", text(a, R.id.qm));

		// The earlier scan intent is reused so the result matches the request. A code that matches
		// no house still opens CB, but saving then reports the empty-house-number message.
		q = start(QRcb.class, "lx", "2");
		shadowOf(q).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("codedContent", "Z9-9-999"));
		a = next(q, CB.class);
		((TextView) a.findViewById(R.id.zm)).setText("5");
		a.findViewById(R.id.Cmd).performClick();
		assertEquals("房号为空！", dialogMessage());
	}

	@Test
	public void feeSummaryGroupsByOwnerBuildingAndRegion() {
		SDsum a = start(SDsum.class);
		ListView lv = (ListView) a.findViewById(android.R.id.list);
		// Field 1 is the group label and field 2 the quantity. Field 3 fits quantity × 3.20 (35 ×
		// 3.20 = 112.00) and field 4 is the paid amount.
		assertEquals("A1-1-101 张伟|A1-1-102 李娜|B1-1-101 赵磊", rows(lv, 1));
		assertEquals("35|10|15", rows(lv, 2));
		assertEquals("112.00|32.00|48.00", rows(lv, 3));
		assertEquals("38.40|0.00|0.00", rows(lv, 4));
		// ms changes the grouping. The picks on zt and xm below filter within the grouping already
		// chosen.
		a.findViewById(R.id.ms).performClick();
		pick("按楼号统计");
		assertEquals("A区1栋|B区1栋", rows(lv, 1));
		// Field 5 fits field 3 − field 4 summed over the group. For the first row, (112.00 −
		// 38.40) + (32.00 − 0.00) = 105.60.
		assertEquals("105.60|48.00", rows(lv, 5));
		a.findViewById(R.id.ms).performClick();
		pick("按区域统计");
		assertEquals("A区|B区", rows(lv, 1));
		a.findViewById(R.id.zt).performClick();
		pick("已收费");
		assertEquals("A区", rows(lv, 1));
		assertEquals("12", rows(lv, 2));
		a.findViewById(R.id.xm).performClick();
		pick("电费");
		assertEquals("A区", rows(lv, 1));
		assertEquals("145.00", rows(lv, 4));
	}

	@Test
	public void receiptsLeadToTheirLines() {
		// With empty loadrq dates the screen loads nothing, so the list has no adapter until
		// Cmdfind runs.
		SFcls a = start(SFcls.class, "loadrq1", "", "loadrq2", "");
		ListView lv = a.getListView();
		assertNull(lv.getAdapter());
		dates(a, 2026, 11, 1, 2026, 11, 30);
		// rq1 shows the month and day zero-padded.
		assertEquals("2026-11-01", text(a, R.id.rq1));
		a.findViewById(R.id.Cmdfind).performClick();
		assertEquals("A1-1-101|A2-1-101|A1-1-101", rows(lv, 1));
		clickRow(lv, 0);
		assertEquals("单号：SF202611003\n房号：A1-1-101 张伟\n日期：2026-11-20\n金额：38.40\n说明：现金  经办：clerk", dialogMessage());
		// The negative button of the receipt dialog is what opens SFMXcls with that receipt's
		// lines.
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		SFMXcls mx = next(a, SFMXcls.class);
		assertEquals("SF202611003 张伟 2026-11-20", text(mx, R.id.text1) + " " + text(mx, R.id.text2) + " " + text(mx, R.id.text3));
		assertEquals("水费", rows(mx.getListView(), 1));
		assertEquals("38.40", rows(mx.getListView(), 3));

		((TextView) a.findViewById(R.id.key)).setText("陈静");
		a.findViewById(R.id.Cmdfind).performClick();
		assertEquals("A2-1-101", rows(lv, 1));
	}

	@Test
	public void temporaryFeesLeadToTheirLines() {
		// Unpadded dates passed as extras load the list at once, with no Cmdfind needed.
		SFTcls a = start(SFTcls.class, "loadrq1", "2026-12-1", "loadrq2", "2026-12-31");
		assertEquals("A2-1-101|B1-1-101", rows(a.getListView(), 1));
		clickRow(a.getListView(), 0);
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		SFTMXcls mx = next(a, SFTMXcls.class);
		assertEquals("LS202612002", text(mx, R.id.lab1));
		assertEquals("广告位|临时停车", rows(mx.getListView(), 1));
		assertEquals("500.00|60.00", rows(mx.getListView(), 3));

		// The range is widened first so the key search covers more months.
		dates(a, 2026, 9, 1, 2026, 12, 31);
		((TextView) a.findViewById(R.id.key)).setText("2#车位");
		a.findViewById(R.id.Cmdfind).performClick();
		assertEquals("2#车位", rows(a.getListView(), 1));
	}

	@Test
	public void rechargesLoadTheNextPageAtTheBottom() {
		CZcls a = start(CZcls.class, "loadrq1", "", "loadrq2", "");
		dates(a, 2026, 1, 1, 2026, 12, 31);
		// The first page holds 10 rows. Selecting row 9 and idling lets the bottom-of-list handler
		// append the next page, which brings the count to 12 with the new rows at the end.
		a.findViewById(R.id.Cmdfind).performClick();
		ListView lv = a.getListView();
		assertEquals(10, lv.getAdapter().getCount());
		lv.setSelection(9);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(12, lv.getAdapter().getCount());
		assertEquals("A1-1-101", ((Xmllist) lv.getAdapter().getItem(11)).getf1());
		clickRow(lv, 0);
		assertEquals("单号：CZ202612001\n房号：B1-1-102 孙丽\n日期：2026-12-08\n金额：20.00\n说明：现金  经办：clerk", dialogMessage());
	}

	@Test
	public void depositsFilterByKeyword() {
		// Given dates load 8 deposits at setup. The key search below leaves only the two rows of
		// one house, with their amounts in field 4.
		YJcls a = start(YJcls.class, "loadrq1", "2026-1-1", "loadrq2", "2026-12-31");
		assertEquals(8, a.getListView().getAdapter().getCount());
		((TextView) a.findViewById(R.id.key)).setText("B1-1-102");
		a.findViewById(R.id.Cmdfind).performClick();
		assertEquals("300.00|800.00", rows(a.getListView(), 4));
		clickRow(a.getListView(), 0);
		assertEquals("单号：YJ202611001\n房号：B1-1-102 孙丽\n日期：2026-11-20\n金额：300.00\n说明：退装修押金  经办：admin", dialogMessage());
	}
}
