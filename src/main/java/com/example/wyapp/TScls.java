/*
 * Lets the user pick a start date, an end date and a keyword, then loads the matching complaint
 * rows from FHlist.asp?cmd=listts into an SFbase adapter. The base path, with the user name and
 * password, is built once in onCreate. Each LoadData call appends rq1, rq2 and the URL-encoded
 * keyword, then replaces the list. Loading happens on the find button, on Enter in the keyword
 * box, or straight away when the intent carries loadrq1. Both date labels share one
 * DatePickerDialog listener, and rqindex tells it which label was tapped.
 */
package com.example.wyapp;

import android.app.DatePickerDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/** The complaints of a date range, found by keyword; a row opens TSshow. */
public class TScls extends ListActivity {
	private TextView rq1;
	private TextView rq2;
	private EditText key;
	private Button find;
	private Button back;
	private List<Xmllist> list = new ArrayList<Xmllist>();
	/**
	 * Tells the shared date listener which label to write: 1 means rq1, and any other value means
	 * rq2. The click listeners set it just before the dialog shows.
	 */
	public int rqindex;
	/**
	 * The last chosen date, used to preset the next picker. mMonth is zero-based, as Calendar and
	 * DatePicker use it.
	 */
	public int mYear;
	public int mMonth;
	public int mDay;
	public String path;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tslist);
		setTitle("投诉记录");
		Calendar ca = Calendar.getInstance();
		mYear = ca.get(Calendar.YEAR);
		mMonth = ca.get(Calendar.MONTH);
		mDay = ca.get(Calendar.DAY_OF_MONTH);
		rq1 = (TextView) findViewById(R.id.rq1);
		rq2 = (TextView) findViewById(R.id.rq2);
		key = (EditText) findViewById(R.id.key);
		find = (Button) findViewById(R.id.Cmdfind);
		back = (Button) findViewById(R.id.Cmdback);
		getListView().setEmptyView(findViewById(R.id.no_data));
		// The month is shifted up from zero-based and left unpadded, so month index 2 and day 5
		// end in -3-5. Dates set through the picker end in -03-05 instead.
		String days = mYear + "-" + (mMonth + 1) + "-" + mDay;
		rq1.setText(days);
		rq2.setText(days);

		MyApplication app = (MyApplication) getApplication();
		SharedPreferences preference = getSharedPreferences("wyset", MODE_PRIVATE);
		path = preference.getString("http", "") + "FHlist.asp?cmd=listts&usr=" + app.getUserName() + "&pws=" + app.getPass();

		// Only loadrq1 is checked. When it is present, loadrq2 is used as given.
		String loadrq1 = getIntent().getStringExtra("loadrq1");
		if (!TextUtils.isEmpty(loadrq1)) {
			rq1.setText(loadrq1);
			rq2.setText(getIntent().getStringExtra("loadrq2"));
			LoadData();
		}

		rq1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				rqindex = 1;
				new DatePickerDialog(TScls.this, onDateSetListener, mYear, mMonth, mDay).show();
			}
		});
		rq2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				rqindex = 2;
				new DatePickerDialog(TScls.this, onDateSetListener, mYear, mMonth, mDay).show();
			}
		});
		key.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acts only on key release, so one Enter press loads once. Returning false lets
				// the EditText still handle the key.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
					LoadData();
				}
				return false;
			}
		});
		find.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				LoadData();
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void LoadData() {
		// The date label texts go into the query as shown. Only the keyword passes through
		// Uri.encode, so spaces or & in it stay inside the key parameter.
		list = getRss(path + "&rq1=" + rq1.getText() + "&rq2=" + rq2.getText() + "&key=" + Uri.encode(key.getText().toString()));
		setListAdapter(new SFbase(this, list));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Xmllist xml = list.get(position);
		// A row with an empty f9 opens nothing. Otherwise f9 is sent as id, f8 as dh and f1 as bh.
		if (!xml.getf9().equals("")) {
			Intent intent = new Intent();
			intent.setClass(this, TSshow.class);
			Bundle ba = new Bundle();
			ba.putString("id", xml.getf9());
			ba.putString("dh", xml.getf8());
			ba.putString("bh", xml.getf1());
			intent.putExtras(ba);
			startActivityForResult(intent, 0);
		}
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
	 * Stores the picked date to preset the next picker and writes it, zero-padded, to the label
	 * that rqindex names. It does not reload, so the new range applies only on the next find or
	 * Enter.
	 */
	private DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			String days = String.format("%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
			if (rqindex == 1) {
				rq1.setText(days);
			} else {
				rq2.setText(days);
			}
		}
	};
}
