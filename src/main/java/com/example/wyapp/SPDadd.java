/*
 * Screen for registering a new application. On open it requests the list of application types with
 * cmd=loadspdlx through HttpUtils.submitPostData and keeps the raw reply in liststr. It fills the
 * name field with the logged-in user and the date field with today. Tapping the date opens a
 * picker whose listener rewrites the field, and tapping the type opens a dialog list built by
 * splitting liststr on commas. OK checks the type and reason, then posts all four fields with
 * cmd=savespd and shows the reply; closing that reply dialog finishes the activity.
 */
package com.example.wyapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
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

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class SPDadd extends Activity {
	private EditText nr;
	private EditText rq;
	private EditText lx;
	private EditText xm;
    private Button ok,back;
    public String usr;
    public String pws;
	/**
	 * liststr holds the whole type-list reply from onCreate, which showSelfh splits on commas each
	 * time the type dialog opens.
	 */
	public String path,code,selpath,liststr;
    Preferences prefer;
    SharedPreferences preference;
	public ListView lv;    
    private EditText key;
    private List<Xmllist> list = null;
	/**
	 * Currently chosen date, shared by the initial text and the picker. mMonth is zero-based as
	 * Calendar.MONTH returns it, so every displayed value adds one, and each picker opens on the
	 * last chosen date.
	 */
	public int mYear ;
	public int mMonth ;
	public int mDay ;
	public int rqindex;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spdadd);
        this.setTitle("登记申请单");//设置标题
       
        Calendar ca = Calendar.getInstance();
        mYear = ca.get(Calendar.YEAR);
		mMonth = ca.get(Calendar.MONTH);
		mDay = ca.get(Calendar.DAY_OF_MONTH);
        
        rq = (EditText)findViewById(R.id.rq);
        lx = (EditText)findViewById(R.id.lx);
        xm = (EditText)findViewById(R.id.xm);
        nr = (EditText)findViewById(R.id.nr);

        ok = (Button)findViewById(R.id.Cmdok);
        back = (Button)findViewById(R.id.Cmdback);
       
		// The "http" preference is used as a prefix and WY.asp is appended directly, so the stored
		// base must already end where the script name can follow.
		preference = getSharedPreferences("wyset", MODE_PRIVATE);  
		Map<String, String> map = new HashMap<String, String>();
		map.put("http", preference.getString("http", ""));	
 		MyApplication app = (MyApplication)getApplication(); 
		usr = app.getUserName();
		pws = app.getPass();
		
		//构造请求地址，读取申请类型列表
		selpath = map.get("http")+"WY.asp?cmd=loadspdlx"+"&usr="+usr+"&pws="+pws;
		Map<String, String> params = new HashMap<String, String>();
		// The returned string is used right away, so this request completes before the screen
		// finishes setting up; showSelfh later splits it on commas, one row per type.
		String strResult = HttpUtils.submitPostData(selpath, params, "utf-8");
		liststr = strResult;
		xm.setText(usr);
		// With focus and key input removed, the date field changes only through the picker opened
		// by its click listener.
		rq.setFocusable(false);
		rq.setKeyListener(null);
		// This first value is unpadded, so month index 2 and day 5 show as yyyy-3-5, unlike the
		// zero-padded text the picker listener writes.
		String days = new StringBuffer().append(mYear).append("-").append(mMonth + 1).append("-").append(mDay)
		.append("").toString();

		rq.setText(days);
 		//点击日期的文本输入框，显示日历控件
 		rq.setOnClickListener(new View.OnClickListener(){
		 	@Override
		 	public void onClick(View v) {
		 		new DatePickerDialog(SPDadd.this, onDateSetListener, mYear, mMonth,mDay).show();
		 	}
 		});
 		//点击类型输入框，显示类型选择列表
 		lx.setOnClickListener(new View.OnClickListener(){
		 	@Override
		 	public void onClick(View v) {
		 		showSelfh();
		 	}
 		});
            
        //确定按钮的处理
        ok.setOnClickListener(new View.OnClickListener(){
		 	@Override
		 	public void onClick(View v) {
                
                // Only type and reason are checked, and only the first missing one is reported;
                // the name and date are sent as they stand.
                if (TextUtils.isEmpty(lx.getText())){
  	    		   showDialog("提示","类型未选择！");
  	    	    }else if(TextUtils.isEmpty(nr.getText())){
  	    		   showDialog("提示","申请原因未录入！");	
  	    	    }else{
	 		    //通过MyApplication获取用户名和密码
	 			MyApplication app = (MyApplication)getApplication(); 
	 			usr = app.getUserName();
	 			pws = app.getPass();
	 			//读取本地设置，wyset为文件名
	 			preference = getSharedPreferences("wyset", MODE_PRIVATE);  
	 			Map<String, String> map = new HashMap<String, String>();
	 			map.put("http", preference.getString("http", ""));
	 			//组成请求地址	            
	             path = map.get("http")+"WY.asp?cmd=savespd"+"&usr="+usr+"&pws="+pws;
	              Map<String, String> params = new HashMap<String, String>();
	 			 params.put("rq", rq.getText().toString());
	 			 params.put("xm", xm.getText().toString());
	 			 params.put("lx", lx.getText().toString());	 			
	 			 params.put("nr", nr.getText().toString());
	 		     params.put("user", app.getUserName());
	 		     String strResult = HttpUtils.submitPostData(path, params, "utf-8");

	 		     // The reply is shown whatever it says, and closing this dialog finishes the
	 		     // activity, so an error reply also ends the screen.
	 		     showDialog2("结果",strResult);
	 			
  	    	   }
		 	}
 		});
       //返回按钮的处理
        back.setOnClickListener(new View.OnClickListener(){
		 	@Override
		 	public void onClick(View v) {
			    finish();
		 	}
 		});

    }

  
    /**
     * Its button only dismisses the dialog, so after a validation hint the user stays on the form
     * with the input kept.
     */
    private void showDialog(String title, String mess){        
	    new AlertDialog.Builder(this).setTitle(title).setMessage(mess)	        	
			.setNegativeButton("返回", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
	    	   } ).show();
	}
    
    /**
     * Same as showDialog except that its button also finishes the activity.
     */
    private void showDialog2(String title, String mess){        
	    new AlertDialog.Builder(this).setTitle(title).setMessage(mess)	        	
			.setNegativeButton("返回", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					    finish();
					}
	    	   } ).show();
	}
    
    private DatePickerDialog.OnDateSetListener onDateSetListener = new
	 DatePickerDialog.OnDateSetListener() {
		 public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {          
		     mYear = year;
		     mMonth = monthOfYear;
		     mDay = dayOfMonth;  
		     String days;
		     
		     // Zero-pads month and day to two digits across the four cases; monthOfYear 2 and
		     // dayOfMonth 5 give yyyy-03-05, while monthOfYear 10 and day 12 give yyyy-11-12.
		     if ((mMonth + 1) < 10)
			 {
			     if (mDay < 10)
			     {
			    	 days = new StringBuffer().append(mYear).append("-").append("0").append(mMonth + 1).append("-").append("0").append(mDay).append("").toString();
			     }
			     else
			     {
			    	 days = new StringBuffer().append(mYear).append("-").append("0").append(mMonth + 1).append("-").append(mDay).append("").toString();
			     }
		     }
		     else
		     {
			     if (mDay < 10)
			     {
			    	 days = new StringBuffer().append(mYear).append("-").append(mMonth + 1).append("-").append("0").append(mDay).append("").toString();
			     }
			     else
			     {
			    	 days = new StringBuffer().append(mYear).append("-").append(mMonth + 1).append("-").append(mDay).append("").toString();
			     }
		    }
		     rq.setText(days);

		 }
	};
    
 	/**
 	 * Parses the XML at path with XmlHandler and returns its list. On any exception it puts the
 	 * exception text under "error", sets result code 8080, finishes the activity and returns an
 	 * empty list.
 	 */
 	private List<Xmllist> getRss(String path){
    	List<Xmllist> result = new ArrayList<Xmllist>();
		
		try {
			//实例化SAX辅助类
			URL url = new URL(path);
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();						
			XMLReader xr = sp.getXMLReader();
			//禁止解析外部实体
			xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			XmlHandler myExampleHandler = new XmlHandler();
			xr.setContentHandler(myExampleHandler);
			xr.parse(new InputSource(url.openStream()));
			result = myExampleHandler.getParsedData();
		} catch (Exception e) {
			Intent intent = new Intent();
			Bundle b = new Bundle();																				
			b.putString("error",""+e);				
			intent.putExtras(b); //将bundle对象放入到Intent中	
			//设置返回数据
			this.setResult(8080, intent); 
		    //关闭Activity
		    this.finish();	
		}				
		return result;

	}
 	//弹出类型选择列表
    private void showSelfh(){
        // Inflates the selfh layout into a dialog and hides its key field. Choosing a row copies
        // that row's text into the type field and dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.selfh, null);
        builder.setView(view);  
        //显示对话框
        final AlertDialog dialog = builder.show();
        //获取页面组件
        lv = (ListView)view.findViewById(android.R.id.list);
        key = (EditText)view.findViewById(R.id.key);
 		key.setVisibility(View.GONE);
 		
		// A reply "A,B,C" gives three rows; a reply with no comma gives one row holding the whole
		// text, and an empty reply gives one empty row.
		String[] data = liststr.split(",");
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.sel_list_xml, data);
   			
		//给listview设置adapter
		lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
            @Override  
            public void onItemClick(AdapterView<?> parent, View itemView,  
                int location, long id) {  
            	lx.setText(adapter.getItem(location));
            	dialog.dismiss(); 
            }  
        });  
    }

    
}
