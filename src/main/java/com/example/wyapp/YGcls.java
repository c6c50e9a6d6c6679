/*
 * Shows a record list fetched as XML from the server address saved in the wyset preferences, and
 * lets the user filter it by keyword and dial a listed number. onCreate builds one base request
 * from that address and the application's user name and password, loads it, and wires Enter in the
 * key field and the find button to reload with the keyword appended, each time replacing list and
 * the adapter together. onListItemClick maps a row back to its record, stores the chosen number in
 * sj and opens a dialog whose button dials it.
 */
package com.example.wyapp;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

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

public class YGcls extends ListActivity { 
	
	private Button back;
	private Button find;
	private EditText key;
	public String path;
	private List<Xmllist> list = null; 
    private String myTitle; 
    public String sj;
    public String usr;
	public String pws;
	 Preferences prefer;
	 SharedPreferences preference;
    public String dh;
    @Override
    public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yglist);
		setTitle("员工信息"); 
		//输入框
		key=(EditText) findViewById(R.id.key);
		//筛选按钮
		find=(Button)findViewById(R.id.Cmdfind);
		//返回按钮
		back=(Button)findViewById(R.id.Cmdback);
		//用户信息
		MyApplication app = (MyApplication) getApplication();
		usr=app.getUserName();
		pws=app.getPass();
		preference = getSharedPreferences("wyset", MODE_PRIVATE);
		Map<String,String> map = new HashMap<String, String>();
		map.put("http", preference.getString("http", ""));
		//请求链接
		path=map.get("http")+"FHlist.asp?cmd=listyg&topdata=30&usr="+usr+"&pws="+pws;
		list = getRss(path);  
        //得到列表list的适配器 
        setListAdapter(new YGbase(this, list)); 
        //筛选触发
        key.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					// The keyword is URL-encoded so spaces or & in it cannot split the query;
					// returning false below lets the field still handle the key normally.
					list = getRss(path+"&key="+Uri.encode(key.getText().toString()) );
					 setListAdapter(new YGbase(YGcls.this, list)); 
				}
				return false;
			}
		});
		//筛选触发
		find.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				list = getRss(path+"&key="+Uri.encode(key.getText().toString()) );
				 setListAdapter(new YGbase(YGcls.this, list)); 
			}
		});
		//返回上级
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
	} 
    //创建列表监听
	@Override 
    public void onListItemClick(ListView l, View v, int position, long id){ 
		// position indexes the same list the current adapter was built from, because every reload
		// assigns list and sets a new adapter in the same step.
		Xmllist xml = list.get(position);  
		//优先使用f6作为电话号码，为空时使用f5
		sj=xml.getf6();
		// Example: f6 empty and f5 holding a number puts the f5 value in sj; with both empty sj
		// stays empty.
		if (sj.length()<=0){
			sj=xml.getf5();
		}
		showDialog(xml.getf3(),xml.getf4());
	} 
	/**
	 * Fetches and parses on the calling thread, here the UI thread, which waits until the whole
	 * response is read. Any exception, from a bad URL to a network or parse error, is caught and
	 * its text passed to SZ.showToast, and the empty list created first is returned instead.
	 */
	private List<Xmllist> getRss(String path) { 
		List<Xmllist> lists = new ArrayList<Xmllist>(); 
		try { 
			//定义一个URL地址，也特定为网络上其他地址 
			URL url = new URL(path);  
			//取得SAXParserFactory实例 
			SAXParserFactory factory = SAXParserFactory.newInstance(); 
			//从factory获取SAXParser实例 
			SAXParser parser = factory.newSAXParser(); 
			//从parser获取XMLReader 
		    XMLReader reader = parser.getXMLReader(); 
			//禁止加载外部实体
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			//实例化DefaultHandler 子类 
			XmlHandler handler=new XmlHandler(); 
			//设置XMLReader的ContentHandler 
			reader.setContentHandler(handler); 
			//开始解析，OpenStream打开URL得到输入流 
			reader.parse(new InputSource(url.openStream()));  
			//得到解析后的数据 
			lists = handler.getParsedData();  
		} catch (Exception ee) { 
			SZ.showToast(this, ee+"");
		} 
		return lists; 
	}
	private void showDialog(String mytitle,String mess) { 
		new AlertDialog.Builder(this).setTitle(mytitle).setMessage(mess) 
				.setNegativeButton(sj, new DialogInterface.OnClickListener() { 
					public void onClick(DialogInterface dialog, int i) { 
						if (sj.length()>0){
							Intent callsj=new Intent(Intent.ACTION_DIAL);
							Uri data=Uri.parse("tel:"+sj);
							callsj.setData(data);
							startActivity(callsj);
						}
					} 
				}) 
				.setPositiveButton("返回", new DialogInterface.OnClickListener() { 
					// AlertDialog closes itself after any button click, so this handler needs no
					// body to dismiss it.
					public void onClick(DialogInterface dialog, int i) { 

					} 
				}).show(); 
        } 
}
