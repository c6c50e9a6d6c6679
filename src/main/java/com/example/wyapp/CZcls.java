/*
 * Lists top-up records for a date range, one server page at a time. The start and end dates come
 * from the launching intent's loadrq1 and loadrq2 extras or default to today; tapping either date
 * field opens a picker that writes back a zero-padded date. Each request is path plus page, rq1,
 * rq2 and an optional encoded key. getRss parses it, stores the total page count in pages and
 * clears loading. A search or a scroll back to the top reloads page 1 with a new SFbase adapter,
 * and reaching the last row calls LoadMore, which appends the next page to list and notifies the
 * existing adapter.
 */
package com.example.wyapp;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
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

public class CZcls extends ListActivity {
	private TextView rq1;
	private TextView rq2;
	private EditText key;
	private Button find;
	private Button back;

	private List<Xmllist> list = null;
	/**
	 * Holds only the page that LoadMore just fetched, before it is appended to list.
	 */
	private List<Xmllist> listm = null;
	public ListView lv1;

	public String usr;
	public String pws;
	public String path;

	Preferences prefer;
	SharedPreferences preference;

	// 日期
	public String loadrq1;
	public String loadrq2;

	/**
	 * Number of the page last requested; a search and a scroll to the top reset it to 1, and
	 * LoadMore advances it.
	 */
	public int page = 1; // 从第一页开始
	/**
	 * Total page count from the last successful getRss; LoadMore uses it as the upper bound.
	 */
	public int pages = 1; // 总页码

	public int mYear;
	public int mMonth;
	public int mDay;
	/**
	 * Set by the date field's click handler: 1 writes the picked date to rq1, and any other value
	 * writes it to rq2.
	 */
	public int rqindex;

	/**
	 * 0 lets LoadMore fetch; successful parses and each onScroll call reset it.
	 */
	private int loading = 0; // 标记防止滑动事件多次加载
	/**
	 * First visible position from the previous onScroll call, used to detect a return to the top.
	 */
	private int Scrolltop = 0; // 滑动位置

	private DatePickerDialog.OnDateSetListener onDateSetListener = // 设置日期修改响应
	new DatePickerDialog.OnDateSetListener() {
		// Storing the picked values makes the next picker open on the last choice. monthOfYear is
		// zero-based, so 1 is added, and values below 10 get a leading zero: month index 2 and day
		// 5 give "-03-05".
		public void onDateSet(DatePicker view, int year, int monthOfYear,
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

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.czlist);
		this.setTitle("充值记录");

		final Calendar ca = Calendar.getInstance(); // 获取日期
		mYear = ca.get(Calendar.YEAR);
		mMonth = ca.get(Calendar.MONTH);
		mDay = ca.get(Calendar.DAY_OF_MONTH);

		rq1 = (TextView) findViewById(R.id.rq1);
		rq2 = (TextView) findViewById(R.id.rq2);
		find = (Button) findViewById(R.id.Cmdfind);
		back = (Button) findViewById(R.id.Cmdback);
		key = (EditText) findViewById(R.id.key);// 控件(要先实例化)
		lv1 = (ListView) findViewById(android.R.id.list);
		lv1.setEmptyView(findViewById(R.id.no_data)); // + 空项提示

		// Unlike the picker, today's default has no padding: month index 2 and day 5 give "-3-5".
		String days = new StringBuffer().append(mYear).append("-")
				.append(mMonth + 1).append("-").append(mDay).append("")
				.toString();
		rq1.setText(days);
		rq2.setText(days);

		// 从应用程序对象中获得全局变量
		MyApplication applicationovj = (MyApplication) getApplication();
		usr = applicationovj.getUserName();
		pws = applicationovj.getPass();

		// 获得连接地址，即xmlhttp的路径
		preference = getSharedPreferences("wyset", MODE_PRIVATE);
		Map<String, String> http = new HashMap();
		http.put("http", preference.getString("http", ""));
		path = http.get("http") + "FHlist.asp?cmd=listcz&usr=" + usr + "&pws="
				+ pws;

		Intent i = getIntent();// 获取数据
		Bundle b = i.getExtras();
		loadrq1 = b.getString("loadrq1");
		loadrq2 = b.getString("loadrq2");

		// Without passed dates nothing is fetched until the user searches.
		if (TextUtils.isEmpty(loadrq1)) {
			// 未传入日期时不加载
		} else {
			rq1.setText(loadrq1);
			rq2.setText(loadrq2);
			list = getRss(path + "&page=" + page + "&rq1=" + rq1.getText()
					+ "&rq2=" + rq2.getText());
			setListAdapter(new SFbase(this, list));
		}

		rq1.setOnClickListener(new View.OnClickListener() { // 响应 DatePickerDialog
			@Override
			public void onClick(View v) {
				rqindex = 1; // 判断为哪一个输入框激活了日期对话框
				Dialog dpt = new DatePickerDialog(CZcls.this,
						onDateSetListener, mYear, mMonth, mDay);
				dpt.show();
			}
		});
		rq2.setOnClickListener(new View.OnClickListener() { // 响应 DatePickerDialog
			@Override
			public void onClick(View v) {
				rqindex = 2;
				Dialog dpt2 = new DatePickerDialog(CZcls.this,
						onDateSetListener, mYear, mMonth, mDay);
				dpt2.show();
			}
		});

		// 回车
		this.key.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				Log.d("key", String.valueOf(keyCode));
				// Enter reuses the find button's handler, so both build the same request.
				if ((keyCode == KeyEvent.KEYCODE_ENTER)) { // 回车触发点击事件
					find.performClick();
				}
				return false; // 表示监听事件继续传递
			}
		});
		// 按钮
		this.find.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A new search always starts from page 1 and replaces the adapter instead of
				// appending.
				page = 1; // 初始化重置
				list = getRss(path + "&page=" + page + "&rq1=" + rq1.getText()
						+ "&rq2=" + rq2.getText() + "&key=" + Uri.encode(key.getText().toString()));
				setListAdapter(new SFbase(CZcls.this, list));
			}
		});
		// 返回
		this.back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish(); // 在当前界面finish，返回上一级界面
			}
		});

		// 滑动事件
		lv1.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// A first visible row of 0 after a non-zero Scrolltop means the user scrolled back
				// up, so page 1 is fetched again.
				if (firstVisibleItem == 0 && Scrolltop != 0) { // 滚到顶重新加载第一页
					page = 1;
					list = getRss(path + "&page=" + page + "&rq1="
							+ rq1.getText() + "&rq2=" + rq2.getText() + "&key="
							+ Uri.encode(key.getText().toString()));
					setListAdapter(new SFbase(CZcls.this, list));
					loading = 1;
				} else {
					loading = 0;
				}
				// 滑动到底加载下一页
				if (view.getLastVisiblePosition() == totalItemCount - 1) {
					LoadMore();
					loading = 1;
				} else {
					loading = 0;
				}
				// Saved for the top check on the next call.
				Scrolltop = firstVisibleItem;
			}

			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
		});
	}

	// 单击项的处理
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Xmllist xml = list.get(position);
		// The title is fixed, and the record's getf6 text becomes the message.
		showDialog("充值单", xml.getf6(), xml.getf7());
	}

	// 滚到底加载下一页
	public void LoadMore() {
		// page is incremented before the bounds check. Past the last page it is pulled back to
		// pages and nothing is fetched: with pages 3, page goes 3 to 4 and back to 3.
		if (loading == 0) { // 未在加载中
			page++;
			if (page > pages) {
				page = pages; // 已到最后一页
			} else {
				loading = 1;
				listm = getRss(path + "&page=" + page + "&rq1=" + rq1.getText()
						+ "&rq2=" + rq2.getText() + "&key=" + Uri.encode(key.getText().toString()));
				// Rows are appended to the existing list, and the adapter already on lv1 is
				// notified instead of replaced.
				list.addAll(listm);
				SFbase adapter = (SFbase) lv1.getAdapter();
				adapter.notifyDataSetChanged();
			}
		}
	}

	private List<Xmllist> getRss(String path) {
		List<Xmllist> result = new ArrayList();
		try {
			URL url = new URL(path);
			// 创建工厂类
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// 创建解析类，具有解析能力
			SAXParser sp = spf.newSAXParser();
			// 创建一个读者，其实就是解析xml
			XMLReader xr = sp.getXMLReader();
			// 真正解析的类，继承DefaultHandler
			XmlHandler myExampleHandler = new XmlHandler();
			// 将解析的交给解析类
			xr.setContentHandler(myExampleHandler);
			// 解析流，解析从服务器获得的InputStream对象
			xr.parse(new InputSource(url.openStream()));
			// 获得解析结果
			result = myExampleHandler.getParsedData();
			// If getPage is not numeric, the NumberFormatException jumps to the catch after result
			// was assigned, so the rows are still returned but pages and loading keep their old
			// values.
			pages = Integer.parseInt(myExampleHandler.getPage());
			SZ.showToast(CZcls.this, page + "/"
					+ myExampleHandler.getPage());
			// loading is unlocked only here, after a successful parse.
			loading = 0; // 解锁

		} catch (Exception e) {
			// On failure the exception text goes to SZ.showToast and the empty list is returned.
			SZ.showToast(CZcls.this, "" + e);
		}
		return result;
	}

	/** 显示对话框 **/
	private void showDialog(String title, String mess, String dh) {
		/** 先构造出AlertDig.Builder对象 */
		new AlertDialog.Builder(this)
				.setTitle(title)
				.setMessage(mess)
				.setNegativeButton("查看充值",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).setPositiveButton("返回", new DialogInterface.OnClickListener() {
					// 返回
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}
};
