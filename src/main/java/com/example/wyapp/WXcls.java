/*
 * Lists records downloaded as XML and filtered by two dates, a typed key and a status chosen from
 * radio buttons built at runtime. Each reload builds the same query from path plus rq1, rq2, the
 * encoded key and sel, parses it with getRss and binds a new WXbase adapter. One date listener
 * serves both date views and uses rqindex to pick the target. Tapping a record with a non-empty
 * getf9 opens WXshow, and the add controls open WXadd with an empty "fh".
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
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

public class WXcls extends ListActivity {
	public RadioButton rb;
	public RadioGroup rg ;
	public String sel;
	private Button find;
	private Button add;
	private Button back;
	private ImageView add2;
	public String usr;
	public String pws;
	public String sj; 
	public String path;
	/**
	 * Comma-separated labels; each becomes one radio button in order, and the chosen label is sent
	 * as zt.
	 */
	public String liststr; 
	Preferences prefer;
	SharedPreferences preference;
	public int mYear;
	public int mMonth;
	public int mDay;
	public int rqindex;
	public  ListView lv1;
	private TextView rq1;
	private TextView rq2;
	private EditText key;
	private List<Xmllist> list = null;

@Override
public void onCreate(Bundle savedInstanceState) {
	 super.onCreate(savedInstanceState);
	 setContentView(R.layout.wxlist);
	 this.setTitle("报修记录"); 	
	 Calendar ca = Calendar.getInstance();
	 mYear = ca.get(Calendar.YEAR);
	 mMonth = ca.get(Calendar.MONTH);
	 mDay = ca.get(Calendar.DAY_OF_MONTH);
	 rq1 = (TextView) findViewById(R.id.rq1);
	 rq2 = (TextView) findViewById(R.id.rq2);
	 key = (EditText) findViewById(R.id.key);	
	 add = (Button)findViewById(R.id.Cmdadd);
	 find = (Button)findViewById(R.id.Cmdfind);
	 back = (Button)findViewById(R.id.Cmdback);
	 add2 = (ImageView)findViewById(R.id.Cmdadd2);
	 lv1 = (ListView)findViewById(android.R.id.list);
	 lv1.setEmptyView(findViewById(R.id.no_data));
	 String days = new StringBuffer().append(mYear).append("-")
		 .append(mMonth+1).append("-").append(mDay).append("").toString();
	 rq1.setText(days);
	 rq2.setText(days);
     // sel is set to the first label by hand below, matching the button checked in the loop, so
     // the two must change together.
     liststr="已登记,已受理,维修中,完成,全部"; 
	 RadioGroup group = (RadioGroup)this.findViewById(R.id.optgroup);
     String[] OText = liststr.split(",");
      for(int i=0;i<OText.length;i++)
      {
	   RadioButton tempButton=(RadioButton) this.getLayoutInflater().inflate(R.layout.radiobutton, null);
	   tempButton.setText(OText[i]);
	   group.addView(tempButton, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
	   if(i==0){
	       tempButton.setChecked(true);
       }
     }
      sel="已登记";
     rg = (RadioGroup) this.findViewById(R.id.optgroup);
     // The first button is checked before this listener is set, so that check sends no request;
     // the first load is done further down.
     rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
		   @Override
		   public void onCheckedChanged(RadioGroup radioGroup, int checkdId)
		   {
			   rb  = (RadioButton) WXcls.this.findViewById(checkdId);
			   sel = rb.getText().toString();
			   // path is assigned later in onCreate; this listener runs only on user changes made
			   // after that.
			   list = getRss(path + "&rq1=" + rq1.getText() + "&rq2=" + rq2.getText() + "&key=" + Uri.encode(key.getText().toString()) + "&zt=" + sel);
			   WXbase adapter = new WXbase(WXcls.this,list);
			   setListAdapter(adapter);  		  
		   }
     });
     
     MyApplication app = (MyApplication)getApplication();
	 usr=app.getUserName();
	 pws=app.getPass();
	 preference = getSharedPreferences("wyset",MODE_PRIVATE);
	 Map<String,String>map = new HashMap<String,String>();
	 map.put("http", preference.getString("http", ""));
	 // Base list query: cmd=listwx with the credentials; each reload appends rq1, rq2, key and zt.
	 path=map.get("http") + "FHlist.asp?cmd=listwx" + "&usr=" + usr + "&pws=" +pws;
	  	 	
     // First load: both dates are today unpadded, key is empty and zt is the first label. Only the
     // key is URL-encoded; the dates and sel are appended as they are.
     list = getRss(path + "&rq1=" + rq1.getText() + "&rq2=" + rq2.getText() + "&key=" + Uri.encode(key.getText().toString()) + "&zt=" + sel);
     WXbase adapter = new WXbase(WXcls.this,list);
	 setListAdapter(adapter);
   
	 // rqindex tells the shared date listener which view to update; each picker opens on the last
	 // chosen date, not on the text of the tapped view.
	 rq1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
				    rqindex=1;
					new DatePickerDialog(WXcls.this,onDateSetListener,mYear,mMonth,mDay).show();
					}
				});
		 rq2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    rqindex=2;
				new DatePickerDialog(WXcls.this,onDateSetListener,mYear,mMonth,mDay).show();
			}
		}); 		  	
		 key.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent e) {
					 Log.d("key", String.valueOf(keyCode));
				   if(KeyEvent.KEYCODE_ENTER==keyCode)
					{
					 list = getRss(path + "&rq1=" + rq1.getText() + "&rq2=" + rq2.getText() + "&key=" + Uri.encode(key.getText().toString()) + "&zt=" + sel);
				     WXbase adapter = new WXbase(WXcls.this,list);
				     setListAdapter(adapter);
					}
					 return false;
				    }
			  });
	   find.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				list = getRss(path + "&rq1=" + rq1.getText() + "&rq2=" + rq2.getText() + "&key=" + Uri.encode(key.getText().toString()) + "&zt=" + sel);				  
			    WXbase adapter = new WXbase(WXcls.this,list);
			    setListAdapter(adapter);
				}
			});   
	 
	   back.setOnClickListener(new View.OnClickListener() {
		 public void onClick(View arg0) {
		 finish();
	   }
	 });
	 // An empty "fh" makes WXadd skip loadfh and start with a blank form.
	 add.setOnClickListener(new View.OnClickListener() {
		 public void onClick(View arg0) {
	       Bundle ba = new Bundle(); 
		   ba.putString("fh","");
		   SZ.OpenFormB(WXcls.this,WXadd.class,ba);
		 }
	 });
	 add2.setOnClickListener(new View.OnClickListener() {
		 public void onClick(View arg0) {
	       Bundle ba = new Bundle(); 
		   ba.putString("fh","");
		   SZ.OpenFormB(WXcls.this,WXadd.class,ba);
			 
		 }
	 });
}

@Override
public void onListItemClick(ListView l, View v, int position, long id) {
	Xmllist xml= list.get(position);
	if(! xml.getf9().equals("")){
	Intent intent = new Intent();
	intent.setClass(this, WXshow.class);
	Bundle ba = new Bundle(); 
	ba.putString("id", xml.getf9());
	ba.putString("dh", xml.getf8());
	ba.putString("bh", xml.getf1());
	intent.putExtras(ba);
	startActivityForResult(intent,0);}
}	
 // Downloads the XML list at the given URL and parses it into items
 private List<Xmllist> getRss(String path) {
		    // Same download and parse as in WXadd; on failure the list stays empty and the toast
		    // shows only the exception text.
		    List<Xmllist> result = new ArrayList<Xmllist>();   
			try {
				URL url = new URL(path);
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp;
				sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				XmlHandler myExampleHandler = new XmlHandler();
				xr.setContentHandler(myExampleHandler);
				xr.parse(new InputSource(url.openStream()));
				result = myExampleHandler.getParsedData();
			} catch (Exception e) {
				SZ.showToast(WXcls.this,""+e);
			}
			return result;
	}
 
 /**
  * Formats the date with zero padding, as in WXadd (monthOfYear 0, day 9 gives year-01-09).
  * Choosing a date does not reload the list; the find button, Enter or a status change does that.
  */
 private DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
	/*
	*params：view：该事件关联的对象year:返回的年monthOfYear:返回的月份（0-11） dayOfMonth：返回的天数
	*/
	 @Override
	 public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {		
		mYear = year;
		mMonth = monthOfYear;
		mDay = dayOfMonth;
		String days;
		if ((mMonth + 1)<10) {
			if (mDay<10) {
				 days = new StringBuffer().append(mYear).append("-").append("0").
					append(mMonth + 1).append("-").append("0").append(mDay).append("").toString();
			}else{
				 days = new StringBuffer().append(mYear).append("-").append("0").
					append(mMonth + 1).append("-").append(mDay).append("").toString();
			}
		} else{
			if (mDay<10) {
				 days = new StringBuffer().append(mYear).append("-").append(mMonth + 1).append("-").
	        	 append("0").append(mDay).append("").toString();
			} else{
				 days = new StringBuffer().append(mYear).append("-").append(mMonth + 1).append("-").
	        	 append(mDay).append("").toString();
			}
		}
		// Any value other than 1, including the initial 0, writes to rq2.
		if (rqindex==1) {
			rq1.setText(days);
		} else {
			rq2.setText(days);
		}
	 } 
 };

 /**
  * The negative button is labelled with sj and opens the dialer with "tel:" plus sj only when sj
  * has at least one character; the other button only closes the dialog.
  */
 private void showDialog(String title,String mess)
   {
    new AlertDialog.Builder(this).setTitle(title).setMessage(mess)
    .setNegativeButton(sj, new DialogInterface.OnClickListener() {	
     public void onClick(DialogInterface dialog, int which) {
      if (sj.length()>0)
     {
      Intent callsj = new Intent(Intent.ACTION_DIAL);
      Uri data = Uri.parse("tel:" + sj);
      callsj.setData(data);
      WXcls.this.startActivity(callsj);
     }
     }
     }).setPositiveButton("返回", new DialogInterface.OnClickListener() {
     public void onClick(DialogInterface dialog, int which) {
     }
     }).show();
   }
}
