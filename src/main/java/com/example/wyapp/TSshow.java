/*
 * Loads one complaint, chosen by the id extra, from QT.asp?cmd=loadts, using the credentials from
 * MyApplication and the base URL from the "wyset" preferences. It lists the rows through
 * Menushowbase. Each row's f1 is a label. A click on a 电话 or 手机 row opens the dialer with f2 as
 * the number, the 投诉内容 row shows f3 in a dialog, and any other row shows f2.
 */
package com.example.wyapp;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/** One complaint's rows, shown and clicked as WXshow's information tab. */
public class TSshow extends ListActivity {
	/**
	 * Filled once in onCreate, and click positions index into it.
	 */
	private List<Xmllist> list = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// There is no setContentView here, so the default list layout of ListActivity is used.
		setTitle("查看投诉");
		MyApplication app = (MyApplication) getApplication();
		SharedPreferences preference = getSharedPreferences("wyset", MODE_PRIVATE);
		list = getRss(preference.getString("http", "") + "QT.asp?cmd=loadts&usr=" + app.getUserName() + "&pws="
				+ app.getPass() + "&id=" + getIntent().getExtras().getString("id"));
		setListAdapter(new Menushowbase(this, list));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Xmllist xml = list.get(position);
		// Phone-type labels go to ACTION_DIAL, which only fills in the dialer and does not place
		// the call.
		if (xml.getf1().equals("电话") | xml.getf1().equals("手机")) {
			Intent callsj = new Intent(Intent.ACTION_DIAL);
			callsj.setData(Uri.parse("tel:" + xml.getf2()));
			startActivity(callsj);
		} else if (xml.getf1().equals("投诉内容")) {
			showDialog(xml.getf1(), xml.getf3());
		} else {
			showDialog(xml.getf1(), xml.getf2());
		}
	}

	private void showDialog(String title, String mess) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(mess)
				.setNegativeButton("返回", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

	private List<Xmllist> getRss(String path) {
		List<Xmllist> result = new ArrayList<Xmllist>();
		try {
			URL url = new URL(path);
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			XmlHandler myExampleHandler = new XmlHandler();
			xr.setContentHandler(myExampleHandler);
			xr.parse(new InputSource(url.openStream()));
			result = myExampleHandler.getParsedData();
		} catch (Exception e) {
			SZ.showToast(this, "" + e);
		}
		return result;
	}
}
