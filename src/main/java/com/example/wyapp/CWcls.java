/*
 * Shows a tabbed list of parking spaces, garages and storage rooms, fetched as XML from a server
 * whose base address is read from the "wyset" preferences. A tab change, the Enter key in the
 * search box or the find button builds a request from path, the current fl category and an
 * optional encoded key. getRss parses that request, and the result replaces list and gets a fresh
 * FHbase adapter on lv. Tapping a row opens a dialog that can dial the row's number, kept in sj. A
 * rightward fling on the window or the back button finishes the activity.
 */
package com.example.wyapp;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.prefs.Preferences;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

// 车位信息：分页显示车位、车库、储藏室，右滑返回
public class CWcls extends TabActivity implements
		View.OnTouchListener {
	/**
	 * Rows behind the current adapter; each fetch replaces it, so the item-click handler indexes
	 * the same rows that are on screen.
	 */
	private List<Xmllist> list = null;
	private Button find;
	private Button back;
	private EditText key;
	public String path;
	/**
	 * Category sent as fl= with every request; only the tab listener changes it after start-up, so
	 * searches stay inside the selected tab.
	 */
	public String fl;
	public ListView lv;
	Preferences prefer;
	SharedPreferences preference;

	private String myTitle;
	/**
	 * Number from the last clicked row; showDialog uses it both as the negative button's label and
	 * as the tel: target.
	 */
	public String sj;
	// 定义滑动距离
	protected static final float FLIP_DISTANCE = 80; // 80

	public String usr;
	public String pws;
	private GestureDetector mGestureDetector;

	// 返回手势控制
	private class simpleGestureListener extends
			GestureDetector.SimpleOnGestureListener {
		/**
		 * Consumes every scroll so the detector keeps tracking the gesture; it only logs the
		 * horizontal offset.
		 */
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			Log.i("调试", "onScroll:" + (e2.getX() - e1.getX()) + "   "
					+ distanceX);
			return true;
		}

		/**
		 * Directions are tested in the order left, right, up, down, and only a rightward move
		 * acts: x from 100 to 200 gives 100 > 80 and finishes the activity. Other directions are
		 * consumed without action, and moves of 80 pixels or less return false.
		 */
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			Log.i("调试", "onFling");
			if (e1.getX() - e2.getX() > FLIP_DISTANCE) {
				Log.i("调试", "向左滑...");
				return true;
			} else if (e2.getX() - e1.getX() > FLIP_DISTANCE) {
				Log.i("调试", "向右滑...");
				finish();

				return true;
			} else if (e1.getY() - e2.getY() > FLIP_DISTANCE) {
				Log.i("调试", "向上滑...");
				return true;
			} else if (e2.getY() - e1.getY() > FLIP_DISTANCE) {
				Log.i("调试", "向下滑...");
				return true;
			}
			return false;
		}
	}

	/**
	 * Every touch on the decor view goes through the detector, and the detector's result decides
	 * whether the event is consumed.
	 */
	public boolean onTouch(View view, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TabHost tabHost = getTabHost();
		// The layout must be inflated into the tab content view first, so that tab01 to tab03, the
		// list, the key field and the buttons can be found below.
		LayoutInflater.from(this).inflate(R.layout.cwlist,
				tabHost.getTabContentView(), true);
		lv = (ListView) findViewById(android.R.id.list);

		// 当列表为空时候，显示一个view，这样可以很方便的显示 没网络或者没有数据，而又不想用模式框的时候
		lv.setEmptyView(findViewById(R.id.no_data));

		this.setTitle("车位信息");
		key = (EditText) findViewById(R.id.key);// 控件(要先实例化)
		find = (Button) findViewById(R.id.Cmdfind);
		back = (Button) findViewById(R.id.Cmdback);

		// 注册一个手势
		mGestureDetector = new GestureDetector(new simpleGestureListener());
		// 获得当前窗体的界面
		View myView = getWindow().getDecorView();
		// 给当前窗体设置Touch监听器
		myView.setOnTouchListener(this);
		// 给当前窗体设置可以获得Focus
		myView.setFocusable(true);
		// 可以被点击
		myView.setClickable(true);
		// 窗体长按事件
		myView.setLongClickable(true);

		// 从应用程序对象中获得全局变量
		MyApplication applicationovj = (MyApplication) getApplication();
		usr = applicationovj.getUserName();
		pws = applicationovj.getPass();
		// 获得连接地址，即xmlhttp的路径
		preference = getSharedPreferences("wyset", MODE_PRIVATE);
		// The base address falls back to an empty string when unset; topdata=30 and the
		// credentials are fixed here, while fl and key are appended per request.
		Map<String, String> http = new HashMap();
		http.put("http", preference.getString("http", ""));
		path = http.get("http") + "FHlist.asp?cmd=listcw&topdata=30&usr="
				+ usr + "&pws=" + pws;

		// 注册分页
		fl = "车位";
		tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator("车位")
				.setContent(R.id.tab01));
		tabHost.addTab(tabHost.newTabSpec("tab2").setIndicator("车库")
				.setContent(R.id.tab02));
		tabHost.addTab(tabHost.newTabSpec("tab3").setIndicator("储藏室")
				.setContent(R.id.tab03));
		// The listener is registered after the tabs are added, so adding them triggers no fetch;
		// each selection sets fl first and then refetches with no cache.
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				if (tabId.equals("tab1")) {
					fl = "车位";
					list = getRss(path + "&fl=" + fl);
					FHbase adapter = new FHbase(CWcls.this, list);
					lv.setAdapter(adapter);
				}
				if (tabId.equals("tab2")) {
					fl = "车库";
					list = getRss(path + "&fl=" + fl);
					FHbase adapter = new FHbase(CWcls.this, list);
					lv.setAdapter(adapter);
				}
				if (tabId.equals("tab3")) {
					fl = "储藏室";
					list = getRss(path + "&fl=" + fl);
					FHbase adapter = new FHbase(CWcls.this, list);
					lv.setAdapter(adapter);
				}
			}
		});

		// 点击项事件
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				// position indexes list, the rows the current adapter was built from.
				Xmllist xml = list.get(position);
				sj = xml.getf5();
				showDialog(xml.getf1() + "信息", xml.getf4());
			}
		});

		// Explicit first load for the default tab, because the tab listener has not fired yet.
		list = getRss(path + "&fl=" + fl);
		FHbase adapter = new FHbase(this, list);
		lv.setAdapter(adapter);

		// 检索控件
		this.key.setOnKeyListener(new View.OnKeyListener() {
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						// The text is URI-encoded so that spaces and non-ASCII characters survive
						// in the query string.
						if ((keyCode == KeyEvent.KEYCODE_ENTER)) { // 输入检索
							list = getRss(path + "&fl=" + fl + "&key="
									+ Uri.encode(key.getText().toString()));
							FHbase adapter = new FHbase(
									CWcls.this, list);
							lv.setAdapter(adapter);
						}
						// Returning false lets the EditText still handle the key.
						return false; // 表示监听事件继续传递
					}
				});
		// 点击按钮-搜索事件
		this.find.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				list = getRss(path + "&fl=" + fl + "&key=" + Uri.encode(key.getText().toString()));
				FHbase adapter = new FHbase(CWcls.this, list);
				lv.setAdapter(adapter);
			}
		});
		// 返回键-点击写法：setOnClickListener
		this.back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();// 在当前界面finish，返回上一级界面
			}
		});
	}

	/**
	 * Opens the URL stream, feeds it to a SAX reader with an XmlHandler and returns the handler's
	 * parsed data. On any exception it passes the exception text to SZ.showToast and returns the
	 * empty list created first.
	 */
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

		} catch (Exception e) {
			SZ.showToast(CWcls.this, "" + e); // 显示提示，防止闪退！！！
		}
		return result;
	}

	/** 显示对话框 **/
	private void showDialog(String title, String mess) {
		/** 先构造出AlertDig.Builder对象 */
		new AlertDialog.Builder(this)
				.setTitle(title)
				.setMessage(mess)
				.setNegativeButton(sj,
						new DialogInterface.OnClickListener() { // 拨打电话
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// With an empty number the button does nothing; ACTION_DIAL opens
								// the dialer with the number filled in and places no call.
								if (sj.length() > 0) {
									Intent callsj = new Intent(
											Intent.ACTION_DIAL);
									Uri data = Uri.parse("tel:" + sj);
									callsj.setData(data);
									startActivity(callsj);
								}
							}
						}).setPositiveButton("返回", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}
}
