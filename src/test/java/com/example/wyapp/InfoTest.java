/*
 * Robolectric tests for the information screens: system items with owner types and fee items,
 * articles, equipment, staff, goods and parking. There is no @Before login. Each test logs in
 * itself except the refusal test, which expects SYScls to finish with result code 8080 when no one
 * is logged in. List assertions compare lists of row fields with List.of, so order and length both
 * count. Dialog helpers read the latest dialog's title and press its negative button, which must
 * start an ACTION_DIAL intent.
 */
package com.example.wyapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InfoTest extends AppHarness {
	/** The field of each row the list shows (1 = f1, 3 = f3). */
	private static List<String> rows(ListView lv, int f) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Xmllist x = (Xmllist) lv.getAdapter().getItem(i);
			out.add(f == 1 ? x.getf1() : x.getf3());
		}
		return out;
	}

	/**
	 * Rows must be populated before the shadow can click one. No idle runs first, so a paged list
	 * cannot load its next page here.
	 */
	private static void click(ListView lv, int position) {
		shadowOf(lv).populateItems();
		shadowOf(lv).performItemClick(position);
	}

	private static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	private static String dialogTitle() {
		// Throws a NullPointerException if no dialog has been shown.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	/** Presses the dialog's dial button and returns the number dialled. */
	private static String dial(Activity a) {
		// Idling runs the button's click, which starts the dial. Asserting ACTION_DIAL means the
		// test opens the dialler and never places a call.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, i.getAction());
		return i.getData().toString();
	}

	@Test
	public void systemItemsLeadToOwnerTypesAndFeeItems() {
		login("admin", "123456");
		SYScls sys = Robolectric.buildActivity(SYScls.class).setup().get();
		// Row 0 opens SYScls_fylx and row 1 opens SYScls_fyxm; each of their rows shows its detail
		// in a dialog titled with the row's name.
		assertEquals(List.of("业主类型", "费用项目"), rows(sys.getListView(), 1));
		click(sys.getListView(), 0);
		SYScls_fylx fylx = next(sys, SYScls_fylx.class);
		assertEquals(List.of("住宅", "商铺"), rows(fylx.getListView(), 1));
		click(fylx.getListView(), 0);
		assertEquals("住宅", dialogTitle());
		assertEquals("居民住户，按建筑面积收物业费，6户", dialogMessage());
		click(sys.getListView(), 1);
		SYScls_fyxm fyxm = next(sys, SYScls_fyxm.class);
		assertEquals(5, fyxm.getListView().getAdapter().getCount());
		click(fyxm.getListView(), 1);
		assertEquals("水费", dialogTitle());
		assertEquals("3.20元/吨", dialogMessage());
	}

	@Test
	public void systemListClosesWithAnErrorWhenTheServerRefuses() {
		// No login runs here, so the server refuses and the screen finishes with result code 8080.
		SYScls sys = Robolectric.buildActivity(SYScls.class).setup().get();
		assertTrue(sys.isFinishing());
		assertEquals(8080, shadowOf(sys).getResultCode());
	}

	private ARTcls articles() {
		// The lx extra "全部" is passed to every article screen the tests build.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ARTcls.class).putExtra("lx", "全部");
		return Robolectric.buildActivity(ARTcls.class, i).setup().get();
	}

	@Test
	public void articlesByCategoryAndKeyword() {
		login("admin", "123456");
		ARTcls a = articles();
		RadioGroup g = (RadioGroup) a.findViewById(R.id.optgroup);
		assertEquals(2, g.getChildCount());
		// Cmdfind lists the first category. Checking radio child 1 reloads the list without
		// another Cmdfind, and the key then narrows it to one title.
		a.findViewById(R.id.Cmdfind).performClick();
		assertEquals(List.of("春节值班安排", "十二月停水通知"), rows(a.getListView(), 1));
		g.check(g.getChildAt(1).getId());
		assertEquals(List.of("冬季防火须知", "新增充电桩投入使用"), rows(a.getListView(), 1));
		((EditText) a.findViewById(R.id.key)).setText("充电");
		a.findViewById(R.id.Cmdfind).performClick();
		assertEquals(List.of("新增充电桩投入使用"), rows(a.getListView(), 1));
	}

	@Test
	public void articleLinkOpensInWebshowUnlessItHasNone() {
		login("admin", "123456");
		ARTcls a = articles();
		a.findViewById(R.id.Cmdfind).performClick();
		click(a.getListView(), 0);
		// Row 0 has no link, so nothing starts. Row 1 opens Webshowcls, which loads the row's link
		// into web_view.
		assertNull(shadowOf(a).getNextStartedActivity());
		click(a.getListView(), 1);
		Webshowcls w = next(a, Webshowcls.class);
		assertEquals("http://news.wy.example/tingshui.html",
				shadowOf((WebView) w.findViewById(R.id.web_view)).getLastLoadedUrl());
	}

	@Test
	public void publishedArticleIsListed() {
		login("admin", "123456");
		ARTcls a = articles();
		a.findViewById(R.id.Cmdadd).performClick();
		ARTadd add = next(a, ARTadd.class);
		// Cmdok checks the category, then the title, then the link. Each press shows the message
		// for the first one still missing.
		add.findViewById(R.id.Cmdok).performClick();
		assertEquals("未选择文章分类！", dialogMessage());
		add.findViewById(R.id.fl).performClick();
		// Row 1 of the category dialog fills fl. After publishing, radio child 1 lists the new
		// article first.
		click((ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.list), 1);
		assertEquals("小区资讯", ((EditText) add.findViewById(R.id.fl)).getText().toString());
		add.findViewById(R.id.Cmdok).performClick();
		assertEquals("文章标题未录入！", dialogMessage());
		((EditText) add.findViewById(R.id.bt)).setText("游泳池开放");
		add.findViewById(R.id.Cmdok).performClick();
		assertEquals("文章链接未录入！", dialogMessage());
		((EditText) add.findViewById(R.id.http)).setText("http://news.wy.example/youyong.html");
		add.findViewById(R.id.Cmdok).performClick();
		assertEquals("发布成功！", dialogMessage());
		RadioGroup g = (RadioGroup) a.findViewById(R.id.optgroup);
		g.check(g.getChildAt(1).getId());
		assertEquals("游泳池开放", rows(a.getListView(), 1).get(0));
	}

	@Test
	public void articleFoundByATitleWithAnAmpersand() {
		login("admin", "123456");
		ARTcls a = articles();
		a.findViewById(R.id.Cmdadd).performClick();
		ARTadd add = next(a, ARTadd.class);
		add.findViewById(R.id.fl).performClick();
		click((ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.list), 0);
		((EditText) add.findViewById(R.id.bt)).setText("水&电费调整通知");
		((EditText) add.findViewById(R.id.http)).setText("http://news.wy.example/shuidian.html");
		// The & in both the saved title and the keyword has to reach the server intact, so the
		// search returns exactly that one article.
		add.findViewById(R.id.Cmdok).performClick();
		((EditText) a.findViewById(R.id.key)).setText("水&电");
		a.findViewById(R.id.Cmdfind).performClick();
		assertEquals(List.of("水&电费调整通知"), rows(a.getListView(), 1));
	}

	@Test
	public void swipeRightClosesArticles() {
		login("admin", "123456");
		ARTcls a = articles();
		View decor = a.getWindow().getDecorView();
		long t = SystemClock.uptimeMillis();
		// onTouch is called directly with the decor view. A rightward move from x 10 to 300 at a
		// constant y finishes the screen.
		a.onTouch(decor, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
		a.onTouch(decor, MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 150, 200, 0));
		a.onTouch(decor, MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 300, 200, 0));
		assertTrue(a.isFinishing());
	}

	@Test
	public void equipmentByTypeAndKeyword() {
		login("admin", "123456");
		GGSBcls a = Robolectric.buildActivity(GGSBcls.class).setup().get();
		// Four items load at setup. Radio child 2 reloads the list to two items, whose names are
		// in field 3.
		assertEquals(4, a.getListView().getAdapter().getCount());
		RadioGroup g = (RadioGroup) a.findViewById(R.id.optgroup);
		g.check(g.getChildAt(2).getId());
		assertEquals(List.of("1栋1号电梯", "A区消防泵"), rows(a.getListView(), 3));
		((EditText) a.findViewById(R.id.key)).setText("消防");
		a.findViewById(R.id.Cmdfind).performClick();
		click(a.getListView(), 0);
		assertEquals("A区消防泵", dialogTitle());
		assertEquals("编号：XF-01\n位置：A区地下室\n状态：维修中\n压力不足，已报修", dialogMessage());
	}

	@Test
	public void staffDialsTheMobileElseThePhone() {
		login("admin", "123456");
		YGcls a = Robolectric.buildActivity(YGcls.class).setup().get();
		// Row 0 dials a mobile number and row 1 dials a number with an area code. The key "财务"
		// then leaves one person.
		assertEquals(List.of("周敏", "吴刚", "郑洁"), rows(a.getListView(), 3));
		click(a.getListView(), 0);
		assertEquals("tel:13900000001", dial(a));
		click(a.getListView(), 1);
		assertEquals("吴刚", dialogTitle());
		assertEquals("tel:0571-8800102", dial(a));
		((EditText) a.findViewById(R.id.key)).setText("财务");
		a.findViewById(R.id.Cmdfind).performClick();
		assertEquals(List.of("郑洁"), rows(a.getListView(), 3));
	}

	@Test
	public void goodsSearch() {
		login("admin", "123456");
		WPcls a = Robolectric.buildActivity(WPcls.class).setup().get();
		// Three goods load at setup, and the key narrows them to one whose dialog shows its
		// detail.
		assertEquals(3, a.getListView().getAdapter().getCount());
		((EditText) a.findViewById(R.id.key)).setText("灯泡");
		a.findViewById(R.id.Cmdfind).performClick();
		assertEquals(List.of("灯泡"), rows(a.getListView(), 1));
		click(a.getListView(), 0);
		assertEquals("规格：LED 12W\n库存：120个\n单价：8.50元\n存放：1号库", dialogMessage());
	}

	@Test
	public void parkingTabsListTheirKindAndDialTheOwner() {
		login("admin", "123456");
		CWcls a = Robolectric.buildActivity(CWcls.class).setup().get();
		// Tab 0 lists three spaces, and tabs 2 and 1 each list one of their kind in the same lv. A
		// row click shows a dialog titled with the space's code, and its negative button dials the
		// owner.
		assertEquals(List.of("C-01", "C-02", "C-03"), rows(a.lv, 1));
		a.getTabHost().setCurrentTab(2);
		assertEquals(List.of("S-01"), rows(a.lv, 1));
		a.getTabHost().setCurrentTab(1);
		assertEquals(List.of("K-01"), rows(a.lv, 1));
		click(a.lv, 0);
		assertEquals("K-01信息", dialogTitle());
		assertEquals("tel:13800000006", dial(a));
	}
}
