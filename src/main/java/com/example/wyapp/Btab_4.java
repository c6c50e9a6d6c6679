/*
 * Builds a grid menu for the fourth tab from XML fetched from the server, and opens the screen
 * matching a tapped item. onCreateView reads the server base address from the "wyset" preferences
 * and the user name and password from MyApplication. It downloads and parses the menu through
 * getRss and hands the list to a Cashbase adapter. The click listener finds the tapped entry in
 * that same list and requires login state getZt()==1. For some entries it also checks one
 * character of the permission string, then starts the target activity with the entry label in the
 * "cmd" extra.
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
import android.widget.GridView;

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

public class Btab_4 extends Fragment {
	private View tab4view;
	/**
	 * Shared between onCreateView and the click listener; grid positions index into this list, so
	 * it must stay the list given to the adapter.
	 */
	private List<Xmllist> list = null;	 
	public GridView lv;
	SharedPreferences preference;
	public String name,path,usr,pws;	
	Preferences prefer;
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		tab4view =  inflater.inflate(R.layout.btab_4, container, false);
		lv = (GridView) tab4view.findViewById(R.id.list);
		
		//实列化URl
		preference = getActivity().getSharedPreferences("wyset", Context.MODE_PRIVATE);
		// The base address falls back to an empty string when the "http" key was never saved,
		// which makes the URL relative, so getRss catches the URL error and returns an empty list.
		Map<String, String> map = new HashMap<String, String>();						
	    map.put("http", preference.getString("http", ""));
	    MyApplication app = (MyApplication) getActivity().getApplication();
	    usr=app.getUserName();
	    pws=app.getPass();	    	
        // The fetch and parse run synchronously here, before the view is returned, and happen once
        // per view creation.
        list = getRss(map.get("http")+"Main.asp?cmd=loadtab4menu&usr="+usr+"&pws="+pws);
	    Cashbase adapter = new Cashbase(getActivity(), list);
	    lv.setAdapter(adapter);
	    
        lv.setOnItemClickListener(new  AdapterView.OnItemClickListener(){
        	@Override
        	public void  onItemClick(AdapterView<?>  parent,  View  view, int  position,long id) {
        		Xmllist o = list.get(position);
				MyApplication app = (MyApplication) getActivity().getApplication(); 
				// Any state other than 1 skips every menu action and only shows the prompt in the
				// else branch.
				if(app.getZt()==1){
					// A permission-checked entry proceeds only when its position holds '1': index
					// 15 for two entries, 12 for two others, and 11 and 10 for one each; the
					// remaining entries open without a check.
					String qxStr = app.getQx().toString();
					// Entries are matched by exact label text; a label not in this chain does
					// nothing when tapped.
					if(o.getf1().equals("登录/退出")){
						showDialog("已登录！用户名："+app.getUserName()); 
					}else if(o.getf1().equals("系统项目")){ 
						if(qxStr.charAt(15)!='1'){
							showDialog("无权限！");
						}else{
							Intent SF = new Intent();
							SF.setClass(getActivity(), SYScls.class);
							Bundle b = new Bundle();  
							b.putString("cmd", o.getf1());  
							SF.putExtras(b); 
							// Every branch launches with request code 0, so results cannot be told
							// apart by code.
							startActivityForResult(SF,0);
						}								
					}else if(o.getf1().equals("公告资讯")){
						Intent SF = new Intent();
				   		SF.setClass(getActivity(), ARTcls.class);
				   		Bundle b = new Bundle();  
				    	b.putString("cmd", o.getf1());  
				    	// Only this entry adds a second extra, "lx", with a fixed value alongside
				    	// "cmd".
				    	b.putString("lx", "全部");
				    	SF.putExtras(b);
				    	startActivityForResult(SF,0);
					}else if(o.getf1().equals("修改密码")){
						Intent SF = new Intent();
						SF.setClass(getActivity(), Passcls.class);
						Bundle b = new Bundle();  
						b.putString("cmd", o.getf1());  
						SF.putExtras(b); 
						startActivityForResult(SF,0);  
					}else if(o.getf1().equals("员工信息")){
						if(qxStr.charAt(11)!='1'){
							showDialog("无权限！");
						}else{
							Intent SF = new Intent();
					   		SF.setClass(getActivity(), YGcls.class);
					   		Bundle b = new Bundle();  
					    	b.putString("cmd", o.getf1());  
					    	SF.putExtras(b);
					    	startActivityForResult(SF,0);
						}
					}else if(o.getf1().equals("收支统计")){
						if(qxStr.charAt(10)!='1'){
							showDialog("无权限！");
						}else{
							Intent SF = new Intent();
					   		SF.setClass(getActivity(), SZcls.class);
					   		Bundle b = new Bundle();  
					    	b.putString("cmd", o.getf1());  
					    	SF.putExtras(b); 
					    	startActivityForResult(SF,0);
						}
					}else if(o.getf1().equals("仓库物品")){
						if(qxStr.charAt(12)!='1'){
							showDialog("无权限！");
						}else{
							Intent SF = new Intent();
					   		SF.setClass(getActivity(), WPcls.class);
					   		Bundle b = new Bundle();  
					    	b.putString("cmd", o.getf1());  
					    	SF.putExtras(b); 
					    	startActivityForResult(SF,0);
						}
					}else if(o.getf1().equals("审批管理")){
						if(qxStr.charAt(15)!='1'){
							showDialog("无权限！");
						}else{
							Intent SF = new Intent();
					   		SF.setClass(getActivity(), SPDcls.class);
					   		Bundle b = new Bundle();  
					    	b.putString("cmd", o.getf1());  
					    	SF.putExtras(b); 
					    	startActivityForResult(SF,0);
						}
					}else if(o.getf1().equals("公共设备")){
						if(qxStr.charAt(12)!='1'){
							showDialog("无权限！");
						}else{
							Intent SF = new Intent();
					   		SF.setClass(getActivity(), GGSBcls.class);
					   		Bundle b = new Bundle();  
					    	b.putString("cmd", o.getf1());  
					    	SF.putExtras(b); 					    		
					    	startActivityForResult(SF,0);
						}
					}else if(o.getf1().equals("业主类型")){
						Intent SF = new Intent();
				   		SF.setClass(getActivity(), SYScls_fylx.class);
				   		Bundle b = new Bundle();  
				    	b.putString("cmd", o.getf1());  
				    	SF.putExtras(b); 					    		
				    	startActivityForResult(SF,0);
					}else if(o.getf1().equals("费用项目")){
						Intent SF = new Intent();
				   		SF.setClass(getActivity(), SYScls_fyxm.class);
				   		Bundle b = new Bundle();  
				    	b.putString("cmd", o.getf1());  
				    	SF.putExtras(b); 					    		
				    	startActivityForResult(SF,0);
					}
				}else{
					showDialog("未登录！是否登录？"); 						
	            }  							            		
         	}			                   
        });	
		
		return tab4view;		
	}
		 
	/**
	 * Shows a fixed-title alert with one button whose listener is empty, so pressing it only
	 * dismisses the dialog.
	 */
	private void showDialog(String mess) {//提示框
		new AlertDialog.Builder(getActivity()).setTitle("权限提示")
				.setMessage(mess)
				.setNegativeButton("返回", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}
	 
	/**
	 * Opens the URL and streams it through a SAX reader driven by XmlHandler, returning what the
	 * handler collected. Any exception, such as a malformed URL or a network error, is swallowed
	 * and the empty list created first is returned, so the caller never receives null.
	 */
	private List<Xmllist> getRss(String path) {	   
		List<Xmllist> result = new ArrayList();  
		try {  
			URL url = new URL(path);  
			SAXParserFactory spf = SAXParserFactory.newInstance();  
			SAXParser sp = spf.newSAXParser();  
			XMLReader xr = sp.getXMLReader();  
			XmlHandler myExampleHandler = new XmlHandler();  
			xr.setContentHandler(myExampleHandler);  
			xr.parse(new InputSource(url.openStream())); 
			result = myExampleHandler.getParsedData(); 
		} catch (Exception e) {  
		}
		return result;  
    }
}
