/*
 * Loads the full item list from FHlist.asp?cmd=listwp when the activity starts, then reloads it
 * with a URL-encoded key parameter when find is clicked or Enter is pressed in the keyword box.
 * The base path, with the credentials from MyApplication, is built once and reused for every load.
 * Each load replaces list and sets a new FHbase adapter. A click opens a dialog with the row's f1
 * as title and f4 as text.
 */
package com.example.wyapp;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/** 仓库物品：物品列表（名称、规格、库存），关键字检索，点击查看详情 */
public class WPcls extends ListActivity {
	private Button back;
	private Button find;
	private EditText key;
	public String path;
	/**
	 * Replaced on each load. Click positions index the list last given to the adapter.
	 */
	private List<Xmllist> list = null;
	SharedPreferences preference;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yglist);
		setTitle("仓库物品");
		key = (EditText) findViewById(R.id.key);
		find = (Button) findViewById(R.id.Cmdfind);
		back = (Button) findViewById(R.id.Cmdback);
		MyApplication app = (MyApplication) getApplication();
		preference = getSharedPreferences("wyset", MODE_PRIVATE);
		path = preference.getString("http", "") + "FHlist.asp?cmd=listwp&usr=" + app.getUserName() + "&pws=" + app.getPass();
		// The first load runs before any listener is set and has no key parameter.
		list = getRss(path);
		setListAdapter(new FHbase(this, list));
		key.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter's key release goes through find.performClick, so both paths load the same
				// way. Returning false leaves the key to the EditText.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
					find.performClick();
				}
				return false;
			}
		});
		find.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				list = getRss(path + "&key=" + Uri.encode(key.getText().toString()));
				setListAdapter(new FHbase(WPcls.this, list));
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Xmllist xml = list.get(position);
		// A null listener still closes the dialog when its button is pressed.
		new AlertDialog.Builder(this).setTitle(xml.getf1()).setMessage(xml.getf4()).setNegativeButton("返回", null).show();
	}

	private List<Xmllist> getRss(String path) {
		List<Xmllist> result = new ArrayList<Xmllist>();
		try {
			SAXParser sp = SAXParserFactory.newInstance().newSAXParser();
			XMLReader xr = sp.getXMLReader();
			// Turns off external general and parameter entities, so the parser does not fetch
			// entity content named in the reply. If the parser does not recognise a feature, the
			// exception lands in the catch and the empty list comes back.
			xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			XmlHandler myExampleHandler = new XmlHandler();
			xr.setContentHandler(myExampleHandler);
			xr.parse(new InputSource(new URL(path).openStream()));
			result = myExampleHandler.getParsedData();
		} catch (Exception e) {
			SZ.showToast(this, e + "");
		}
		return result;
	}
}
