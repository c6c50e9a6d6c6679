/*
 * Robolectric tests of the password screen Passcls and the settings screen Setapp, built on the
 * harness's login, dialogMessage and server helpers. Each test drives the real activities: it
 * fills EditTexts, clicks buttons, then checks the message text. Some tests also check the values
 * left in the "wyset" preferences or in MyApplication's zt.
 */
package com.example.wyapp;

import android.content.Context;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppHarness {
	/**
	 * Builds a fresh Passcls for each attempt, fills in the old, new and confirm fields, clicks
	 * Editpass and returns what dialogMessage reports.
	 */
	private String changePassword(String old, String newPass, String confirm) {
		Passcls a = Robolectric.buildActivity(Passcls.class).setup().get();
		((EditText) a.findViewById(R.id.mm1)).setText(old);
		((EditText) a.findViewById(R.id.mm2)).setText(newPass);
		((EditText) a.findViewById(R.id.mm3)).setText(confirm);
		a.findViewById(R.id.Editpass).performClick();
		return dialogMessage();
	}

	@Test
	public void changedPasswordIsNeededAtTheNextLogin() {
		login("admin", "123456");
		assertEquals("密码修改完毕，请牢记新密码  ！", changePassword("123456", "abc", "abc"));
		// After the change, the old password no longer counts: once logged in with abc, giving
		// 123456 as the old password is expected to yield the wrong-old-password message.
		login("admin", "abc");
		assertEquals("原密码错误  ！", changePassword("123456", "x", "x"));
	}

	@Test
	public void newPasswordMustBeGivenAndConfirmed() {
		login("admin", "123456");
		// With the login still 123456, an empty new password and a mismatched confirmation each
		// give their own message.
		assertEquals("新密码不能为空！", changePassword("123456", "", ""));
		assertEquals("新密码和确认密码不相符！", changePassword("123456", "abc", "abd"));
	}

	/**
	 * Fills the interface id field httpbs and clicks Down. The tests then read the fetched base
	 * URL or the message it raised.
	 */
	private Setapp settings(String httpbs) {
		Setapp a = Robolectric.buildActivity(Setapp.class).setup().get();
		((EditText) a.findViewById(R.id.httpbs)).setText(httpbs);
		a.findViewById(R.id.Down).performClick();
		return a;
	}

	@Test
	public void settingsFetchTheBaseUrlAndLogOut() {
		login("admin", "123456");
		Setapp a = settings("翠湖小区");
		assertEquals("获取完毕！", dialogMessage());
		assertEquals("http://ch.wy.example/", ((EditText) a.findViewById(R.id.http)).getText().toString());
		assertEquals("http://ch.wy.example/", RuntimeEnvironment.getApplication()
				.getSharedPreferences("wyset", Context.MODE_PRIVATE).getString("http", null));
		// A zt of 0 on MyApplication after the fetch is what this test takes as logged out.
		assertEquals(0, (int) ((MyApplication) a.getApplication()).getZt());
	}

	@Test
	public void settingsSaveTheirFieldsAndLogOut() {
		login("admin", "123456");
		Setapp a = Robolectric.buildActivity(Setapp.class).setup().get();
		((EditText) a.findViewById(R.id.http)).setText("http://ch.wy.example/");
		((EditText) a.findViewById(R.id.code)).setText("01");
		a.findViewById(R.id.Save).performClick();
		assertEquals("保存完毕！", dialogMessage());
		// The code field is saved to the same wyset preferences that the list screens read http
		// from.
		assertEquals("01", a.getSharedPreferences("wyset", Context.MODE_PRIVATE).getString("code", null));
		assertEquals(0, (int) ((MyApplication) a.getApplication()).getZt());
	}

	@Test
	public void settingsNeedAnInterfaceId() {
		settings("");
		assertEquals("请输入接口标识！", dialogMessage());
	}

	@Test
	public void unreachableServerAnswersEmpty() {
		// With the server stopped, the fetch for 翠湖小区 is expected to leave the http field empty.
		server.stop();
		Setapp a = settings("翠湖小区");
		assertEquals("", ((EditText) a.findViewById(R.id.http)).getText().toString());
	}
}
