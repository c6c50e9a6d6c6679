/*
 * Robolectric tests that drive several list screens through their widgets, against the fixed data
 * behind AppHarness. Each test logs in with the inherited login, builds an activity, fills text
 * fields or picks dates, and clicks Cmdfind or rows. It then checks row counts, Xmllist fields,
 * started intents and dialog messages. next hands the intent one activity started to a freshly
 * built activity, as the system would, so a flow can continue across screens. The asserted counts
 * depend on the starting data, so changing that data means changing these numbers.
 */
package com.example.wyapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LeasesTest extends AppHarness {
	/**
	 * Most screens here expose their result list under the framework id android.R.id.list.
	 * ZLshow's record list is looked up by the app id R.id.list instead.
	 */
	private static ListView list(Activity a) {
		return (ListView) a.findViewById(android.R.id.list);
	}

	/**
	 * Rows of these adapters are Xmllist items; the cast throws ClassCastException if an adapter
	 * holds anything else.
	 */
	private static Xmllist row(ListView lv, int i) {
		return (Xmllist) lv.getAdapter().getItem(i);
	}

	private static void clickRow(ListView lv, int i) {
		// Builds the row view with no recycled view and passes the position as both position and
		// id, so the list's item-click listener runs even though the list was never laid out on
		// screen.
		lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
	}

	/**
	 * Overloaded with the reader below: three arguments write a view's text, two read it back as a
	 * String.
	 */
	private static void text(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Starts the activity that a started, as the system would. */
	private static <T extends Activity> T next(Activity a, Class<T> cls) {
		// getNextStartedActivity takes the intent off the shadow's queue, so each start is
		// consumed once. If nothing was started it returns null, and the next line fails with a
		// NullPointerException.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		// setup drives create, start, postCreate, resume and visible, so the next screen has
		// loaded its data before the caller inspects it.
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/** Picks a date some days back in the picker that a click on the view opened. */
	private static void pickDaysBack(Activity a, int id, int days) {
		click(a, id);
		// The target date is relative to the real clock. For example, 20 days back from 15 March
		// gives 24 February, because Calendar.add rolls the month and year over as needed.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -days);
		// The latest AlertDialog is taken as the picker; this works because DatePickerDialog
		// extends AlertDialog and the click just opened it.
		DatePickerDialog d = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
		// Calendar.MONTH is zero-based and updateDate expects the same zero-based month, so the
		// value passes straight through, unlike pickDate in RepairsTest, which takes a 1-based
		// month.
		d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Draining the main looper runs whatever the date callback posted, so the list has
		// reloaded before the caller counts rows.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void dialogButton(int which) {
		// Presses a button of the most recent AlertDialog, then idles the main looper so the
		// button's follow-up work finishes first.
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Two leases fall in the 2026 range and the keyword leaves one. Its ZLshow record lists
	 * label/value rows, with the label in f1 and the value in f2. Row 2 dials a tel: URI through
	 * ACTION_DIAL, and row 9 shows its full note in a dialog.
	 */
	@Test
	public void leaseRecordsOpenALease() {
		login("admin", "123456");
		ZLcls a = Robolectric.buildActivity(ZLcls.class).setup().get();
		text(a, R.id.rq1, "2026-01-01");
		text(a, R.id.rq2, "2026-12-31");
		click(a, R.id.Cmdfind);
		assertEquals(2, list(a).getCount());
		text(a, R.id.key, "周");
		click(a, R.id.Cmdfind);
		assertEquals(1, list(a).getCount());
		// Clicking the remaining row starts ZLshow, which next below builds from the started
		// intent.
		clickRow(list(a), 0);

		ZLshow s = next(a, ZLshow.class);
		ListView lv = (ListView) s.findViewById(R.id.list);
		assertEquals("合同号", row(lv, 0).getf1());
		assertEquals("ZL2026001", row(lv, 0).getf2());
		assertEquals("周敏", row(lv, 1).getf2());
		// These row positions follow the order in which ZLshow builds its rows, so a row inserted
		// there shifts indices 2 and 9 here.
		clickRow(lv, 2);
		Intent dial = shadowOf(s).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13900000011", dial.getDataString());
		clickRow(lv, 9);
		assertEquals("押二付一，每月5日前交租", dialogMessage());
	}

	/**
	 * The keyword holds an ampersand and must still match exactly one tenant row, found with a
	 * range starting in 2024.
	 */
	@Test
	public void leaseFoundByATenantNameWithAnAmpersand() {
		login("admin", "123456");
		ZLcls a = Robolectric.buildActivity(ZLcls.class).setup().get();
		text(a, R.id.rq1, "2024-01-01");
		text(a, R.id.rq2, "2026-12-31");
		text(a, R.id.key, "A&B");
		click(a, R.id.Cmdfind);
		assertEquals(1, list(a).getCount());
		assertEquals("A&B咖啡", row(list(a), 0).getf1());
	}

	private static ImageView photo(View row, int id) {
		return (ImageView) row.findViewById(id);
	}

	/**
	 * Each of the three rows for today picks its status icon in src, and the checks compare the
	 * resource id each drawable was created from. Unused photo slots are set to GONE or INVISIBLE.
	 */
	@Test
	public void inspectionsOfTodayShowStatusAndPhotos() throws Exception {
		login("admin", "123456");
		XJcls a = Robolectric.buildActivity(XJcls.class).setup().get();
		ListView lv = list(a);
		assertEquals(3, lv.getCount());
		View open = lv.getAdapter().getView(0, null, lv);
		assertEquals(R.drawable.gdyes, shadowOf(photo(open, R.id.src).getDrawable()).getCreatedFromResId());
		assertEquals(View.GONE, photo(open, R.id.src1).getVisibility());
		View solved = lv.getAdapter().getView(1, null, lv);
		assertEquals(R.drawable.gdend, shadowOf(photo(solved, R.id.src).getDrawable()).getCreatedFromResId());
		assertEquals(View.INVISIBLE, photo(solved, R.id.src2).getVisibility());
		View three = lv.getAdapter().getView(2, null, lv);
		assertEquals(R.drawable.gdadd, shadowOf(photo(three, R.id.src).getDrawable()).getCreatedFromResId());
		// The src3 photo of the third row loads asynchronously. The loop sleeps and drains the
		// main looper until a drawable appears, for at most 100 × 50 ms, about 5 seconds, before
		// its 8-pixel width is checked.
		for (int i = 0; i < 100 && photo(three, R.id.src3).getDrawable() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(8, ((BitmapDrawable) photo(three, R.id.src3).getDrawable()).getBitmap().getWidth());

		// Moving rq1 20 days back widens the range, and the list grows from three rows to four
		// with no Cmdfind click, so the date callback reloads the list itself.
		pickDaysBack(a, R.id.rq1, 20);
		assertEquals(4, lv.getCount());
	}

	/**
	 * XJadd starts prefilled with the user name and a default status. After a save, the OK
	 * dialog's negative button finishes the screen. The new record lists as row 0, and clicking it
	 * opens XJadd again, filled from the record. After editing zt, the row count stays at 4 and
	 * row 0 shows the new status.
	 */
	@Test
	public void inspectionIsAddedThenEdited() {
		login("admin", "123456");
		XJcls a = Robolectric.buildActivity(XJcls.class).setup().get();
		click(a, R.id.Cmdadd2);
		XJadd add = next(a, XJadd.class);
		assertEquals("admin", text(add, R.id.yg));
		assertEquals("登记", text(add, R.id.zt));
		text(add, R.id.wz, "C区花园");
		text(add, R.id.nr, "路灯不亮");
		click(add, R.id.Cmdok);
		assertEquals("OK", dialogMessage());
		dialogButton(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(add.isFinishing());

		click(a, R.id.Cmdfind);
		ListView lv = list(a);
		assertEquals(4, lv.getCount());
		assertEquals("C区花园", row(lv, 0).getf1());
		clickRow(lv, 0);
		XJadd edit = next(a, XJadd.class);
		assertEquals("路灯不亮", text(edit, R.id.nr));
		text(edit, R.id.zt, "解决");
		click(edit, R.id.Cmdok);
		assertEquals("OK", dialogMessage());

		click(a, R.id.Cmdfind);
		assertEquals(4, lv.getCount());
		assertEquals("解决", row(lv, 0).getf4());
	}

	/**
	 * The keyword contains '#' and is expected to match only the record just added through XJadd.
	 */
	@Test
	public void inspectionFoundByABuildingNumber() {
		login("admin", "123456");
		XJcls a = Robolectric.buildActivity(XJcls.class).setup().get();
		click(a, R.id.Cmdadd2);
		XJadd add = next(a, XJadd.class);
		text(add, R.id.wz, "2#楼配电房");
		text(add, R.id.nr, "配电柜除尘");
		click(add, R.id.Cmdok);
		text(a, R.id.key, "2#楼");
		click(a, R.id.Cmdfind);
		assertEquals(1, list(a).getCount());
		assertEquals("2#楼配电房", row(list(a), 0).getf1());
	}

	/**
	 * Two visitors are listed at first, and row 1's dialog names the house and person visited.
	 * Moving rq1 ten days back adds one older visitor, and the keyword then leaves a single row.
	 */
	@Test
	public void visitorsListByDateAndKeywordAndShowDetail() {
		login("admin", "123456");
		WLcls a = Robolectric.buildActivity(WLcls.class).setup().get();
		ListView lv = list(a);
		assertEquals(2, lv.getCount());
		clickRow(lv, 1);
		assertTrue(dialogMessage().contains("访问：A1-1-101 张伟"));
		pickDaysBack(a, R.id.rq1, 10);
		assertEquals(3, lv.getCount());
		text(a, R.id.key, "装修");
		click(a, R.id.Cmdfind);
		assertEquals(1, lv.getCount());
		assertEquals("林峰", row(lv, 0).getf1());
	}

	/**
	 * SPDcls reads its initial date range from the loadrq1 and loadrq2 extras.
	 */
	private static SPDcls approvals(String rq1, String rq2) {
		Intent i = new Intent().putExtra("loadrq1", rq1).putExtra("loadrq2", rq2);
		return Robolectric.buildActivity(SPDcls.class, i).setup().get();
	}

	/**
	 * SPDadd checks the type choice before the reason, so each Cmdok click surfaces the next
	 * missing field. The new application then lists as row 0 in its unapproved state. Its dialog's
	 * negative button starts SPDok, which refuses an empty opinion. Once an opinion is saved, the
	 * row's state changes and its dialog ends with the opinion.
	 */
	@Test
	public void applyThenApproveChangesTheState() {
		login("admin", "123456");
		SPDcls a = approvals("", "");
		click(a, R.id.Cmdadd);
		SPDadd add = next(a, SPDadd.class);
		assertEquals("admin", text(add, R.id.xm));
		click(add, R.id.Cmdok);
		assertEquals("类型未选择！", dialogMessage());
		click(add, R.id.lx);
		// The type choices live in the AlertDialog's own list, reached through android.R.id.list;
		// there are four, and position 1 is the one expected.
		ListView types = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.list);
		assertEquals(4, types.getCount());
		clickRow(types, 1);
		assertEquals("报销", text(add, R.id.lx));
		click(add, R.id.Cmdok);
		assertEquals("申请原因未录入！", dialogMessage());
		text(add, R.id.nr, "购买打印纸");
		click(add, R.id.Cmdok);
		assertEquals("OK", dialogMessage());

		click(a, R.id.Cmdfind);
		ListView lv = list(a);
		assertEquals("购买打印纸", row(lv, 0).getf3());
		assertEquals("未审批", row(lv, 0).getf4());
		clickRow(lv, 0);
		dialogButton(AlertDialog.BUTTON_NEGATIVE);
		SPDok ok = next(a, SPDok.class);
		assertEquals("报销", text(ok, R.id.lx));
		assertEquals("申请人：admin", text(ok, R.id.sqr));
		click(ok, R.id.Cmdok);
		assertEquals("审批意见未录入！", dialogMessage());
		text(ok, R.id.nr, "同意");
		click(ok, R.id.Cmdok);
		assertEquals("OK", dialogMessage());

		click(a, R.id.Cmdfind);
		assertEquals("已审批", row(lv, 0).getf4());
		clickRow(lv, 0);
		assertTrue(dialogMessage().endsWith("审批意见：同意"));
	}

	/**
	 * The December range first shows a page of five rows. Selecting the last one loads more,
	 * giving seven, and idling lets that load finish before the appended row's f7 is checked.
	 */
	@Test
	public void approvalsLoadTheNextPageAtTheEnd() {
		login("admin", "123456");
		SPDcls a = approvals("2026-12-01", "2026-12-31");
		ListView lv = list(a);
		assertEquals(5, lv.getCount());
		lv.setSelection(4);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(7, lv.getCount());
		assertEquals("SP0001", row(lv, 6).getf7());
	}

	@Test
	public void messagesAreTheUsersOwn() {
		// Messages belong to the logged-in user: the clerk sees one and admin two. A later login
		// replaces the session, so the second SMScls shows admin's. Row 0's full text appears in a
		// dialog.
		login("clerk", "888888");
		assertEquals(1, list(Robolectric.buildActivity(SMScls.class).setup().get()).getCount());
		login("admin", "123456");
		SMScls a = Robolectric.buildActivity(SMScls.class).setup().get();
		assertEquals(2, list(a).getCount());
		clickRow(list(a), 0);
		assertEquals("有 5 张审批单等待审批，请及时处理。", dialogMessage());
	}
}
