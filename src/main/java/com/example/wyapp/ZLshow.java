/*
 * Reads the id extra and loads that lease's rows from QT.asp?cmd=loadzl, using the stored base URL
 * and MyApplication's credentials. It binds them through Menushowbase to the list view of the
 * zlshow layout. As a plain Activity, it sets its own item listener on that ListView. A click on a
 * row labelled 电话 or 手机 opens the dialer with f2, and any other row shows its label and f2 in a
 * dialog.
 */
package com.example.wyapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/** One lease: its label rows from QT.asp?cmd=loadzl, shown and clicked as WXshow's info list. */
public class ZLshow extends Activity {
	private ListView lv;
	private List<Xmllist> list = null;
	/**
	 * id holds the lease id from the extras. Inside onItemClick, the listener's own long id
	 * parameter shadows it.
	 */
	public String usr, pws, id;
	SharedPreferences preference;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zlshow);
		setTitle("查看租赁");
		lv = (ListView) findViewById(R.id.list);
		id = getIntent().getExtras().getString("id");

		MyApplication app = (MyApplication) getApplication();
		usr = app.getUserName();
		pws = app.getPass();
		preference = getSharedPreferences("wyset", MODE_PRIVATE);
		list = getRss(preference.getString("http", "") + "QT.asp?cmd=loadzl&usr=" + usr + "&pws=" + pws + "&id=" + id);
		lv.setAdapter(new Menushowbase(this, list));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes list, which stays the list given to the adapter because it is
				// loaded only once.
				Xmllist xml = list.get(position);
				if (xml.getf1().equals("电话") | xml.getf1().equals("手机")) {
					Intent callsj = new Intent(Intent.ACTION_DIAL);
					// ACTION_DIAL only opens the dialer with the number filled in. f2 is put into
					// the tel: URI as it is.
					callsj.setData(Uri.parse("tel:" + xml.getf2()));
					startActivity(callsj);
				} else {
					showDialog(xml.getf1(), xml.getf2());
				}
			}
		});
	}

	/**
	 * Parses the reply at path with XmlHandler. On any exception it toasts the exception text and
	 * returns the empty list, so the screen then lists nothing.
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
			xr.parse(new InputSource(url.openStream()));
			result = myExampleHandler.getParsedData();
		} catch (Exception e) {
			SZ.showToast(this, "" + e);
		}
		return result;
	}

	private void showDialog(String title, String mess) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(mess)
				.setNegativeButton("返回", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}
}
