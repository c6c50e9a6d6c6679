/*
 * First tab of the FHTab screen: for the fh value supplied by the host activity, it loads a list
 * of info rows from FHlist.asp and shows them with Listshowbase. Three header TextViews are filled
 * from fixed row positions. Two buttons open WXadd or TSadd, pre-filled from those rows. Tapping
 * the qr image opens QRmk for fh. A failed download simply yields an empty list, so the headers
 * keep their layout text and both buttons do nothing.
 */
package com.example.wyapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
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

public class FHtab_1 extends Fragment {

	private View tab1view;
	private List<Xmllist> list = null;
	public ListView lv;
	private TextView bh;
	private TextView mc;
	private TextView wz;
	private Button but1;
	private Button but2;
	private Button but3;
	public ImageView qr;
	
	
	public String path;
	
	Preferences prefer;
	
	SharedPreferences preference;
	
	public String fh;
	public String name;

	
	@Override
	public View onCreateView(LayoutInflater inflater,
		ViewGroup container, Bundle savedInstanceState){
	
		tab1view = inflater.inflate(R.layout.fhtab_1, container, false);
		
		
		lv=(ListView)tab1view.findViewById(R.id.list);
		qr= (ImageView)tab1view.findViewById(R.id.qr);
		bh=(TextView)tab1view.findViewById(R.id.bh);
		mc=(TextView)tab1view.findViewById(R.id.mc);
		wz=(TextView)tab1view.findViewById(R.id.wz);
		but1= (Button)tab1view.findViewById(R.id.but1);
		but2= (Button)tab1view.findViewById(R.id.but2);
		but3= (Button)tab1view.findViewById(R.id.but3);
		
		// The host activity must be an FHTab; any other host makes this cast throw.
		fh = ((FHTab) getActivity()).getFH();
		
		preference = getActivity().getSharedPreferences("wyset",Context.MODE_PRIVATE);
		Map<String, String> map = new HashMap<String, String>();
	    map.put("http",
	    preference.getString("http",""));
		
	    
		 MyApplication app = (MyApplication)getActivity().getApplication();
		 
		// The request is built from SZ.APIurl and SZ.Loginstr, not from the preferences value read
		// just above.
		list = getRss(SZ.APIurl+"FHlist.asp?cmd=loadfhinfo"+SZ.Loginstr+"&fh="+this.fh);
		
		
		
		Listshowbase adapter = new Listshowbase(getActivity(),list);
		lv.setAdapter(adapter);

		// The header needs row index 3, so at least four rows. Header text comes from each row's
		// f2: row 0 goes to bh, row 1 to wz, row 3 to mc.
		if(list.size()>3){
			bh.setText(list.get(0).getf2());	
			mc.setText(list.get(3).getf2());	
			wz.setText(list.get(1).getf2());	
		}

		
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
			@Override 
			public void onItemClick(AdapterView<?> parent, View view, 
			int position, long id) { 
				
				
				// The tapped row is looked up, but no other action follows.
				Xmllist xmllist = list.get(position);
				
			}
			});
		
		
		
		
		 qr.setOnClickListener(new View.OnClickListener() { 
		    	@Override 
				public void onClick(View view) {
			    	ShowQR();
		        }
		    });	
		 
		 
		 but2.setOnClickListener(new View.OnClickListener() { 
		    	@Override 
				public void onClick(View view) {
				 // Row index 4 is read below, so at least five rows are needed. With four rows the
				 // header is filled but this button does nothing.
				 if(list.size()<5) return;
        	     Intent WX = new Intent();
				 WX.setClass(getActivity(), WXadd.class);
				 Bundle b = new Bundle();
				 b.putString("fh",list.get(0).getf2());
				 b.putString("xm",list.get(3).getf2());
				 b.putString("lxdh",list.get(4).getf2());
				 b.putString("wz",list.get(1).getf2());
				 WX.putExtras(b); 
			   	 startActivityForResult(WX, 0);
		        }
		    });	
		 
		 
		 but3.setOnClickListener(new View.OnClickListener() { 
		    	@Override 
				public void onClick(View view) {
			 // Same five-row rule as but2; TSadd gets the same fields except "wz".
			 if(list.size()<5) return;
    	     Intent WX = new Intent();
			 WX.setClass(getActivity(),TSadd.class);
			 Bundle b = new Bundle();
			 b.putString("fh",list.get(0).getf2());
			 b.putString("xm",list.get(3).getf2());
			 b.putString("lxdh",list.get(4).getf2());
			 WX.putExtras(b); 
		   	 startActivityForResult(WX, 0);
		        }
		    });	
		 
		
		
		return tab1view;
	
	}
	
	private void ShowQR(){
		Intent qrintent = new Intent();
		qrintent.setClass(getActivity(), QRmk.class);
		Bundle ba = new Bundle();
		// The QR screen receives the fh value itself under the key "url".
		ba.putString("url", this.fh);
		qrintent.putExtras(ba);
		startActivity(qrintent);
		
	}
	
	
	
	
	/**
	 * Same download and parse as the other tabs, but every exception is swallowed, so callers
	 * always get a list and it is empty on failure.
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
 * Message box with a fixed title and a "返回" button that only dismisses it.
 */
private void showDialog(String mess) {
    	
		new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage(mess)
    		.setNegativeButton("返回", new DialogInterface.OnClickListener(){
    	    public void onClick(DialogInterface dialog, int whichButton){
    	    
    	    }
    	}).show();
    }
	
}
