/*
 * Shows one list of records for the item whose "bh" and "cmd" come in the launching Intent's
 * extras. onCreate maps cmd to a query on FHdata.asp under the base URL stored in preferences, and
 * getRss downloads and SAX-parses the reply into Xmllist rows for FHDATAMXbase. Tapping a row
 * opens WXshow or TSshow for two record kinds, or otherwise shows a dialog holding the row's text.
 * The touch listener and the click listener share mTouch, so a long rightward swipe closes the
 * screen without also counting as a tap. A failed download ends the activity with result code 8080
 * and the exception text under "error".
 */
package com.example.wyapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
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

public class FHdatacls extends Activity {
	
	private List<Xmllist> list = null;
	
	/**
	 * Finger position at ACTION_DOWN; mCurPosX/mCurPosY then follow each ACTION_MOVE, so at
	 * ACTION_UP the pair gives the total swipe distance.
	 */
	public float mPosX;
	public float mPosY;
	public float mCurPosX;
	public float mCurPosY;
	/**
	 * Set to 1 by a rightward swipe at ACTION_UP and reset to 0 at the start of every touch event;
	 * the click handler ignores taps while it is 1.
	 */
	public int mTouch=0;
	/**
	 * Row under the finger at the end of a long leftward swipe; this class only writes it.
	 */
	public int mTouchPosition=0;
	public String bh;
	public String path;
	public String usr;
	public String pws;
	public String cmd;
	public ListView lv;
	private String myTitle;
	
	Preferences prefer;
	SharedPreferences preference;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.fhlistdata);
        
        Intent intent = getIntent();
		// getExtras returns null when the Intent carries no extras, so the caller must always
		// supply "bh" and "cmd" before this activity starts.
		Bundle b = intent.getExtras();
		this.bh = b.getString("bh");
		this.cmd = b.getString("cmd");
		
		setTitle("查看"+this.bh+this.cmd);
		
		lv=(ListView)findViewById(android.R.id.list);
		
		MyApplication app = (MyApplication)getApplication();
		usr = app.getUserName();
		pws = app.getPass();
		
		// Base URL comes from the "wyset" preferences key "http", default "". With the default,
		// the request string has no protocol, new URL throws MalformedURLException, and getRss
		// ends the activity with code 8080.
		preference = getSharedPreferences("wyset",MODE_PRIVATE);
		Map<String, String> map = new HashMap<String, String>();
	    map.put("http",preference.getString("http",""));
	
		this.path = map.get("http");
		
// Each cmd value selects one server cmd parameter; usr, pws and fh=bh are the same in every
// branch. If cmd matches none of them, list stays null and is passed to the adapter as it is.
if(this.cmd.equals("租户记录")){
	list = getRss(this.path+"FHdata.asp?cmd=loadfhzh&usr="+this.usr+"&pws="+this.pws+"&fh="+this.bh);
}	

else if(this.cmd.equals("报修记录")){
	list = getRss(this.path+"FHdata.asp?cmd=loadfhwx&usr="+this.usr+"&pws="+this.pws+"&fh="+this.bh);
}

else if(this.cmd.equals("家庭成员")){
	list = getRss(this.path+"FHdata.asp?cmd=loadfhcy&usr="+this.usr+"&pws="+this.pws+"&fh="+this.bh);
}

else if(this.cmd.equals("押金记录")){
	list = getRss(this.path+"FHdata.asp?cmd=loadfhyj&usr="+this.usr+"&pws="+this.pws+"&fh="+this.bh);
}

else if(this.cmd.equals("充值记录")){
	list = getRss(this.path+"FHdata.asp?cmd=loadfhcz&usr="+this.usr+"&pws="+this.pws+"&fh="+this.bh);
}

else if(this.cmd.equals("投诉记录")){
	list = getRss(this.path+"FHdata.asp?cmd=loadfhts&usr="+this.usr+"&pws="+this.pws+"&fh="+this.bh);
}

else if(this.cmd.equals("已缴费用")|this.cmd.equals("缴费记录")){
	list = getRss(this.path+"FHdata.asp?cmd=loadfhsf&usr="+this.usr+"&pws="+this.pws+"&fh="+this.bh);
}

else if(this.cmd.equals("待缴费用")){
	list = getRss(this.path+"FHdata.asp?cmd=loadfhqf&usr="+this.usr+"&pws="+this.pws+"&fh="+this.bh);
}

else if(this.cmd.equals("临时费记录")){
	list = getRss(this.path+"FHdata.asp?cmd=loadfhsft&usr="+this.usr+"&pws="+this.pws+"&fh="+this.bh);
}

// The adapter receives cmd as well as the rows.
FHDATAMXbase adapter = new FHDATAMXbase(FHdatacls.this,list,this.cmd);
lv.setAdapter(adapter);
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
			@Override 
			public void onItemClick(AdapterView<?> parent, View view, 
			int position, long id) { 
				// mTouch is still 1 here when the same gesture was a long right swipe, because the
				// touch listener runs on ACTION_UP before the ListView turns it into a click.
				if(mTouch!=1){	
					Xmllist xml = list.get(position);
							
                         if(cmd.equals("报修记录")){
                        	 // An empty f6 means the tap does nothing; otherwise f6, f7 and f8 go
                        	 // to the detail screen as "id", "dh" and "bh".
                        	 if(!(xml.getf6().equals(""))){
								Intent intent = new Intent();
								intent.setClass(FHdatacls.this, WXshow.class);
								Bundle b = new Bundle();
								b.putString("id", xml.getf6());
								b.putString("dh", xml.getf7());
								b.putString("bh", xml.getf8());
								intent.putExtras(b);
								startActivityForResult(intent, 0); 
                        	 }
                         }
                         
                         else 
                         if(cmd.equals("投诉记录")){
                        	 if(!(xml.getf6().equals(""))){
								Intent intent = new Intent();
								intent.setClass(FHdatacls.this, TSshow.class);
								Bundle b = new Bundle();
								b.putString("id", xml.getf6());
								b.putString("dh", xml.getf7());
								b.putString("bh", xml.getf8());
								intent.putExtras(b);
								startActivityForResult(intent, 0); 
                        	 }
                         }
                         
                         else {
							
                        // For every other record kind, f1 becomes the dialog title and f11 its
                        // text; an empty f11 means the tap is ignored.
                        if(!(xml.getf11().equals(""))){
							
							showDialog(xml.getf1(),xml.getf11());
							
                        }
						
						}
				}
			}
			});		
		
		lv.setOnTouchListener(new View.OnTouchListener(){  
	          
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {  
	             
	            mTouch=0; 
	            switch(event.getAction()) {  
	            case MotionEvent.ACTION_DOWN:  
	               
	            	mPosX = event.getX();  
	            	mPosY = event.getY();  
	            	mCurPosX = mPosX;  
	            	mCurPosY = mPosY;  
	                
	                break;    
	                
	            case MotionEvent.ACTION_MOVE:  
	                
	                mCurPosX = event.getX();
	                mCurPosY = event.getY();  
	                break;  
	            case MotionEvent.ACTION_UP:  
	                
	                // A right swipe counts only when it is over 180 px horizontally, with no
	                // vertical limit. For example, x going from 100 to 300 gives +200, so the
	                // activity finishes.
	                if (mCurPosX - mPosX > 0  

	                        && (Math.abs(mCurPosX - mPosX) > 180) ) { 
	                	finish();
mTouch=1;	                	
	                    //向右滑动  
	                     
	                    }  
	                else if (mCurPosX - mPosX < 0  

	                        && (Math.abs(mCurPosX - mPosX) > 280) 
	                        && Math.abs(mCurPosY - mPosY) > 40 ) {  
	                	
// A left swipe must go over 280 px left and over 40 px vertically. For example, x from 500 to 150
// and y from 300 to 360 qualify, and only the row index is recorded.
mTouchPosition = lv.pointToPosition((int) event.getX(),(int) event.getY());   

	                    //向左滑动  
	                     
	                    }  
	                 
	                    break;  
	            }  
	                 // Returning false leaves the event to the ListView, so scrolling and item
	                 // clicks still work.
	                 return false;
	                 }  
	    });  
	}
	
	/**
	 * Opens the URL, streams the XML through XmlHandler and returns its parsed rows. The call
	 * blocks until the whole reply has been read.
	 */
	private List<Xmllist> getRss(String path){  
        List<Xmllist> infos = new ArrayList<Xmllist>();  
        try {  
            URL url = new URL(path);  
            SAXParserFactory spf = SAXParserFactory.newInstance();  
            SAXParser sp = spf.newSAXParser();  
            XMLReader xr = sp.getXMLReader();  
            XmlHandler myExampleHandler = new XmlHandler();  
            xr.setContentHandler(myExampleHandler);  
            xr.parse(new InputSource(url.openStream()));  
            infos = myExampleHandler.getParsedData();  
        } catch (Exception e) {  
	      	// On any failure, the exception text is handed back to the caller as "error" with
	      	// result code 8080. finish() only schedules the close, so onCreate still goes on and
	      	// builds the list from the empty result.
	      	Intent intent = new Intent();
	        Bundle b = new Bundle();
	        b.putString("error", ""+e);
	        intent.putExtras(b);
	        setResult(8080, intent);
        	finish();
        }  
        return infos;  
	}
	
	/**
	 * Plain message box whose "返回" button just dismisses it.
	 */
	private void showDialog(String title,String mess) {
    	new AlertDialog.Builder(this).setTitle(title).setMessage(mess)
    		.setPositiveButton("返回", new DialogInterface.OnClickListener(){
    	    public void onClick(DialogInterface dialog, int whichButton){
    	    	
    	    }
    	}).show();
    }
}
