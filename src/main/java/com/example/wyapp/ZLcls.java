/*
 * Shows a searchable list of records fetched as XML from a server whose base address is read from
 * the "wyset" shared preferences. onCreate fills both date fields with today, builds the query
 * path with the user name and password, and wires the Find button and the Enter key to getRss.
 * getRss downloads and SAX-parses the feed into Xmllist items, which QTbase then displays. One
 * date-picker listener serves both date fields, and rqindex tells it which one to write. Tapping
 * an item whose f9 is non-empty opens ZLshow with that item's f9 and f8.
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
import android.util.Log;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.prefs.Preferences;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class ZLcls extends ListActivity {
	private Button find;
	private Button back;
	public ListView lv1;
	private EditText key;
	private List<Xmllist> list = null;
	private TextView startDateView;
	private TextView endDateView;
	public  String usr,pws,path;
	/**
	 * Set to 1 by the start-date field and 2 by the end-date field before the picker opens;
	 * onDateSet writes to the start field only when it is 1.
	 */
	public int rqindex;
	public String sj;
	/**
	 * mMonth is 0-based as Calendar returns it; both pickers share these fields, so each opens at
	 * the last date picked in either field.
	 */
	public int mYear, mMonth, mDay,page =1,pages = 1;
	private int loading = 0;
	Preferences prefer;
	SharedPreferences preference;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zllist);
		setTitle("租赁管理记录");
		// 获得日期
		Calendar ca = Calendar.getInstance();
		mYear = ca.get(Calendar.YEAR);
		mMonth = ca.get(Calendar.MONTH); // 获取到的月份是从0开始计数
		mDay = ca.get(Calendar.DAY_OF_MONTH);

		startDateView = (TextView) findViewById(R.id.rq1);
		endDateView= (TextView) findViewById(R.id.rq2);
		key = (EditText) findViewById(R.id.key);
		find = (Button) findViewById(R.id.Cmdfind);
		back = (Button) findViewById(R.id.Cmdback);
		lv1=(ListView)findViewById(android.R.id.list);                                                      //自带的显示列表
        lv1.setEmptyView(findViewById(R.id.no_data));                     //设置空列表框显示样式

		// 显示完整系统日期
		String days = new StringBuffer().append(mYear).append("-").append(mMonth + 1).append("-").append(mDay).append("").toString();
		
		startDateView.setText(days);
		endDateView.setText(days);

		MyApplication app = (MyApplication) getApplication();
		usr = app.getUserName() ;
		pws =app.getPass() ;
		preference = getSharedPreferences("wyset",MODE_PRIVATE);
		Map<String,String> map = new HashMap<String, String>();
		map.put("http",preference.getString("http", ""));
		// If the "http" preference is unset, the path starts with "FHlist.asp", new URL throws in
		// getRss, and only a toast with the exception appears.
		path = map.get("http")+"FHlist.asp?cmd=listzl&usr=" + usr +"&pws="+ pws;
		page = 1;

		startDateView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				rqindex=1;
				new DatePickerDialog(ZLcls.this, onDateSetListener, mYear, mMonth, mDay).show();
			}
		});
		endDateView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				rqindex=2;
				new DatePickerDialog(ZLcls.this, onDateSetListener,mYear, mMonth, mDay).show();
			}
		});
		key.setOnKeyListener(new android.view.View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				Log.d("key", String.valueOf(keyCode));
				if(keyCode == KeyEvent.KEYCODE_ENTER){
					// Runs the same query as Find; returning false lets the key event continue to
					// the EditText's default handling.
					list = getRss(path + "&rq1="+ startDateView.getText()  + "&rq2="+ endDateView.getText()+ "&key="+ Uri.encode(key.getText().toString()));
					setListAdapter(new QTbase(ZLcls.this,list));
				}
				return false;
			}
		});
		find.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Dates go into the URL as displayed; only the search key is percent-encoded. The
				// list field is replaced so onListItemClick indexes the same items the adapter
				// shows.
				list = getRss(path + "&rq1="+ startDateView.getText()  + "&rq2="+ endDateView.getText()+ "&key="+ Uri.encode(key.getText().toString()));
				setListAdapter(new QTbase(ZLcls.this,list));

			}
		});



		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});


	}

	private DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
		// 点击确定后获得选择的日期
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			String days;
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			// Pads month and day to two digits, e.g. month index 8 and day 3 give "-09-03".
			if (mMonth+1 < 10)
			{
				if (mDay < 10)
				{
					days = new StringBuffer().append(mYear).append("-").append("0").append(mMonth+1).append("-").append("0").append(mDay).append("").toString();
				}
				else
				{
					days = new StringBuffer().append(mYear).append("-").append("0").append(mMonth+1).append("-").append(mDay).append("").toString();
				}
			}
			else
			{
				if (mDay < 10)
				{
					days = new StringBuffer().append(mYear).append("-").append(mMonth+1).append("-").append("0").append(mDay).append("").toString();
				}
				else
				{
					days = new StringBuffer().append(mYear).append("-").append(mMonth+1).append("-").append(mDay).append("").toString();
				}
			}
			if (rqindex == 1){
				startDateView.setText(days);
			}else {
				endDateView.setText(days);
			}

		}
	};
	//点击列表跳转
	 public void onListItemClick(ListView l,View v,int position,long id){
		 Xmllist xml = list.get(position);
		 // Items with an empty f9 do nothing on tap; f9 is passed on as the "id" extra.
		 if (!xml.getf9().equals("")){
			 sj = xml.getf6();  //手机号
			 // Keeps at most the first 11 characters of f6 in sj, the value showDialog uses as
			 // button label and dial number.
			 if (sj.length() > 11) {
				 sj = sj.substring(0, 11);
			 }
			 Intent intent = new Intent();
			 intent.setClass(ZLcls.this,ZLshow.class);
			 Bundle ba = new Bundle();
			 ba.putString("id", xml.getf9());
			 ba.putString("dh", xml.getf8());
			 ba.putString("bh", "");
			 intent.putExtras(ba);
	         startActivityForResult(intent,0);
		 }



	 }
//	xml解析
	private List<Xmllist> getRss(String path)
	{
		// Starts empty, so any failure before the parse completes leaves the empty view showing.
		List<Xmllist> result = new ArrayList<Xmllist>();
		try
		{
			URL url = new URL(path);
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			XmlHandler myExampleHandler = new XmlHandler();
			xr.setContentHandler(myExampleHandler);
			xr.parse(new InputSource(url.openStream()));
			result = myExampleHandler.getParsedData();
			// result is assigned first, so a non-numeric page count still returns the parsed items
			// while the catch shows the exception.
			pages = Integer.parseInt(myExampleHandler.getPage());
			// Shows current page over total, e.g. "1/4".
			SZ.showToast(this, page+"/"+myExampleHandler.getPage());
			loading = 0;
		}
		catch(Exception e)
		{
			SZ.showToast(this, ""+e);
		}
		return result;
	}

	/**
	 * The negative button's label is sj itself; pressing it opens the dialer prefilled with sj
	 * rather than placing the call.
	 */
	private void showDialog(String title,String mess) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(mess)
				.setNegativeButton(sj, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// An empty sj opens nothing.
						if (sj.length() > 0) {
							Intent callsj = new Intent(Intent.ACTION_DIAL);
							Uri data = Uri.parse("tel:" + sj);
							callsj.setData(data);
							startActivity(callsj);
						}
					}
				})
				.setPositiveButton("返回", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

}
