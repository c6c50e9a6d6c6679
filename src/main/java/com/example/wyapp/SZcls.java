/*
 * Fetches an XML income and expense summary for a date range from the server prefix stored under
 * "http" in the "wyset" preferences, and lists it through HZshowbase. onCreate puts today's date
 * in both date fields and builds the base request path from that prefix plus the user name and
 * password held by MyApplication. Tapping either date field records which one was tapped in
 * rqindex and opens a picker; the one shared listener writes the chosen date back to that field.
 * Find appends both dates to path and parses the reply with getRss, while find2 hands the two
 * dates to SZMXcls instead.
 */
package com.example.wyapp;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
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

public class SZcls extends ListActivity {
	private TextView rq1,rq2;
	private Button back,find,find2;
	private ImageView add;
	/**
	 * Tells the shared onDateSetListener which field to fill: 1 means rq1 and any other value
	 * means rq2. It must be set before the picker opens.
	 */
	public int rqindex;
	Preferences prefer;
	SharedPreferences preference;
	private List<Xmllist> list = null;
	public String path,usr,pws;
	/**
	 * mYear, mMonth and mDay hold the last picked date, with a zero-based month as Calendar
	 * returns it, and each picker opens on it.
	 */
	public int mYear;
	public int mMonth;
	public int mDay;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.szlist);
		setTitle("公司内部收支统计");	
		Calendar ca = Calendar.getInstance();	
		mYear = ca.get(Calendar.YEAR);
		mMonth = ca.get(Calendar.MONTH);
		mDay = ca.get(Calendar.DAY_OF_MONTH);
		rq1 = (TextView) findViewById(R.id.rq1);
		rq2 = (TextView) findViewById(R.id.rq2);
		find= (Button) findViewById(R.id.Cmdfind);
		find2= (Button) findViewById(R.id.Cmdfind2);
		back= (Button) findViewById(R.id.Cmdback);
		add= (ImageView) findViewById(R.id.Cmdadd);
		// This first text is not zero-padded, unlike the picker output: month index 2 and day 5
		// give "-3-5" here but "-03-05" after a pick.
		String days=new StringBuffer().append(mYear).append("-").append(mMonth+1).append("-").append(mDay).append("").toString();
		rq1.setText(days);
		rq2.setText(days);
		MyApplication myapp = (MyApplication) getApplication();
		usr= myapp.getUserName();
		pws=myapp.getPass();		
		preference=getSharedPreferences("wyset",Context.MODE_PRIVATE);	
		Map<String, String> params = new HashMap<String, String>();			 
		params.put("http",preference.getString("http", "") );
		// The string ends inside the query so find can append "&rq1=" and "&rq2=". If "http" was
		// never saved, the prefix is empty, new URL throws in getRss, and a toast is shown
		// instead.
		path = params.get("http")+ "HZ.asp?cmd=loadsz&usr="+usr+"&pws="+pws+"";
		rq1.setOnClickListener(new OnClickListener() { 
			
			public void onClick(View v) { 
			rqindex=1;		
			Dialog dialog = new DatePickerDialog(SZcls.this, 
				onDateSetListener,
				mYear, mMonth, mDay);	
			dialog.show();
			}
			});	
		rq2.setOnClickListener(new OnClickListener() { 
			
			public void onClick(View v) { 
			rqindex=2;			
			Dialog dialog = new DatePickerDialog(SZcls.this, 
				onDateSetListener,
				mYear, mMonth, mDay);	
			dialog.show();
			}
			});
		find.setOnClickListener(new OnClickListener() { 
			
			public void onClick(View v) {				
				// The date texts are appended as they are, without encoding.
				list = getRss(path+"&rq1="+rq1.getText()+"&rq2="+rq2.getText()+"");
				// The result is kept in the list field so onListItemClick can index the same rows
				// the adapter shows.
				setListAdapter(new HZshowbase(SZcls.this, list));
		}
		});
		find2.setOnClickListener(new OnClickListener() { 
			
			public void onClick(View v) {					
				Intent SZMX = new Intent(); 
				SZMX.setClass(SZcls.this, SZMXcls.class); 
				Bundle b = new Bundle();
				b.putString("loadrq1",rq1.getText().toString());
				b.putString("loadrq2",rq2.getText().toString());
 				SZMX.putExtras(b);
				startActivityForResult(SZMX , 0); 
			}
			});
		back.setOnClickListener(new OnClickListener() { 
			
			public void onClick(View v) {						
				SZcls.this.finish();    
			}
			});
		add.setOnClickListener(new OnClickListener() { 
			
			public void onClick(View v) {						
			}
			});
	}
@Override
public void onListItemClick(ListView l, View v, int position, long id) {
		Xmllist mydata = list.get(position);
	}
/**
 * Opens the URL stream, runs a SAX parse with XmlHandler and returns its parsed rows. Any failure,
 * from bad URL to network or XML error, is shown as a toast, and the empty list is returned so the
 * adapter never gets null.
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
	        	SZ.showToast(this, ""+e);
	        }			 
	        return result;
	}	
	
	/**
	 * Shows a titled message whose only button just dismisses it.
	 */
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
     * 日期控件的事件
     */
    private OnDateSetListener onDateSetListener = new OnDateSetListener() {

        // Stores the picked values so the next picker opens on them, then formats the date as
        // year-month-day with month and day padded to two digits.
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                int dayOfMonth) {
           mYear = year;
           mMonth = monthOfYear;
           mDay = dayOfMonth;
           String days;      
           // Example: monthOfYear 2 and day 5 go through the first branch to "-03-05"; monthOfYear
           // 10 and day 12 reach the last branch as "-11-12".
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
           // Only the field last tapped is updated, based on rqindex.
           if(rqindex==1){ 
        	   rq1.setText(days);
           }
           else
        	   rq2.setText(days);
        }
    };
}
