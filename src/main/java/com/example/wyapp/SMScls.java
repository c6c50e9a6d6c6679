/*
 * Builds the notice list once, when the activity is created. The server base stored under "http"
 * in the "wyset" preferences is joined with FHlist.asp?cmd=listsms and the user name and password
 * that MyApplication holds. getRss parses the XML reply into Xmllist rows, and the rows go to a
 * Listshowbase adapter. A click on a row opens a dialog with the row's f1 as title and f3 as text.
 */
package com.example.wyapp;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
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

/** The user's notices from FHlist.asp?cmd=listsms; a row shows its text. */
public class SMScls extends ListActivity {
	/**
	 * Holds the rows of the last load. onListItemClick indexes it by list position, so it must
	 * stay the same list that was given to the adapter.
	 */
	private List<Xmllist> list = null;
	SharedPreferences preference;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smslist);
		setTitle("消息通知");
		// The no_data view shows while the adapter holds no rows, which includes the case where
		// getRss fails and returns its empty list.
		getListView().setEmptyView(findViewById(R.id.no_data));
		MyApplication app = (MyApplication) getApplication();
		preference = getSharedPreferences("wyset", MODE_PRIVATE);
		list = getRss(preference.getString("http", "") + "FHlist.asp?cmd=listsms&usr=" + app.getUserName() + "&pws=" + app.getPass());
		setListAdapter(new Listshowbase(this, list));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Xmllist xml = list.get(position);
		new AlertDialog.Builder(this).setTitle(xml.getf1()).setMessage(xml.getf3())
				.setNegativeButton("返回", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

	/**
	 * Opens the URL and parses the stream with a SAX reader that feeds XmlHandler. On any
	 * exception it shows the exception text as a toast and returns the empty list made first, so
	 * callers never get null.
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
}
