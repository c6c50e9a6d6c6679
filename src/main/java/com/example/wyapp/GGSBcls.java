/*
 * Shows a paged, searchable list of items fetched as XML from a server whose base address is
 * stored in the "wyset" preferences. onCreate fetches a comma-separated list of categories and
 * turns each into a radio button. It then loads the first page and wires the search, back, scroll
 * and gesture handlers. LoadData replaces the adapter with page 1 for the current key and
 * category, and LoadMore appends the next page to the same list. Both go through getRss, which
 * parses the XML and updates the page count. Tapping a row opens a dialog with that item's f3 and
 * f4 fields, and a rightward fling closes the screen.
 */
package com.example.wyapp;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.prefs.Preferences;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class GGSBcls extends ListActivity implements View.OnTouchListener {
	private List<Xmllist> list = null;
	private List<Xmllist> listm = null;
	private EditText key;
	public ImageView add;
	private Button find;
	private Button back;
	private String myTitle;
	private ListView lv;
	public String liststr, str;
	public String sql;
	public int page = 1, pages = 1;
	public RadioGroup rg;
	public RadioButton rb;
	public String usr;
	public String pws;
	/**
	 * Guard flag for LoadMore, where 0 means a next-page load may start; getRss resets it to 0
	 * after a successful parse.
	 */
	private int loading = 0;
	/**
	 * First visible row seen on the previous scroll callback, used to detect a return to the top.
	 */
	private int Scrolltop = 0;
	SharedPreferences preference;
	Preferences prefer;
	public String path, lx;
	public ListView lv1;

	private GestureDetector mGestureDetector;
	/**
	 * Minimum distance in pixels between the fling's start and end points for it to count as a
	 * swipe in one direction.
	 */
	protected static final float FLIP_DISTANCE = 80;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ggsblist);
		setTitle("小区公共设备/区域");
		key = (EditText) findViewById(R.id.key);
		add = (ImageView) findViewById(R.id.Cmdadd);
		find = (Button) findViewById(R.id.Cmdfind);
		back = (Button) findViewById(R.id.Cmdback);
		lv = (ListView) findViewById(android.R.id.list);
		mGestureDetector = new GestureDetector(new simpleGestureListener());
		View tv = getWindow().getDecorView();
		tv.setOnTouchListener(this);
		tv.setFocusable(true);
		tv.setClickable(true);
		tv.setLongClickable(true);
		lv.setEmptyView(findViewById(R.id.no_data));
		MyApplication app = (MyApplication) getApplication();
		usr = app.getUserName();
		pws = app.getPass();
		preference = getSharedPreferences("wyset", MODE_PRIVATE);
		Map<String, String> map = new HashMap<String, String>();
		map.put("http", preference.getString("http", ""));
		// The user name and password from the application object are sent as query parameters on
		// every list request.
		path = map.get("http") + "FHlist.asp?cmd=listsb&topdata=30&usr=" + usr + "&pws=" + pws;
		page = 1;
		str = "全部";
		Map<String, String> params = new HashMap<String, String>();
		// This request runs synchronously inside onCreate, and its reply is expected to be a
		// comma-separated list of category names.
		String strResult = HttpUtils.submitPostData(map.get("http") + "WY.asp?cmd=loadggsblx", params, "utf-8");
		liststr = strResult;
		RadioGroup group = (RadioGroup) findViewById(R.id.optgroup);
		String[] OText = liststr.split(",");
		for (int i = 0; i < OText.length; i++) {
			RadioButton tempButton = (RadioButton) getLayoutInflater().inflate(R.layout.radiobutton, null);
			tempButton.setText(OText[i]);
			group.addView(tempButton, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// The first category becomes the default filter; it is checked before the listener is
			// attached, so no extra load runs here.
			if (i == 0) {
				str = OText[i];
				tempButton.setChecked(true);
			}
		}
		rg = (RadioGroup) findViewById(R.id.optgroup);
		// Changing the category restarts at page 1 and replaces the whole list.
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup radioGroup, int checkdId) {
				rb = (RadioButton) findViewById(checkdId);
				str = rb.getText().toString();
				page = 1;
				LoadData();
				Toast.makeText(GGSBcls.this, str, Toast.LENGTH_SHORT).show();
			}
		});
		LoadData();
		key.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					page = 1;
					LoadData();
				}
				// Returning false lets the EditText still handle the key itself.
				return false;
			}
		});
		find.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				page = 1;

				LoadData();

			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Scrolled back to the top: reload from the first page
				if (firstVisibleItem == 0 && Scrolltop != 0) {
					page = 1;
					LoadData();
					loading = 1;

				} else {
					loading = 0;
				}
				// Reached the last item: load the next page
				if (view.getLastVisiblePosition() == totalItemCount - 1) {
					// When this branch is reached, loading still holds the value from the top
					// check above; after a reload from page 1 it is 1, so LoadMore skips that
					// event.
					LoadMore();
					loading = 1;

				} else {
					loading = 0;
				}
				// Recording the position makes a later scroll with firstVisibleItem 0 count as
				// "back at top" only after the list has moved away from the top.
				Scrolltop = firstVisibleItem;

			}
		});
	}

	/**
	 * Each call creates a new adapter, so LoadMore's cast of lv.getAdapter() refers to the list
	 * loaded here.
	 */
	public void LoadData() {
		list = getRss(path + "&page=" + page + "&key=" + Uri.encode(key.getText().toString()) + "&lx=" + str);
		setListAdapter(new GGSBbase(GGSBcls.this, list));

	}

	/**
	 * Appends the next page to the current list in place and notifies the existing adapter instead
	 * of replacing it.
	 */
	public void LoadMore() {

		if (loading == 0) {
			page = page + 1;
			// Example: with pages 3 and page 3, page becomes 4, is set back to 3 and nothing is
			// fetched.
			if (page > pages) {
				page=pages;
			} else {
				loading = 1;
			listm = getRss(path + "&page=" + page + "&key=" + Uri.encode(key.getText().toString()) + "&lx=" + str);
			list.addAll(listm);
			GGSBbase adapter = (GGSBbase) lv.getAdapter();
			adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touches on the decor view are handed to the gesture detector, whose result tells Android
		// whether the event was consumed.
		return mGestureDetector.onTouchEvent(event);
	}

	private class simpleGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			Log.i("调试", "onScroll:" + (e2.getX() - e1.getX()) + "   " + distanceX);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			Log.i("调试", "onFling");
			// Horizontal movement is checked before vertical, so a diagonal fling longer than 80
			// px on both axes counts as horizontal.
			if (e1.getX() - e2.getX() > FLIP_DISTANCE) {
				Log.i("调试", "向左滑...");
				return true;
			} else if (e2.getX() - e1.getX() > FLIP_DISTANCE) {
				Log.i("调试", "向右滑...");
				
				// Only a rightward fling has an effect; the other directions are just logged and
				// consumed.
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

	@Override
	public void onListItemClick(ListView lv1, View v, int position, long id) {
		// The position indexes list, which holds the loaded pages in display order.
		Xmllist xml = list.get(position);
		showDialog(xml.getf3(), xml.getf4());
	}

	/**
	 * On any failure the empty list is returned, pages keeps its old value, and the exception text
	 * is shown as a toast.
	 */
	private List<Xmllist> getRss(String path) {
		List<Xmllist> result = new ArrayList<Xmllist>();
		try {
			URL url = new URL(path);
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			// Never resolve external entities
			xr.setEntityResolver(new EntityResolver() {
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			XmlHandler myExampleHandler = new XmlHandler();

			xr.setContentHandler(myExampleHandler);
			xr.parse(new InputSource(url.openStream()));
			result = myExampleHandler.getParsedData();
			// pages comes from the parsed document; a non-numeric value throws here and is handled
			// by the catch below.
			pages = Integer.parseInt(myExampleHandler.getPage());
			SZ.showToast(this, page + "/" + myExampleHandler.getPage());
			loading = 0;
		} catch (Exception e) {
			SZ.showToast(this, e+"");
		}
		return result;
	}

	/**
	 * The "返回" button has an empty handler, so tapping it only closes the dialog.
	 */
	private void showDialog(String title, String mess) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(mess)
				.setNegativeButton("返回", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

}
