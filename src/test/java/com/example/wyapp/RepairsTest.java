/*
 * Robolectric tests of the repair and complaint screens. They cover listing by date, status and
 * keyword, registering for a picked house and viewing a repair. They also cover the attachment
 * grid's thumbnails, downloads, uploads, renames and deletions. Helpers build activities with
 * string extras, carry a started intent into the next activity, pick dates in the picker dialogs
 * and collect a list's f1 column for order-sensitive checks. Some tests stop the harness server or
 * replace it with a new StubServer on the same port to reach failure paths. Two wait on the main
 * looper for pictures that background threads post.
 */
package com.example.wyapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.example.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RepairsTest extends AppHarness {
	private static <T extends Activity> T open(Class<T> c, String... extras) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
		// Extras come in key/value pairs. An odd count throws ArrayIndexOutOfBoundsException on
		// the last key.
		for (int k = 0; k < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
		return Robolectric.buildActivity(c, i).setup().get();
	}

	private static <T extends Activity> T next(Activity from, Class<T> c) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** Picks a date in the dialog that a click on the view opens. */
	private static void pickDate(Activity a, int id, int y, int m, int d) {
		a.findViewById(id).performClick();
		// ShadowDialog.getLatestDialog returns the picker that the click just opened.
		DatePickerDialog p = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// m is 1-based and converted to the 0-based month updateDate expects, so (2026, 12, 31)
		// sets 31 December 2026.
		p.updateDate(y, m - 1, d);
		p.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void enter(View v) {
		// Sends both the down and up edges of Enter, so an editor listener that reacts to either
		// one runs.
		v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
	}

	private static List<String> column(AdapterView<?> v) {
		List<String> out = new ArrayList<String>();
		// Keeps adapter order, so comparisons against Arrays.asList also check the list's sort.
		for (int i = 0; i < v.getAdapter().getCount(); i++) out.add(((Xmllist) v.getAdapter().getItem(i)).getf1());
		return out;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static WXcls repairsOfDecember(String status) {
		// Sets rq1 to 1 November and rq2 to 31 December 2026, then clicks the radio whose label
		// equals status. A label with no match leaves the current choice.
		WXcls a = Robolectric.buildActivity(WXcls.class).setup().get();
		pickDate(a, R.id.rq1, 2026, 11, 1);
		pickDate(a, R.id.rq2, 2026, 12, 31);
		RadioGroup g = (RadioGroup) a.findViewById(R.id.optgroup);
		for (int i = 0; i < g.getChildCount(); i++)
			if (((TextView) g.getChildAt(i)).getText().toString().equals(status)) g.getChildAt(i).performClick();
		return a;
	}

	/** The house picker that a click on Cmdsel opens, searched by key and its row picked. */
	private static void pickHouse(Activity a, String key) {
		// The picker searches on Enter in its key field and must find exactly one house.
		// populateItems lays out the rows, so getChildAt(0) is a real view for the click.
		a.findViewById(R.id.Cmdsel).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		EditText k = (EditText) d.findViewById(R.id.key);
		k.setText(key);
		enter(k);
		ListView lv = (ListView) d.findViewById(android.R.id.list);
		assertEquals(1, lv.getAdapter().getCount());
		shadowOf(lv).populateItems();
		lv.performItemClick(lv.getChildAt(0), 0, 0);
	}

	@Test
	public void repairListFiltersByStatusAndKeywordAndOpensARepair() {
		// Under the "全部" status, four repairs list in this order, and "完成" leaves one. The keyword
		// search keeps the range and status and finds a single repair.
		login("admin", "123456");
		WXcls a = repairsOfDecember("全部");
		assertEachChoiceShown((RadioGroup) a.findViewById(R.id.optgroup));
		assertEquals(Arrays.asList("A2-1-101", "A1-1-201", "A1-1-101", "B1-1-102"), column(a.getListView()));
		a = repairsOfDecember("完成");
		assertEquals(Arrays.asList("B1-1-102"), column(a.getListView()));
		a = repairsOfDecember("全部");
		((EditText) a.findViewById(R.id.key)).setText("路灯");
		a.findViewById(R.id.Cmdfind).performClick();
		assertEquals(Arrays.asList("A2-1-101"), column(a.getListView()));

		shadowOf(a.getListView()).populateItems();
		// The row click passes the repair's id, dh and bh extras on to WXshow.
		a.getListView().performItemClick(a.getListView().getChildAt(0), 0, 0);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(WXshow.class.getName(), i.getComponent().getClassName());
		assertEquals("3", i.getStringExtra("id"));
		assertEquals("WX00003", i.getStringExtra("dh"));
		assertEquals("A2-1-101", i.getStringExtra("bh"));
		// With rq1 moved back to 1 October, the search finds the repair with the given keyword.
		pickDate(a, R.id.rq1, 2026, 10, 1);
		((EditText) a.findViewById(R.id.key)).setText("1#电梯");
		a.findViewById(R.id.Cmdfind).performClick();
		assertEquals(Arrays.asList("A1-2-101"), column(a.getListView()));
	}

	@Test
	public void repairIsRegisteredForAPickedHouseAndListed() throws Exception {
		// Saving with no content is refused. The picked house fills fh, xm, dh and wz, and
		// choosing opt2 is stored as lx 1, read straight from the repair table. A fresh WXcls
		// under its initial filter lists only the new repair.
		login("admin", "123456");
		WXcls list = Robolectric.buildActivity(WXcls.class).setup().get();
		list.findViewById(R.id.Cmdadd).performClick();
		WXadd a = next(list, WXadd.class);
		a.findViewById(R.id.Cmdok).performClick();
		assertEquals("报修内容未录入！", dialogMessage());

		pickHouse(a, "孙丽");
		assertEquals("B1-1-102", text(a, R.id.fh));
		assertEquals("孙丽", text(a, R.id.xm));
		assertEquals("13800000007", text(a, R.id.dh));
		assertEquals("B区1栋1单元102", text(a, R.id.wz));
		a.findViewById(R.id.opt2).performClick();
		((EditText) a.findViewById(R.id.nr)).setText("阳台推拉门卡住");
		a.findViewById(R.id.Cmdok).performClick();
		assertEquals("OK", dialogMessage());
		assertEquals("1", server.one("SELECT lx FROM repair WHERE nr='阳台推拉门卡住'"));

		list = Robolectric.buildActivity(WXcls.class).setup().get();
		assertEquals(Arrays.asList("B1-1-102"), column(list.getListView()));
	}

	@Test
	public void givenHouseFillsTheRepairForm() {
		login("admin", "123456");
		// A house passed in the fh extra fills the form in the same way pickHouse does.
		WXadd a = open(WXadd.class, "fh", "A1-1-102");
		assertEquals("A1-1-102", text(a, R.id.fh));
		assertEquals("李娜", text(a, R.id.xm));
		assertEquals("13800000002", text(a, R.id.dh));
		assertEquals("A区1栋1单元102", text(a, R.id.wz));
	}

	@Test
	public void repairIsViewedAndItsStatusChangeIsListed() {
		// Row 0 of the info list shows the full content in a dialog, and the row labelled 电话
		// dials. Saving jg and je through Cmd3 moves the repair into the "完成" list. Reopening
		// shows the multi-line jg intact and 80 formatted as 80.00.
		login("admin", "123456");
		WXshow a = open(WXshow.class, "id", "1", "dh", "WX00001", "bh", "A1-1-101");
		assertEquals("厨房水管漏水", text(a, R.id.nr));
		ListView info = (ListView) a.findViewById(R.id.list);
		shadowOf(info).populateItems();
		int phone = column(info).indexOf("电话");
		info.performItemClick(info.getChildAt(phone), phone, 0);
		assertEquals(Uri.parse("tel:13800000001"), shadowOf((Activity) a).getNextStartedActivity().getData());
		info.performItemClick(info.getChildAt(0), 0, 0);
		assertEquals("厨房水管漏水", dialogMessage());

		View detail = a.findViewById(R.id.tab02);
		((EditText) detail.findViewById(R.id.jg)).setText("更换阀门\n已试水");
		((EditText) detail.findViewById(R.id.je)).setText("80");
		a.findViewById(R.id.Cmd3).performClick();
		assertEquals("OK", dialogMessage());
		assertEquals(Arrays.asList("A1-1-101", "B1-1-102"), column(repairsOfDecember("完成").getListView()));
		a = open(WXshow.class, "id", "1", "dh", "WX00001", "bh", "A1-1-101");
		assertEquals("更换阀门\n已试水", text(a, R.id.jg));
		assertEquals("80.00", ((TextView) a.findViewById(R.id.tab02).findViewById(R.id.je)).getText().toString());
	}

	@Test
	public void repairOpenedWhileTheServerIsDownSaysWhy() {
		// With the server stopped, opening a repair toasts the connection exception's text and
		// leaves nr empty.
		login("admin", "123456");
		server.stop();
		WXshow a = open(WXshow.class, "id", "1", "dh", "WX00001", "bh", "A1-1-101");
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("java.net.ConnectException"));
		assertEquals("", text(a, R.id.nr));
	}

	private static GridView grid(WXshow a) {
		((TabHost) a.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		GridView gv = (GridView) a.findViewById(R.id.gv);
		shadowOf(gv).populateItems();
		return gv;
	}

	private static void longPress(GridView gv, int position, int button) {
		// Calls the long-click listener directly with a null view, then clicks a button inside the
		// dialog it opened: png1, png2 or png4 in these tests.
		gv.getOnItemLongClickListener().onItemLongClick(gv, null, position, 0);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(button).performClick();
	}

	@Test
	public void attachedImageIsShownAndDownloaded() {
		// A click on an attachment starts ShowWebImageActivity with the file's full address in the
		// image extra, and the image shown is 8 pixels wide. The png1 action toasts success and
		// queues one DownloadManager request.
		login("admin", "123456");
		WXshow a = open(WXshow.class, "id", "1", "dh", "WX00001", "bh", "A1-1-101");
		GridView gv = (GridView) a.findViewById(R.id.gv);
		assertEquals(Arrays.asList("漏水照片"), column(gv));
		gv.performItemClick(null, 0, 0);
		assertEquals(BASE + "upfile/1.png", shadowOf((Activity) a).peekNextStartedActivity().getStringExtra("image"));
		ShowWebImageActivity img = next(a, ShowWebImageActivity.class);
		assertEquals(8, ((BitmapDrawable) ((ImageView) img.findViewById(R.id.img)).getDrawable()).getBitmap().getWidth());

		longPress(gv, 0, R.id.png1);
		assertEquals("下载成功！", ShadowToast.getTextOfLatestToast());
		DownloadManager dm = (DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(1, shadowOf(dm).getRequestCount());
	}

	/** Waits until a thread of the grid posts its picture to the main thread, then lets it run. */
	private static void awaitPost() throws InterruptedException {
		// Sleeps in 50 ms steps while the main looper has nothing queued, up to 200 times (about
		// 10 seconds), then runs what arrived. It returns after the limit even if nothing was
		// posted.
		for (int i = 0; i < 200 && shadowOf(Looper.getMainLooper()).isIdle(); i++) Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks the file in the chooser that the menu opens; the toast of its upload. */
	private static String pick(WXshow a, Uri uri) {
		// Chooses selphoto from the menu, answers the started chooser with RESULT_OK and the uri,
		// and returns the latest toast, which reports the upload.
		shadowOf((Activity) a).clickMenuItem(R.id.selphoto);
		Intent pick = shadowOf((Activity) a).getNextStartedActivityForResult().intent;
		shadowOf((Activity) a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void lateThumbnailStaysOutOfACellReusedForAnotherFile() throws Exception {
		login("admin", "123456");
		WXshow a = open(WXshow.class, "id", "1", "dh", "WX00001", "bh", "A1-1-101");
		Uri doc = Uri.parse("content://media/external/file/说明.doc");
		shadowOf(a.getContentResolver()).registerInputStream(doc, new ByteArrayInputStream(new byte[] { 1, 2, 3 }));
		assertEquals("上传成功！0", pick(a, doc));
		GridView gv = (GridView) a.findViewById(R.id.gv);
		assertEquals(Arrays.asList("漏水照片", "说明.doc"), column(gv));
		shadowOf(Looper.getMainLooper()).idle();
		View cell = gv.getAdapter().getView(0, null, gv);
		gv.getAdapter().getView(1, cell, gv);
		Drawable icon = ((ImageView) cell.findViewById(R.id.src)).getDrawable();
		awaitPost();
		assertSame(icon, ((ImageView) cell.findViewById(R.id.src)).getDrawable());
	}

	@Test
	public void thumbnailIsFetchedAgainAfterAFailedDownload() throws Exception {
		login("admin", "123456");
		WXshow a = open(WXshow.class, "id", "1", "dh", "WX00001", "bh", "A1-1-101");
		GridView gv = (GridView) a.findViewById(R.id.gv);
		// The port is kept so a new StubServer can serve the same address later.
		int port = server.port();
		server.stop();
		shadowOf(Looper.getMainLooper()).idle();
		// This first fetch fails because the server is down. A second getView after the restart
		// must fetch again rather than keep the failure.
		gv.getAdapter().getView(0, null, gv);
		awaitPost();
		server = new StubServer(port);
		View cell = gv.getAdapter().getView(0, null, gv);
		awaitPost();
		Drawable d = ((ImageView) cell.findViewById(R.id.src)).getDrawable();
		// A null drawable maps to width 0, so the assertion reports a mismatch instead of a
		// NullPointerException.
		assertEquals(8, d == null ? 0 : ((BitmapDrawable) d).getBitmap().getWidth());
	}

	@Test
	public void largePickedPictureIsSentSmallerAsItStandsAndTheUsersOwnIsKept() throws Exception {
		login("admin", "123456");
		WXshow a = open(WXshow.class, "id", "2", "dh", "WX00002", "bh", "A1-1-201");
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		File own = new File(dir, "楼道.png");
		int[] noise = new int[1200 * 900];
		Random r = new Random(1);
		// Setting the alpha byte makes every pixel opaque, and seed 1 makes the picture identical
		// on every run. Random noise barely compresses, so the PNG stays above the asserted size.
		for (int i = 0; i < noise.length; i++) noise[i] = 0xFF000000 | r.nextInt();
		FileOutputStream out = new FileOutputStream(own);
		Bitmap.createBitmap(noise, 1200, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		byte[] mine = Files.readAllBytes(own.toPath());
		assertTrue(mine.length > 390792);
		// The upload must send a 400 by 300 copy, a third of each side with the 4:3 ratio kept.
		// The user's own file must remain byte for byte.
		assertEquals("上传成功！0", pick(a, Uri.fromFile(own)));
		assertTrue("the picked picture is gone", own.exists());
		assertArrayEquals(mine, Files.readAllBytes(own.toPath()));
		GridView gv = grid(a);
		assertEquals(Arrays.asList("楼道.png"), column(gv));
		byte[] sent = server.storedFile("/" + ((Xmllist) gv.getAdapter().getItem(0)).getf2());
		Bitmap b = BitmapFactory.decodeByteArray(sent, 0, sent.length);
		assertEquals("400x300", b.getWidth() + "x" + b.getHeight());

		ShadowBitmapFactory.setAllowInvalidImageData(false); // as on Android: no picture in it, no bitmap
		File broken = new File(dir, "楼道2.jpg");
		// A 400000-byte file of zeros decodes to no bitmap, so its upload fails. The file is kept,
		// and the grid still has only the earlier entry.
		Files.write(broken.toPath(), new byte[400000]);
		assertTrue(pick(a, Uri.fromFile(broken)).startsWith("上传失败"));
		assertTrue(broken.exists());
		assertEquals(1, grid(a).getAdapter().getCount());
	}

	@Test
	public void pickedFileIsUploadedRenamedAndDeleted() throws Exception {
		login("admin", "123456");
		WXshow a = open(WXshow.class, "id", "2", "dh", "WX00002", "bh", "A1-1-201");
		shadowOf((Activity) a).clickMenuItem(R.id.selphoto);
		Intent pick = shadowOf((Activity) a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		byte[] picture = { 1, 2, 3, (byte) 0xE6, 0, 13, 10, 45, 45 };
		Uri uri = Uri.parse("content://media/external/images/media/路灯照片.jpg");
		shadowOf(a.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(picture));
		shadowOf((Activity) a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		assertEquals("上传成功！0", ShadowToast.getTextOfLatestToast());
		GridView gv = grid(a);
		assertEquals(Arrays.asList("路灯照片.jpg"), column(gv));
		assertArrayEquals(picture, server.storedFile("/" + ((Xmllist) gv.getAdapter().getItem(0)).getf2()));

		longPress(gv, 0, R.id.png2);
		AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) rename.findViewById(R.id.editText)).setText("灯具");
		rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("灯具", ((TextView) gv.getChildAt(0).findViewById(R.id.text)).getText().toString());

		longPress(gv, 0, R.id.png4);
		assertEquals(0, gv.getAdapter().getCount());
		assertEquals("0", server.one("SELECT COUNT(*) FROM attach WHERE pid=2"));
	}

	@Test
	public void photoFromTheCameraIsUploaded() throws Exception {
		login("admin", "123456");
		ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Shoot");
		// A camera activity is registered for ACTION_IMAGE_CAPTURE with CATEGORY_DEFAULT, so the
		// capture intent resolves and is started.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
		IntentFilter shoot = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
		shoot.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addIntentFilterForActivity(camera, shoot);
		WXshow a = open(WXshow.class, "id", "2", "dh", "WX00002", "bh", "A1-1-201");
		shadowOf((Activity) a).clickMenuItem(R.id.upphoto);
		Intent photoIntent = shadowOf((Activity) a).getNextStartedActivityForResult().intent;
		// The app chooses the output path in EXTRA_OUTPUT. The test writes a 64 by 48 JPEG there
		// before returning RESULT_OK, and the file's name starts with JPEG_.
		File photo = new File(((Uri) photoIntent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf((Activity) a).receiveResult(photoIntent, Activity.RESULT_OK, new Intent());
		assertEquals("上传成功！0", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList(photo.getName()), column(grid(a)));
		assertTrue(photo.getName().startsWith("JPEG_"));

		shadowOf((Activity) a).clickMenuItem(R.id.upphoto);
		photoIntent = shadowOf((Activity) a).getNextStartedActivityForResult().intent;
		// Deleting the output file before the result makes the upload fail.
		new File(((Uri) photoIntent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).delete();
		shadowOf((Activity) a).receiveResult(photoIntent, Activity.RESULT_OK, new Intent());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("上传失败"));
		ActivityController<WXshow> c = Robolectric.buildActivity(WXshow.class, a.getIntent()).setup();
		shadowOf((Activity) c.get()).clickMenuItem(R.id.upphoto);
		photoIntent = shadowOf((Activity) c.get()).getNextStartedActivityForResult().intent;
		// Recreating the activity between the capture and its result gives the new instance a
		// message that a photo is needed first.
		c.recreate();
		shadowOf((Activity) c.get()).receiveResult(photoIntent, Activity.RESULT_OK, new Intent());
		assertEquals("需要先拍照才能上传", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void complaintIsRegisteredListedAndViewed() {
		// TSadd opens filled from the fh extra, refuses empty content, and then takes another
		// house from pickHouse. Position 2 of the type list is the chosen type. The complaint is
		// then found by passing the rq date as both loadrq1 and loadrq2, and TSshow shows it with
		// a dialing phone row.
		login("admin", "123456");
		TSadd a = open(TSadd.class, "fh", "A1-1-102");
		assertEquals("李娜", text(a, R.id.xm));
		assertEquals("13800000002", text(a, R.id.dh));
		a.findViewById(R.id.Cmdok).performClick();
		assertEquals("投诉内容未录入！", dialogMessage());
		pickHouse(a, "刘洋");
		assertEquals("A1-2-101", text(a, R.id.fh));
		assertEquals("0571-8801004", text(a, R.id.dh));
		a.findViewById(R.id.lx).performClick();
		ListView types = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.list);
		assertEquals("噪音扰民", types.getAdapter().getItem(2));
		shadowOf(types).populateItems();
		types.performItemClick(types.getChildAt(2), 2, 0);
		((EditText) a.findViewById(R.id.nr)).setText("临街商铺夜间音响扰民");
		a.findViewById(R.id.Cmdok).performClick();
		assertEquals("OK", dialogMessage());

		String today = text(a, R.id.rq);
		TScls list = open(TScls.class, "loadrq1", today, "loadrq2", today);
		assertEquals(Arrays.asList("A1-2-101"), column(list.getListView()));
		shadowOf(list.getListView()).populateItems();
		list.getListView().performItemClick(list.getListView().getChildAt(0), 0, 0);
		TSshow show = next(list, TSshow.class);
		ListView info = show.getListView();
		assertEquals("噪音扰民", ((Xmllist) info.getAdapter().getItem(column(info).indexOf("投诉类型"))).getf2());
		shadowOf(info).populateItems();
		info.performItemClick(info.getChildAt(0), 0, 0);
		assertEquals("临街商铺夜间音响扰民", dialogMessage());
		int phone = column(info).indexOf("电话");
		info.performItemClick(info.getChildAt(phone), phone, 0);
		assertEquals(Uri.parse("tel:0571-8801004"), shadowOf(show).getNextStartedActivity().getData());
	}

	@Test
	public void complaintListFindsByDateRangeAndKeyword() {
		login("admin", "123456");
		TScls a = Robolectric.buildActivity(TScls.class).setup().get();
		// Before a range is chosen, the adapter may be absent, so null counts as zero rows.
		assertEquals(0, a.getListView().getAdapter() == null ? 0 : a.getListView().getAdapter().getCount());
		pickDate(a, R.id.rq1, 2026, 12, 1);
		pickDate(a, R.id.rq2, 2026, 12, 31);
		a.findViewById(R.id.Cmdfind).performClick();
		assertEquals(Arrays.asList("B1-1-101", "A1-1-102"), column(a.getListView()));
		EditText key = (EditText) a.findViewById(R.id.key);
		key.setText("垃圾");
		// Enter in the key field runs the search without Cmdfind, keeping the December range.
		enter(key);
		assertEquals(Arrays.asList("B1-1-101"), column(a.getListView()));
	}
}
