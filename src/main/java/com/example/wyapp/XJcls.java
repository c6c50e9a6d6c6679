/*
 * Lists records fetched as XML for a date range and keyword, and passes XJadd with an id bundle to
 * SZ.OpenFormB from the add buttons and from row taps. The request URL starts from the "http"
 * entry in the wyset preferences plus the user name and password from MyApplication; rq1, rq2 and
 * the encoded key text are appended on each load. The find button, the Enter key and every date
 * pick reload the same way: getRss downloads and parses with XmlHandler on the calling thread, and
 * the result replaces both the list field and the adapter. onCreate ends by clicking find, so the
 * list loads on open.
 */
package com.example.wyapp;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.prefs.Preferences;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class XJcls extends ListActivity {
	private List<Xmllist> list = null;
	private Button add,find,back;
	private ImageView add2;
	/**
	 * mYear, mMonth and mDay hold the last picked date, with mMonth zero-based as Calendar gives
	 * it; rqindex is 1 or 2 and tells the shared date listener which field to fill.
	 */
	public int mYear,mMonth,mDay,rqindex;
	private TextView rq1,rq2;
	private EditText key;
	SharedPreferences preference;
	public String usr,pws,path,sj;
	Preferences prefer;
	public ListView lv1;	
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xjlist);
		setTitle("小区巡检记录");
				
		final Calendar ca = Calendar.getInstance();  
		mYear = ca.get(Calendar.YEAR);  
		mMonth = ca.get(Calendar.MONTH);  
		mDay = ca.get(Calendar.DAY_OF_MONTH);  
	 
		
		rq1=(TextView)findViewById(R.id.rq1);   
		rq2=(TextView)findViewById(R.id.rq2);  
		key=(EditText)findViewById(R.id.key);
		add=(Button)findViewById(R.id.Cmdadd);
		find=(Button)findViewById(R.id.Cmdfind);
		back=(Button)findViewById(R.id.Cmdback);
		add2=(ImageView)findViewById(R.id.Cmdadd2);
		
		lv1 = (ListView) findViewById(android.R.id.list);
		lv1.setEmptyView(findViewById(R.id.no_data));
		
		// Month and day are not zero-padded here, unlike in onDateSet; mMonth is zero-based, hence
		// the +1.
		String days = new StringBuffer().append(mYear).append("-").append(mMonth + 1).append("-").append(mDay).append("").toString();
		rq1.setText(days);
		rq2.setText(days);
		
		
	  	MyApplication app = (MyApplication)getApplication();  		
	  	usr = app.getUserName();
	    pws = app.getPass();
	    
	    // When no "http" entry is saved, path has no scheme, new URL in getRss throws, and the
	    // list comes back empty.
	    preference = getSharedPreferences("wyset", MODE_PRIVATE);     
		Map<String,String> map = new HashMap<String,String>(); 
		map.put("http",preference.getString("http", ""));
		path = map.get("http")+ "FHlist.asp?cmd=listxj&usr="+usr+"&pws="+pws;
	    
	    rq1.setOnClickListener(new View.OnClickListener()     
	    {    
		    @Override    
		    public void onClick(View v) {    
		    	// Set before the dialog opens so onDateSet knows which field the pick belongs to;
		    	// both dialogs start at the last picked date, not at the clicked field's text.
		    	rqindex=1;
				new DatePickerDialog(XJcls.this,onDateSetListener, mYear, mMonth, mDay).show();    
		   		    }    
		});   
	    rq2.setOnClickListener(new View.OnClickListener()     
	    {    
		    @Override    
		    public void onClick(View v) {    
		    	rqindex=2;
				new DatePickerDialog(XJcls.this,onDateSetListener, mYear, mMonth, mDay).show();    
		   		    }    
		});  		 
		
		key.setOnKeyListener(new View.OnKeyListener(){   
			public boolean onKey(View v, int keyCode,KeyEvent event){   
			 Log.d("key",String.valueOf(keyCode));
		  	 // Returning false lets the EditText handle the key as well.
		  	 if(keyCode==KeyEvent.KEYCODE_ENTER){      
				 // Only the keyword is URL-encoded; the date texts are appended as shown.
				 list = getRss(path+"&rq1="+rq1.getText()+"&rq2="+rq2.getText()+"&key="+Uri.encode(key.getText().toString()));
			  	 setListAdapter(new XJbase(XJcls.this,list));     
	        }
		   return false;   
		}   
	});
	  		
	  	find.setOnClickListener(new View.OnClickListener()     
	    {    
		    @Override    
		    public void onClick(View v) {
		    	list = getRss(path+"&rq1="+rq1.getText()+"&rq2="+rq2.getText()+"&key="+Uri.encode(key.getText().toString()));  		//在这里已经自己写方法获取列表list并返回。
	  		    // The list field and the adapter hold the same list, so the position in
	  		    // onListItemClick indexes the row that was tapped.
	  		    setListAdapter(new XJbase(XJcls.this, list));
		    }    
		});
	  	
	  	
	  	
	  	back.setOnClickListener(new View.OnClickListener()     
	    {    
		    @Override    
		    public void onClick(View v) {
		      finish();
		    	 
		    }    
		});
	  
	  	
	  	add.setOnClickListener(new View.OnClickListener()     
	    {    
		    @Override    
		    public void onClick(View v) {
		    	Bundle b = new Bundle();
           		// An empty id is passed here, whereas a row tap passes the row's f9.
           		b.putString("id", "");
           		SZ.OpenFormB(XJcls.this, XJadd.class, b);
		    }    
		});
	  	
	  	
	  	add2.setOnClickListener(new View.OnClickListener()     
	    {    
		    @Override    
		    public void onClick(View v) {
		    	// The image button repeats the add button's action by clicking it.
		    	add.performClick();	 
		    	 
		    }    
		});
	  		
	 	  
		// Runs after path and the listeners are set, since find's listener needs both; it performs
		// the first load.
		find.performClick();
	}
		

	 @Override
	    public void onListItemClick(ListView l, View v, int position, long id) {
	        Xmllist xml = list.get(position);
	        // Rows with an empty f9 do nothing when tapped.
	        if (xml.getf9().equals("")!=true){
	        	Bundle b = new Bundle();
    	 		b.putString("id", xml.getf9());
    	 		SZ.OpenFormB(this, XJadd.class, b);
	        }
	}

	

	/**
	 * Stores the picked date, formats it as year-month-day with month and day padded to two
	 * digits, writes it to rq1 or rq2 by rqindex and reloads. For example, monthOfYear 2 and
	 * dayOfMonth 5 give "-03-05" after the year, while 10 and 12 give "-11-12".
	 */
	private DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {    

		@Override    
		public void onDateSet(DatePicker view, int year, int monthOfYear,    
				int dayOfMonth) {    
				mYear = year;    
				mMonth = monthOfYear;    
				mDay = dayOfMonth;    
				
			    String days;
				if(mMonth + 1 < 10){
				 if(mDay < 10){
					days = new StringBuffer().append(mYear).append("-").append("0").append(mMonth + 1).append("-").append("0").append(mDay).append("").toString();
				} else{
					days = new StringBuffer().append(mYear).append("-").append("0").append(mMonth + 1).append("-").append(mDay).append("").toString();
				}
			  } else{
				  if(mDay < 10){
					  days = new StringBuffer().append(mYear).append("-").append(mMonth + 1).append("-").append("0").append(mDay).append("").toString();
				  } else{
					  days = new StringBuffer().append(mYear).append("-").append(mMonth + 1).append("-").append(mDay).append("").toString();
				   }
			    }
					
				// Any rqindex other than 1 fills rq2.
				if (rqindex==1){
				    rq1.setText(days);
				}else{
					rq2.setText(days);
				}
					
				find.performClick();	
		}   
	};

	
	/**
	 * Blocks the calling thread while it downloads and parses. The result is replaced only after a
	 * full parse, so any exception, including a bad URL or malformed XML, returns an empty list
	 * after the exception text is passed to SZ.showToast.
	 */
	private List<Xmllist> getRss(String path) {    
		List<Xmllist> result = new ArrayList<Xmllist>();    
		try {    
			URL url = new URL(path); //设置请求路径    
			
			//使用android系统提供的Xml解析包，用于将XML变成java对象（它是一个SAX解析器）    
			SAXParserFactory spf = SAXParserFactory.newInstance();    
			SAXParser sp = spf.newSAXParser();    //获得一个xml解析对象    
			XMLReader xr = sp.getXMLReader();    //获得解析器    
			// external entities are never loaded
			xr.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			XmlHandler myExampleHandler = new XmlHandler();    //实例化内容处理器    
			xr.setContentHandler(myExampleHandler);    //将内容处理器注册到解析器中    
			// url.openStream opens the HTTP connection here; the parser reads the response as it
			// arrives and calls the handler's callbacks in document order.
			xr.parse(new InputSource(url.openStream()));    //设置解析路径    
			result = myExampleHandler.getParsedData();    //得到解析结果，并初始化列表    
			
		} catch (Exception e) {    
			 SZ.showToast(this, ""+e);
		}    return result;    
	} 
	
	/**
	 * The negative button is labelled with sj and opens the dialer for that number when sj is
	 * non-empty; the positive button only closes the dialog.
	 */
	private void showDialog(String title,String mess)
	{ 
     	new AlertDialog.Builder(this).setTitle(title).setMessage(mess).setNegativeButton(sj, 
			    new DialogInterface.OnClickListener() { 
			                    public void onClick(DialogInterface dialog, 
			                            int which) {     
	                    	    if (sj.length()>0){
	                                Intent callsj = new Intent(Intent.ACTION_DIAL);
			                        Uri data = Uri.parse("tel:" + sj);
			                        callsj.setData(data); 
			                        startActivity(callsj);
			             	    }
			                    } 
			            }).setPositiveButton("返回", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
						   
							}}).show(); 
	
	}

}
