/*
 * Robolectric tests of the statistics screens, each logging in through the harness and then
 * driving one activity against the harness's server data. The tests fill rq1 and rq2, click find
 * and compare the list rows, or click a row and check the next started activity, its extras or the
 * dialog text. rows reads adapter items as Xmllist pairs. start builds an activity from one extra,
 * and next builds it from the intent the previous activity started. The expected figures are the
 * server data's totals and agree with each other across reports, as the worked sums below show.
 */
package com.example.wyapp;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StatsTest extends AppHarness {
	/** The rows the list holds, as "f1 f2". */
	private static List<String> rows(ListView lv) {
		List<String> out = new ArrayList<String>();
		Adapter a = lv.getAdapter();
		// With no adapter yet the result is an empty list rather than a crash; any item that is
		// not an Xmllist throws ClassCastException.
		for (int i = 0; a != null && i < a.getCount(); i++) {
			Xmllist x = (Xmllist) a.getItem(i);
			out.add(x.getf1() + " " + x.getf2());
		}
		return out;
	}

	private static List<String> find(Activity a, String rq1, String rq2) {
		((TextView) a.findViewById(R.id.rq1)).setText(rq1);
		((TextView) a.findViewById(R.id.rq2)).setText(rq2);
		a.findViewById(R.id.Cmdfind).performClick();
		// The rows are read straight after the click, so this relies on the search having filled
		// the list by the time performClick returns.
		return rows((ListView) a.findViewById(android.R.id.list));
	}

	private static <T extends Activity> T start(Class<T> c, String key, String value) {
		return Robolectric.buildActivity(c, new Intent().putExtra(key, value)).setup().get();
	}

	private static <T extends Activity> T next(Activity from, Class<T> c) {
		// The shadow removes the intent it returns, and returns null when nothing was started,
		// which makes the next line throw.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		// Building from the started intent itself passes its extras on as a real start would.
		return Robolectric.buildActivity(c, i).setup().get();
	}

	private static void click(ListView lv, int position) {
		// populateItems creates the list's child views first; performItemClick gets a null view
		// and uses the position as the row id too.
		shadowOf(lv).populateItems();
		lv.performItemClick(null, position, position);
	}

	@Test
	public void reportMenuOpensEachReport() {
		login("admin", "123456");
		HZcls a = Robolectric.buildActivity(HZcls.class).setup().get();
		ListView lv = a.getListView();
		assertEquals(9, rows(lv).size());
		// Zero-based row 4 is the fifth of the nine menu entries.
		assertEquals("收费日报表 5", rows(lv).get(4));
		click(lv, 4);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(HZ5cls.class.getName(), i.getComponent().getClassName());
		// The menu's daily report gets an empty loadstr, the no-month case of
		// dailyReportWithoutAMonthWaitsForTheDates.
		assertEquals("", i.getStringExtra("loadstr"));
		click(lv, 8);
		i = shadowOf(a).getNextStartedActivity();
		assertEquals(HZczcls.class.getName(), i.getComponent().getClassName());
		assertEquals("yj", i.getStringExtra("cmd"));
		click(lv, 2);
		assertEquals(DQcls.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void basicSummaryTotalsWhatIsDuePaidAndUnpaid() {
		login("admin", "123456");
		HZ1cls a = start(HZ1cls.class, "cmd", "基本汇总");
		// Due minus paid gives unpaid: 1450.75 - 615.75 = 835.00, and 2035.75 - 1692.15 = 343.60.
		// The first range's unpadded "2026-12-1" must still be accepted.
		assertEquals(List.of("应收金额 1450.75", "实收金额 615.75", "欠费金额 835.00"), find(a, "2026-12-1", "2026-12-31"));
		assertEquals(List.of("应收金额 2035.75", "实收金额 1692.15", "欠费金额 343.60"), find(a, "2026-10-01", "2026-11-30"));
	}

	@Test
	public void feeItemSummaryTotalsTheTakingsPerItem() {
		login("admin", "123456");
		HZ2cls a = start(HZ2cls.class, "cmd", "费用项目收费汇总");
		assertEquals(List.of("物业费 685.00", "停车费 150.00"), find(a, "2026-10-1", "2026-10-31"));
	}

	@Test
	public void collectionRateIsPaidOverDuePerItem() {
		login("admin", "123456");
		HZ3cls a = start(HZ3cls.class, "cmd", "费用项目收费率统计");
		assertEquals(List.of("物业费 67.6%", "水费 20.0%", "电费 100.0%", "停车费 66.7%"),
				find(a, "2026-10-01", "2026-12-31"));
	}

	@Test
	public void monthlyReportOpensTheDailyReportOfAMonth() {
		login("admin", "123456");
		HZ6cls a = Robolectric.buildActivity(HZ6cls.class).setup().get();
		TextView rq1 = a.findViewById(R.id.rq1);
		Calendar now = Calendar.getInstance();
		// The default year comes from the clock, so the expected value is computed the same way
		// rather than fixed.
		assertEquals(String.valueOf(now.get(Calendar.YEAR)), rq1.getText().toString());
		// the year picker opens on today, and confirming it keeps this year
		rq1.performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		assertEquals(now.get(Calendar.YEAR), d.getDatePicker().getYear());
		assertEquals(now.get(Calendar.DAY_OF_MONTH), d.getDatePicker().getDayOfMonth());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(String.valueOf(now.get(Calendar.YEAR)), rq1.getText().toString());

		rq1.setText("2026");
		a.findViewById(R.id.Cmdfind).performClick();
		ListView lv = a.getListView();
		assertEquals(List.of("2026-09 255.75", "2026-10 835.00", "2026-11 712.15", "2026-12 760.75"), rows(lv));
		// Row 3 is "2026-12"; its daily rows below sum to the same 760.75 (145.00 + 190.00 +
		// 425.75).
		click(lv, 3);
		HZ5cls day = next(a, HZ5cls.class);
		// The month's last day, 31 for December, is set as the end date.
		assertEquals("2026-12-31", ((TextView) day.findViewById(R.id.rq2)).getText().toString());
		assertEquals(List.of("2026-12-02 145.00", "2026-12-03 190.00", "2026-12-10 425.75"), rows(day.getListView()));
	}

	@Test
	public void dailyReportWithoutAMonthWaitsForTheDates() {
		login("admin", "123456");
		HZ5cls a = start(HZ5cls.class, "loadstr", "");
		// Nothing is loaded until find is clicked; the October days then sum to 835.00 (223.75 +
		// 373.75 + 237.50), matching the 2026-10 monthly row.
		assertEquals(List.of(), rows(a.getListView()));
		assertEquals(List.of("2026-10-08 223.75", "2026-10-10 373.75", "2026-10-20 237.50"), find(a, "2026-10-1", "2026-10-31"));
	}

	@Test
	public void paymentMethodsTotalTheTakingsAndShowTheirReceipts() {
		login("admin", "123456");
		HZ7cls a = Robolectric.buildActivity(HZ7cls.class).setup().get();
		assertEquals(List.of("微信 606.25", "支付宝 563.75", "现金 687.90", "银行卡 450.00"), find(a, "2026-10-01", "2026-12-31"));
		ListView lv = a.getListView();
		// Row 2 is cash (现金); its four receipts sum to its 687.90 total (223.75 + 38.40 + 170.00 +
		// 255.75).
		click(lv, 2);
		assertEquals("2026-10-08 A1-1-101 223.75\n2026-11-20 A1-1-101 38.40\n2026-12-10 B1-1-102 170.00\n2026-12-10 A1-2-101 255.75", dialogMessage());
	}

	@Test
	public void rechargeBalancesByRegionBuildingAndOwner() {
		login("admin", "123456");
		HZczcls a = start(HZczcls.class, "cmd", "cz");
		assertEquals("业主充值余额统计", a.getTitle().toString());
		ListView lv = a.findViewById(android.R.id.list);
		// Region, building and owner tabs fill the same ListView and agree: A区 470.00 = 170.00 +
		// 300.00, and the owners' 550.00 equals 470.00 + 80.00.
		assertEquals(List.of("A区 470.00", "B区 80.00"), rows(lv));
		a.getTabHost().setCurrentTab(1);
		assertEquals(List.of("A区1栋 170.00", "A区2栋 300.00", "B区1栋 80.00"), rows(lv));
		a.getTabHost().setCurrentTab(2);
		assertEquals(List.of("张伟 120.00", "王强 50.00", "陈静 300.00", "孙丽 80.00"), rows(lv));
		click(lv, 2);
		assertEquals("300.00", dialogMessage());
	}

	@Test
	public void depositBalancesByRegionBuildingAndOwner() {
		login("admin", "123456");
		HZczcls a = start(HZczcls.class, "cmd", "yj");
		assertEquals("业主押金余额统计", a.getTitle().toString());
		ListView lv = a.findViewById(android.R.id.list);
		// A区 4000.00 is its two buildings' 2000.00 each.
		assertEquals(List.of("A区 4000.00", "B区 500.00"), rows(lv));
		a.getTabHost().setCurrentTab(1);
		assertEquals(List.of("A区1栋 2000.00", "A区2栋 2000.00", "B区1栋 500.00"), rows(lv));
		a.getTabHost().setCurrentTab(2);
		assertEquals(5, rows(lv).size());
	}

	@Test
	public void unreachableServerEndsTheBalancesWithItsError() {
		login("admin", "123456");
		// Stopping the harness's server before the activity starts makes its load fail; the test
		// expects it to finish with result code 8080.
		server.stop();
		HZczcls a = start(HZczcls.class, "cmd", "cz");
		assertTrue(a.isFinishing());
		assertEquals(8080, shadowOf((Activity) a).getResultCode());
	}

	@Test
	public void incomeAndExpenseTotalsOpenTheirRecords() {
		login("admin", "123456");
		SZcls a = Robolectric.buildActivity(SZcls.class).setup().get();
		// Balance is income minus expense: 4350 - 1920 = 2430, and 8830 - 4510 = 4320.
		assertEquals(List.of("收入 4350.00", "支出 1920.00", "结余 2430.00"), find(a, "2026-11-01", "2026-11-30"));
		assertEquals(List.of("收入 8830.00", "支出 4510.00", "结余 4320.00"), find(a, "2026-10-01", "2026-12-31"));
		a.findViewById(R.id.Cmdfind2).performClick();
		SZMXcls mx = next(a, SZMXcls.class);
		// The toast "1/2" fits 12 records in pages of ten: the first load shows 10 rows and
		// LoadMore appends the last 2.
		assertEquals("1/2", ShadowToast.getTextOfLatestToast());
		ListView lv = mx.getListView();
		assertEquals(10, rows(lv).size());
		mx.LoadMore();
		assertEquals(12, rows(lv).size());
		assertEquals("2026-12-15 绿化养护 冬季防寒", rows(lv).get(11));
		click(lv, 0);
		// Row 0 is dated 2026-10-05 and row 11 is dated 2026-12-15, so the detail list runs oldest
		// first.
		assertEquals("2026-10-05 收入 临时停车收入 1200.00元 经办:admin 10月临停", dialogMessage());
	}
}
