/*
 * Lists visitor rows for a date range and a keyword in a Listshowbase adapter, with both dates
 * starting at today. The find button's listener is the only place that loads. onCreate fires it
 * once at the end, and the date listener fires it after every pick, so choosing either date
 * reloads at once. The base path with the credentials is built once, and each load appends the
 * dates and the encoded keyword.
 */
package com.example.wyapp;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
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

/** Visitors from FHlist.asp?cmd=listwl for a date range and keyword; a row shows its detail. */
public class WLcls extends ListActivity {
	private List<Xmllist> list = null;
	private Button find, back;
	private TextView rq1, rq2;
	private EditText key;
	/**
	 * mMonth is zero-based. rqindex picks which label the shared date listener writes: 1 means
	 * rq1, and any other value means rq2.
	 */
	public int mYear, mMonth, mDay, rqindex;
	public String usr, pws, path;
	SharedPreferences preference;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wllist);
		setTitle("外来人员");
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
		// Unpadded: month index 2 and day 5 end in -3-5, while picked dates end in -03-05.
		String days = mYear + "-" + (mMonth + 1) + "-" + mDay;
		rq1.setText(days);
		rq2.setText(days);

		MyApplication app = (MyApplication) getApplication();
		usr = app.getUserName();
		pws = app.getPass();
		preference = getSharedPreferences("wyset", MODE_PRIVATE);
		path = preference.getString("http", "") + "FHlist.asp?cmd=listwl&usr=" + usr + "&pws=" + pws;

		rq1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				rqindex = 1;
				new DatePickerDialog(WLcls.this, onDateSetListener, mYear, mMonth, mDay).show();
			}
		});
		rq2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				rqindex = 2;
				new DatePickerDialog(WLcls.this, onDateSetListener, mYear, mMonth, mDay).show();
			}
		});
		find.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// list is replaced before the new adapter is set, so onListItemClick indexes the
				// rows now shown. Only the keyword is URL-encoded.
				list = getRss(path + "&rq1=" + rq1.getText() + "&rq2=" + rq2.getText() + "&key=" + Uri.encode(key.getText().toString()));
				setListAdapter(new Listshowbase(WLcls.this, list));
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// today's visitors on start
		find.performClick();
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Xmllist xml = list.get(position);
		// Shows the row's f3 under its f1. The empty button listener only lets the dialog close.
		showDialog(xml.getf1(), xml.getf3());
	}

	/**
	 * Stores the date for the next picker, writes it zero-padded to the label rqindex names, then
	 * reloads through the find button.
	 */
	private DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			String days = String.format("%d-%02d-%02d", mYear, mMonth + 1, mDay);
			if (rqindex == 1) {
				rq1.setText(days);
			} else {
				rq2.setText(days);
			}
			find.performClick();
		}
	};

	/**
	 * Parses the reply at path with XmlHandler. On any exception it toasts the exception text and
	 * returns the empty list, so the adapter then shows no_data.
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
