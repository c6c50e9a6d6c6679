/*
 * Shows one unit's owner details inside a tab activity. onCreate reads the fh extra, the login
 * from MyApplication and the base address from the "wyset" preferences. It then loads the
 * basic-info list through getRss, fills the header views and registers six tabs. Each tab change
 * builds a request with a different cmd, replaces the shared list field and swaps the ListView
 * adapter; the item click listener reads that same field by position. Row clicks open the dialer,
 * QFMXcls or FHdatacls, or show the row's third field in a dialog. The QR image and the options
 * menu open QRmk and Photoshow with fh.
 */
package com.example.wyapp;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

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

/**
 * 查看房号的业主信息：
 * 1、点房号图标，显示二维码;
 * 2、底下显示6个tabs；点击后切换ListView数据；
 * 3、点击列表项可拨号、查看待交费用、进入各类记录或显示详细说明。
 */
public class FHv extends TabActivity {
	private TextView bhView,nameView,addressView;
	public String usr,pws;
	public ListView lv;
	/**
	 * Replaced on every tab change and read by the item click listener, so it must always be the
	 * list behind the adapter now shown; getRss never returns null, so after onCreate it is at
	 * least an empty list.
	 */
	private List<Xmllist> list = null;
	public String path,fh;
	public String tab;
	public String xm;
	SharedPreferences preference;
	Preferences prefer;
	public ImageView qr;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		final TabHost tabHost=this.getTabHost();	
		LayoutInflater.from(this).inflate(R.layout.fhv, tabHost.getTabContentView(),true); //添加布局信息 
		
		lv = (ListView) findViewById(android.R.id.list);
		bhView=(TextView)findViewById(R.id.bh);
		nameView=(TextView)findViewById(R.id.mc);
		addressView=(TextView)findViewById(R.id.wz);
		qr=(ImageView)findViewById(R.id.qr);
		
		Intent intent = this.getIntent();
		// The caller must put fh in the extras; the same value goes into every request, the QR
		// screen, the fee and record screens, and the photo screen.
		fh=intent.getExtras().getString("fh");//获取
		this.setTitle("查看业主信息  "+fh);
		//读取登录信息
		MyApplication myapp=(MyApplication)getApplication();
		usr=myapp.getUserName();
		pws=myapp.getPass();

		//调用服务地址
		preference=getSharedPreferences("wyset",MODE_PRIVATE);//访问存储
		// The stored "http" value is used as a plain prefix for "FHlist.asp", so it must end with
		// a path separator; the empty default gives a URL with no protocol, which new URL rejects,
		// so getRss returns an empty list.
		Map<String, String>  map = new HashMap<String, String>();
		map.put("http", preference.getString("http", ""));
		path=map.get("http");
		tab="业主信息";

		// The first tab is loaded here by hand because the tab change listener is only attached
		// after the tabs are added, so it does not fire for the initial tab.
		list=getRss(path+"FHlist.asp?cmd=loadfhinfo&usr="+usr+"&pws="+pws+"&fh="+fh);// 显示业主基本信息
		Listshowbase lists = new Listshowbase(FHv.this, list); 
		lv.setAdapter(lists);

		// Header values are taken by row position (row 0 to bh, row 3 to the name, row 1 to the
		// address); size > 3 guarantees index 3 exists, and with an empty reply the headers stay
		// as laid out.
		if(list.size()>3){
			bhView.setText(list.get(0).getf2());
			nameView.setText(list.get(3).getf2());
			addressView.setText(list.get(1).getf2());
		}
		
		// The ids tab1 to tab6 must match the string checks in onTabChanged, or the matching tab
		// shows the previous list.
		tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator("业主信息").setContent(R.id.tab01));  
		tabHost.addTab(tabHost.newTabSpec("tab2").setIndicator("待交费用").setContent(R.id.tab02));  
		tabHost.addTab(tabHost.newTabSpec("tab3").setIndicator("附属物业").setContent(R.id.tab03));  
		tabHost.addTab(tabHost.newTabSpec("tab4").setIndicator("充值记录").setContent(R.id.tab04));  
		tabHost.addTab(tabHost.newTabSpec("tab5").setIndicator("押金记录").setContent(R.id.tab05));  
		tabHost.addTab(tabHost.newTabSpec("tab6").setIndicator("更多记录").setContent(R.id.tab06));  

		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener(){   
			public void onTabChanged(String tabId) {

				// Each branch makes a fresh request and builds a new adapter: tab1 uses
				// Listshowbase, tab6 uses Menushowbase, and the others use HZshowbase.
				if(tabId.equals("tab1")){
					//显示业主信息
					tab="业主信息";
					list=getRss(path+"FHlist.asp?cmd=loadfhinfo&usr="+usr+"&pws="+pws+"&fh="+fh);// 显示业主基本信息
					Listshowbase lists = new Listshowbase(FHv.this, list); 
					lv.setAdapter(lists);

				}
				if(tabId.equals("tab2")){
					//待交费用
					tab="待交费用";
					list=getRss(path+"FHlist.asp?cmd=loadfhqf&usr="+usr+"&pws="+pws+"&fh="+fh );
					HZshowbase lists = new HZshowbase(FHv.this, list); 
					lv.setAdapter(lists);					
				}
				if(tabId.equals("tab3")){
					//附属物业
					tab="附属物业";
					list=getRss(path+"FHlist.asp?cmd=loadfhqtwy&usr="+usr+"&pws="+pws+"&fh="+fh );
					HZshowbase lists = new HZshowbase(FHv.this, list); 
					lv.setAdapter(lists);					
				}
				if(tabId.equals("tab4")){
					//充值记录
					tab="充值记录";
					list=getRss(path+"FHlist.asp?cmd=loadfhcz&usr="+usr+"&pws="+pws+"&fh="+fh );
					HZshowbase lists = new HZshowbase(FHv.this, list); 
					lv.setAdapter(lists);					
				}
				if(tabId.equals("tab5")){
					//押金记录
					tab="押金记录";
					list=getRss(path+"FHlist.asp?cmd=loadfhyj&usr="+usr+"&pws="+pws+"&fh="+fh );
					HZshowbase lists = new HZshowbase(FHv.this, list); 
					lv.setAdapter(lists);					
				}
				if(tabId.equals("tab6")){
					//更多记录
					tab="更多记录";
					list=getRss(path+"FHlist.asp?cmd=loadfhalldata&usr="+usr+"&pws="+pws+"&fh="+fh );
					Menushowbase lists = new Menushowbase(FHv.this, list); 
					lv.setAdapter(lists);					
				}

			}
		});   

		qr.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				ShowQR();
			}

		});

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// position indexes the list field, which is the list of whichever tab was last
				// loaded.
				Xmllist xml=list.get(position);
				//看有无电话，手机号
				if (xml.getf1().equals("电话")|xml.getf1().equals("手机")){
					Intent calldh=new Intent(Intent.ACTION_DIAL); 
					Uri data=Uri.parse("tel:" + xml.getf2());
					calldh.setData(data);
					FHv.this.startActivity(calldh);
				}else{
					if(xml.getf1().equals("待交费用")){
						// Only a positive amount opens the fee details; for example f2 "0.00"
						// parses to 0 and nothing happens. The owner name is taken from the header
						// view.
						if( (Double.parseDouble(xml.getf2().toString()))>0 ){								
							Intent SF=new Intent(); 	
							SF.setClass(FHv.this, QFMXcls.class);
							Bundle b=new Bundle(); 
							b.putString("fh", fh);
							b.putString("yz", nameView.getText().toString());
							SF.putExtras(b);
							startActivityForResult(SF,0);
						}
					}else{
						// These eight labels open FHdatacls, with the label itself passed as cmd
						// and fh passed under the key "bh".
						if(xml.getf1().equals("租户记录")|xml.getf1().equals("家庭成员")|
								xml.getf1().equals("押金记录")|xml.getf1().equals("充值记录")|
								xml.getf1().equals("报修记录")|xml.getf1().equals("投诉记录")|
								xml.getf1().equals("缴费记录")|xml.getf1().equals("临时费记录")){
							Intent SF=new Intent(); 	
							SF.setClass(FHv.this, FHdatacls.class);
							Bundle b=new Bundle(); 
							b.putString("bh", fh);
							b.putString("cmd",xml.getf1().toString());
							SF.putExtras(b);
							startActivityForResult(SF,0);
						}else{
							// Any other row shows a dialog only when f3 is non-empty, using f1 as
							// the title.
							if(!(xml.getf3().equals("")) ){
								showDialog(xml.getf1(),xml.getf3());
							}
						}
					}
				}
			}});
	}
	private void ShowQR(){
		Intent qrintent=new Intent(); 	
		qrintent.setClass(FHv.this, QRmk.class);
		//传递参数
		Bundle ba=new Bundle();
		// The QR screen receives fh under the key "url".
		ba.putString("url", fh);						
		qrintent.putExtras(ba);
		startActivity(qrintent);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menufh, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		boolean valet=true;
		if(item.getItemId()==R.id.fhphoto){//打开档案
			Intent Photo=new Intent(); 	
			Photo.setClass(FHv.this, Photoshow.class);
			Bundle b=new Bundle(); 
			// Photoshow gets fh as both bh and dh, together with the fixed values id "0" and lx
			// "2".
			b.putString("bh", fh);
			b.putString("dh", fh);
			b.putString("id", "0");
			b.putString("lx", "2");
			Photo.putExtras(b);
			startActivityForResult(Photo,0);
		}
		else{
			// Items other than fhphoto go to the default handling, and its result is returned.
			valet=super.onOptionsItemSelected(item);
		}
		return valet;
	}
	/* ------------------------------------------------------------------
	 * 从指定地址读取XML数据并解析为列表，出错时返回空列表
	 * @param path 数据地址
	 * @return 解析得到的列表
	 * ------------------------------------------------------------------ */
	private List<Xmllist> getRss(String path) {
		// Starting with an empty list means that any failure (bad URL, network or parse) returns
		// an empty list rather than null.
		List<Xmllist> infos = new ArrayList<Xmllist>(); 
		try {
			URL url = new URL(path);
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			// 不加载外部实体
			xr.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					// Every external entity or DTD reference resolves to empty text, so parsing
					// continues without fetching anything.
					return new InputSource(new StringReader(""));
				}
			});
			XmlHandler myExampleHandler = new XmlHandler();
			xr.setContentHandler(myExampleHandler);
			xr.parse(new InputSource(url.openStream()));
			// The rows are collected by XmlHandler and read back only after parse finishes, so a
			// failure partway through leaves infos empty.
			infos = myExampleHandler.getParsedData();

		} catch (Exception e) {
		}
		return infos;
	}

	/**
	 * Builds a dialog with the given title and text, whose only button closes it.
	 */
	private void showDialog(String title,String mess){
		new AlertDialog.Builder(this)  
		.setTitle(title)  
		.setMessage(mess)  
		.setNegativeButton("返回", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
			}
		}).show();
	}
}
