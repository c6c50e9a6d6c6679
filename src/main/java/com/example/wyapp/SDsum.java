/*
 * Activity that fetches a comma-separated list of area names, an XML side list and a paged XML
 * summary list from the server base URL saved in preferences, and lets the user filter the
 * summary. Every filter change reloads page 1 through getRss. Those changes are an area radio
 * button, a side-list item, a picker dialog choice, Enter in the key box and the find button. Each
 * reload builds its query from selqy, sellh and the filter TextView texts. Scrolling to the last
 * row calls LoadMore to append the next page. The fields page, pages and loading coordinate paging
 * between getRss, LoadMore and the scroll listener.
 */
package com.example.wyapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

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

public class SDsum extends Activity {
	private List<String> cblist;
	private List<Xmllist> list = null;
	private List<Xmllist> listm = null;
	private List<Xmllist> list2 = null;
	private EditText key;
	private TextView xm;
	private TextView nf;
	private TextView yf;
	private TextView zt;
	private TextView ms;
	private Button find;
	private Button back;
	/**
	 * page is the last page loaded into list; pages is the total reported by the latest successful
	 * getRss, and LoadMore never lets page exceed it.
	 */
	public int page = 1;
	public int pages = 1;
	public String URL;
	public String usr;
	public String pws;
	public ListView lv1;
	public ListView lv2;
	public String path;
	/**
	 * sellh and selqy hold the chosen side-list and area values; "全部" is turned into an empty
	 * string before each query so that parameter is sent blank.
	 */
	private String sellh;
	private String selqy;
	public BaseAdapter adapterlh;
	public RadioGroup rg;
	/**
	 * loading is 1 while an append is under way or a reload just happened in the current scroll
	 * callback, and LoadMore only appends when it is 0; getRss resets it to 0 after a successful
	 * parse.
	 */
	private int loading = 0;
	/**
	 * Scrolltop remembers the previous first visible row so the scroll listener can tell a return
	 * to the top from simply resting there.
	 */
	private int Scrolltop=0;

	// 获得当前年
	public int mYear;
	private static Toast mToast=null;

	public int mTouch = 0;
	public int mTouchPosition = 0;
	public float mPosX;
	public float mPosY;
	public float mCurPosX;
	public float mCurPosY;

	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sdlist);

		key = (EditText) this.findViewById(R.id.key);

		xm = (TextView) this.findViewById(R.id.xm);
		nf = (TextView) this.findViewById(R.id.nf);
		yf = (TextView) this.findViewById(R.id.yf);
		zt = (TextView) this.findViewById(R.id.zt);
		ms = (TextView) this.findViewById(R.id.ms);
		find = (Button) this.findViewById(R.id.Cmdfind);
		back = (Button) this.findViewById(R.id.Cmdback);
		lv1 = (ListView) this.findViewById(android.R.id.list);
		lv2 = (ListView) this.findViewById(R.id.list2);
		// Captured once; the year picker lists ten years counting down from this value.
		mYear = Calendar.getInstance().get(Calendar.YEAR);

		MyApplication app = (MyApplication) getApplication();
		usr = app.getUserName();
		pws = app.getPass();
		selqy = "";
		sellh = "";
		// The server base URL comes from the wyset preferences key http, defaulting to an empty
		// string, and every request URL below is built on it.
		preference = getSharedPreferences("wyset", Context.MODE_PRIVATE);
		Map<String, String> map = new HashMap<String, String>();
		map.put("http", preference.getString("http", ""));// 节点，以及默认值
		URL = map.get("http");
		Map<String, String> params = new HashMap<String, String>();
		String strResult = "";
		// The area list comes back as plain text separated by commas; each piece becomes one radio
		// button.
		strResult = HttpUtils
				.submitPostData(map.get("http")
						+ "WY.asp?cmd=listts_qy&usr=" + usr + "&pws=" + pws, params,
						"utf-8");
		RadioGroup group = (RadioGroup) this.findViewById(R.id.optgroup);
		String[] OText = strResult.split(",");
		for (int i = 0; i < OText.length; i++) {
			RadioButton tempButton = (RadioButton) getLayoutInflater().inflate(
					R.layout.radiobutton, null);
			tempButton.setText(OText[i]);
			group.addView(tempButton, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			// The first area is checked and stored in selqy; the change listener is attached only
			// after this loop, so this initial check does not trigger a reload.
			if (i == 0) {
				selqy = OText[i];
				tempButton.setChecked(true);
			}
		}

		rg = (RadioGroup) findViewById(R.id.optgroup);
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup radioGroup, int checkdId) {
				rb = (RadioButton) findViewById(checkdId);
				selqy = rb.getText().toString();
				SZ.showToast(SDsum.this,selqy);
				sellh = "";

				// The side list is refetched for the new area and sellh is cleared, so a side-list
				// choice made under the previous area does not carry over into the summary query.
				if (selqy.equals("全部"))
					selqy = "";
				list2 = getRss2(URL + "QT.asp?" + "cmd=loadlhlist" + "&usr="
						+ usr + "&pws=" + pws + "&qy=" + selqy);
				Listbase adapterlh = new Listbase(SDsum.this, list2);
				lv2.setAdapter(adapterlh);

				page = 1;
				if (selqy.equals("全部"))
					selqy = "";
				if (sellh.equals("全部"))
					sellh = "";
				list = getRss(path + "&page=" + page + "&key="
						+ Uri.encode(key.getText().toString()) + "&qy=" + selqy + "&lh=" + sellh
						+ "&xm=" + xm.getText() + "&nf=" + nf.getText() + "&yf="
						+ yf.getText() + "&zt=" + zt.getText() + "&ms="
						+ ms.getText() + "");
				SFbase adapter = new SFbase(SDsum.this, list);
				lv1.setAdapter(adapter);
			}
		});

		// The initial side list is requested without an area parameter.
		list2 = getRss2(URL + "QT.asp?" + "cmd=loadlhlist" + "&usr=" + usr
				+ "&pws=" + pws + "");
		Listbase adapterlh = new Listbase(this, list2);
		lv2.setAdapter(adapterlh);

		// path is the base query for the summary list; every reload appends page, the URI-encoded
		// key text and the filter values to it.
		path = URL + "FHlist.asp?" + "cmd=listsdsum" + "&usr=" + usr + "&pws="
				+ pws + "&topdata=30";
		page = 1;
		if (selqy.equals("全部"))
			selqy = "";
		if (sellh.equals("全部"))
			sellh = "";
		list = getRss(path + "&page=" + page + "&key=" + Uri.encode(key.getText().toString())
				+ "&qy=" + selqy + "&lh=" + sellh + "&xm=" + xm.getText()
				+ "&nf=" + nf.getText() + "&yf=" + yf.getText() + "&zt="
				+ zt.getText() + "&ms=" + ms.getText() + "");
		SFbase adapter = new SFbase(this, list);
		lv1.setAdapter(adapter);

		lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked entry's first field becomes the side-list filter; an entry reading
				// 全部 clears it.
				Xmllist xml2 = list2.get(position);
				sellh = xml2.getf1();
				SZ.showToast(SDsum.this,sellh);
				page = 1;
				if (selqy.equals("全部"))
					selqy = "";
				if (sellh.equals("全部"))
					sellh = "";
				list = getRss(path + "&page=" + page + "&key="
						+ Uri.encode(key.getText().toString()) + "&qy=" + selqy + "&lh=" + sellh
						+ "&xm=" + xm.getText() + "&nf=" + nf.getText() + "&yf="
						+ yf.getText() + "&zt=" + zt.getText() + "&ms="
						+ ms.getText() + "");
				SFbase adapter = new SFbase(SDsum.this, list);
				lv1.setAdapter(adapter);
				// 为了位置选中
				((Listbase) parent.getAdapter()).setSelectItem(position);
				// 为了更新状态
				((BaseAdapter) parent.getAdapter()).notifyDataSetInvalidated();
			}
		});
		lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		lv1.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Page 1 is reloaded only when the first visible row becomes 0 after a callback
				// where it was not 0, that is, when the user scrolls back up to the top.
				if ((firstVisibleItem == 0) && (Scrolltop != 0)) {
					page = 1;
					if (selqy.equals("全部"))selqy = "";
					if (sellh.equals("全部"))sellh = "";
					list = getRss(path + "&page=" + page + "&key=" + Uri.encode(key.getText().toString()) + "&qy=" + selqy + "&lh=" + sellh
							+ "&xm=" + xm.getText() + "&nf=" + nf.getText() + "&yf=" + yf.getText() + "&zt=" + zt.getText() + "&ms=" + ms.getText() + "");
					SFbase adapter = new SFbase(SDsum.this, list);
					lv1.setAdapter(adapter);
					// Setting loading to 1 here stops the LoadMore call below from appending in
					// the same callback.
					loading = 1;
				} else {
					loading = 0;
				}
				if ((view.getLastVisiblePosition() == (totalItemCount - 1))) {
					LoadMore();
					loading = 1;
				} else {
					loading = 0;
				}
				Scrolltop = firstVisibleItem;
			}
		});
		// 文本框按事件
		key.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter in the key box runs the same search as the find button; returning false
				// lets the key event continue to the EditText.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					find.performClick();
				}
				return false;
			}
		});
		xm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showSel("水费,电费", xm);
			}
		});
		ms.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showSel("按业主统计,按楼号统计,按区域统计", ms);
				if (ms.getText().equals("按业主统计")) {

				} else if (ms.getText().equals("按楼号统计")) {

				} else if (ms.getText().equals("按区域统计")) {

				}
			}
		});
		nf.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String nflist = "";
				// Builds ten years, counting down from mYear, followed by 全部, as the
				// comma-separated choices.
				for (int i = mYear; i > mYear - 10; i--) {
					nflist = nflist + i + ",";
				}
				nflist = nflist + "全部";
				showSel(nflist, nf);
			}
		});
		yf.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The leading comma yields an empty first choice, which sends an empty month
				// value.
				showSel(",1,2,3,4,5,6,7,8,9,10,11,12", yf);
			}
		});
		zt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showSel("未收费,已收费,全部", zt);
			}
		});
		find.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Every search restarts at page 1 and replaces the adapter with one built on the
				// freshly fetched list.
				page = 1;
				if (selqy.equals("全部")) selqy = "";
				if (sellh.equals("全部")) sellh = "";
				list = getRss(path + "&page=" + page + "&key=" + Uri.encode(key.getText().toString()) + "&qy=" + selqy + "&lh=" + sellh
						+ "&xm=" + xm.getText() + "&nf=" + nf.getText() + "&yf=" + yf.getText() + "&zt=" + zt.getText()
						+ "&ms=" + ms.getText() + "");
				SFbase adapter = new SFbase(SDsum.this, list);
				lv1.setAdapter(adapter);
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Appends the next page to list when loading is 0. Example: with pages 3 and page 3, the
	 * increment gives 4, which is clamped back to 3, and only a toast is shown. With page 1 it
	 * fetches page 2 and appends its rows.
	 */
	public void LoadMore() {
		if (loading == 0) {
			page = page + 1;
			if (page > pages) {
				page = pages;
				SZ.showToast(SDsum.this,"已加载至最后一页");
			} else {
				// loading is set before the fetch; getRss clears it again after a successful
				// parse.
				loading = 1;
				if (selqy.equals("全部")) selqy = "";
				if (sellh.equals("全部")) sellh = "";
				listm = getRss(path + "&page=" + page + "&key=" + Uri.encode(key.getText().toString()) + "&qy=" + selqy + "&lh=" + sellh
						+ "&xm=" + xm.getText() + "&nf=" + nf.getText() + "&yf=" + yf.getText() + "&zt=" + zt.getText()
						+ "&ms=" + ms.getText() + "");
				// The new rows are added to list, and the adapter currently on lv1, which must be
				// an SFbase, is told the data changed.
				list.addAll(listm);
				SFbase adapter = (SFbase) lv1.getAdapter();
				adapter.notifyDataSetChanged();
			}
		}
	}

	public RadioButton rb;

	Preferences prefer;

	SharedPreferences preference;

	/**
	 * Downloads the XML at path, parses it with XmlHandler and returns the parsed rows. It stores
	 * the handler's page count in pages and shows "page/pages" as a toast. If download or parsing
	 * fails, an empty list is returned. If only the page count fails to parse, the rows are still
	 * returned, but pages and loading stay unchanged.
	 */
	private List<Xmllist> getRss(String path) {
		List<Xmllist> result = new ArrayList<Xmllist>();
		try {
			URL url = new URL(path);
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();// 创建一个SAXParser对应的XMLReader对象
			XmlHandler myExampleHandler = new XmlHandler();// 获得需要的DefaultHandler
			xr.setContentHandler(myExampleHandler);// 设置XMLReader的内容处理器。
			xr.parse(new InputSource(url.openStream()));// 解析 XML
			result = myExampleHandler.getParsedData();
			pages = Integer.parseInt(myExampleHandler.getPage());
			SZ.showToast(SDsum.this,page + "/" + myExampleHandler.getPage());
			loading = 0;
		} catch (Exception e) {
			SZ.showToast(SDsum.this,"" + e);
		}
		return result;
	}

	/**
	 * Same download and parse as getRss, but it leaves pages and loading untouched; it is used for
	 * the side list.
	 */
	private List<Xmllist> getRss2(String path) {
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
			SZ.showToast(SDsum.this,"" + e);
		}
		return result;
	}
		/**
		 * Shows a message dialog whose 返回 button only closes it.
		 */
		private void showDialog(String title, String mess) {
			new AlertDialog.Builder(this).setTitle(title).setMessage(mess)
					.setNegativeButton("返回", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
		}
	/**
	 * Opens a dialog listing the comma-separated choices in liststr and hides the dialog's key
	 * box. Tapping a choice copies its text into selview, runs the find button's search with it
	 * and closes the dialog.
	 */
	private void showSel(String liststr, final TextView selview) {
		AlertDialog.Builder builder = new AlertDialog.Builder(SDsum.this);
		View view = LayoutInflater.from(SDsum.this).inflate(R.layout.selfh, null);
		builder.setView(view);
		// 显示对话框
		final AlertDialog dialog = builder.show();
		lv = (ListView) view.findViewById(android.R.id.list);
		key2 = (EditText) view.findViewById(R.id.key);
		key2.setVisibility(View.GONE);

		// split drops trailing empty strings but keeps leading ones, which the month picker relies
		// on for its blank first choice.
		String[] data = liststr.split(",");
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(SDsum.this,
				R.layout.sel_list_xml, data);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				selview.setText(adapter.getItem(pos));
				find.performClick();
				// 销毁对话框
				dialog.dismiss();
			}
		});
	}

	/**
	 * lv and key2 refer to the views of the most recently opened picker dialog and are reassigned
	 * by each showSel call.
	 */
	public ListView lv;
	private EditText key2;
	public String lx;

}
