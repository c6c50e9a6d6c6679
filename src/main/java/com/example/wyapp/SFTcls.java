/*
 * Lists the records in a date range, optionally filtered by a keyword, and fetches them one server
 * page at a time. onCreate sets both date labels to today and builds a base URL (cmd=listsft plus
 * user and password). It loads page 1 at once only when the Intent carries "loadrq1". Tapping a
 * date label opens a DatePickerDialog whose listener writes the chosen date into the label picked
 * by rqindex. find and a scroll back to the top reload page 1, while reaching the last row calls
 * LoadMore to append the next page. getRss updates pages and clears loading after each successful
 * parse. Tapping a row offers to open SFTMXcls for that row's number.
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
import android.util.Log;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.prefs.Preferences;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class SFTcls extends ListActivity {
	private TextView rq1;
	private TextView rq2;
	private EditText key;
	private Button find;
	private Button back;
	public ListView lv1;
	private List<Xmllist> list = null;
	private List<Xmllist> listm = null;
	/**
	 * 1 sends the next picked date to rq1; any other value sends it to rq2. It is set just before
	 * each picker opens.
	 */
	public int rqindex;
	/**
	 * page is the last page requested; pages is the total reported by the latest successful
	 * response, and LoadMore never fetches beyond it.
	 */
	public int page = 1, pages = 1;
	/**
	 * mYear, mMonth and mDay seed every picker and take each picked date, so both labels' pickers
	 * open at the last date chosen; mMonth is zero-based like Calendar.MONTH.
	 */
	public int mYear;
	public int mMonth;
	public int mDay;
	public String usr, pws, loadrq1, loadrq2;
	public String path;
	/**
	 * 0 lets LoadMore fetch; onScroll sets it to 1 after a top refresh so the bottom check in the
	 * same callback does not also append.
	 */
	private int loading = 0;
	/**
	 * First visible position from the previous onScroll; a refresh fires only when it moves from a
	 * non-zero value to 0.
	 */
	private int Scrolltop = 0;

	Preferences prefer;
	SharedPreferences preference;

	/** 初始化 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sflist);
		setTitle("收临时费记录");
		// 获取系统时间
		final Calendar ca = Calendar.getInstance();
		mYear = ca.get(Calendar.YEAR);
		mMonth = ca.get(Calendar.MONTH);
		mDay = ca.get(Calendar.DAY_OF_MONTH);

		// 载入组件
		rq1 = (TextView) findViewById(R.id.rq1);
		rq2 = (TextView) findViewById(R.id.rq2);
		find = (Button) findViewById(R.id.Cmdfind);
		back = (Button) findViewById(R.id.Cmdback);
		key = (EditText) findViewById(R.id.key);
		lv1 = (ListView) findViewById(android.R.id.list);
		lv1.setEmptyView(findViewById(R.id.no_data));
		
		// Not zero-padded: mMonth 2 and mDay 5 give "<year>-3-5", while the picker writes
		// "<year>-03-05".
		String days = new StringBuffer().append(mYear).append("-")
				.append(mMonth + 1).append("-").append(mDay).append("")
				.toString();
		rq1.setText(days);
		rq2.setText(days);

		// 接收登陆用户ID名和密码
		MyApplication app = (MyApplication) getApplication();
		usr = app.getUserName();
		pws = app.getPass();
		
		preference = this.getSharedPreferences("wyset", MODE_PRIVATE);

		// 获取web路径参数
		Map<String, String> map = new HashMap<String, String>();
		map.put("http", preference.getString("http", ""));

		// Page, dates and keyword are appended per request; the dates go in raw, only the keyword
		// passes through Uri.encode.
		path = map.get("http") + "FHlist.asp?cmd=listsft&usr=" + usr + "&pws="
				+ pws;

		// 接收Intent
		Intent intent = getIntent();
		// Extras must be present, since b is used without a null check.
		Bundle b = intent.getExtras();
		loadrq1 = b.getString("loadrq1");
		loadrq2 = b.getString("loadrq2");

		// Auto-load happens only for a non-empty loadrq1; this first request carries no key
		// parameter.
		if (!TextUtils.isEmpty(loadrq1)) {
			rq1.setText(loadrq1);
			rq2.setText(loadrq2);
			// 读取列表
			list = getRss(path + "&page=" + page + "&rq1=" + rq1.getText()
					+ "&rq2=" + rq2.getText());
			// 加载Listview视图
			setListAdapter(new SFbase(this, list));
		}

		rq1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Set before the dialog opens so onDateSetListener knows which label to fill.
				rqindex = 1;
				new DatePickerDialog(SFTcls.this,
						onDateSetListener, mYear, mMonth, mDay).show();
			}
		});
		rq2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				rqindex = 2;
				new DatePickerDialog(SFTcls.this,
						onDateSetListener, mYear, mMonth, mDay).show();
			}
		});

		key.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				Log.d("key", String.valueOf(keyCode));
				// Enter runs the same search as the find button; returning false lets the EditText
				// still handle the key.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					find.performClick();
				}
				return false;
			}

		});

		find.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A new search always starts again at page 1 and replaces both list and adapter.
				page = 1;
				list = getRss(path + "&page=" + page + "&rq1=" + rq1.getText()
						+ "&rq2=" + rq2.getText() + "&key=" + Uri.encode(key.getText().toString()));
				setListAdapter(new SFbase(SFTcls.this, list));
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		lv1.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScroll(AbsListView listView, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Fires when the first visible row returns to 0 from elsewhere, reloading page 1
				// with the current dates and keyword.
				if (firstVisibleItem == 0 && Scrolltop != 0) {
					// 下拉到顶部则刷新
					page = 1;
					list = getRss(path + "&page=" + page + "&rq1="
							+ rq1.getText() + "&rq2=" + rq2.getText() + "&key="
							+ Uri.encode(key.getText().toString()));
					setListAdapter(new SFbase(SFTcls.this, list));
					loading = 1;
				} else
					loading = 0;
				// 向下拉动，实现自动加载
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

	// 点击事件
	public void onListItemClick(ListView l, View v, int position, long id) {
		Xmllist xml = list.get(position);
		showDialog("收费单", xml.getf6(), xml.getf7());
	}

	// 更新函数
	public void LoadMore() {
		// Example: with pages 3 and page 3, page becomes 4, exceeds pages and is set back to 3
		// with no request; with page 1 it becomes 2 and page 2 is fetched and appended.
		if (loading == 0) {
			page = page + 1;
			if (page > pages) {
				page = pages;
			} else {
				loading = 1;
				listm = getRss(path + "&page=" + page + "&rq1=" + rq1.getText()
						+ "&rq2=" + rq2.getText() + "&key=" + Uri.encode(key.getText().toString()));
				// Appends to list, which onListItemClick indexes, so taps on appended rows reach
				// the new items.
				list.addAll(listm);
				// lv1 is the activity's android.R.id.list, so its adapter is the SFbase set by
				// setListAdapter.
				SFbase adapter = (SFbase) lv1.getAdapter();
				adapter.notifyDataSetChanged();
			}
		}
	}

	// 解析XML
	private List<Xmllist> getRss(String path2) {
		URL url;
		List<Xmllist> result = new ArrayList<Xmllist>();
		try {
			url = new URL(path2);
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			// 禁止解析外部实体
			try {
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception ignored) {
				// 解析器不支持这些特性
			}
			XmlHandler myExampleHandler = new XmlHandler();
			xr.setContentHandler(myExampleHandler);
			xr.parse(new InputSource(url.openStream()));
			result = myExampleHandler.getParsedData();
			// result is assigned first, so if getPage is not a number the rows are still returned
			// while pages and loading keep their old values.
			pages = Integer.parseInt(myExampleHandler.getPage());
			// Shows progress such as "2/5" for page 2 of 5.
			SZ.showToast(this, "" + page + "/"
					+ myExampleHandler.getPage());
			loading = 0;
		} catch (Exception e) {
			SZ.showToast(this, "" + e);
		}

		return result;
	}

	// 日期选择处理
	private DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker dp, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			String days;
			if (mMonth + 1 < 10) {
				if (mDay < 10) {
					days = new StringBuffer().append(mYear).append("-")
							.append("0").append(mMonth + 1).append("-")
							.append("0").append(mDay).append("").toString();
				} else {
					days = new StringBuffer().append(mYear).append("-")
							.append("0").append(mMonth + 1).append("-")
							.append(mDay).append("").toString();
				}
			} else {
				if (mDay < 10) {
					days = new StringBuffer().append(mYear).append("-")
							.append(mMonth + 1).append("-").append("0")
							.append(mDay).append("").toString();
				} else {
					days = new StringBuffer().append(mYear).append("-")
							.append(mMonth + 1).append("-").append(mDay)
							.append("").toString();
				}
			}
			if (rqindex == 1) {
				rq1.setText(days);
			} else {
				rq2.setText(days);
			}
		}
	};

	/** 相应扩展功能 */
	private void showDialog(String title, String mess, final String dh) {
		new AlertDialog.Builder(this).setTitle(title)
				.setMessage(mess).setNegativeButton("查看收费单明细",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent SF = new Intent();
						SF.setClass(SFTcls.this,
								SFTMXcls.class);
						/* 下面定义传送值 */
						Bundle b = new Bundle();
						b.putString("dh", dh);
						SF.putExtras(b);
						/* 启动Intent并要求返回值 */
						startActivityForResult(SF, 0);
					}
				}).setPositiveButton("返回", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		}).show();
	}
}
