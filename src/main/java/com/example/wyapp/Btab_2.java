/*
 * Shows a list of menu entries fetched as XML from the server whose base address is saved in the
 * "wyset" preferences, and opens a matching screen when an entry is tapped. onCreateView downloads
 * and parses the menu through getRss and binds it to the ListView through Menushowbase. It keeps
 * the parsed list in a field so the click listener can map a row position back to its Xmllist
 * item. A tap first checks the login state held by MyApplication; only when getZt() returns 1 is
 * the item's getf1() label matched against known labels to choose the target activity and its cmd
 * extra.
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
import android.widget.AdapterView.OnItemClickListener;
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

public class Btab_2 extends Fragment {
	private View tab2view;
	public String path,usr,pws;
	public String name;
	/**
	 * Holds the same list object handed to the adapter, so a position from the click listener
	 * indexes the item that row displays.
	 */
	private List<Xmllist> list = null; 
	public ListView lv; 
	SharedPreferences preference; 
	Preferences prefer;
	
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)  
    {  
    	tab2view = inflater.inflate(R.layout.btab_2, container, false);
    	lv = (ListView) tab2view.findViewById(R.id.list);
    	
    	preference = getActivity().getSharedPreferences("wyset", Context.MODE_PRIVATE); 
    	Map<String, String> map = new HashMap<String, String>();
    	map.put("http", preference.getString("http", "")); 

        MyApplication app = (MyApplication) getActivity().getApplication(); 
        usr = app.getUserName();
        pws = app.getPass();
    	list = getRss(map.get("http")+"Main.asp?cmd=loadtab2menu&usr=" + usr + "&pws="+ pws); 
        Menushowbase adapter = new Menushowbase(getActivity(), list); 
        lv.setAdapter(adapter); 
    	
        lv.setOnItemClickListener(new OnItemClickListener() { 
            @Override 
            public void onItemClick(AdapterView<?> parent, View view, int position, 
            long id) { 
                Xmllist xml = list.get(position); 
                
                MyApplication app = (MyApplication) getActivity().getApplication(); 
                // Any login state other than 1 ends the tap with the prompt dialog and starts no
                // activity.
                if(app.getZt()!=1){
                	showDialog("未登录！是否登录？");
                } else{
                	app.getQx().toString();
                	
                	Intent SF = new Intent(); 
                	Bundle b = new Bundle();
                    // The label chooses both the target class and the cmd extra; most branches
                    // pass the label itself as cmd, the two balance entries share HZczcls and are
                    // told apart only by cmd values cz and yj, and the daily report also gets an
                    // empty loadstr.
                    if (xml.getf1().equals("基本汇总")){
                    	SF.setClass(getActivity(), HZ1cls.class);
                    	b.putString("cmd", xml.getf1());
                    } else if (xml.getf1().equals("收款方式统计")){
                    	SF.setClass(getActivity(), HZ7cls.class);
                    	b.putString("cmd", xml.getf1());
                    } else if (xml.getf1().equals("收费日报表")){
                    	SF.setClass(getActivity(), HZ5cls.class);
                    	b.putString("cmd", xml.getf1());
                    	b.putString("loadstr", ""); 
                    } else if (xml.getf1().equals("收费月报表")){
                    	SF.setClass(getActivity(), HZ6cls.class);
                    	b.putString("cmd", xml.getf1());
                    } else if (xml.getf1().equals("费用项目收费汇总")){
                    	SF.setClass(getActivity(), HZ2cls.class);
                    	b.putString("cmd", xml.getf1());
                    } else if (xml.getf1().equals("费用项目收费率统计")){
                    	SF.setClass(getActivity(), HZ3cls.class);
                    	b.putString("cmd", xml.getf1());
                    } else if (xml.getf1().equals("物业费到期业主")){
                    	SF.setClass(getActivity(), DQcls.class);
                    	b.putString("cmd", xml.getf1());
                    } else if (xml.getf1().equals("业主欠费统计")){
                    	SF.setClass(getActivity(), QFcls.class);
                    	b.putString("cmd", xml.getf1());
                    } else if (xml.getf1().equals("公司内部收支统计")){
                    	SF.setClass(getActivity(), SZcls.class);
                    	b.putString("cmd", xml.getf1());
                    } else if (xml.getf1().equals("业主充值余额统计")){
                    	SF.setClass(getActivity(), HZczcls.class);
                    	b.putString("cmd", "cz");
                    } else if (xml.getf1().equals("业主押金余额统计")){
                    	SF.setClass(getActivity(), HZczcls.class);
                    	b.putString("cmd", "yj");
                    } else if (xml.getf1().equals("业主水电费统计")){
                    	SF.setClass(getActivity(), SDsum.class);
                    	b.putString("cmd", "sd");
                    }
                    
                    
                	SF.putExtras(b);
                	// An unrecognised label leaves the Intent with no component, so the tap does
                	// nothing; results return to this fragment with request code 0.
                	if (SF.getComponent() != null) startActivityForResult(SF,0);
                }
            } 
        }); 
    	
    	return tab2view;  
    }
    /**
     * Opens the URL, streams the response through a SAX parser with an XmlHandler and returns the
     * handler's parsed items; any failure in URL creation, connection or parsing is caught and the
     * empty list created above is returned, so callers see no exception.
     */
    private List<Xmllist> getRss(String path) { 
        List<Xmllist> result = new ArrayList<Xmllist>(); 
        try { 
            URL url = new URL(path); 
            SAXParserFactory spf = SAXParserFactory.newInstance(); 
            SAXParser sp = spf.newSAXParser(); 
            XMLReader xr = sp.getXMLReader(); 
            // do not resolve external entities where the parser supports turning them off
            try {
                xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception ignored) {
            }
            XmlHandler myExampleHandler = new XmlHandler(); 
            xr.setContentHandler(myExampleHandler); 
            xr.parse(new InputSource(url.openStream())); 
            // result is replaced only after parse returns normally, so an error partway through
            // the document yields the empty list, not partial data.
            result = myExampleHandler.getParsedData(); 
        } catch (Exception e) { 
         
        } 
        return result; 
    } 
    
    /**
     * Shows a dialog with a fixed title and one button whose listener is empty, so pressing it
     * only dismisses the dialog.
     */
    private void showDialog(String mess){
    	new AlertDialog.Builder(getActivity()).setTitle("权限提示")
    	.setMessage(mess)
    	.setNegativeButton("返回",new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int which) {
    			}
    	}).show();
    } 
}
