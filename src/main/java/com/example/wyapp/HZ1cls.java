/*
 * A report screen that asks the server for a summary over two dates and lists the returned rows.
 * onCreate builds the request path once from the saved server address, cmd and the logged-in user;
 * the find button then appends the two dates shown in rq1 and rq2. Subclasses reuse the whole
 * screen by setting form, title and cmd in their constructors, which run before onCreate reads
 * those fields. A failed fetch or parse ends the screen with result code 8080 and the error text.
 */
package com.example.wyapp;

import android.app.DatePickerDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/** 基本汇总: what is due, paid and unpaid for the months of a date range; HZ2cls, HZ3cls and HZ5cls are the same screen for another report. */
public class HZ1cls extends ListActivity {

	// 日期变量相关
	public int mYear;
	public int mMonth;
	public int mDay;
	/**
	 * Set to 1 or 2 just before a date dialog opens, to tell the shared listener which field to
	 * fill.
	 */
	public int rqindex;
	// 控制变量相关
	protected TextView rq1;
	protected TextView rq2;
	protected Button find;
	private Button back;
	private List<Xmllist> list = null;
	public String path;
	SharedPreferences preference;
	// 每个报表的布局、标题和命令
	protected int form = R.layout.hz1form;
	protected String title = "基本汇总";
	/**
	 * Sent as the cmd parameter of HZ.asp. A subclass must change it in its constructor, before
	 * onCreate builds path.
	 */
	protected String cmd = "loadhz1";

	// 处理日期控件的Listener
	private DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			// monthOfYear is zero-based, hence the +1. Month and day are zero-padded, so month
			// index 2 and day 5 give -03-05.
			String days = String.format("%d-%02d-%02d", mYear, mMonth + 1, mDay);
			if (rqindex == 1) {
				rq1.setText(days);
			} else {
				rq2.setText(days);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(form);
		setTitle(title);
		// 取得当前日期
		final Calendar ca = Calendar.getInstance();
		mYear = ca.get(Calendar.YEAR);
		mMonth = ca.get(Calendar.MONTH);
		mDay = ca.get(Calendar.DAY_OF_MONTH);
		rq1 = (TextView) findViewById(R.id.rq1);
		rq2 = (TextView) findViewById(R.id.rq2);
		find = (Button) findViewById(R.id.Cmdfind);
		back = (Button) findViewById(R.id.Cmdback);

		// 设置文本框默认值
		String days = mYear + "-" + (mMonth + 1) + "-" + mDay;
		rq1.setText(days);
		rq2.setText(days);

		MyApplication appState = ((MyApplication) getApplication());
		preference = this.getSharedPreferences("wyset", MODE_PRIVATE);
		// path is built once here, so a server address changed later in wyset is used only after
		// the screen is created again.
		path = preference.getString("http", "") + "HZ.asp?cmd=" + cmd + "&usr="
				+ appState.getUserName() + "&pws=" + appState.getPass();

		// 添加控件事件
		rq1.setOnClickListener(new TextView.OnClickListener() {
			public void onClick(View v) {
				rqindex = 1;
				// The dialog opens on the last picked date, or on today's date before any pick.
				new DatePickerDialog(HZ1cls.this, onDateSetListener, mYear,
						mMonth, mDay).show();
			}
		});
		rq2.setOnClickListener(new TextView.OnClickListener() {
			public void onClick(View v) {
				rqindex = 2;
				new DatePickerDialog(HZ1cls.this, onDateSetListener, mYear,
						mMonth, mDay).show();
			}
		});
		find.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// The dates are appended exactly as displayed, and each search replaces the
				// adapter with a new one over the returned rows.
				list = getRss(path + "&rq1=" + rq1.getText() + "&rq2="
						+ rq2.getText());
				setListAdapter(new HZshowbase(HZ1cls.this, list));
			}
		});
		back.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Fetches path and parses it with XmlHandler, returning its rows. On any exception it returns
	 * an empty list and finishes the screen with result code 8080, putting the error text in the
	 * extra "error".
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
			// finish only takes effect after the click handler returns, so the empty list is still
			// set as the adapter first.
			setResult(8080, intent);
			finish();
		}
		return result;
	}
}
