/*
 * Lists the rows the server returns for the listfylx command and shows a tapped row's f1 and f2 in
 * a dialog. onCreate builds the request from the saved "http" base and the application's user name
 * and password. getRss SAX-parses the response into Xmllist rows, and HZshowbase renders them. The
 * click handler reads back by position the same list the adapter was given.
 */
package com.example.wyapp;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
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
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class SYScls_fylx extends ListActivity {
	

	SharedPreferences preference;
	Preferences prefer;
	
    public String usr, pws, path;
    private List<Xmllist> list=null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.syslist);
		
		this.setTitle("业主类型/费用类型设置");
		
		MyApplication app=(MyApplication)getApplication();
		usr=app.getUserName();
		pws=app.getPass();
				
		preference=getSharedPreferences("wyset", MODE_PRIVATE);
		Map<String,String> map=new HashMap<String,String>();
		map.put("http", preference.getString("http", ""));
		
		// Same request shape as the menu screen, with cmd=listfylx. The base must end with its
		// separator, and usr and pws go in unencoded.
		path=map.get("http")+"FHlist.asp?cmd=listfylx&usr="+usr+"&pws="+pws;
        list=getRss(path);
        
        setListAdapter(new HZshowbase(SYScls_fylx.this, list));
    }
	
   
	public void onListItemClick(ListView l, View v, int position, long id) { 
		Xmllist xml=list.get(position);
		
		// f1 becomes the dialog title and f2 its message.
		showDialog(xml.getf1(),xml.getf2());	
		
	}	
	
	private List<Xmllist> getRss(String path) {
		List<Xmllist> result = new ArrayList<Xmllist>();
		
		try {
			URL url = new URL(path);
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			// A parser that rejects either entity feature throws a SAXException. It is ignored,
			// and the parse goes ahead with default settings.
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
			
			
		} catch (Exception e) {
			// On any failure, the caller gets result code 8080 with the exception text under
			// "error", and the screen finishes. The empty result still reaches setListAdapter,
			// because finish does not stop onCreate.
			Intent intent = new Intent();
			Bundle b = new Bundle();
			b.putString("error", "" + e);
			intent.putExtras(b);
			setResult(8080, intent);
			this.finish(); 			
					
		}
		return result;
	}
	
	private void showDialog(String title, String mess) {
		// The button's listener is empty, so pressing it only dismisses the dialog.
		new AlertDialog.Builder(this).setTitle(title).setMessage(mess).setNegativeButton("返回", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}
	
}
