/*
 * Robolectric tests of login, the home grid, the tabbed BTab screen and the owner screens, driven
 * through widgets, menu items and key events. Some tests change the harness server's tables with
 * server.exec to force a case. Helpers find list items by their visible text rather than by
 * position. They read the next started activity's class name instead of building that activity.
 * Each tab's list is reached through the support FragmentManager by tag, and tests select the tab
 * and idle the main looper before reading it.
 */
package com.example.wyapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainTest extends AppHarness {
	/** Clicks the item of an adapter view whose row f1 (or, for the home grid, text) is the given name. */
	private static void click(AbsListView v, String name) {
		// Idling first lets a pending adapter load finish, so the loop sees the whole item list.
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < v.getAdapter().getCount(); i++) {
			Object item = v.getAdapter().getItem(i);
			// Items are either Xmllist rows, matched on f1, or maps from the home grid, matched on
			// their "text" entry. String.valueOf turns a missing entry into "null" instead of
			// throwing.
			String text = item instanceof Xmllist ? ((Xmllist) item).getf1() : String.valueOf(((java.util.Map<?, ?>) item).get("text"));
			if (text.equals(name)) {
				// A null view is passed, so only listeners that use the position or id behave as
				// on a real tap.
				v.performItemClick(null, i, i);
				// Advancing the paused clock by 400 ms also runs delayed posts, such as a deferred
				// start or tab switch, which a plain idle() would leave queued.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
				return;
			}
		}
		// A name with no matching item fails the test and reports the missing text.
		throw new AssertionError("no item " + name);
	}

	private static String started(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		// Returns null when nothing was started, so a test can assert that a click stayed on the
		// screen. The intent is consumed, so the next call sees the following start.
		return i == null ? null : i.getComponent().getClassName();
	}

	private static void button(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static MainActivity home() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static AbsListView tabList(BTab b, String tag) {
		// Looks the fragment up by the tag BTab gives it. Callers select and idle the tab before
		// using tab2 and the later tags.
		Fragment f = b.getSupportFragmentManager().findFragmentByTag(tag);
		return (AbsListView) f.getView().findViewById(R.id.list);
	}

	// ---- Log in ----

	private Login loginWith(String server, String usr, String pws) {
		// A fresh Login is built for each attempt, so earlier text and dialogs do not carry over.
		// The click's outcome is read afterwards through dialogMessage or started.
		Login a = Robolectric.buildActivity(Login.class).setup().get();
		((EditText) a.findViewById(R.id.server)).setText(server);
		((EditText) a.findViewById(R.id.usr)).setText(usr);
		((EditText) a.findViewById(R.id.pws)).setText(pws);
		a.findViewById(R.id.Cmdlogin).performClick();
		return a;
	}

	/**
	 * Each failing case has its own dialog message, checked in turn: empty and unknown property
	 * names, a wrong password and an unknown user. A raised minimum version in the server's
	 * app_version table is also refused.
	 */
	@Test
	public void loginAnswersEachCase() throws Exception {
		loginWith("", "admin", "123456");
		assertEquals("请输入物业名称！", dialogMessage());
		loginWith("无此物业", "admin", "123456");
		assertEquals("物业名称错误或未开通App服务！", dialogMessage());
		loginWith("阳光花园", "admin", "x");
		assertEquals("密码错误！", dialogMessage());
		loginWith("阳光花园", "nobody", "123456");
		assertEquals("用户名不存在！", dialogMessage());
		server.exec("UPDATE app_version SET minimum='9.0'");
		loginWith("阳光花园", "admin", "123456");
		assertEquals("APP版本过低，请安装新版本！", dialogMessage());
		// The minimum is set back so the final login passes. That login starts BTab, stores the
		// login string in the static SZ.Loginstr and saves the server base address under "http" in
		// the wyset preferences.
		server.exec("UPDATE app_version SET minimum='1.0'");
		Login a = loginWith("阳光花园", "admin", "123456");
		assertEquals(BTab.class.getName(), started(a));
		assertEquals("&usr=admin&pws=e10adc3949ba59abbe56e057f20f883e", SZ.Loginstr);
		assertEquals("http://yg.wy.example/", a.getSharedPreferences("wyset", Context.MODE_PRIVATE).getString("http", ""));
	}

	@Test
	public void loginListsTheGroupsPropertiesAndRemembersThePassword() {
		// Preferences are written before Login is built, so it starts with a saved group and
		// property. commit writes synchronously, so the values are present when onCreate reads
		// them.
		RuntimeEnvironment.getApplication().getSharedPreferences("wyset", Context.MODE_PRIVATE).edit()
				.putString("group", "阳光物业").putString("server", "翠湖小区").commit();
		Login a = Robolectric.buildActivity(Login.class).setup().get();
		RadioGroup g = (RadioGroup) a.findViewById(R.id.optgroup);
		assertEquals(2, g.getChildCount());
		// The saved group yields two radio buttons with the first checked, and checking the second
		// copies its name into the server field.
		assertTrue(((RadioButton) g.getChildAt(0)).isChecked());
		((RadioButton) g.getChildAt(1)).setChecked(true);
		assertEquals("阳光花园", ((EditText) a.findViewById(R.id.server)).getText().toString());
		EditText group = (EditText) a.findViewById(R.id.group);
		group.setText("无此集团");
		// Pressing Enter on an unknown group keeps the two existing choices rather than clearing
		// them.
		group.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals(2, g.getChildCount());
		((android.widget.CheckBox) a.findViewById(R.id.check1)).setChecked(true);
		((EditText) a.findViewById(R.id.usr)).setText("clerk");
		((EditText) a.findViewById(R.id.pws)).setText("888888");
		a.findViewById(R.id.Cmdlogin).performClick();
		// With check1 checked, the next Login shows the password and property of the previous
		// login.
		Login again = Robolectric.buildActivity(Login.class).setup().get();
		assertEquals("888888", ((EditText) again.findViewById(R.id.pws)).getText().toString());
		assertEquals("阳光花园", ((EditText) again.findViewById(R.id.server)).getText().toString());
	}

	// ---- Home ----

	@Test
	public void homeChecksTheVersionAndOffersTheDownload() throws Exception {
		// Building MainActivity checks the version at once. The server reports a newer one, so a
		// dialog offers the download, and its negative button starts an intent carrying the
		// download address. With latest set to 1.0, the menu's check reports no update.
		MainActivity a = home();
		assertEquals("有新版本，建议下载更新！", dialogMessage());
		button(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("http://update.example/app/wy.apk", shadowOf(a).getNextStartedActivity().getDataString());
		server.exec("UPDATE app_version SET latest='1.0'");
		a.onOptionsItemSelected(new RoboMenuItem(R.id.action_checkupdate));
		assertEquals("当前版本已是最新！", dialogMessage());
	}

	@Test
	public void homeCellsNeedALoginAndTheRight() {
		// Before login, a cell and the password menu item both ask to log in, and the negative
		// button starts Login. After a clerk login, one cell is refused for lack of the right.
		// Other cells and the QR and settings menu items start their screens.
		MainActivity a = home();
		AbsListView gv = (AbsListView) a.findViewById(R.id.gv);
		click(gv, "物业图示");
		assertEquals("未登录！是否登录？", dialogMessage());
		button(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(Login.class.getName(), started(a));
		a.onOptionsItemSelected(new RoboMenuItem(R.id.action_setpass));
		assertEquals("未登录！是否登录？", dialogMessage());
		login("clerk", "888888");
		click(gv, "物业图示");
		assertEquals("无权限！", dialogMessage());
		click(gv, "收费记录");
		assertEquals(SFcls.class.getName(), started(a));
		click(gv, "外来人员");
		assertEquals(WLcls.class.getName(), started(a));
		a.onOptionsItemSelected(new RoboMenuItem(R.id.action_qr));
		assertEquals(QR.class.getName(), started(a));
		a.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
		assertEquals(Setapp.class.getName(), started(a));
	}

	@Test
	public void userCellLogsOut() {
		// For a logged-in user, the user cell names the account. The dialog's negative button sets
		// the application's getZt value to 0 and finishes the home screen.
		MainActivity a = home();
		login("admin", "123456");
		click((AbsListView) a.findViewById(R.id.gv), "用户登录");
		assertEquals("已登录！用户名：admin", dialogMessage());
		button(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(0, (int) ((MyApplication) a.getApplication()).getZt());
		assertTrue(a.isFinishing());
	}

	// ---- Main tabs ----

	private BTab tabs(String usr, String pass) {
		// The Intent returned by login is the one BTab is built with. Idling afterwards lets work
		// posted during setup finish before a test reads the tabs.
		BTab b = Robolectric.buildActivity(BTab.class, login(usr, pass)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return b;
	}

	@Test
	public void backOnAnotherTabReturnsToTheFirstAndTheUpdateCheckSendsTheVersion() throws Exception {
		// Back on tab 2 returns to tab 0 with a toast instead of leaving. BTab's menu runs the
		// same update check as the home screen.
		BTab b = tabs("admin", "123456");
		b.SelTab(2);
		b.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(0, b.GetTab());
		assertEquals("再次按返回退出！", ShadowToast.getTextOfLatestToast());
		server.exec("UPDATE app_version SET latest='1.0'");
		b.onOptionsItemSelected(new RoboMenuItem(R.id.action_checkupdate));
		assertEquals("当前版本已是最新！", dialogMessage());
	}

	@Test
	public void servicesTabCountsAndOpensItsItems() {
		// The services tab shows a count card read from the server and a menu list. Each entry
		// starts its screen, one shows only a toast, and one switches BTab to tab 1.
		BTab b = tabs("admin", "123456");
		ServiceCards cards = new ServiceCards(b);
		assertEquals("7", cards.figure("业主数量"));
		click(cards.grid, "业主数量");
		assertEquals(FHcls.class.getName(), started(b));
		AbsListView menu = tabList(b, "tab1");
		click(menu, "报修记录");
		assertEquals(WXcls.class.getName(), started(b));
		click(menu, "投诉记录");
		assertEquals(TScls.class.getName(), started(b));
		click(menu, "消息通知");
		assertEquals(SMScls.class.getName(), started(b));
		click(menu, "在线缴费");
		assertEquals("【在线缴费】暂不可用！", ShadowToast.getTextOfLatestToast());
		click(menu, "汇总统计");
		assertEquals(1, b.GetTab());
	}

	/** The card grid of the services tab. */
	private static class ServiceCards {
		/**
		 * The card grid is list2 of the tab1 fragment, separate from the menu list R.id.list in
		 * the same fragment.
		 */
		final AbsListView grid;

		ServiceCards(BTab b) {
			grid = (AbsListView) b.getSupportFragmentManager().findFragmentByTag("tab1").getView().findViewById(R.id.list2);
		}

		/**
		 * Returns the f2 figure of the first card whose f1 equals name, or null when none does.
		 */
		String figure(String name) {
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				Xmllist x = (Xmllist) grid.getAdapter().getItem(i);
				if (x.getf1().equals(name)) return x.getf2();
			}
			return null;
		}
	}

	@Test
	public void servicesTabKeepsItemsFromAUserWithoutTheRight() {
		// A clerk without the right gets a refusal dialog, and no activity is started.
		BTab b = tabs("clerk", "888888");
		click(tabList(b, "tab1"), "报修记录");
		assertEquals("无权限！", dialogMessage());
		assertNull(started(b));
	}

	@Test
	public void statisticsAndSystemTabsOpenTheirScreens() {
		// Tab 1's report list and tab 3's system list each start their own screens. Each tab is
		// selected and idled before its fragment's list is read.
		BTab b = tabs("admin", "123456");
		b.SelTab(1);
		shadowOf(Looper.getMainLooper()).idle();
		ListView reports = (ListView) tabList(b, "tab2");
		click(reports, "收费日报表");
		assertEquals(HZ5cls.class.getName(), started(b));
		click(reports, "业主欠费统计");
		assertEquals(QFcls.class.getName(), started(b));
		b.SelTab(3);
		shadowOf(Looper.getMainLooper()).idle();
		AbsListView system = tabList(b, "tab4");
		click(system, "仓库物品");
		assertEquals(WPcls.class.getName(), started(b));
		click(system, "费用项目");
		assertEquals(SYScls_fyxm.class.getName(), started(b));
	}

	@Test
	public void ownerCardLoadsAHouseAndOpensItsActions() {
		// Actions need a loaded owner, so a toast refuses before a house is picked. The card opens
		// a house list in a dialog, and picking one fills xm and qf, with the amount in two
		// decimals. The repair action then starts WXadd with the house in the fh extra.
		BTab b = tabs("admin", "123456");
		b.SelTab(2);
		shadowOf(Looper.getMainLooper()).idle();
		android.view.View tab = b.getSupportFragmentManager().findFragmentByTag("tab3").getView();
		AbsListView actions = (AbsListView) tab.findViewById(R.id.list);
		click(actions, "登记报修");
		assertEquals("未加载业主！", ShadowToast.getTextOfLatestToast());
		tab.findViewById(R.id.card).performClick();
		ListView houses = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.list);
		click(houses, "A1-1-102");
		assertEquals("李娜", ((TextView) tab.findViewById(R.id.xm)).getText().toString());
		assertEquals("222.00", ((TextView) tab.findViewById(R.id.qf)).getText().toString());
		click(actions, "登记报修");
		Intent i = shadowOf(b).getNextStartedActivity();
		assertEquals(WXadd.class.getName(), i.getComponent().getClassName());
		assertEquals("A1-1-102", i.getStringExtra("fh"));
		click(actions, "添加费用");
		assertEquals("APP上暂未启用此操作！", ShadowToast.getTextOfLatestToast());
	}

	// ---- Owners ----

	@Test
	public void ownerListFiltersAndOpensTheOwnersTabs() throws Exception {
		// FHcls first lists seven houses. Checking the third region reloads the list to two
		// without Cmdfind, and the key "1#" matches neither.
		login("admin", "123456");
		FHcls a = Robolectric.buildActivity(FHcls.class).setup().get();
		ListView list = (ListView) a.findViewById(android.R.id.list);
		assertEquals(7, list.getAdapter().getCount());
		RadioGroup regions = (RadioGroup) a.findViewById(R.id.optgroup);
		((RadioButton) regions.getChildAt(2)).setChecked(true);
		assertEquals(2, list.getAdapter().getCount());
		EditText key = (EditText) a.findViewById(R.id.key);
		key.setText("1#");
		a.findViewById(R.id.Cmdfind).performClick();
		assertEquals(0, list.getAdapter().getCount());
		key.setText("");
		((RadioButton) regions.getChildAt(1)).setChecked(true);
		ListView buildings = (ListView) a.findViewById(R.id.list2);
		click(buildings, "2栋");
		assertEquals(1, list.getAdapter().getCount());
		click(list, "A2-1-101");
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals("A2-1-101", i.getStringExtra("fh"));
		// FHTab is built from the intent FHcls started. Tab 1 shows the owner and starts the QR,
		// repair and complaint screens.
		FHTab t = Robolectric.buildActivity(FHTab.class, i).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		android.view.View info = t.getSupportFragmentManager().findFragmentByTag("tab1").getView();
		assertEquals("陈静", ((TextView) info.findViewById(R.id.mc)).getText().toString());
		info.findViewById(R.id.qr).performClick();
		assertEquals("A2-1-101", shadowOf(t).getNextStartedActivity().getStringExtra("url"));
		info.findViewById(R.id.but2).performClick();
		assertEquals(WXadd.class.getName(), started(t));
		info.findViewById(R.id.but3).performClick();
		assertEquals(TSadd.class.getName(), started(t));
		// rowsOfTab selects each tab and idles before counting, so each count is that tab's own
		// list.
		assertEquals(1, rowsOfTab(t, 1, "tab2"));
		assertEquals(3, rowsOfTab(t, 2, "tab3"));
		t.SelTab(3);
		shadowOf(Looper.getMainLooper()).idle();
		android.view.View other = t.getSupportFragmentManager().findFragmentByTag("tab4").getView();
		ListView records = (ListView) other.findViewById(R.id.list);
		assertEquals("车位 C-01", ((Xmllist) records.getAdapter().getItem(0)).getf1());
		// Checking the fifth choice in tab4's group switches its records, so that row 0 carries a
		// repair description in f4.
		assertEachChoiceShown((RadioGroup) other.findViewById(R.id.optgroup));
		((RadioButton) ((RadioGroup) other.findViewById(R.id.optgroup)).getChildAt(4)).setChecked(true);
		assertEquals("门口路灯损坏", ((Xmllist) records.getAdapter().getItem(0)).getf4());
		server.exec("DELETE FROM house WHERE fh=?", "A2-1-101"); // the office removes the house meanwhile
		// A freshly built FHTab for the deleted house starts nothing from but2.
		t = Robolectric.buildActivity(FHTab.class, i).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		info = t.getSupportFragmentManager().findFragmentByTag("tab1").getView();
		info.findViewById(R.id.but2).performClick();
		assertNull(started(t));
	}

	@Test
	@Config(qualifiers = "xxhdpi")
	public void aTapAfterAShortDragOpensTheOwner() {
		login("admin", "123456");
		FHcls a = Robolectric.buildActivity(FHcls.class).setup().get();
		ListView list = (ListView) a.findViewById(android.R.id.list);
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 50, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 40, 60, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 40, 60, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 50, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 400, 50, 0));
		assertEquals(android.view.View.VISIBLE, a.findViewById(R.id.list2).getVisibility());
		click(list, "A1-1-101");
		assertEquals(FHTab.class.getName(), started(a));
	}

	private static int rowsOfTab(FHTab t, int tab, String tag) {
		// Selects the tab, idles, then counts the rows of that tab's list.
		t.SelTab(tab);
		shadowOf(Looper.getMainLooper()).idle();
		return tabList(t, tag).getAdapter().getCount();
	}

	private static AbsListView tabList(FHTab t, String tag) {
		// FHTab counterpart of the BTab overload above, reading R.id.list from the fragment with
		// the given tag.
		return (AbsListView) t.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.list);
	}
}
