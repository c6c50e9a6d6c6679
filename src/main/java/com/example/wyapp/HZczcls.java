/*
 * Shows balance totals for the "cz" (top-up) or "yj" (deposit) command given in the launching
 * intent. Three tabs group the totals by area (qy), building (lh) and owner (fh). onCreate loads
 * the area totals first. After that, each tab change records its group in seltab and calls sum,
 * which picks the server command from seltab and hzxm, downloads the XML and refills the single
 * ListView. The find button and the Enter key also call sum, and tapping a row shows its fields in
 * a dialog.
 */
package com.example.wyapp;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.prefs.Preferences;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class HZczcls extends TabActivity {

	/**
	 * "cz" selects the top-up commands; any other value selects the yj commands.
	 */
	public String hzxm;
	/**
	 * Holds "qy", "lh" or "fh". sum treats any value other than "qy" and "lh" as the owner group.
	 */
	public String seltab;

	private Button find;
	private Button back;
	private EditText key;
	private List<Xmllist> list = null;
	public String path;
	public ListView lv;
	Preferences prefer;
	SharedPreferences preference;
	public String usr;
	public String pws;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 取得分页控件
		TabHost tabHost = getTabHost();
		// jelist is inflated into the tab content area before the lookups below, so findViewById
		// can find the list, key field and buttons.
		LayoutInflater.from(this).inflate(R.layout.jelist,
				tabHost.getTabContentView(), true);
		lv = (ListView) this.findViewById(android.R.id.list);
		key = (EditText) findViewById(R.id.key);
		find = (Button) findViewById(R.id.Cmdfind);
		back = (Button) findViewById(R.id.Cmdback);
		MyApplication appState = ((MyApplication) getApplication());
		usr = appState.getUserName();
		pws = appState.getPass();

		preference = this.getSharedPreferences("wyset", MODE_PRIVATE);
		Map<String, String> map = new HashMap<String, String>();
		map.put("http", preference.getString("http", ""));

		path = map.get("http") + "HZ.asp?usr=" + usr + "&pws=" + pws;
		Intent intent = this.getIntent();
		// The launching intent must carry extras with a "cmd" string; otherwise getExtras or
		// equals throws NullPointerException.
		hzxm = intent.getExtras().getString("cmd");
		if (hzxm.equals("cz")) {
			this.setTitle("业主充值余额统计");
			list = getRss(path + "&cmd=loadhzczqy");
		} else {
			this.setTitle("业主押金余额统计");
			list = getRss(path + "&cmd=loadhzyjqy");
		}
		// This matches the area query just loaded, so a later sum call without a tab change
		// repeats it.
		seltab = "qy";
		HZshowbase adapter = new HZshowbase(HZczcls.this, list);
		lv.setAdapter(adapter);

		// 添加标签项
		tabHost.addTab(tabHost
				.newTabSpec("tab1")
				// 标签页
				.setIndicator("区域统计") // 标签按钮上显示文字
				.setContent(R.id.tab01)); // 标签页对应的组件

		tabHost.addTab(tabHost
				.newTabSpec("tab2")
				// 标签页
				.setIndicator("楼号统计") // 标签按钮上显示文字
				.setContent(R.id.tab02)); // 标签页对应的组件

		tabHost.addTab(tabHost.newTabSpec("tab3").setIndicator("业主统计")
				.setContent(R.id.tab03));
		// The listener is attached after the three tabs are added, so adding the first tab does
		// not call sum. That is why onCreate loads the area totals itself.
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			public void onTabChanged(String tabid) {
				if (tabid.equals("tab1")) {
					seltab = "qy";
					sum();
				}
				if (tabid.equals("tab2")) {
					seltab = "lh";
					sum();
				}
				if (tabid.equals("tab3")) {
					seltab = "fh";
					sum();
				}
			}
		});
		key.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keycode, KeyEvent e) {
				// Returning false lets the key event still reach the EditText after sum runs.
				if (keycode == KeyEvent.KEYCODE_ENTER) {
					sum();
				}
				return false;
			}
		});
		find.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				sum();
			}
		});
		back.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// list is whatever sum last set, so it matches the current adapter. The title is
				// f1 and f3, the message f2, a different field order from the HZ7cls dialog.
				Xmllist xml = list.get(position);
				showDialog(xml.getf1() + " " + xml.getf3(), xml.getf2());
			}

		});

	}

	/**
	 * The command is "loadhz" plus "cz" or "yj" plus a group suffix ("qy", "lh", or none for
	 * owners). For example, the building tab with hzxm "yj" sends "&cmd=loadhzyjlh", and the owner
	 * tab with "cz" sends "&cmd=loadhzcz".
	 */
	private void sum() {
		/* 判断分页查询数据 */
		if (seltab.equals("qy")) {
			if (hzxm.equals("cz")) {
				list = getRss(path + "&cmd=loadhzczqy");
			} else {
				list = getRss(path + "&cmd=loadhzyjqy");
			}
		} else if (seltab.equals("lh")) {
			if (hzxm.equals("cz")) {
				list = getRss(path + "&cmd=loadhzczlh");
			} else {
				list = getRss(path + "&cmd=loadhzyjlh");
			}
		} else {
			if (hzxm.equals("cz")) {
				list = getRss(path + "&cmd=loadhzcz");
			} else {
				list = getRss(path + "&cmd=loadhzyj");
			}
		}
		HZshowbase adapter = new HZshowbase(HZczcls.this, list);
		lv.setAdapter(adapter);
	}

	/**
	 * On any exception this finishes the screen with result code 8080 and the exception text under
	 * "error". When called from onCreate, that closes the screen as soon as it opens; the caller
	 * still gets an empty list.
	 */
	private List<Xmllist> getRss(String path) {
		List<Xmllist> result = new ArrayList<Xmllist>();
		try {
			URL url = new URL(path);
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			XmlHandler myExampleHandler = new XmlHandler();
			xr.setContentHandler(myExampleHandler);
			// 不解析外部实体
			xr.setEntityResolver(new EntityResolver() {
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			xr.parse(new InputSource(url.openStream()));
			result = myExampleHandler.getParsedData();
		} catch (Exception e) {
			Intent intent = new Intent();
			Bundle b = new Bundle();
			b.putString("error", "" + e + "");
			intent.putExtras(b);
			setResult(8080, intent);
			finish();
		}
		return result;
	}

	/**
	 * Shows a title and message; the "返回" button only dismisses the dialog.
	 */
	private void showDialog(String title, String mess) {
		new AlertDialog.Builder(this)
				.setTitle(title)
				.setMessage(mess)
				.setNegativeButton("返回",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
	}
}
