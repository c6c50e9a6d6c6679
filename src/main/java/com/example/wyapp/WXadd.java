/*
 * Shows a form whose text fields are sent as POST parameters to a save address built from a stored
 * base address and the user's credentials, and shows the server reply in a dialog that closes the
 * screen when dismissed. The date field can only be set through a date picker. If the caller
 * passes a non-empty "fh" extra, loadfh fills four fields from a JSON reply first. A picker dialog
 * loads an XML list through getRss, shows it with FHbase, and copies the chosen item into the same
 * four fields. Those four views are static so that the static loadfh can write to them.
 */
package com.example.wyapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.prefs.Preferences;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class WXadd extends Activity {
	private Button sel;
	private EditText rq;
	/**
	 * dh, xm, fh and wz are static so loadfh can reach them without an instance; each onCreate
	 * overwrites them with the views of the newest form.
	 */
	private static EditText dh;
	private static EditText xm;
	private static EditText fh;
	private EditText nr;
	private static EditText wz;
	private RadioButton opt1;
	private RadioButton opt2;
	private Button ok;
	private Button back;
	public String usr;
	public String pws;
	public String code;
	public String bh; 
	/**
	 * Starts at 0 as an int field, becomes 0 or 1 when opt1 or opt2 is clicked, and is sent as the
	 * "lx" parameter.
	 */
	public int selopt;
	Preferences prefer;
	public String path;
	public String selpath;
	SharedPreferences preference;
	/**
	 * mMonth is zero-based, as Calendar and DatePicker use it, so 1 is added wherever it is shown;
	 * the three values also seed the next picker.
	 */
	public int mYear;
	public int mMonth;
	public int mDay;
	public int rqindex;
	public  ListView lv;
	private EditText key;
	/**
	 * Items in the picker dialog; the item click handler indexes into this list, so it is replaced
	 * together with the adapter each time.
	 */
	private List<Xmllist> list = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wxadd);
		setTitle("登记报修");
		Calendar ca = Calendar.getInstance();
		mYear = ca.get(Calendar.YEAR);
		mMonth = ca.get(Calendar.MONTH);
		mDay = ca.get(Calendar.DAY_OF_MONTH);
		opt1= (RadioButton) findViewById(R.id.opt1);
		opt2= (RadioButton) findViewById(R.id.opt2);
		rq= (EditText) findViewById(R.id.rq);
		dh= (EditText) findViewById(R.id.dh);
		xm= (EditText) findViewById(R.id.xm);
		fh= (EditText) findViewById(R.id.fh);
		nr= (EditText) findViewById(R.id.nr);
		wz= (EditText) findViewById(R.id.wz);
		ok = (Button) findViewById(R.id.Cmdok);
		back = (Button) findViewById(R.id.Cmdback);
		sel = (Button) findViewById(R.id.Cmdsel);
				
		// The "http" setting is used as a plain prefix with no separator added, and falls back to
		// an empty string when unset.
		preference = getSharedPreferences("wyset",MODE_PRIVATE);
		
		Map<String,String>map = new HashMap<String,String>();
		map.put("http", preference.getString("http", ""));
		MyApplication app = (MyApplication)getApplication();
		usr=app.getUserName();
		pws=app.getPass();
		// List query for the picker: cmd=listfh, the credentials and topdata=30; a search adds a
		// key parameter to this.
		selpath=map.get("http") + "FHlist.asp?cmd=listfh" + "&usr=" + usr + "&pws=" +pws+"&topdata=30";
				
		Intent intent = getIntent(); 	
		// The starting Intent must carry extras with a string "fh", because bh.equals runs on it
		// below; WXcls passes an empty string to open a blank form.
		bh=intent.getExtras().getString("fh");
				
		// With focus and key input removed, the date text changes only through the picker opened
		// by the click listener.
		rq.setFocusable(false);        
        rq.setKeyListener(null);
        // This first value is not zero-padded (month 3, day 5 gives year-3-5), while the picker
        // listener writes year-03-05.
        String days = new StringBuffer().append(mYear).append("-")
			.append(mMonth+1).append("-").append(mDay).append("").toString(); 
        rq.setText(days);
        if (!bh.equals(""))
        	{
        	   loadfh(bh);
        	}
		rq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			     new DatePickerDialog(WXadd.this,onDateSetListener,mYear,mMonth,mDay).show();
			}
		});
		
		
		opt1.setOnClickListener(new View.OnClickListener(){
	           public void onClick(View v) {
	             selopt=0;
	           }
		   });
		opt2.setOnClickListener(new View.OnClickListener(){
	           public void onClick(View v) {
	             selopt=1;
	           }
		});
		fh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSelfh();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only nr is required; every other field may be sent empty.
				if (TextUtils.isEmpty(nr.getText())){
					showDialog("提示","报修内容未录入！");
				}
				else {
				MyApplication app = (MyApplication)getApplication();
		        usr=app.getUserName();
		        pws=app.getPass();
		        // The base address and credentials are read again at submit time, so changes made
		        // after onCreate are used.
		        preference = getSharedPreferences("wyset",MODE_PRIVATE);
				
				Map<String,String>map = new HashMap<String,String>();
				map.put("http", preference.getString("http", ""));
				
		        path=map.get("http") + "WY.asp?cmd=savewx"+ "&usr=" + usr + "&pws="+pws;
			    Map<String, String> params = new HashMap<String, String>();
			    params.put("rq", rq.getText().toString());  
			    params.put("xm", xm.getText().toString());  
			    params.put("dh", dh.getText().toString());  
			    params.put("fh", fh.getText().toString());
			    params.put("nr", nr.getText().toString());
			    params.put("wz", wz.getText().toString());
			    params.put("lx", String.valueOf(selopt));
			    params.put("user", app.getUserName());
				// The reply text is shown unchanged; dismissing that dialog finishes the activity.
				String strResult = HttpUtils.submitPostData(path, params, "utf-8");
				showDialog2("结果",strResult);
			 }
			}
		});
		
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		sel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSelfh();
			}
		});
	} 
	/**
	 * Posts fh2 to the loadhomefh command on an address built from SZ.APIurl and SZ.Loginstr, not
	 * from the stored "http" setting, and copies the fh, xm, dh and wz keys of the JSON reply into
	 * the static fields. If the reply is not a JSON object, the exception is printed and no field
	 * changes.
	 */
	public static void loadfh(String fh2)
	 {
		String path;
		Map<String, String> params = new HashMap<String, String>();  
		params.put("fh", fh2);  
		path = SZ.APIurl + "WY.asp?cmd=loadhomefh" + SZ.Loginstr;
	    String strResult = HttpUtils.submitPostData(path, params, "utf-8");  
		 try {
			JSONObject jsonObject = new JSONObject(strResult);
			fh.setText(jsonObject.optString("fh", null));
			xm.setText(jsonObject.optString("xm", null));
			dh.setText(jsonObject.optString("dh", null));
			wz.setText(jsonObject.optString("wz", null));
		} catch (Exception e) {
			e.printStackTrace();
		}    
	 }
	/**
	 * Saves the chosen date so the next picker opens on it, and writes it as year-MM-DD:
	 * monthOfYear 2 and day 7 give year-03-07, monthOfYear 10 and day 15 give year-11-15.
	 */
	private DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
	    @Override
	    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
	    mYear = year;
	    mMonth = monthOfYear;
	    mDay = dayOfMonth;
	    String days;
	    // Month and day are padded on their own, which gives four branches: a zero goes before any
	    // value below 10.
	    if ((mMonth + 1)<10) {
		    if (mDay<10) {
			      days = new StringBuffer().append(mYear).append("-").append("0").
					append(mMonth + 1).append("-").append("0").append(mDay).append("").toString();
		    } else {
			      days = new StringBuffer().append(mYear).append("-").append("0").
					append(mMonth + 1).append("-").append(mDay).append("").toString();
		    }
	    }else{
	    	if (mDay<10) {
		      days = new StringBuffer().append(mYear).append("-").append(mMonth + 1).append("-").
		      append("0").append(mDay).append("").toString();
	    	} else {
	    	  days = new StringBuffer().append(mYear).append("-").append(mMonth + 1).append("-").
	    	  append(mDay).append("").toString();
		    }
	  }
	  rq.setText(days);
	  }
	};
	/**
	 * The only button just closes the dialog, leaving the form open for correction.
	 */
	private void showDialog(String title, String mess) {
		new AlertDialog.Builder(this)
				.setTitle(title)
				.setMessage(mess)
				.setNegativeButton("返回", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
	}
	/**
	 * Its button finishes the activity, so the form closes after the submit result has been read.
	 */
	private void showDialog2(String title, String mess) {
		new AlertDialog.Builder(this)
				.setTitle(title)
				.setMessage(mess)
				.setNegativeButton("返回", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
							finish();
					}
				}).show();
	}
	// Downloads the XML list at the given URL and parses it into items
	private List<Xmllist> getRss(String path) {
		// Starts as an empty list so callers get an empty list, not null, when the download or the
		// parse fails; the error is shown as a toast.
		List<Xmllist> result = new ArrayList<Xmllist>();   
		try {
		 URL url = new URL(path);
		 SAXParserFactory spf = SAXParserFactory.newInstance();
		 SAXParser sp;
		 sp = spf.newSAXParser();
		 XMLReader xr = sp.getXMLReader();
		 XmlHandler myExampleHandler = new XmlHandler();
		 xr.setContentHandler(myExampleHandler);
		 xr.parse(new InputSource(url.openStream()));
		 result = myExampleHandler.getParsedData();
		 } catch (Exception e) {
			 SZ.showToast(WXadd.this,"Error:" + e);
		 }
		 return result;
	}
	/**
	 * Shows the dialog first, then fills its list from selpath. Pressing Enter in the key field
	 * reloads with the typed key, and tapping an item fills the form and closes the dialog.
	 */
	private void showSelfh() {
		 final AlertDialog.Builder builder = new AlertDialog.Builder(this); 
		 final LayoutInflater inflater = LayoutInflater.from(this);
		 final View view = inflater.inflate(R.layout.selfh,null); 
		 builder.setView(view);
		 final AlertDialog dialog = builder.show();
	      lv = (ListView) view.findViewById(android.R.id.list);
	      key=(EditText)view.findViewById(R.id.key);
		 //新建ListView 的adapter	
		 list = getRss(selpath);
		 FHbase adapter = new FHbase(WXadd.this,list);
		 lv.setAdapter(adapter);
	     key.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent e) {
			   if(KeyEvent.KEYCODE_ENTER==keyCode)
				{
				 // The key text is URL-encoded so spaces or '&' in it cannot break the query
				 // string.
				 list = getRss(selpath + "&key=" + Uri.encode(key.getText().toString()));
				 FHbase adapter = new FHbase(WXadd.this,list);
				 lv.setAdapter(adapter);
				}
				 // Returning false leaves the key event to the EditText as well.
				 return false;
			    }
		  });
		 lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view, 
						int position, long id) {
					// position refers to the list that was bound with the current adapter, since
					// both are replaced together.
					Xmllist xml= list.get(position);
				    // getf1, getf3, getf5 and getf2 map to fh, xm, dh and wz, the same four fields
				    // loadfh fills.
				    fh.setText(xml.getf1());
				    xm.setText(xml.getf3());
				    dh.setText(xml.getf5());
				    wz.setText(xml.getf2());
					dialog.dismiss();
				}
				
			});
	}
}
