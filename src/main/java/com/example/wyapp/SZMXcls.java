/*
 * Shows paged records from the listszmx command, filtered by start and end dates held in two
 * labels. onCreate sets both labels to today and builds the base request. It loads page 1 at once
 * only when the launching Intent carries a non-empty loadrq1; otherwise the find button starts the
 * first load. Both labels open date pickers sharing one listener, which writes to the label
 * rqindex names. Scrolling reloads page 1 when the list returns to the top and appends the next
 * page at the bottom via LoadMore, sharing page, pages and loading with getRss.
 */
package com.example.wyapp;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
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
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class SZMXcls extends ListActivity {
	

	SharedPreferences preference;
	Preferences prefer;
	
    public String usr, pws, loadrq1, loadrq2, path;
    private TextView rq1, rq2;
    private Button find, back;
    private EditText key;
    public ListView lv1;
    /**
     * Stays the adapter's backing list; LoadMore appends into it in place and the click handler
     * indexes it.
     */
    private List<Xmllist> list=null;    
    private List<Xmllist> listm=null;  
    /**
     * page is the last page requested; pages is the total from the latest response and caps
     * LoadMore.
     */
    public int page = 1;    
    public int pages = 1;

    /**
     * mMonth is zero-based like Calendar and seeds each new picker; rqindex 1 targets rq1, any
     * other value rq2.
     */
    public int mYear, mMonth, mDay, rqindex;
    /**
     * loading at 0 lets LoadMore fetch; Scrolltop keeps the previous first visible position.
     */
    private int loading = 0, Scrolltop = 0;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sflist);
		
		this.setTitle("收支记录");
		
		final Calendar ca = Calendar.getInstance();
		mYear = ca.get(Calendar.YEAR);
		mMonth = ca.get(Calendar.MONTH);
		mDay = ca.get(Calendar.DAY_OF_MONTH);
		
		rq1=(TextView)findViewById(R.id.rq1); 
		rq2=(TextView)findViewById(R.id.rq2); 
		find=(Button)findViewById(R.id.Cmdfind);
		back=(Button)findViewById(R.id.Cmdback);
		key=(EditText)findViewById(R.id.key);
		lv1 = (ListView) findViewById(android.R.id.list);
		lv1.setEmptyView(findViewById(R.id.no_data));
		
		String days; 
		// Here the month is shifted from zero-based and neither month nor day is zero-padded,
		// unlike dates from the picker.
		days = new StringBuffer().append(mYear).append("-").append((mMonth + 1 )).append("-").append(mDay).append("").toString();
		rq1.setText(days);
		rq2.setText(days);
		
		MyApplication app=(MyApplication)getApplication();
		usr=app.getUserName();
		pws=app.getPass();
				
		preference=getSharedPreferences("wyset", MODE_PRIVATE);
		Map<String,String> map=new HashMap<String,String>();
		map.put("http", preference.getString("http", ""));
		
		path=map.get("http")+"FHlist.asp?cmd=listszmx&usr="+usr+"&pws="+pws;
		
		
		Intent intent=getIntent();
		// The launching Intent must carry extras; loadrq1 may be absent or empty, in which case
		// nothing loads until find is pressed.
		Bundle b=intent.getExtras();
		loadrq1=b.getString("loadrq1");
		loadrq2=b.getString("loadrq2");
		if(!TextUtils.isEmpty(loadrq1)){
			rq1.setText(loadrq1);
			rq2.setText(loadrq2);
			
			list=getRss(path+"&page="+page+"&rq1="+rq1.getText()+"&rq2="+rq2.getText());
	        setListAdapter(new SFMXbase(SZMXcls.this, list));
		}      
        
        //时间设定
        rq1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				rqindex=1; 
				
				new DatePickerDialog(SZMXcls.this,        
						onDateSetListener,        
						mYear, mMonth, mDay).show();
				}
		});
        
        
        rq2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				rqindex=2;
				
				new DatePickerDialog(SZMXcls.this,        
						onDateSetListener,        
						mYear, mMonth, mDay).show();
				}
		});
        
       
        back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();				
			}
		});
        
        
        find.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A search always restarts at page 1 and installs a new adapter, so later appends
				// go into the new list.
				page = 1;
				list=getRss(path+"&page="+page+"&rq1="+rq1.getText()+"&rq2="+rq2.getText());
		        setListAdapter(new SFMXbase(SZMXcls.this, list));	
		        
			}
		});   
        
        
		lv1.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
				// Fires only on arriving at the top: Scrolltop 5 then first visible 0 reloads, and
				// staying at 0 keeps Scrolltop 0, so it does not repeat.
				if (firstVisibleItem == 0 && Scrolltop != 0) { // 滚动到顶部
					page = 1;
					list=getRss(path+"&page="+page+"&rq1="+rq1.getText()+"&rq2="+rq2.getText());
			        setListAdapter(new SFMXbase(SZMXcls.this, list));	
			        
			        loading=1;
				}else{
					loading=0;
				}
				
				// When the last row is visible, LoadMore asks for the next page; this block's
				// assignment to loading is the one left when onScroll returns.
				if (view.getLastVisiblePosition() == totalItemCount - 1) {
					LoadMore();
					loading=1;
				}else{
					loading=0;
				}
				
				// Remembered so the next onScroll can tell whether the list just reached the top.
				Scrolltop = firstVisibleItem;
				
			}

			public void onScrollStateChanged(AbsListView v, int s) {
			}
		});   
				
        	
    }
	
    
	private DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {  
        public void onDateSet(DatePicker view, int year, int monthOfYear,  
                int dayOfMonth) {  

        	String days; 
        	mYear = year;  
        	mMonth = monthOfYear;  
        	mDay = dayOfMonth;  
        	
    		// Pads month and day to two digits: month index 2 and day 7 give year-03-07, while
    		// month index 10 and day 12 give year-11-12.
    		if(mMonth + 1 < 10){
    			
    			if(mDay < 10){
                    days = new StringBuffer().append(mYear).append("-").  
                    append("0").append(mMonth + 1).append("-").append("0").append(mDay).append("").toString();  
    			} else{
                    days = new StringBuffer().append(mYear).append("-").  
                    append("0").append(mMonth + 1).append("-").append(mDay).append("").toString();
    			}
    			
            } else {
    			
    			if(mDay < 10){
                    days = new StringBuffer().append(mYear).append("-").  
                    append(mMonth + 1).append("-").append("0").append(mDay).append("").toString();  
    			} else{
                    days = new StringBuffer().append(mYear).append("-").  
                    append(mMonth + 1).append("-").append(mDay).append("").toString();
    			}
            } 
        	
        	
        	// rqindex was set by whichever date label opened the picker.
        	if (rqindex==1){rq1.setText(days);}else{rq2.setText(days);}
        	
        			
        }
    };
    
	
	public void onListItemClick(ListView l, View v, int position, long id) { 
		Xmllist xml=list.get(position);
		
		// The record's f6 text is the dialog message; position stays valid across appended pages
		// since they join this list.
		showDialog("查看记录",xml.getf6());	
		
	}	
	
    public void LoadMore() {
		// Past the last page the counter is clamped back and nothing is fetched; with pages 3 and
		// page 3, page becomes 4, then 3 again. Before any response pages is 1, so an early call
		// fetches nothing.
		if (loading==0){	
			page = page + 1;  
			if (page > pages) {
				page = pages;
			}else{
				loading=1;
				listm=getRss(path+"&page="+page+"&rq1="+rq1.getText()+"&rq2="+rq2.getText());
				// The cast requires the current adapter to be the SFMXbase built on this list, so
				// notifying it shows the appended rows.
				list.addAll(listm);
				SFMXbase adapter = (SFMXbase) lv1.getAdapter();
				adapter.notifyDataSetChanged();
			}			
		}		
    }	
	
	private List<Xmllist> getRss(String path) {
		List<Xmllist> result = new ArrayList<Xmllist>();
		
		try {
			URL url = new URL(path);
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			try {
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException ignored) {
				// parser does not support turning off external entities
			}
			XmlHandler myExampleHandler = new XmlHandler();
			xr.setContentHandler(myExampleHandler);
			xr.parse(new InputSource(url.openStream()));
			result=myExampleHandler.getParsedData();	
			
			// A non-numeric page count throws into the catch below, leaving pages unchanged and
			// skipping the reset of loading.
			pages = Integer.parseInt(myExampleHandler.getPage());
			SZ.showToast(SZMXcls.this, ""+page+"/"+myExampleHandler.getPage());
			
			loading=0;
			
		} catch (Exception e) {
			// On failure the exception text goes to SZ.showToast and an empty list is returned, so
			// LoadMore appends nothing.
			SZ.showToast(SZMXcls.this, ""+e);        	
		}
		return result;
	}
	
	/**
	 * The one button has an empty listener, so it only closes the dialog.
	 */
	private void showDialog(String title, String mess) {
		
		new AlertDialog.Builder(this)
		.setTitle(title)
		.setMessage(mess)
		.setPositiveButton("返回",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {											
					}
				}).show();		
		
	}
	
}
