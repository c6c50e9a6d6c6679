/*
 * Shows a single unit's details in a fixed form. onCreate posts the fh extra to the loadfh command
 * through HttpUtils.submitPostData, with the credentials in the query string. It then walks the
 * XML reply with a pull parser and writes each element's text into the TextView mapped to its tag
 * name. The click listeners attached afterwards read the filled views. The phone and mobile views
 * open the dialer, and the arrears view opens QFMXcls with the room and owner text that the parse
 * put on screen.
 */
package com.example.wyapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Xml;
import android.view.View;
import android.widget.TextView;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.prefs.Preferences;

import org.xmlpull.v1.XmlPullParser;

/**
 * 房号，地址，
 * 业主，电话，
 * 房屋类型，面积
 */

public class FHview extends Activity {
	private TextView roomView,locationView,typeView,ownerNameView,phoneView,mobileView,areaView,balance,
	depositView,checkInDateView,financeCode,addressText,remark,arrearsView;
	/**
	 * name holds the tag of the latest start tag and is cleared on each end tag, so text events
	 * are matched against the element they belong to.
	 */
	public String name,usr,pws,path;
	SharedPreferences preference;
	Preferences prefer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fh_v);
				
		roomView=(TextView)findViewById(R.id.fh);
		locationView=(TextView)findViewById(R.id.wz);
		typeView=(TextView)findViewById(R.id.lx);
		ownerNameView=(TextView)findViewById(R.id.xm);
		phoneView =(TextView)findViewById(R.id.dh);
		mobileView=(TextView)findViewById(R.id.sj);
		areaView=(TextView)findViewById(R.id.mj);
		balance=(TextView)findViewById(R.id.czye);
		depositView=(TextView)findViewById(R.id.yj);
		checkInDateView=(TextView)findViewById(R.id.rzrq);
		financeCode=(TextView)findViewById(R.id.cw);
		addressText=(TextView)findViewById(R.id.dz);
		remark=(TextView)findViewById(R.id.bz);
		arrearsView=(TextView)findViewById(R.id.qfje);
		
		// 获取传入的房号，读取用户名密码
		Intent intent = this.getIntent();
		Bundle b = intent.getExtras();

		MyApplication myapp=(MyApplication)getApplication();
		usr=myapp.getUserName();
		pws=myapp.getPass();
		//读取地址
		preference=getSharedPreferences("wyset",MODE_PRIVATE);//访问存储
		Map<String, String>  map = new HashMap<String, String>();
		map.put("http", preference.getString("http", ""));
		// Only the credentials go in the query string; fh is sent in the POST body below.
		path=map.get("http")+"FHlist.asp?cmd=loadfh&topdata=1&usr="+usr+"&pws="+pws+"";
		Map<String, String> params = new HashMap<String, String>();
		params.put("fh", b.getString("fh"));
		String strResult = HttpUtils.submitPostData(path, params, "utf-8");

		// 解析返回的XML，按标签名填入对应的文本框
		try {  
	        XmlPullParser pullParser = Xml.newPullParser();  
	        StringReader sr=new StringReader(strResult);  
	       
	        pullParser.setInput(sr);  
	        int eventType = pullParser.getEventType();  
	     	        
	        StringBuilder sb=new StringBuilder();  
	        // Events are read in document order until END_DOCUMENT, and each loop step advances
	        // with next().
	        while (eventType != XmlPullParser.END_DOCUMENT) {  
	            switch (eventType) {  
	            case XmlPullParser.START_DOCUMENT:  
	                break;  
	            case XmlPullParser.START_TAG:  
	            { 
	                    // For nested elements the innermost open tag wins, because each START_TAG
	                    // overwrites name.
	                    name=pullParser.getName();
	                break;  
	            }
	            case XmlPullParser.TEXT:         	   
	                // The checks are independent ifs, but each tag name matches at most one of
	                // them.
	                if(name.equals("bh")){
	                	roomView.setText(pullParser.getText());
	                }
	                // These five tags are appended to the location view in the order they arrive,
	                // with no separator; for example qy "A" followed by lh "3" gives "A3", added
	                // after whatever text the layout starts with.
	                if(name.equals("qy")|name.equals("lh")|name.equals("dy")|name.equals("lc")|name.equals("cx")){
	                	locationView.setText(locationView.getText()
	                			+ pullParser.getText()
	                			);
	                }
	                if(name.equals("fylx")){
	                	typeView.setText(pullParser.getText());	
	                }
	                if(name.equals("xm")){
	                	ownerNameView.setText(pullParser.getText());	
	                }
	                if(name.equals("dh")){
	                	phoneView.setText(pullParser.getText());		
	                }	                                
	                if(name.equals("sj")){
	                	mobileView.setText(pullParser.getText());	
	                }
	                if(name.equals("mj")){
	                	areaView.setText(pullParser.getText());					
	                }
	                if(name.equals("czye")){
	                	balance.setText(pullParser.getText());					
	                }
	                if(name.equals("yj")){
	                	depositView.setText(pullParser.getText());	
	                }
	                if(name.equals("rzrq")){
	                	checkInDateView.setText(pullParser.getText());										
	                }
	                if(name.equals("cwbh")){
	                	financeCode.setText(pullParser.getText());	
	                }
	                if(name.equals("dz")){
	                	addressText.setText(pullParser.getText());	
	                }
	                if(name.equals("bz")){
	                	remark.setText(pullParser.getText());
	                }
	                if(name.equals("qfje")){
	                	arrearsView.setText(pullParser.getText());
	                }
	                break;  
	            case XmlPullParser.END_TAG:  
	                // Clearing name means whitespace between closing and opening tags matches no
	                // field.
	                name="";
	                break;  
	            default:  
	                break;  
	     
	            }  
	         
	            eventType = pullParser.next();  
	            

	        }  
	         
	    } catch (Exception e) {  
	        // A parse error stops filling, and the fields set before it keep their values.
	        e.printStackTrace();  
	    } 
		 
		mobileView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Dialing is offered only when the view has text, and the dialer opens without
				// placing a call.
				if (mobileView.getText().length()>0){
					Intent callsj =new Intent(Intent.ACTION_DIAL); 
					Uri data=Uri.parse("tel:" + mobileView.getText());
					callsj.setData(data);

					startActivity(callsj);
				}
			}});
		//拨号
		phoneView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (phoneView.getText().length()>0){
					Intent calldh=new Intent(Intent.ACTION_DIAL); 
					Uri data=Uri.parse("tel:" + phoneView.getText());
					calldh.setData(data);
					startActivity(calldh);
				}
			}});
		//add event 
		arrearsView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				//待交费用
				Intent SF=new Intent(); 	
				SF.setClass(FHview.this, QFMXcls.class);
				Bundle b=new Bundle(); 
				// The room passed on is the parsed bh text, not the fh extra, so it is empty if
				// the reply had no bh element.
				b.putString("fh", roomView.getText().toString());
				b.putString("yz", ownerNameView.getText().toString());
				SF.putExtras(b);
				startActivityForResult(SF,0);
				}
			});
	}

	/**
	 * Builds a titled message dialog whose only button closes it.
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
