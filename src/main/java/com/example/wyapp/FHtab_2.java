/*
 * Second tab of the FHTab screen: for the fh value supplied by the host activity, it loads the
 * loadqfmx2 rows from FHlist.asp and shows them with QFMXbase. Tapping a row opens a dialog with
 * the row's f1 as title and f4 as text. A failed download leaves an empty list rather than an
 * error.
 */
package com.example.wyapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class FHtab_2 extends Fragment {

	private View tab2view;
	private List<Xmllist> list = null;
	public ListView lv;
	public String path;
	
	Preferences prefer;
	
	SharedPreferences preference;
	
	public String fh;
	public String name;

	
	@Override
	public View onCreateView(LayoutInflater inflater,
		ViewGroup container, Bundle savedInstanceState){
	
		tab2view = inflater.inflate(R.layout.fhtab_2, container, false);

		lv=(ListView)tab2view.findViewById(R.id.list);
		
		// The host activity must be an FHTab, or this cast throws.
		fh = ((FHTab) getActivity()).getFH();
		
		preference = getActivity().getSharedPreferences("wyset",Context.MODE_PRIVATE);
		Map<String, String> map = new HashMap<String, String>();
	    map.put("http",
	    preference.getString("http",""));
		
	    
		 MyApplication app = (MyApplication)getActivity().getApplication();
		 
		// The URL uses SZ.APIurl and SZ.Loginstr; the preferences value read above is not part of
		// it.
		list = getRss(SZ.APIurl+"FHlist.asp?cmd=loadqfmx2"+SZ.Loginstr+"&fh="+this.fh);
		
		
		
		QFMXbase adapter = new QFMXbase(getActivity(),list);
		lv.setAdapter(adapter);

		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
			@Override 
			public void onItemClick(AdapterView<?> parent, View view, 
			int position, long id) { 
				
				
				Xmllist xml = list.get(position);
				
				// Title from f1, text from f4, with no check for empty values.
				showDialog(xml.getf1(),xml.getf4());
				
			}
			});
		
		
		return tab2view;
	
	}
	
	

	
	/**
	 * Any exception is swallowed, so the result is an empty list on failure and never null.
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
        	
         
        }  
        return infos;  
	}
	
	
	/**
	 * The "返回" button only dismisses the dialog.
	 */
	private void showDialog(String title,String mess) {
    	new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(mess)
    		.setNegativeButton("返回", new DialogInterface.OnClickListener(){
    	    public void onClick(DialogInterface dialog, int whichButton){
    	    
    	    }
    	}).show();
    }
	
	
}
