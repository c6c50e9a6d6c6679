/*
 * Lists the detail rows of one document number passed as the "dh" extra and shown in lab1. The
 * request URL joins the stored "http" prefix, MyApplication's user and password, the stored "code"
 * and dh with cmd=loadsftmx. onCreate fetches it at once through getRss and binds the rows with an
 * SFMXbase adapter; find reloads them and back closes the screen. A failed fetch ends the screen
 * itself: getRss puts the exception text under "error", sets result code 8080 for the activity
 * that started it and calls finish. Tapping a row shows its getf1 and getf4 values in a dialog.
 */
package com.example.wyapp;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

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

public class SFTMXcls extends ListActivity {
	private TextView lab1; 
	private Button find;
	private Button back;
	/**
	 * Swapped together with the adapter, so onListItemClick positions match the visible rows.
	 */
	private List<Xmllist> list = null;
	
	public  String usr,pws,code,dh;
	public  String path;
	
	Preferences prefer;
	SharedPreferences preference;
	
	
	@Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sfmxlist);
        
        lab1 = (TextView) findViewById(R.id.lab1);
		find = (Button) findViewById(R.id.Cmdfind);
		back = (Button) findViewById(R.id.Cmdback);
		
		//接收登陆用户ID名和密码
        MyApplication app =(MyApplication)getApplication();
    	usr=app.getUserName();
    	pws=app.getPass();
		
		preference = this.getSharedPreferences("wyset", MODE_PRIVATE);

		// 获取web路径参数
		Map<String, String> map = new HashMap<String, String>();
		map.put("http", preference.getString("http", ""));
		map.put("code", preference.getString("code", ""));

		code = map.get("code");
        
        Intent intent = getIntent();
        // Requires extras from the caller; SFTcls supplies "dh" when it starts this screen.
        dh = intent.getExtras().getString("dh");
        // For dh "B7" the URL ends
        // "...FHList.asp?cmd=loadsftmx&usr=<usr>&pws=<pws>&code=<code>&dh=B7", with no encoding of
        // any value.
        path=map.get("http")+"FHList.asp?cmd=loadsftmx&usr="+usr+"&pws="+pws+"&code="+code+"&dh="+dh;
        
	    lab1.setText(dh);
		// When this fetch fails, finish has already been requested inside getRss, yet onCreate
		// still runs on and binds the empty list returned.
		list = getRss(path);
		setListAdapter(new SFMXbase(this,list));
		
		find.setOnClickListener(new View.OnClickListener(){
	   		public void onClick(View v)
	   	 	{
				list = getRss(path);
				setListAdapter(new SFMXbase(SFTMXcls.this,list));
	   	 	}
	   	 });
		
		back.setOnClickListener(new View.OnClickListener(){
	   		public void onClick(View v)
	   	 	{
				finish();
	   	 	}
	   	 });
		
		
    }
	//点击事件
	public void onListItemClick(ListView l, View v, int position, long id) { 
		  Xmllist xml = list.get(position);
		  showDialog(xml.getf1(),xml.getf4());
	} 
	
	//解析XML
	private List<Xmllist> getRss(String path) {
		URL url;
		List<Xmllist> result = new ArrayList<Xmllist>();
		try {
			url = new URL(path);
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
			XmlHandler myExampleHandler= new XmlHandler();
			xr.setContentHandler(myExampleHandler);
			xr.parse(new InputSource(url.openStream()));
			result=myExampleHandler.getParsedData();
		} catch (Exception e) {
			// The exception's string form is sent back under "error" with result code 8080, then
			// the screen is closed; the empty list is still returned to the caller.
			Intent i = new Intent();  
	        Bundle b = new Bundle(); 
	        b.putString("error", ""+e);
	        i.putExtras(b);  
	        //把错误信息传回调用方
	        setResult(8080,i); 
	        //关闭当前页
	        finish(); 
		}

		return result;
	}
	//信息框
	 private void showDialog(String title ,String mess){
	        // The one button just closes the dialog.
	        new AlertDialog.Builder(this)
	        	.setTitle(title)
	            .setMessage(mess)
	            .setNegativeButton("返回",
	                   new DialogInterface.OnClickListener() {
	                      public void onClick(DialogInterface dialog, int which) {
	                      }
	                   })
	            .show();
	    }
}
