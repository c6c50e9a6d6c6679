/*
 * Opens in add or edit mode depending on the id extra, which must be present. An empty id prefills
 * the staff field with the user name, the time with now and the status. Any other id loads that
 * record and fills all five fields from f1 to f5. The ok button posts the id and the five fields
 * through HttpUtils.submitPostData to WY.asp?cmd=savexj, with the credentials in the query. It
 * then shows the reply in a dialog whose button closes the activity.
 */
package com.example.wyapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/** Adds an inspection record (id "") or edits the one FHlist.asp?cmd=loadxj gives for id; saves with savexj. */
public class XJadd extends Activity {
	private EditText wz, yg, sj, zt, nr;
	private Button ok, back;
	/**
	 * http is the base URL, read once from preferences. id is sent unchanged with every save,
	 * empty for a new record.
	 */
	public String usr, pws, http, id;
	SharedPreferences preference;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xjadd);
		setTitle("巡检登记");
		wz = (EditText) findViewById(R.id.wz);
		yg = (EditText) findViewById(R.id.yg);
		sj = (EditText) findViewById(R.id.sj);
		zt = (EditText) findViewById(R.id.zt);
		nr = (EditText) findViewById(R.id.nr);
		ok = (Button) findViewById(R.id.Cmdok);
		back = (Button) findViewById(R.id.Cmdback);
		id = getIntent().getExtras().getString("id");

		MyApplication app = (MyApplication) getApplication();
		usr = app.getUserName();
		pws = app.getPass();
		preference = getSharedPreferences("wyset", MODE_PRIVATE);
		http = preference.getString("http", "");

		if (id.equals("")) {
			yg.setText(usr);
			// Formats as yyyy-MM-dd HH:mm on a 24-hour clock in the default time zone, so 2:07 pm
			// reads 14:07.
			sj.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
			zt.setText("登记");
		} else {
			// Only the first parsed row is used, and the reply must hold at least one row. After a
			// failed fetch getRss returns an empty list, and get(0) on it throws.
			Xmllist xml = getRss(http + "FHlist.asp?cmd=loadxj&usr=" + usr + "&pws=" + pws + "&id=" + id).get(0);
			wz.setText(xml.getf1());
			yg.setText(xml.getf2());
			sj.setText(xml.getf3());
			zt.setText(xml.getf4());
			nr.setText(xml.getf5());
		}

		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("id", id);
				params.put("wz", wz.getText().toString());
				params.put("yg", yg.getText().toString());
				params.put("sj", sj.getText().toString());
				params.put("zt", zt.getText().toString());
				params.put("nr", nr.getText().toString());
				// The credentials go in the query string and the fields go in the POST body as
				// utf-8. The call runs in the click handler, and the text it returns is shown as
				// it is.
				String strResult = HttpUtils.submitPostData(http + "WY.asp?cmd=savexj&usr=" + usr + "&pws=" + pws, params, "utf-8");
				showDialog2("结果", strResult);
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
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

	/**
	 * The button finishes the activity, so any save result, success or not, closes the form.
	 */
	private void showDialog2(String title, String mess) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(mess)
				.setNegativeButton("返回", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).show();
	}
}
