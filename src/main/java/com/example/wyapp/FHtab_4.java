/*
 * Shows one of several server-side lists for the unit fh, switching list and adapter when a
 * category radio button is picked. onCreateView builds the radio buttons from a fixed
 * comma-separated label string, checks the first one and loads that category's list at once. Each
 * later pick rebuilds path from SZ.APIurl, a cmd value, SZ.Loginstr and fh, then fetches XML
 * through getRss and replaces both list and the ListView adapter. The fields list and sel are
 * shared with the item-click listener, which indexes whichever list was fetched last.
 */
package com.example.wyapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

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

public class FHtab_4 extends Fragment {
	Preferences prefer;
	SharedPreferences preference;
	public String path;
		 
	public ListView lv;
    public RadioGroup rg;
    public RadioButton rb;
	public String sel;
	
	public String fh;
	public String name;
	
	private View tab4view;
	/**
	 * Stays null until the first load; it is replaced together with the adapter, so the click
	 * handler's positions match the rows on screen.
	 */
	private List<Xmllist> list = null;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){     

		tab4view = inflater.inflate(R.layout.fhtab_4, container, false);
		
		lv = (ListView) tab4view.findViewById(R.id.list);
		// The hosting activity must be an FHTab or this cast throws; fh is read only once here, so
		// every later category switch reuses it.
		fh=((FHTab)getActivity()).getFH();
		
		preference =getActivity().getSharedPreferences("wyset", getActivity().MODE_PRIVATE);
		Map<String,String> map = new HashMap<String,String>();
		map.put("http", preference.getString("http", ""));
		 
		MyApplication app = (MyApplication)getActivity().getApplication();
		sel="附属物业";
		//这是选项
		String strResult = "附属物业,记事,充值,押金,报修,投诉";
		RadioGroup group=(RadioGroup)tab4view.findViewById(R.id.optgroup);
		  // Splitting gives six labels; index 0 is checked and stored in sel, matching the initial
		  // load below that uses loadfhqtwy.
		  String[] OText= strResult.split(",");
		  for (int i=0;i<OText.length;i++){
			  RadioButton tempButton=(RadioButton) getActivity().getLayoutInflater().inflate(R.layout.radiobutton, null);//动态加载布局文件中的RadioButton
			 
              tempButton.setText(OText[i]);
              // The button is inflated without a parent, so addView supplies its size: full width,
              // height wrapped to content.
              group.addView(tempButton, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
              if (i==0){
              tempButton.setChecked(true);
              this.sel=OText[i]; //单选默认值
             
              }
          }
		  
		  
		// The listener is attached after the default button was checked, so that check fetches
		// nothing; the explicit load further down covers it.
		rg=(RadioGroup)tab4view.findViewById(R.id.optgroup);
		//这是响应事件
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {               
		    @Override
		    public void onCheckedChanged(RadioGroup group, int checkedId) {
		        //获取一下按下的这个按钮是什么按钮
		        rb = (RadioButton) tab4view.findViewById(checkedId);
                
		        sel=rb.getText().toString();
		        // Branches differ only in the cmd value and the adapter class; 记事 has an empty
		        // body, so picking it leaves the previous list and adapter shown.
		        if(sel.equals("附属物业")){
		        	path = SZ.APIurl+"FHlist.asp?cmd="+"loadfhqtwy"+SZ.Loginstr+"&fh="+fh;
		        	list = getRss(path);
					FHbase adapter = new FHbase(getActivity(), list);
					lv.setAdapter(adapter);
					
		        }
		        else if(sel.equals("记事")){
		        }
		        else if(sel.equals("充值")){
		        	path = SZ.APIurl+"FHlist.asp?cmd="+"loadfhcz"+SZ.Loginstr+"&fh="+fh;
					list = getRss(path);
					SFbase adapter = new SFbase(getActivity(), list);
					lv.setAdapter(adapter);
		        }
		        else if(sel.equals("押金")){
			        path = SZ.APIurl+"FHlist.asp?cmd="+"loadfhyj"+SZ.Loginstr+"&fh="+fh;
					list = getRss(path);
					SFbase adapter = new SFbase(getActivity(), list);
					lv.setAdapter(adapter);
		        }
		        else if(sel.equals("报修")){
			        path = SZ.APIurl+"FHlist.asp?cmd="+"loadfhwx"+SZ.Loginstr+"&fh="+fh;
					list = getRss(path);
					WXbase adapter = new WXbase(getActivity(), list);
					lv.setAdapter(adapter);
		        }
		        else if(sel.equals("投诉")){
		        	path = SZ.APIurl+"FHlist.asp?cmd="+"loadfhts"+SZ.Loginstr+"&fh="+fh;
					list = getRss(path);
					SFbase adapter = new SFbase(getActivity(), list);
					lv.setAdapter(adapter);
		        }
		    }
		});
		
		
		
		// Repeats the first listener branch, because the default selection happened before the
		// listener existed.
		path = SZ.APIurl+"FHlist.asp?cmd="+"loadfhqtwy"+SZ.Loginstr+"&fh="+fh;
		
		list = getRss(path);
		FHbase adapter = new FHbase(getActivity(), list);
		lv.setAdapter(adapter);
		
		
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				// position indexes the current list; every sel branch is empty, so a tap does
				// nothing beyond this lookup.
				Xmllist fp = list.get(position);
				
				if(sel.equals("充值")){
				}
				else if(sel.equals("附属物业")){
				}
				else if(sel.equals("押金")){
					
				}
				else if(sel.equals("报修")){
					
				}
				else if(sel.equals("投诉")){
					
				}
			}
		});
		
		return tab4view;
		
    }  
	
	
	/**
	 * Opens path as a URL and streams it through a SAX parser into XmlHandler, returning that
	 * handler's rows; any exception, whether URL, network or parse, is swallowed and the empty
	 * list created first is returned.
	 */
	private List<Xmllist> getRss(String path) {
	    List<Xmllist> result = new ArrayList<Xmllist>();
	    try {
		   URL url = new URL(path);
		   SAXParserFactory spf = SAXParserFactory.newInstance();
		   SAXParser sp = spf.newSAXParser();
		   XMLReader xr = sp.getXMLReader();
		   // external entities are not resolved
		   xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
		   xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		   XmlHandler myExampleHandler = new XmlHandler();
		   xr.setContentHandler(myExampleHandler);
		   xr.parse(new InputSource(url.openStream()));
		   result = myExampleHandler.getParsedData();
	    } catch (Exception e) {
	    }
	    return result;
	}
	
	
	/**
	 * Shows an alert with one 返回 button whose listener is empty, so pressing it only dismisses the
	 * dialog.
	 */
	private void showDialog(String title, String mess){
		new AlertDialog.Builder(getActivity())
				.setTitle(title)
				.setMessage(mess)
				.setNegativeButton("返回",
				new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog,
					int which){
				}
		}).show();
		}

}
