/*
 * Shows the statistics menu. onCreate builds a FHlist.asp request with the stored credentials,
 * then downloads and parses the menu rows at once and binds them to the list. Each row's f2 holds
 * a numeric code, and onListItemClick maps that code to the screen to open. Codes 5, 8 and 9 pass
 * extras and are started for a result; the other codes use plain startActivity.
 */
package com.example.wyapp;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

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

public class HZcls extends ListActivity {

	private List<Xmllist> list = null;
	public String path;
	Preferences prefer;
	SharedPreferences preference;
	public String usr;
	public String pws;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hzlist);
		setTitle("经营统计");
		MyApplication appState = ((MyApplication) getApplication());
		usr = appState.getUserName();
		pws = appState.getPass();

		preference = this.getSharedPreferences("wyset", MODE_PRIVATE);
		Map<String, String> map = new HashMap<String, String>();
		map.put("http", preference.getString("http", ""));

		path = map.get("http") + "FHlist.asp?cmd=loadhzmenu" + "&usr=" + usr
				+ "&pws=" + pws;
		// The menu loads synchronously while the activity is being created. If loading fails,
		// getRss returns an empty list and the screen shows no rows.
		list = getRss(path);
		setListAdapter(new HZshowbase(this, list));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Xmllist xml = list.get(position);
		// f2 must be a decimal integer, or parseInt throws NumberFormatException. Any code outside
		// 1 to 9 falls to default and does nothing.
		switch (Integer.parseInt(xml.getf2())) {
		case 1:
			Intent HZ1 = new Intent();
			HZ1.setClass(HZcls.this, HZ1cls.class);
			startActivity(HZ1);
			break;
		case 2:
			Intent HZ2 = new Intent();
			HZ2.setClass(HZcls.this, HZ2cls.class);
			startActivity(HZ2);
			break;
		case 3:
			Intent DQ = new Intent();
			DQ.setClass(HZcls.this, DQcls.class);
			startActivity(DQ);
			break;
		case 4:
			Intent SZ = new Intent();
			SZ.setClass(HZcls.this, SZcls.class);
			startActivity(SZ);
			break;
		case 5:
			Intent HZ5 = new Intent();
			HZ5.setClass(HZcls.this, HZ5cls.class);
			// 传递参数
			Bundle b = new Bundle();
			// HZ5cls receives an empty "loadstr" here, whereas HZ6cls passes a row's f1 value.
			b.putString("loadstr", "");
			HZ5.putExtras(b);
			startActivityForResult(HZ5, 0);
			break;
		case 6:
			Intent HZ6 = new Intent();
			HZ6.setClass(HZcls.this, HZ6cls.class);
			startActivity(HZ6);
			break;
		case 7:
			Intent HZ7 = new Intent();
			HZ7.setClass(HZcls.this, HZ7cls.class);
			startActivity(HZ7);
			break;
		case 8:
			Intent HZcz = new Intent();
			HZcz.setClass(HZcls.this, HZczcls.class);
			Bundle bcz = new Bundle();
			// Codes 8 and 9 open the same HZczcls screen; only the "cmd" extra, "cz" or "yj",
			// tells it which totals to load.
			bcz.putString("cmd", "cz");
			HZcz.putExtras(bcz);
			startActivityForResult(HZcz, 0);
			break;
		case 9:
			Intent HZyj = new Intent();
			HZyj.setClass(HZcls.this, HZczcls.class);
			Bundle byj = new Bundle();
			byj.putString("cmd", "yj");
			HZyj.putExtras(byj);
			startActivityForResult(HZyj, 0);
			break;
		default:
			break;
		}
	}

	/**
	 * The catch block here is empty, so any exception yields an empty list and the activity stays
	 * open. The other screens' versions finish with result code 8080 instead.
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
