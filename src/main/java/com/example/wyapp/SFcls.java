/*
 * Pages through fee receipts from FHlist.asp for a date range and an optional key. onCreate builds
 * the base path once. find reloads page 1 into a new SFbase, and reaching the last row calls
 * LoadMore, which appends the next page to the same list until page reaches pages, the page count
 * the server reported. The extras loadrq1 and loadrq2 preload a range at start. Tapping a row
 * shows its f6 text and offers to open SFMXcls for that receipt.
 */
package com.example.wyapp;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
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

/** 收费记录: the fee receipts of a date range; a receipt leads to its lines (SFMXcls). */
public class SFcls extends ListActivity {
	private TextView rq1;
	private TextView rq2;
	private EditText key;
	private Button find;
	private Button back;
	public ListView lv1;
	private List<Xmllist> list = null;
	/**
	 * Holds only the page fetched by LoadMore until it is appended to list.
	 */
	private List<Xmllist> listm = null;
	public int rqindex;
	/**
	 * page is the last page loaded and pages is the total from the latest parse; LoadMore stops
	 * when page reaches pages.
	 */
	public int page = 1, pages = 1;
	public int mYear;
	public int mMonth;
	public int mDay;
	public String usr, pws, loadrq1, loadrq2;
	public String path;
	/**
	 * 1 while a load is treated as in progress; LoadMore does nothing unless this is 0.
	 */
	private int loading = 0;
	/**
	 * The first visible position from the previous onScroll, used to detect a scroll back to the
	 * top.
	 */
	private int Scrolltop = 0;

	SharedPreferences preference;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sflist);
		setTitle("收费记录");
		final Calendar ca = Calendar.getInstance();
		mYear = ca.get(Calendar.YEAR);
		mMonth = ca.get(Calendar.MONTH);
		mDay = ca.get(Calendar.DAY_OF_MONTH);

		rq1 = (TextView) findViewById(R.id.rq1);
		rq2 = (TextView) findViewById(R.id.rq2);
		find = (Button) findViewById(R.id.Cmdfind);
		back = (Button) findViewById(R.id.Cmdback);
		key = (EditText) findViewById(R.id.key);
		lv1 = (ListView) findViewById(android.R.id.list);
		lv1.setEmptyView(findViewById(R.id.no_data));

		String days = mYear + "-" + (mMonth + 1) + "-" + mDay;
		rq1.setText(days);
		rq2.setText(days);

		MyApplication app = (MyApplication) getApplication();
		usr = app.getUserName();
		pws = app.getPass();
		preference = this.getSharedPreferences("wyset", MODE_PRIVATE);
		// path is built once here, so a server address changed later in wyset is used only after
		// the screen is created again.
		path = preference.getString("http", "") + "FHlist.asp?cmd=listsf&usr=" + usr + "&pws=" + pws;

		// getExtras must not be null. getString returns null for a missing key, and
		// TextUtils.isEmpty treats null as empty, so the preload is skipped.
		Bundle b = getIntent().getExtras();
		loadrq1 = b.getString("loadrq1");
		loadrq2 = b.getString("loadrq2");
		if (!TextUtils.isEmpty(loadrq1)) {
			rq1.setText(loadrq1);
			rq2.setText(loadrq2);
			// The preload sends no key parameter, unlike a search from find.
			list = getRss(path + "&page=" + page + "&rq1=" + rq1.getText() + "&rq2=" + rq2.getText());
			setListAdapter(new SFbase(this, list));
		}

		rq1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				rqindex = 1;
				new DatePickerDialog(SFcls.this, onDateSetListener, mYear, mMonth, mDay).show();
			}
		});
		rq2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				rqindex = 2;
				new DatePickerDialog(SFcls.this, onDateSetListener, mYear, mMonth, mDay).show();
			}
		});
		key.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					find.performClick();
				}
				// Returning false lets the EditText handle the key as well.
				return false;
			}
		});
		find.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A new search starts again at page 1 and replaces the adapter, dropping any pages
				// appended before.
				page = 1;
				list = getRss(path + "&page=" + page + "&rq1=" + rq1.getText() + "&rq2=" + rq2.getText()
						+ "&key=" + Uri.encode(key.getText().toString()));
				setListAdapter(new SFbase(SFcls.this, list));
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		lv1.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Reaching position 0 after scrolling from lower down runs the search again,
				// reloading page 1.
				if (firstVisibleItem == 0 && Scrolltop != 0) {
					find.performClick();
					loading = 1;
				} else
					loading = 0;
				// When the last row is visible, LoadMore fetches the next page; for example, with
				// 20 rows, showing row 19 triggers it.
				if (listView.getLastVisiblePosition() == totalItemCount - 1) {
					LoadMore();
					loading = 1;
				} else {
					loading = 0;
				}
				Scrolltop = firstVisibleItem;
			}

			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
		});
	}

	/**
	 * position indexes list, which LoadMore extends in place, so rows from appended pages are
	 * found too.
	 */
	public void onListItemClick(ListView l, View v, int position, long id) {
		Xmllist xml = list.get(position);
		showDialog("收费单", xml.getf6(), xml);
	}

	/**
	 * Moves to the next page unless loading is 1. Past the last page, page is set back to pages
	 * and nothing is fetched; for example, with pages 3 and page 3, page becomes 4 and then 3
	 * again. Otherwise it fetches that page with the current dates and key, appends it to list and
	 * tells the existing SFbase to redraw.
	 */
	public void LoadMore() {
		if (loading == 0) {
			page = page + 1;
			if (page > pages) {
				page = pages;
			} else {
				loading = 1;
				listm = getRss(path + "&page=" + page + "&rq1=" + rq1.getText() + "&rq2=" + rq2.getText()
						+ "&key=" + Uri.encode(key.getText().toString()));
				// list must be the same object the adapter holds. It is, because find and the
				// preload each pass their list to a new SFbase.
				list.addAll(listm);
				((SFbase) lv1.getAdapter()).notifyDataSetChanged();
			}
		}
	}

	/**
	 * Parses path2 with XmlHandler. On success it stores the server's page count in pages, shows
	 * page/total and clears loading. If the page count is not a number, the parsed rows are still
	 * returned but pages keeps its old value; if parsing itself fails, an empty list is returned.
	 */
	private List<Xmllist> getRss(String path2) {
		List<Xmllist> result = new ArrayList<Xmllist>();
		try {
			SAXParser sp = SAXParserFactory.newInstance().newSAXParser();
			XMLReader xr = sp.getXMLReader();
			XmlHandler myExampleHandler = new XmlHandler();
			xr.setContentHandler(myExampleHandler);
			xr.parse(new InputSource(new URL(path2).openStream()));
			result = myExampleHandler.getParsedData();
			pages = Integer.parseInt(myExampleHandler.getPage());
			SZ.showToast(this, page + "/" + myExampleHandler.getPage());
			loading = 0;
		} catch (Exception e) {
			SZ.showToast(this, "" + e);
		}
		return result;
	}

	private DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker dp, int year, int monthOfYear, int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			// Picked dates are zero-padded, while the defaults set in onCreate are not.
			String days = String.format("%d-%02d-%02d", mYear, mMonth + 1, mDay);
			if (rqindex == 1) {
				rq1.setText(days);
			} else {
				rq2.setText(days);
			}
		}
	};

	/** The receipt's text, with its lines a tap away: number f7, owner f2, date f3. */
	private void showDialog(String x, String y, final Xmllist xml) {
		// The negative button opens the receipt's details; the positive button only closes the
		// dialog.
		new AlertDialog.Builder(this).setTitle(x).setMessage(y)
				.setNegativeButton("查看收费单明细", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent SF = new Intent();
						SF.setClass(SFcls.this, SFMXcls.class);
						Bundle b = new Bundle();
						b.putString("dh", xml.getf7());
						b.putString("yz", xml.getf2());
						b.putString("sj", xml.getf3());
						SF.putExtras(b);
						// Uses request code 0, with the receipt number, owner and date passed as
						// the extras dh, yz and sj.
						startActivityForResult(SF, 0);
					}
				}).setPositiveButton("返回", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}
}
