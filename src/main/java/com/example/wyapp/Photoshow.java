/*
 * Shows the files stored for a house in a grid and opens picture files in ShowWebImageActivity.
 * onCreate builds a loadfile query from the intent extras, the saved server address and the
 * logged-in user. It parses the reply with XmlHandler and passes the rows and the base address to
 * Filebase2. A tap checks the row's type in f3 and, for a picture, sends the base address joined
 * to f2 as the image address.
 */
package com.example.wyapp;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/** The pictures and files kept for a house (extras bh, dh, id, lx) in a grid; a picture opens full size. */
public class Photoshow extends Activity {
	public String usr, pws, http;
	public GridView gv;
	private List<Xmllist> filelist;
	SharedPreferences preference;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photoshow);
		Bundle b = getIntent().getExtras();
		setTitle("房户档案 " + b.getString("bh"));
		MyApplication app = (MyApplication) getApplication();
		usr = app.getUserName();
		pws = app.getPass();
		preference = getSharedPreferences("wyset", MODE_PRIVATE);
		http = preference.getString("http", "");
		// The extras are inserted into the query unencoded, and a missing extra adds the text
		// null. The fetch finishes before the grid is set up.
		filelist = getRss(http + "QT.asp?cmd=loadfile&lx=" + b.getString("lx") + "&usr=" + usr + "&pws=" + pws
				+ "&id=" + b.getString("id") + "&dh=" + b.getString("dh") + "&bh=" + b.getString("bh"));
		gv = (GridView) findViewById(R.id.gv);
		gv.setAdapter(new Filebase2(this, filelist, http));
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Xmllist xml = filelist.get(position);
				String type = xml.getf3();
				// Only jpg, jpeg, gif and png open a viewer, matched case-sensitively; tapping any
				// other type does nothing. The non-short-circuit | calls every equals but gives
				// the same result as ||.
				if (type.equals("jpg") | type.equals("jpeg") | type.equals("gif") | type.equals("png")) {
					Intent intent = new Intent();
					intent.setClass(Photoshow.this, ShowWebImageActivity.class);
					// f2 is appended directly to the base address, so it must be a path relative
					// to that base.
					intent.putExtra("image", http + xml.getf2());
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Any failure is caught and ignored, leaving an empty list, so the grid shows no items.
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
		}
		return result;
	}
}
