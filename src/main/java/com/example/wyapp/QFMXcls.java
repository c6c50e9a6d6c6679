/*
 * Screen listing the pending charge records for one unit. It reads "fh" and "yz" from the
 * launching intent's extras, then builds a query URL from the stored "http" and "code" preferences
 * and the logged-in user's credentials. The XML reply is parsed by XmlHandler into Xmllist records
 * shown through an SFMXbase adapter. The find button reloads that same URL, and tapping a row
 * shows its f1 as the title and f4 as the message.
 */
package com.example.wyapp;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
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

public class QFMXcls extends ListActivity {
	private TextView text1,text2,text3;
	private Button find,back;
	SharedPreferences preference;
	private List<Xmllist> list = null;
	public String usr;
	public String pws;
	public String path,fh,code;
	Preferences prefer;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sfmxlist);
	    text1=(TextView)findViewById(R.id.text1);
	    text2=(TextView)findViewById(R.id.text2);
	    text3=(TextView)findViewById(R.id.text3);
		find=(Button)findViewById(R.id.Cmdfind);
		back=(Button)findViewById(R.id.Cmdback);
	    MyApplication app =(MyApplication) getApplication();
	    this.usr = app.getUserName();
	    this.pws=app.getPass();
		preference = getSharedPreferences("wyset", Context.MODE_PRIVATE);
		Map<String, String> map = new HashMap<String, String>();
		map.put("http", preference.getString("http", ""));
		map.put("code", preference.getString("code", ""));
		code=map.get("code");
		Intent intent = this.getIntent();
		// The intent must carry extras (QFcls supplies "fh" and "yz"); if it carries none, b is
		// null and the next line throws.
		Bundle b = intent.getExtras();
		fh=b.getString("fh");
		// The path is fixed here, so every later reload asks for the same unit and code.
		path=map.get("http")+"FHList.asp?cmd=loadqfmx2&usr="+usr+"&pws="+pws+"&code="+code+"&fh="+fh;
		text1.setText("待缴费记录");
		text2.setText(fh+" "+b.getString("yz"));
		list = getRss(path);
		setListAdapter(new SFMXbase(this, list));
		
		find.setOnClickListener(new View.OnClickListener() {
	 		   public void onClick(View v) 
	          {
	       	   // Replacing the field, as well as the adapter, keeps onListItemClick indexing the
	       	   // same records that are on screen.
	       	   list = getRss(path);
	          //处理并加入list
	       	   setListAdapter(new SFMXbase(QFMXcls.this, list));	
	          }
	       });
		back.setOnClickListener(new View.OnClickListener() {
	 		   public void onClick(View v) 
	          {
	       	   finish();
	          }
	       });
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
	// The position indexes the list that was handed to the current adapter, so it matches the
	// tapped row.
	Xmllist xml = list.get(position);
	showDialog(xml.getf1(),xml.getf4());
	}
	/**
	 * Opens the URL and SAX-parses the stream with XmlHandler on the calling thread. result is
	 * assigned only after parsing finishes, so any exception (bad URL, network or malformed XML)
	 * is swallowed and an empty list is returned.
	 */
	private List<Xmllist> getRss(String path) {
		List<Xmllist> result = new ArrayList<Xmllist>();
			try {
			URL url = new URL(path);
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
		
			// Create a new ContentHandler and apply it to the XML-Reader
			XmlHandler myExampleHandler = new XmlHandler();
			
			xr.setContentHandler(myExampleHandler);
		    xr.parse(new InputSource(url.openStream()));
		  	result= myExampleHandler.getParsedData();
		} catch (Exception e) {
		}	
		return result;
	}
	/**
	 * Both title and message come from the record, and the single button only dismisses the
	 * dialog.
	 */
	private void showDialog(String title,String mess) {
		new AlertDialog.Builder(this)
				.setTitle(title)
				.setMessage(mess)
				.setNegativeButton("返回",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
	}
}
