/*
 * Builds a tab page of two tile grids. Both grids are filled from XML that the server returns, and
 * each tap on a tile is routed to another screen. onCreateView reads the user name and password
 * from the application object and the server base from shared preferences. It calls getRss twice,
 * first for list2 behind lv2 and then for list behind lv, and binds an adapter and a click
 * listener to each grid. Each listener checks the login status, matches the tapped item's title
 * against fixed strings and tests one character of the application's permission string. It then
 * starts an activity, switches tabs or calls showDialog.
 */
package com.example.wyapp;

import android.app.AlertDialog;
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
import android.widget.Toast;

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

/**
 * The summary entry casts the host activity to BTab, so that entry works only while this fragment
 * sits inside a BTab.
 */
public class Btab_1  extends Fragment{
	private View tab1view;
	public GridView lv,lv2;
	/**
	 * usr and pws are read once in onCreateView and appended as-is to both request URLs. path is
	 * the server base that every request string starts with.
	 */
	public String usr,pws,name,path;
	SharedPreferences preference;
	Preferences prefer;
	/**
	 * The first grid's click listener indexes this list by grid position, so it must be the same
	 * list instance that was handed to that grid's adapter.
	 */
	private List<Xmllist> list = null; 
	/**
	 * Backs lv2 in the same way that list backs lv: the second listener indexes it by tapped
	 * position.
	 */
	private List<Xmllist> list2 = null; 
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without attaching to the container, because the fragment hands this root back
		// as the return value of onCreateView.
		tab1view = inflater.inflate(R.layout.btab_1, container,false);
		lv = (GridView) tab1view.findViewById(R.id.list);
		lv2 = (GridView) tab1view.findViewById(R.id.list2);
		
		// Credentials come from the shared application object, so they reflect whatever login
		// state existed when this view was created. Later changes reach the URLs only when the
		// view is rebuilt.
		MyApplication app = (MyApplication)getActivity().getApplication();
	    usr = app.getUserName();
	    pws = app.getPass();
	    
	    // Private preferences named "wyset". The "http" key holds the server base and falls back
	    // to an empty string when it is unset.
	    preference = getActivity().getSharedPreferences("wyset",getActivity().MODE_PRIVATE);
		// The map carries this single entry and is read back on the next statement, so path ends
		// up equal to the stored preference string.
		Map<String, String> settings = new HashMap<String, String>();
		settings.put("http", preference.getString("http", ""));

		path = settings.get("http");
		
	    //图表菜单的显示数据
		String xmpath2 = path+"Main.asp?cmd=loadtab1pic&usr="+usr+"&pws="+pws;
	    // The request is the base followed directly by "Main.asp", so a stored base must already
	    // end with its own separator. For example, base B, user U and password W give B +
	    // "Main.asp?cmd=loadtab1pic&usr=U&pws=W". If the fetch fails, getRss hands back an empty
	    // list and the grid shows no tiles.
	    list2 = getRss(xmpath2);
	    HZshowbase adapter2 = new HZshowbase(getActivity(),list2);
	    lv2.setAdapter(adapter2);
	    
	    //获取菜单
	    String xmpath = path+"Main.asp?cmd=loadtab1menu&usr="+usr+"&pws="+pws;
	    // Built the same way with cmd=loadtab1menu. This request starts only after the chart
	    // request above has finished, because getRss does not return until parsing ends.
	    list = getRss(xmpath);
	    
	    Cashbase adapter = new Cashbase(getActivity(), list);  
	    lv.setAdapter(adapter); 
	    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {   
	        public void onItemClick(AdapterView<?> parent, View v, int position, long id) { 
	        	// The item's getf1() text is the only routing key, and every branch below compares
	        	// it for an exact match.
	        	Xmllist p = list.get(position);
	    		
	    		MyApplication app = (MyApplication)getActivity().getApplication();
	    		// Only status 1 lets a tap go further. Any other value opens the prompt dialog,
	    		// and nothing is launched.
	    		int zt = app.getZt();
	    		if (zt!=1){
	    		showDialog("未登录！是否登录？");	
	        	}else{		    	    			    	    		 
	    		// The permission string is read on every tap, so rights changed in the application
	    		// object apply without recreating this view. Each right is one character position,
	    		// and only the character '1' grants it.
	    		String qx = app.getQx().toString();
		    	    	// The titles are tested in sequence and the first equal one wins. A title
		    	    	// matching none of them falls through to the toast at the very end.
		    	    	if (p.getf1().equals("物业图示")){
		    	    		//检测权限
		    	    		String qxStr = qx.toString();
		        			// Position 2 gates both this entry and the next one, so one flag
		        			// controls FHts and FHcls together.
		        			char c = qxStr.charAt(2);
		        			if (c!='1'){
		        				showDialog("无权限！");			
		        			}else{
		    	    		// Every launch here uses request code 0 and stores the tapped title
		    	    		// under "cmd", which is how the target screen learns which tile opened
		    	    		// it.
		    	    		Intent SF = new Intent();
		    	    		SF.setClass(getActivity(), FHts.class);
		    	    		Bundle b = new Bundle();
		    	    		b.putString("cmd", p.getf1());
		    	    		SF.putExtras(b);
		    	    		startActivityForResult(SF,0);
		        			}
		        		}else{
			    	    	if (p.getf1().equals("业主信息")){
			    	    		//检测权限
			    	    		String qxStr = qx.toString();
			        			char c = qxStr.charAt(2);
			        			if (c!='1'){
			        				showDialog("无权限！");			
			        			}else{
			    	    		Intent SF = new Intent();
			    	    		SF.setClass(getActivity(), FHcls.class);
			    	    		Bundle b = new Bundle();
			    	    		b.putString("cmd", p.getf1());
			    	    		SF.putExtras(b);
			    	    		startActivityForResult(SF,0);
			        			}
			    	    		
			        		}else{
		    	    		if (p.getf1().equals("汇总统计")){
		    	    			//检测权限
		    	    			String qxStr = qx.toString();
		    	    			// Position 3 gates this entry. A granted tap opens no activity;
		    	    			// the host switches to tab index 1 instead.
		    	    			char c = qxStr.charAt(3);
		    	    			if (c!='1'){
		    	    				showDialog("无权限！");			
		    	    			}else{
		    	    			((BTab)getActivity()).SelTab(1);
		    	    			}
		    	    		}else{
		    	    			if (p.getf1().equals("水费抄表")){
			    	    			  //检测权限
			        	    		  String qxStr = qx.toString();
			        	    		  // Position 4 gates this reading entry. Position 5 gates the
			        	    		  // next one, and both open CBcls.
			        	    		  char c = qxStr.charAt(4);
			        	    		  if (c!='1'){
			        	    				showDialog("无权限！");			
			        	    		  }else{
			    	    			  Intent SF = new Intent();
			    	    			  SF.setClass(getActivity(), CBcls.class);
			    	    			  Bundle b = new Bundle();
			    	    			  b.putString("cmd", p.getf1());
			    	    			  // CBcls serves both reading entries. "lx" set to "1" here
			    	    			  // and "2" in the next branch is what tells the two apart.
			    	    			  b.putString("lx", "1");
			    	    			  SF.putExtras(b);
			    	    			  startActivityForResult(SF,0);
			    	    			}
			    	    		  }else{
		    	    			   if (p.getf1().equals("电费抄表")){
			    		    			  //检测权限
			            	    		  String qxStr = qx.toString();
			            	    		  char c = qxStr.charAt(5);
			            	    		  if (c!='1'){
			            	    				showDialog("无权限！");			
			            	    		  }else{
		    		    			  Intent SF = new Intent();
		    		    			  SF.setClass(getActivity(), CBcls.class);
		    		    			  Bundle b = new Bundle();
		    		    			  b.putString("cmd", p.getf1());
		    		    			  b.putString("lx", "2");
		    		    			  SF.putExtras(b);
		    		    			  startActivityForResult(SF,0);
		    		    			}
		    		    		  }else{
	    		    		   if (p.getf1().equals("收费记录")){
		    		    			  //检测权限
		            	    		  String qxStr = qx.toString();
		            	    		  // Position 7 is shared by this entry (SFcls) and the next
		            	    		  // one (SFTcls).
		            	    		  char c = qxStr.charAt(7);
		            	    		  if (c!='1'){
		            	    				showDialog("无权限！");			
		            	    		  }else{
	    		    			  Intent SF = new Intent();
	    		    			  SF.setClass(getActivity(), SFcls.class);
	    		    			  Bundle b = new Bundle();
	    		    			  b.putString("cmd", p.getf1());
	    		    			  // loadrq1 and loadrq2 are sent as empty strings. The same pair
	    		    			  // is sent to SFTcls, SPDcls, TScls, CZcls and YJcls.
	    		    			  b.putString("loadrq1", "");
	    		    			  b.putString("loadrq2", "");
	    		    			  SF.putExtras(b);
	    		    			  startActivityForResult(SF,0);
	    		    			}
	    		    		  }else{
	    		    	   if (p.getf1().equals("临时费记录")){
		    		    			  //检测权限
		            	    		  String qxStr = qx.toString();
		            	    		  char c = qxStr.charAt(7);
		            	    		  if (c!='1'){
		            	    				showDialog("无权限！");			
		            	    		  }else{
	    		    			  Intent SF = new Intent();
	    		    			  SF.setClass(getActivity(), SFTcls.class);
	    		    			  Bundle b = new Bundle();
	    		    			  b.putString("cmd", p.getf1());
	    		    			  b.putString("loadrq1", "");
	    		    			  b.putString("loadrq2", "");
	    		    			  SF.putExtras(b); 
	    		    			  startActivityForResult(SF,0);
	    		    			}
	    		    		  }else{
	    		    	   if (p.getf1().equals("租赁管理")){
			    		    			  //检测权限
			            	    		  String qxStr = qx.toString();
			            	    		  // Position 8 gates five entries in this grid: ZLcls,
			            	    		  // WXcls, XJcls, WLcls and SPDcls. Granting it opens all
			            	    		  // five.
			            	    		  char c = qxStr.charAt(8);
			            	    		  if (c!='1'){
			            	    				showDialog("无权限！");			
			            	    		  }else{
	    		    			  Intent SF = new Intent();
	    		    			  SF.setClass(getActivity(), ZLcls.class);
	    		    			  Bundle b = new Bundle();
	    		    			  b.putString("cmd", p.getf1());
	    		    			  SF.putExtras(b); 
	    		    			  startActivityForResult(SF,0);
	    		    			}
	    		    		  }else{
	    		    			  if (p.getf1().equals("报修记录")){
				    		    			  //检测权限
				            	    		  String qxStr = qx.toString();
				            	    		  char c = qxStr.charAt(8);
				            	    		  if (c!='1'){
				            	    				showDialog("无权限！");			
				            	    		  }else{
			    		    			  Intent SF = new Intent();
			    		    			  SF.setClass(getActivity(), WXcls.class);
			    		    			  Bundle b = new Bundle();
			    		    			  b.putString("cmd", p.getf1());
			    		    			  SF.putExtras(b); 
			    		    			  startActivityForResult(SF,0);
			    		    			}
			    		    		  }else{
			    		    		   if (p.getf1().equals("小区巡检")){
				    		    			  //检测权限
				            	    		  String qxStr = qx.toString();
				            	    		  char c = qxStr.charAt(8);
				            	    		  if (c!='1'){
				            	    				showDialog("无权限！");			
				            	    		  }else{
			    		    			  Intent SF = new Intent();
			    		    			  SF.setClass(getActivity(), XJcls.class);
			    		    			  Bundle b = new Bundle();
			    		    			  b.putString("cmd", p.getf1());
			    		    			  SF.putExtras(b); 
			    		    			  startActivityForResult(SF,0);
			    		    			}
			    		    		  }else{
			    		    			  if (p.getf1().equals("外来人员")){
					    		    			  //检测权限
					            	    		  String qxStr = qx.toString();
					            	    		  char c = qxStr.charAt(8);
					            	    		  if (c!='1'){
					            	    				showDialog("无权限！");			
					            	    		  }else{
				    		    			  Intent SF = new Intent();
				    		    			  SF.setClass(getActivity(), WLcls.class);
				    		    			  Bundle b = new Bundle();
				    		    			  b.putString("cmd", p.getf1());
				    		    			  SF.putExtras(b); 
				    		    			  startActivityForResult(SF,0);
				    		    			}
				    		    		  }else{
				    		    		   if (p.getf1().equals("审批管理")){
						    		    			  //检测权限
						            	    		  String qxStr = qx.toString();
						            	    		  char c = qxStr.charAt(8);
						            	    		  if (c!='1'){
						            	    				showDialog("无权限！");			
						            	    		  }else{
					    		    			  Intent SF = new Intent();
					    		    			  SF.setClass(getActivity(), SPDcls.class);
					    		    			  Bundle b = new Bundle();
					    		    			  b.putString("cmd", p.getf1());
					    		    			  b.putString("loadrq1", "");
					    		    			  b.putString("loadrq2", "");
					    		    			  SF.putExtras(b); 
					    		    			  startActivityForResult(SF,0);
					    		    			}
					    		    		  }else{
					    		    			  if (p.getf1().equals("投诉记录")){
							    		    			  //检测权限
							            	    		  String qxStr = qx.toString();
							            	    		  // Position 9 gates only the complaint entry, which
							            	    		  // opens TScls.
							            	    		  char c = qxStr.charAt(9); 
							            	    		  if (c!='1'){
							            	    				showDialog("无权限！");			
							            	    		  }else{
						    		    			  Intent SF = new Intent();
						    		    			  SF.setClass(getActivity(), TScls.class);
						    		    			  Bundle b = new Bundle();
						    		    			  b.putString("cmd", p.getf1());
						    		    			  b.putString("loadrq1", "");
						    		    			  b.putString("loadrq2", "");
						    		    			  SF.putExtras(b); 
						    		    			  startActivityForResult(SF,0);
						    		    			}
						    		    		  }else{
						    		    		  if (p.getf1().equals("车位信息")){
								    		    			  //检测权限
								            	    		  String qxStr = qx.toString();
								            	    		  // Position 12 gates the parking entry, which opens
								            	    		  // CWcls.
								            	    		  char c = qxStr.charAt(12); 
								            	    		  if (c!='1'){
								            	    				showDialog("无权限！");			
								            	    		  }else{
							    		    			  Intent SF = new Intent();
							    		    			  SF.setClass(getActivity(), CWcls.class);
							    		    			  Bundle b = new Bundle();
							    		    			  b.putString("cmd", p.getf1());
							    		    			  SF.putExtras(b); 
							    		    			  startActivityForResult(SF,0);
							    		    			}
							    		    		  }else{
							    		    			  if (p.getf1().equals("充值记录")){
									    		    			  //检测权限
									            	    		  String qxStr = qx.toString();
									            	    		  // Position 14 is shared with the deposit entry
									            	    		  // below, so CZcls and YJcls are opened under one
									            	    		  // flag.
									            	    		  char c = qxStr.charAt(14); 
									            	    		  if (c!='1'){
									            	    				showDialog("无权限！");			
									            	    		  }else{
								    		    			  Intent SF = new Intent();
								    		    			  SF.setClass(getActivity(), CZcls.class);
								    		    			  Bundle b = new Bundle();
								    		    			  b.putString("cmd", p.getf1());
								    		    			  b.putString("loadrq1", "");
								    		    			  b.putString("loadrq2", "");
								    		    			  SF.putExtras(b); 
								    		    			  startActivityForResult(SF,0);
								    		    			}
								    		    		  }else{
								    		    		  if (p.getf1().equals("押金记录")){
										    		    			  //检测权限
										            	    		  String qxStr = qx.toString();
										            	    		  char c = qxStr.charAt(14); 
										            	    		  if (c!='1'){
										            	    				showDialog("无权限！");			
										            	    		  }else{
									    		    			  Intent SF = new Intent();
									    		    			  SF.setClass(getActivity(), YJcls.class);
									    		    			  Bundle b = new Bundle();
									    		    			  b.putString("cmd", p.getf1());
									    		    			  b.putString("loadrq1", "");
									    		    			  b.putString("loadrq2", "");
									    		    			  SF.putExtras(b); 
									    		    			  startActivityForResult(SF,0);
									    		    			}
									    		    		  }else{
									    		    			  // This entry has no permission test. A logged-in
									    		    			  // user can always open SMScls.
									    		    			  if (p.getf1().equals("消息通知")){
										    		    			  Intent SF = new Intent();
										    		    			  SF.setClass(getActivity(), SMScls.class);
										    		    			  Bundle b = new Bundle();
										    		    			  b.putString("cmd", p.getf1());
										    		    			  SF.putExtras(b); 
										    		    			  startActivityForResult(SF,0);
										    		    		  }else{
									    		 			// The fallback for any title not matched above: a
									    		 			// short toast shows the title in brackets, and
									    		 			// nothing is launched.
									    		 			Toast.makeText(getActivity(), "【"+p.getf1()+"】暂不可用！", Toast.LENGTH_SHORT).show(); 
						    		    		  }}
							    		    		  }
							    		    		  }
					    		    		  }
	    		    		  }
			    		    		}
			    		    		  }
					    		}}
		    	    			}}
		    	    			}
		    	    			}
		    	    		}
	    	
		    	    		}}}
	            }
	        	  	
	       });
	    
	    lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {   
	        public void onItemClick(AdapterView<?> parent, View v, int position, long id) { 
	        	// The second grid repeats the login check. Its entries use the same permission
	        	// positions as the first grid for the same targets: 2, 7, 8, 9, 12 and 14.
	        	Xmllist p = list2.get(position);
	    		
	    		MyApplication app = (MyApplication)getActivity().getApplication();
	    		int zt = app.getZt();
	    		if (zt!=1){
	    		showDialog("未登录！是否登录？");	
	        	}else{		    	    			    	    		 
	    		String qx = app.getQx().toString();
		    	    	if (p.getf1().equals("业主数量")){
		    	    		//检测权限
		    	    		String qxStr = qx.toString();
		        			char c = qxStr.charAt(2);
		        			if (c!='1'){
		        				showDialog("无权限！");			
		        			}else{
		    	    		Intent SF = new Intent();
		    	    		SF.setClass(getActivity(), FHcls.class);
		    	    		Bundle b = new Bundle();
		    	    		b.putString("cmd", p.getf1());
		    	    		SF.putExtras(b);
		    	    		startActivityForResult(SF,0);
		        			}
		        		}else{	
		    	    	// Either of these two titles opens SFcls, so SFcls can receive either
		    	    	// string as "cmd", both under permission position 7.
		    	    	if (p.getf1().equals("收费单")|p.getf1().equals("自助缴费费")){
		    	    		//检测权限
		    	    		String qxStr = qx.toString();
		        			char c = qxStr.charAt(7);
		        			if (c!='1'){
		        				showDialog("无权限！");			
		        			}else{		    	    			
		    	    		Intent SF = new Intent();
		    	    		SF.setClass(getActivity(), SFcls.class);
		    	    		Bundle b = new Bundle();
		    	    		b.putString("cmd", p.getf1());
		    	    		b.putString("loadrq1", "");
		    			    b.putString("loadrq2", "");  
		    	    		SF.putExtras(b);
		    	    		startActivityForResult(SF,0);
		    	    		}
		    	    	}else{
		    	    		if (p.getf1().equals("报修单")){
		    	    			//检测权限
		    	    			String qxStr = qx.toString();
		    	    			char c = qxStr.charAt(8);
		    	    			if (c!='1'){
		    	    				showDialog("无权限！");			
		    	    			}else{
			    	    			  Intent SF = new Intent();
			    	    			  SF.setClass(getActivity(), WXcls.class);
			    	    			  Bundle b = new Bundle();
			    	    			  b.putString("cmd", p.getf1());
			    	    			  SF.putExtras(b); 
			    	    			  startActivityForResult(SF,0);
		    	    		    	}
		    	    		}else{
			    	    		if (p.getf1().equals("外来人员")){
			    	    			  //检测权限
			    	    			  String qxStr = qx.toString();
			    	    			  char c = qxStr.charAt(8);
			    	    			  if (c!='1'){
			    	    				showDialog("无权限！");			
			    	    			  }else{
		    		    			  Intent SF = new Intent();
		    		    			  SF.setClass(getActivity(), WLcls.class);
		    		    			  Bundle b = new Bundle();
		    		    			  b.putString("cmd", p.getf1());
		    		    			  SF.putExtras(b); 
		    		    			  startActivityForResult(SF,0);
		    		    			}
			    	    		}else{
		    		    		   if (p.getf1().equals("审批管理")){
				    		    			  //检测权限
				            	    		  String qxStr = qx.toString();
				            	    		  char c = qxStr.charAt(8);
				            	    		  if (c!='1'){
				            	    				showDialog("无权限！");			
				            	    		  }else{
			    		    			  Intent SF = new Intent();
			    		    			  SF.setClass(getActivity(), SPDcls.class);
			    		    			  Bundle b = new Bundle();
			    		    			  b.putString("cmd", p.getf1());
			    		    			  b.putString("loadrq1", "");
			    		    			  b.putString("loadrq2", "");
			    		    			  SF.putExtras(b); 
			    		    			  startActivityForResult(SF,0);
			    		    			}
			    		    		  }else{
			    		    			  if (p.getf1().equals("投诉单")){
					    		    			  //检测权限
					            	    		  String qxStr = qx.toString();
					            	    		  char c = qxStr.charAt(9); 
					            	    		  if (c!='1'){
					            	    				showDialog("无权限！");			
					            	    		  }else{
				    		    			  Intent SF = new Intent();
				    		    			  SF.setClass(getActivity(), TScls.class);
				    		    			  Bundle b = new Bundle();
				    		    			  b.putString("cmd", p.getf1());
				    		    			  b.putString("loadrq1", "");
				    		    			  b.putString("loadrq2", "");
				    		    			  SF.putExtras(b); 
				    		    			  startActivityForResult(SF,0);
				    		    			}
				    		    		  }else{
				    		    		  if (p.getf1().equals("车位信息")){
						    		    			  //检测权限
						            	    		  String qxStr = qx.toString();
						            	    		  char c = qxStr.charAt(12); 
						            	    		  if (c!='1'){
						            	    				showDialog("无权限！");			
						            	    		  }else{
					    		    			  Intent SF = new Intent();
					    		    			  SF.setClass(getActivity(), CWcls.class);
					    		    			  Bundle b = new Bundle();
					    		    			  b.putString("cmd", p.getf1());
					    		    			  SF.putExtras(b); 
					    		    			  startActivityForResult(SF,0);
					    		    			}
					    		    		  }else{
					    		    			  if (p.getf1().equals("充值记录")){
							    		    			  //检测权限
							            	    		  String qxStr = qx.toString();
							            	    		  char c = qxStr.charAt(14); 
							            	    		  if (c!='1'){
							            	    				showDialog("无权限！");			
							            	    		  }else{
						    		    			  Intent SF = new Intent();
						    		    			  SF.setClass(getActivity(), CZcls.class);
						    		    			  Bundle b = new Bundle();
						    		    			  b.putString("cmd", p.getf1());
						    		    			  b.putString("loadrq1", "");
						    		    			  b.putString("loadrq2", "");
						    		    			  SF.putExtras(b); 
						    		    			  startActivityForResult(SF,0);
						    		    			}
						    		    		  }else{
						    		    		  if (p.getf1().equals("押金记录")){
								    		    			  //检测权限
								            	    		  String qxStr = qx.toString();
								            	    		  char c = qxStr.charAt(14); 
								            	    		  if (c!='1'){
								            	    				showDialog("无权限！");			
								            	    		  }else{
							    		    			  Intent SF = new Intent();
							    		    			  SF.setClass(getActivity(), YJcls.class);
							    		    			  Bundle b = new Bundle();
							    		    			  b.putString("cmd", p.getf1());
							    		    			  b.putString("loadrq1", "");
							    		    			  b.putString("loadrq2", "");
							    		    			  SF.putExtras(b); 
							    		    			  startActivityForResult(SF,0);
							    		    			}
							    		    		  }else{
							    		    				// Here the messaging title is deliberately passed
							    		    				// over with no launch and no toast. Every other
							    		    				// unmatched title gets the toast.
							    		    				if (!p.getf1().equals("消息通知")){
							    		    					Toast.makeText(getActivity(), "【"+p.getf1()+"】暂不可用！", Toast.LENGTH_SHORT).show();
							    		    				}
								    		    }
							    		    		  }
					    		    		  }
		    		    		  }
	    		    		  }}
		    	    		}}
		    	    		}}
	            }	  	
	       });
	    
	    // The returned root already has both grids bound, because both fetches above finished
	    // before this point.
	    return tab1view;
	}
	//列表
	private List<Xmllist> getRss(String path){
		  // The list starts empty and is replaced only after parse returns. If the URL, the
		  // connection or the parse throws, the catch swallows it and this empty list is returned.
		  List<Xmllist> infos = new ArrayList<Xmllist>();
		  try {
		  URL url = new URL(path);
		  // A new factory and parser are created on each call, and nothing is shared between the
		  // two fetches.
		  SAXParserFactory spf = SAXParserFactory.newInstance();
		  SAXParser sp = spf.newSAXParser();
		  XMLReader xr = sp.getXMLReader();
		  // 禁止解析外部实体；解析器不支持时忽略
		  try {
			  // These standard SAX feature URIs, both set to false, stop the parser from pulling
			  // in general or parameter entities that a document declares from outside.
			  xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			  xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		  } catch (Exception ignored){
		  }
		  // The handler gathers items during parsing callbacks. getParsedData is read only after
		  // parse has returned.
		  XmlHandler myExampleHandler = new XmlHandler();
		  xr.setContentHandler(myExampleHandler);    
		  // parse does not return until it has read the whole response, so onCreateView waits for
		  // both downloads before it returns the view.
		  xr.parse(new InputSource(url.openStream()));
		  infos = myExampleHandler.getParsedData();
		  } catch (Exception e){
		  }
		  return infos;
	} 
	//提示
		private void showDialog(String mess) {
			// One dialog serves both the not-logged-in prompt and the permission denial. The title
			// is fixed and only the message changes.
			new AlertDialog.Builder(getActivity()).setTitle("权限提示").setMessage(
					mess).setNegativeButton(

			"返回", new DialogInterface.OnClickListener() {

				// The handler is empty, so pressing the button just dismisses the dialog and
				// triggers no further action.
				public void onClick(DialogInterface dialog, int which) {
				}
			}).show();
		} 
		       
}
