/*
 * Shows a monthly report list chosen by year. onCreate does three things: it shows the current
 * year in rq1, reads the user name and password from the application object, and reads the base
 * address from the "wyset" preferences to build the request path once. Tapping rq1 opens a date
 * picker whose listener writes only the year back. The find button downloads and parses XML for
 * that year into list and binds it to the screen. Tapping a row opens HZ5cls with that row's f1
 * value as "loadstr".
 */
package com.example.wyapp;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.prefs.Preferences;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class HZ6cls extends ListActivity{

	// 日期变量相关
	public int mYear;
	public int mMonth;
	public int mDay;
	public int rqindex;
	// 控制变量相关
	private TextView rq1;
	private Button find;
	private Button back;
	private List<Xmllist> list = null;
	public String path;
	Preferences prefer;
	SharedPreferences preference;
	public String usr;
	public String pws;

	// 处理日期控件的Listener
	private DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			String days;
			days = new StringBuffer().append(mYear).toString();
			rq1.setText(days);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hz6form);
		setTitle("收费月报表");
		// 取得当前日期
		final Calendar ca = Calendar.getInstance();
		mYear = ca.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, which is what DatePickerDialog expects, so it is passed to
		// the picker unchanged.
		mMonth = ca.get(Calendar.MONTH);
		mDay = ca.get(Calendar.DAY_OF_MONTH);
		// 将控件和文本框绑定
		rq1 = (TextView) findViewById(R.id.rq1);
		find = (Button) findViewById(R.id.Cmdfind);
		back = (Button) findViewById(R.id.Cmdback);

		// 设置文本框默认值
		String days;
		days = new StringBuffer().append(mYear).toString();
		rq1.setText(days);

		MyApplication appState = ((MyApplication) getApplication());
		usr = appState.getUserName();
		pws = appState.getPass();

		preference = this.getSharedPreferences("wyset", MODE_PRIVATE);
		Map<String, String> map = new HashMap<String, String>();
		map.put("http", preference.getString("http", ""));

		// The user and password go in as query parameters; each search then appends only the ms
		// and rq1 parameters to this base path.
		path = map.get("http") + "HZ.asp?cmd=loadhz6" + "&usr=" + usr
				+ "&pws=" + pws;

		// 添加控件事件
		rq1.setOnClickListener(new TextView.OnClickListener() {
			public void onClick(View v) {
				rqindex = 1;
				new DatePickerDialog(HZ6cls.this, onDateSetListener, mYear,
						mMonth, mDay).show();
			}
		});

		find.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// ms is always sent as 0 and rq1 carries the displayed year. The download and
				// parse run synchronously in this handler, so the adapter is set only after the
				// reply is read. If getRss fails it finishes the activity and the adapter receives
				// an empty list.
				list = getRss(path + "&ms=" + 0 + "&rq1=" + rq1.getText());
				setListAdapter(new Menushowbase(HZ6cls.this, list));

			}
		});

		back.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// list is filled by the find button, so the positions here match the adapter built from
		// that same list.
		Xmllist xml = list.get(position);
		Intent intent = new Intent();
		intent.setClass(HZ6cls.this,HZ5cls.class);
		Bundle b = new Bundle();
		b.putString("loadstr", xml.getf1());
		intent.putExtras(b);
		startActivityForResult(intent, 0);
	}

	/**
	 * Opens the URL, parses its XML with XmlHandler and returns the handler's rows. Any exception
	 * (malformed URL, network or parse error) ends the screen with result code 8080 and the
	 * exception text under "error", and the method still returns the empty list.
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
	 * Shows a dialog with the given title and message; its "返回" button only closes it.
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
