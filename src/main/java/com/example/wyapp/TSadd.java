/*
 * A form for recording a complaint: date, room (fh), name (xm), phone (dh), content (nr), type
 * (lx) and dx, posted to the WY.asp savets command on the stored server prefix. onCreate reads the
 * "fh" extra and fetches the comma-separated list of types once into liststr. It then points
 * selpath at the room list. If the extra is non-empty, loadfh prefills room, name and phone from a
 * JSON lookup. The fh field and the sel button open a searchable room picker backed by getRss and
 * FHbase; lx opens a picker over liststr. If getRss fails, it sets result code 8080 with the error
 * text and finishes the activity.
 */
package com.example.wyapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;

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

public class TSadd extends Activity  {
	private Button back,sel,ok;	
	private EditText rq,nr,lx,dx,key;
	/**
	 * Static so the static loadfh can set them; they refer to the views of the TSadd instance that
	 * most recently ran onCreate.
	 */
	private static EditText dh,xm,fh;
	public int rqindex,mDay,mYear,mMonth;
	Preferences prefer;
	SharedPreferences preference;
	/**
	 * selpath is first the type-list URL, then overwritten with the room-list URL; liststr keeps
	 * the raw type reply for showSellx.
	 */
	public String bh,path,usr,pws,code,selpath,liststr;
	private List<Xmllist> list = null;
	public ListView lv;
	public int selopt;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.tsadd);
		setTitle("登记投诉");
		Calendar ca = Calendar.getInstance();	
		mYear = ca.get(Calendar.YEAR);
		mMonth = ca.get(Calendar.MONTH);
		mDay = ca.get(Calendar.DAY_OF_MONTH);
		rq = (EditText) findViewById(R.id.rq);
		dh = (EditText) findViewById(R.id.dh);
		xm= (EditText) findViewById(R.id.xm);		
		fh= (EditText) findViewById(R.id.fh);
		nr= (EditText) findViewById(R.id.nr);
		lx= (EditText) findViewById(R.id.lx);
		dx= (EditText) findViewById(R.id.dx);
		ok= (Button) findViewById(R.id.Cmdok);
		back= (Button) findViewById(R.id.Cmdback);
		sel= (Button) findViewById(R.id.Cmdsel);
		preference=getSharedPreferences("wyset",Context.MODE_PRIVATE);
		Map<String, String> params = new HashMap<String, String>();			 
		params.put("http",preference.getString("http", "") );
		Intent intent = getIntent();
		bh = intent.getExtras().getString("fh");		
		MyApplication myapp = (MyApplication) getApplication();
		usr= myapp.getUserName();				
		pws=myapp.getPass();
		selpath = params.get("http")+ "WY.asp?cmd=loadtslx&usr="+usr+"&pws="+pws+"";
		Map<String, String> postParams = new HashMap<String, String>();
		// Posts with no body parameters and keeps the whole reply as text, split on commas only
		// when the type picker opens.
		String strResult= HttpUtils.submitPostData(selpath, postParams, "utf-8");
		liststr=strResult;
		// The room picker loads this URL as is, and its search appends "&key=" to it.
		selpath = params.get("http")+ "FHlist.asp?cmd=listfh&usr="+usr+"&pws="+pws+"&topdata=30";
		// The date cannot be typed; it changes only through the picker opened by the click
		// listener below.
		rq.setFocusable(false);
		rq.setKeyListener(null);
		String days=new StringBuffer().append(mYear).append("-").append(mMonth+1).append("-").append(mDay).append("").toString();
		rq.setText(days);
		if(bh.equals("")==false)
		   loadfh(bh);	
		rq.setOnClickListener(new OnClickListener() { 
			
			public void onClick(View v) { 			
			Dialog dialog = new DatePickerDialog(TSadd.this, 
				onDateSetListener,
				mYear, mMonth, mDay);	
			dialog.show();
			}
			});
		fh.setOnClickListener(new OnClickListener() { 
			public void onClick(View v) {	
				showSelfh();
			}
			});
		lx.setOnClickListener(new OnClickListener() { 
			public void onClick(View v) {	
				showSellx();
			}
			});
		ok.setOnClickListener(new OnClickListener() { 
			
			public void onClick(View v) {	
				// Only the content field is required; every other field is sent even when empty.
				if (TextUtils.isEmpty(nr.getText())) {
					showDialog("提示", "投诉内容未录入！");
				} else {
					MyApplication myapp = (MyApplication) getApplication();
					usr= myapp.getUserName();				
					pws=myapp.getPass();
					preference=getSharedPreferences("wyset",Context.MODE_PRIVATE);
					Map<String, String> params = new HashMap<String, String>();			 
					params.put("http",preference.getString("http", "") );
					path = params.get("http")+ "WY.asp?cmd=savets&usr="+usr+"&pws="+pws+"";
					// The map is reused: it is cleared once the prefix has been read, so only the
					// form fields below are posted.
					params.clear();  		
					params.put("rq",rq.getText().toString() );
					params.put("xm",xm.getText().toString() );
					params.put("dh",dh.getText().toString() );
					params.put("fh",fh.getText().toString() );
					params.put("nr",nr.getText().toString() );
					params.put("dx",dx.getText().toString() );
					params.put("lx",lx.getText().toString() );
					params.put("user",myapp.getUserName() );
					String strResult= HttpUtils.submitPostData(path, params, "utf-8");
					// Whatever the server replies is shown, and closing that dialog finishes the
					// form.
					showDialog2("结果",strResult);
				}
			}
			});
		back.setOnClickListener(new OnClickListener() { 
			
			public void onClick(View v) {								
				TSadd.this.finish();    
		}
		});
		sel.setOnClickListener(new OnClickListener() { 
			
			public void onClick(View v) {
				showSelfh();
		}
			
		});
	}
/**
 * Posts the room number and reads fh, xm and dh from a JSON reply, with null as the fallback for a
 * missing key. If the reply is not JSON, the parse throws and the exception is only printed before
 * any field is set.
 */
public static void loadfh(String lfh){			
	Map<String, String> params = new HashMap<String, String>();
	params.put("fh", lfh);
	String strResult= HttpUtils.submitPostData(SZ.APIurl+"WY.asp?cmd=loadhomefh"+SZ.Loginstr+"", params, "utf-8");
	JSONObject jsonObject;
	try {				
		jsonObject = new JSONObject(strResult);
		fh.setText(jsonObject.optString("fh", null));
		xm.setText(jsonObject.optString("xm", null));
		dh.setText(jsonObject.optString("dh", null));
	} catch (Exception e) {
		e.printStackTrace();
	}
}
	
	private void showDialog(String title,String mess) {
		new AlertDialog.Builder(this).setTitle(title)
		.setMessage(mess)
		.setNegativeButton("返回", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
		}
		})
		.show();
	}

 
    /**
     * Like showDialog, but its button also finishes the activity, so it is used after a submit.
     */
    private void showDialog2(String title,String mess) {
		new AlertDialog.Builder(this).setTitle(title)
		.setMessage(mess)
		.setNegativeButton("返回", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {	
            TSadd.this.finish();            
            }
		})
		.show();
	}	

	/**
	 * Same fetch and SAX parse as in SZcls, but a failure returns code 8080 with the exception
	 * text under "error" and finishes the form. The empty list is still returned, so the caller
	 * builds an empty adapter.
	 */
	private List<Xmllist> getRss(String path){		 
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
        } catch (Exception  e) {	 
        	Intent result2 = new Intent();
			Bundle b = new Bundle();
			b.putString("error", ""+e);
			result2.putExtras(b);
			setResult(8080,result2);
 			TSadd.this.finish(); 
        }			 
        return result;
}


	   /**
     * 日期控件的事件
     */
    private OnDateSetListener onDateSetListener = new OnDateSetListener() {

        public void onDateSet(DatePicker view, int year, int monthOfYear,
                int dayOfMonth) {
           mYear = year;
           mMonth = monthOfYear;
           mDay = dayOfMonth;
           String days;      
           // Pads month and day to two digits: monthOfYear 2 and day 5 give "-03-05", while
           // monthOfYear 11 and day 20 give "-12-20".
           if (mMonth + 1 < 10) 
           {
               if (mDay < 10) {
                   days = new StringBuffer().append(mYear).append("-").
                   append("0").append(mMonth+1).append("-").append("0").append(mDay).append("").toString();
               } else {
                   days = new StringBuffer().append(mYear).append("-").
                   append("0").append(mMonth+1).append("-").append(mDay).append("").toString();
               }
           } else {
               if (mDay < 10) {
                   days = new StringBuffer().append(mYear).append("-").
                   append(mMonth+1).append("-").append("0").append(mDay).append("").toString();
               } else {
                   days = new StringBuffer().append(mYear).append("-").
                   append(mMonth+1).append("-").append(mDay).append("").toString();
               }
           }         
        	   // There is only one date field, so no index is needed to choose the target.
        	   rq.setText(days);
        }
    };
  //显示房号
    private void showSelfh() {
		// The dialog is shown before the list is fetched, and the final reference lets the item
		// click dismiss it.
		AlertDialog.Builder builder = new AlertDialog.Builder(TSadd.this);
		View view = LayoutInflater.from(TSadd.this).inflate(R.layout.selfh, null);                     
		builder.setView(view);
		final AlertDialog dialog = builder.show();		
		lv = (ListView) view.findViewById(android.R.id.list);
		key = (EditText) view.findViewById(R.id.key);				
		// Stores the rows in the list field, which the item click reads, so a position always maps
		// to the rows the adapter currently shows.
		list = getRss(selpath);				
		FHbase adapter = new FHbase(TSadd.this, list);
		lv.setAdapter(adapter);	
		key.setOnKeyListener(new OnKeyListener()
		{
		public boolean onKey(View v, int keyCode, KeyEvent event)
		{
			// Enter re-queries with the Uri-encoded keyword and replaces both list and adapter.
			// Returning false lets the key event go on to default handling.
			if (keyCode == KeyEvent.KEYCODE_ENTER)
		{
			list = getRss(selpath+ "&key="+Uri.encode(key.getText().toString())+"");
			FHbase adapter = new FHbase(TSadd.this, list);
			lv.setAdapter(adapter);		
		}
			return false;
		}
		});
		
		lv.setOnItemClickListener(new OnItemClickListener() { 
		
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			// Row fields f1, f3 and f5 fill room, name and phone, and the dialog closes.
			Xmllist xml = list.get(position);  				
			fh.setText(xml.getf1());				
			xm.setText(xml.getf3());	
			dh.setText(xml.getf5());
			dialog.dismiss();
		}
		
		});
	}
    
    //选择投诉类型
    private void showSellx() {	
		// Reuses the room picker layout with the search box hidden, and lists the types fetched in
		// onCreate.
		AlertDialog.Builder builder = new AlertDialog.Builder(TSadd.this);
		View view = LayoutInflater.from(TSadd.this).inflate(R.layout.selfh, null);                     
		builder.setView(view);
		final AlertDialog dialog = builder.show();		
		lv = (ListView) view.findViewById(android.R.id.list);
		key = (EditText) view.findViewById(R.id.key);	
		key.setVisibility(View.GONE);
		// Split on commas: "A,B" gives two rows. An empty reply still gives one blank row, because
		// splitting "" returns a single empty string.
		String[] data = liststr.split(",");		
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.sel_list_xml, data);
		lv.setAdapter(adapter);		
		lv.setOnItemClickListener(new OnItemClickListener() { 
		
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			// The tapped type text is copied into lx, and the dialog closes.
			lx.setText(adapter.getItem(position));
			dialog.dismiss();
		}
		
		});
	}
}
