/*
 * Activity that lists meter-reading records for one fee type from a web server and lets the user
 * filter them by area, building and keyword and page through them. The fee type comes from the
 * "lx" extra: water, electricity or gas. The server base address comes from the "wyset"
 * preferences. onCreate fetches the area names, the building list and the first page of records,
 * then wires handlers that each rebuild the same query from the shared fields path, page,
 * selectedArea, sellh and the key text. getRss parses each XML page and also updates pages, which
 * the swipe, scroll and LoadMore paging code uses as the upper bound. Tapping a record opens CB
 * for that record's f1 value.
 */
package com.example.wyapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

public class CBcls extends Activity {

	// 抄表数据
		private List<Xmllist> list = null;
		/**
		 * Holds only the page most recently fetched by LoadMore, before it is appended to list.
		 */
		private List<Xmllist> listm = null;
	//楼号
		private List<Xmllist> list2 = null;
		public ListView lv1;
		public ListView lv2;
	public String path;
	/**
	 * Current 1-based page sent as the page parameter; pages is the total reported by the last
	 * successful getRss call and starts at 1.
	 */
	public int page=1;
	public int pages=1;
	/**
	 * Set to 1 around scroll-triggered loads and cleared by getRss on success; LoadMore only
	 * fetches while it is 0.
	 */
	private int loading=0;
	/**
	 * First visible row at the previous onScroll call, used to detect a return to the top of the
	 * list.
	 */
	private int Scrolltop=0;
	  
	/**
	 * Set to 1 by the touch listener when a gesture counted as a page swipe, so the row-click
	 * handler can ignore it.
	 */
	public int mTouch=0;
	public int mTouchPosition=0;
	/**
	 * Touch-down and latest-move coordinates in pixels, compared on ACTION_UP to classify the
	 * gesture.
	 */
	public float mPosX;
	public float mPosY;
	public float mCurPosX;
	public float mCurPosY;
	
	private EditText key;
	private List<String> cblist;
	
	private Button find;
	private Button back;
	
	public String usr;
	public String pws;
	
	public BaseAdapter adapterlh;
	
	private static Toast mToast = null;
	 
	 Preferences prefer;
	  SharedPreferences preference;
	  public String URL;
	
	 public String lx;//缴费类型
		private String myTitle;
	  public RadioButton rb;//选择标准（选项(radioButton)）
	    public RadioGroup rg;
	    /**
	     * Empty means no area filter; "全部" is turned into an empty string before it is put in a
	     * query.
	     */
	    private String selectedArea;//存放住户所在区域（选项(radioButton)的值）
		private String sellh;//楼号
		private int selindex2=-1;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cblist);
		  //取出Intent对象
	       Intent intent = getIntent(); 

	       //从Intent当中根据key取的value
		    Bundle  bundle = intent.getExtras();
		    // Assumes the launching intent always supplies "lx"; a value other than 1, 2 or 3
		    // keeps the default title.
		    lx = bundle.getString("lx");
		     if(lx.equals("1")){ setTitle("水费抄表");}
		      if(lx.equals("2")){ setTitle("电费抄表");}//设置当前屏幕标题.
		       if(lx.equals("3")){ setTitle("燃气费抄表");}//设置当前屏幕标题.
		       
		      key = (EditText)findViewById(R.id.key);
		    
		      find = (Button)findViewById(R.id.Cmdfind);
		      back = (Button)findViewById(R.id.Cmdback);
		      lv1 = (ListView)findViewById(android.R.id.list);
		      lv2 = (ListView)findViewById(R.id.list2);
		      MyApplication app = (MyApplication) getApplication();
			   usr = app.getUserName();
			  pws = app.getPass();
			  selectedArea="";
			sellh="";
		  preference = getSharedPreferences("wyset", MODE_PRIVATE);
			  Map<String, String> params = new HashMap<String, String>();
			        /* 建立HTPP Post联机 */
			        Map<String, String> mappayselect;
			  mappayselect = new HashMap<String, String>();
			  // Base server address, used with script names such as WY.asp appended directly;
			  // empty when the preference is unset.
			  mappayselect.put("http", preference.getString("http",""));
			  URL=mappayselect.get("http");
			         String sval = HttpUtils.submitPostData(mappayselect.get("http")+"WY.asp?cmd=listts_qy"+"&usr="+usr+"&pws="+pws, params, "utf-8");
			        
			         RadioGroup group = (RadioGroup) findViewById(R.id.optgroup); 
			         // The area list arrives as one comma-separated string, and each entry becomes
			         // one radio button.
			         String[] OText = sval.split(",");
			         for(int i=0;i<OText.length;i++){
			              RadioButton tempButton = (RadioButton) getLayoutInflater().inflate(R.layout.radiobutton, null);
			              tempButton.setText(OText[i]);//设置按钮文字
			              group.addView(tempButton,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			              // The first button is checked before the change listener is attached, so
			              // this does not trigger a reload; selectedArea simply starts as that
			              // entry.
			              if(i==0)
			               {
			            	  selectedArea =OText[i];
			            	  tempButton.setChecked(true);//设置默认值：选中第一个
			              }
			         }
			         
		     
			         rg = (RadioGroup) this.findViewById(R.id.optgroup);
			    		// 添加事件处理
			         rg
			    					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			    						public void onCheckedChanged(
			    								RadioGroup radioGroup, int checkdId) {
			    							
			    							rb = (RadioButton) findViewById(checkdId);
			    							selectedArea = rb.getText().toString();
			    						
			    							SZ.showToast(CBcls.this, selectedArea);
			    							sellh="";
			    							// "全部" (all) means no area filter, so it is sent as an
			    							// empty qy value. The building list is then reloaded
			    							// for the new area, and the record list restarts at
			    							// page 1 with the building filter cleared.
			    							if(selectedArea.equals("全部")){	selectedArea = "";	}
			    	    	     	    	list2 = getRss2(URL+"QT.asp?cmd=loadlhlist&usr="+usr+"&pws="+pws+"&qy="+selectedArea);  
			    	    	    			Listbase adapterlh = new Listbase(CBcls.this, list2);
			    	    	    			lv2.setAdapter(adapterlh);
			    	    			        	page=1;
			    	    						if(selectedArea.equals("全部")){	selectedArea = "";	}
			    	    			      	    if(sellh.equals("全部")){sellh="";}
			    	    					    list = getRss(path+"&page="+page+"&key="+Uri.encode(key.getText().toString())+"&qy="+selectedArea+"&lh="+sellh);
			    	    				    	FHbase adapter = new FHbase(CBcls.this, list);
			    	    				        lv1.setAdapter(adapter);
			    						}
			    					});
	      
			  // The first building list is requested without a qy parameter, unlike later reloads
			  // from the area listener.
			  list2= getRss2(URL+"QT.asp?cmd=loadlhlist&usr="+usr+"&pws="+pws);
			  Listbase adapterlh = new Listbase(this, list2);
			        lv2.setAdapter(adapterlh);
			        
			        // Base record query carrying credentials, fee type and topdata=30; page, key,
			        // qy and lh are appended on every request.
			        path =URL+ "FHlist.asp?cmd=listcb&usr="+usr+"&pws="+pws+"&lx="+lx+"&topdata=30";
			    	page=1;
			    	if(selectedArea.equals("全部")){	selectedArea = "";	}
    			    if(sellh.equals("全部")){sellh="";}
			    		// 加载抄表数据
				    list = getRss(path+"&page="+page+"&key="+Uri.encode(key.getText().toString())+"&qy="+selectedArea+"&lh="+sellh);
				    FHbase adapter = new FHbase(this, list);
			        lv1.setAdapter(adapter);
			        lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							 Xmllist xml2 = list2.get(position);
							 // The f1 value of the tapped building row becomes the lh filter.
							 sellh =xml2.getf1();
							
			                	SZ.showToast(CBcls.this, sellh);
			                	page=1;
									if(selectedArea.equals("全部")){	selectedArea = "";	}
			      	    if(sellh.equals("全部")){sellh="";}
							   list = getRss(path+"&page="+page+"&key="+Uri.encode(key.getText().toString())+"&qy="+selectedArea+"&lh="+sellh);
							 
				        FHbase adapter = new FHbase(CBcls.this, list);
				        lv1.setAdapter(adapter);
							 
				        // Marks the tapped row in the building adapter and invalidates it so the
				        // highlight is redrawn.
				        Listbase adapterlh = (Listbase)parent.getAdapter();
				        adapterlh.setSelectItem(position);
				
						adapterlh.notifyDataSetInvalidated();	 
					}
			         });
			     
			         lv1.setOnTouchListener(new View.OnTouchListener() {
						public boolean onTouch(View v, MotionEvent event) {
							 // Reset on every touch event, so only the ACTION_UP of a qualifying
							 // swipe leaves it at 1.
							 mTouch=0;
							  switch (event.getAction()) {
				                    case MotionEvent.ACTION_DOWN:
				                       
				                        mPosX = event.getX();
				                        mPosY = event.getY();
				                        mCurPosX = mPosX;
				                        mCurPosY = mPosY;
				                        break;
				                    case MotionEvent.ACTION_MOVE:
				                    	  mCurPosX = event.getX();
				                        mCurPosY = event.getY();
				                        break;
				                    case MotionEvent.ACTION_UP:
				                        // 判断手势意向
				                        if (mCurPosX - mPosX > 0
				                                && (Math.abs(mCurPosX - mPosX) > 280) && (Math.abs(mCurPosY - mPosY) < 180) ) {
				                             page++;
				                             if(page>pages){page=pages;}
				                             mTouch=1;
				                             }
				                        else if (mCurPosX - mPosX < 0
				                                && (Math.abs(mCurPosX - mPosX) > 280) && (Math.abs(mCurPosY - mPosY) < 180) ) {
				                        	    if(page>1){ page--; }
				                        	    mTouch=1;
				                           	 }
				                        
				                        if(mTouch==1){// 滑动翻页：加载该页
				                        	list = getRss(path+"&page="+page+"&key="+Uri.encode(key.getText().toString())+"&qy="+selectedArea+"&lh="+sellh);
				                        	FHbase adapter = new FHbase(CBcls.this, list);
				                        	lv1.setAdapter(adapter);
				                        }
				                        break;
				                }
				             // Returning false lets the ListView still scroll and deliver clicks.
				             return false;
				            }
						});
			        lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
			        	public void onItemClick(AdapterView<?> parent, View view, int index,
			        						long id) { 
			        					// After a swipe, mTouch is still 1 when the click arrives,
			        					// so a swipe ending on a row does not open that record.
			        					if(mTouch!=1){
			                            Xmllist xml = list.get(index);
			                            Intent intent = new Intent();
			        					intent.setClass(CBcls.this, CB.class);
			        					
			        					Bundle ba = new Bundle();                    				
			        					ba.putString("lx",lx);
			        					
			        				
			        					ba.putString("fh",xml.getf1());
			        					
			        					intent.putExtras(ba);
			        		 
			        					CBcls.this.startActivityForResult(intent, 0);
			                             // 启动 下一页
			  
			                    	} 
			                    }
			                }); 
					
			        lv1.setOnScrollListener(new AbsListView.OnScrollListener(){

			        	   @Override
			        	   public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			        		   // Scrolling back to the first row after having been lower reloads
			        		   // page 1, replacing any pages LoadMore appended.
			        		   if(firstVisibleItem==0&&Scrolltop!=0){
			        			   page=1;
			        			   if(selectedArea.equals("全部")){	selectedArea = "";	}
			        			      	    if(sellh.equals("全部")){sellh="";}
			        	    list = getRss(path+"&page="+page+"&key="+Uri.encode(key.getText().toString())+"&qy="+selectedArea+"&lh="+sellh);

			        	    FHbase adapter = new FHbase(CBcls.this, list);
			        	     lv1.setAdapter(adapter);
			        		   loading=1;
			        		   }else{loading=0;}
			        	   // When the last row is visible, the next page is appended; this also
			        	   // holds when all rows fit on one screen.
			        	   if(view.getLastVisiblePosition()==totalItemCount-1){
			        		   LoadMore();
			        		   loading=1;
			        	   }else{loading=0;}
			        	   Scrolltop=firstVisibleItem;
			        	   }


			        	   @Override
			        	   public void onScrollStateChanged(AbsListView view, int scrollState) {
			        	   }

			        	  
			        	  });
			        
			    key.setOnKeyListener(new View.OnKeyListener() {
			    							@Override
			    			public boolean onKey(View v, int keyCode, KeyEvent event) {
			    							// Enter reloads page 1 with the current filters;
			    							// returning false leaves the key event to the
			    							// EditText.
			    							if(keyCode==KeyEvent.KEYCODE_ENTER   ){
			    						    	page=1;
			    						    	if(selectedArea.equals("全部")){	selectedArea = "";	}
			    			      	    if(sellh.equals("全部")){sellh="";}
			    						    list = getRss(path+"&page="+page+"&key="+Uri.encode(key.getText().toString())+"&qy="+selectedArea+"&lh="+sellh);
			    		        	    FHbase adapter = new FHbase(CBcls.this, list);
			    		        	    lv1.setAdapter(adapter);
			    						return false;
			    							}
			    		return false;
			    							
			    		}
			    		});
			    
			    find.setOnClickListener(new View.OnClickListener() {

			        @Override
			        public void onClick(View v) {
			        	// Logs only the filter part of the query, under the tag "SQL".
			        	Log.d("SQL",( "&key="+key.getText()+"&qy="+selectedArea+"&lh="+sellh));
			        	page=1;
			        	if(selectedArea.equals("全部")){	selectedArea = "";	}
	      	    if(sellh.equals("全部")){sellh="";}
	// 加载抄表数据
	    list = getRss(path+"&page="+page+"&key="+Uri.encode(key.getText().toString())+"&qy="+selectedArea+"&lh="+sellh);
   
        	    FHbase adapter = new FHbase(CBcls.this, list);
        	    lv1.setAdapter(adapter);
	        }

	    });
	    back.setOnClickListener(new View.OnClickListener() {

	        @Override
	        public void onClick(View v) {
	        	finish();   
	        }

	    });
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menucb, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			// The settings item is consumed with no action.
			return true;
		}

		// The QR item opens QRcb with the same fee type, then still falls through to the
		// superclass handler.
		if(id == R.id.action_qr)
        {
			  Intent intent = new Intent();
			  intent.setClass(CBcls.this, QRcb.class);
	
			  Bundle ba = new Bundle();    				 
				ba.putString("lx",lx);
				intent.putExtras(ba);
				
			  startActivity(intent);
        }
		return super.onOptionsItemSelected(item);
	}
    
	/**
	 * Appends the next page below the rows already shown. Example: with pages=3 and page=3, page
	 * becomes 4, is clamped back to 3, and the "已加载至最后一页" toast appears without a request. With
	 * page=2, page 3 is fetched and appended.
	 */
	public void LoadMore(){
		if(loading==0){
			page++;
			if(page>pages){page=pages;
			SZ.showToast(CBcls.this, "已加载至最后一页");
			}else{
				loading=1;
				if(selectedArea.equals("全部")){	selectedArea = "";	}
			    if(sellh.equals("全部")){sellh="";}
				listm = getRss(path+"&page="+page+"&key="+Uri.encode(key.getText().toString())+"&qy="+selectedArea+"&lh="+sellh);
				// Grows list in place and notifies the adapter already attached to lv1 instead of
				// creating a new one.
				list.addAll(listm);
			 	     FHbase adapter = (FHbase)lv1.getAdapter();
				 adapter.notifyDataSetChanged();
			}
			
		}
		}
    
	//水质，电表，气表读取
	private List<Xmllist> getRss(String path) {
		// result stays empty on any failure, because it is replaced only after parsing completes;
		// the exception text is shown as a toast.
		List<Xmllist> result = new ArrayList<Xmllist>();
		try {
			URL url = new URL(path);
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			XmlHandler myExampleHandler = new XmlHandler();
			xr.setContentHandler(myExampleHandler);

			xr.parse(new InputSource(url.openStream()));
		
			result = myExampleHandler.getParsedData();
			// The total page count comes from the handler. If it does not parse as an integer,
			// result is already assigned and still returned, but pages keeps its old value. The
			// toast shows, for example, "2/5".
			pages=Integer.parseInt(myExampleHandler.getPage());
			SZ.showToast(CBcls.this,page+"/"+myExampleHandler.getPage());
			// Clears the loading flag only when the whole request succeeded.
			loading=0;
		} catch (Exception e) {
	
			SZ.showToast(CBcls.this, ""+e);
		}
		return result;

	}
	//加入楼号后台读数据
	private List<Xmllist> getRss2(String path) {
		// Same fetch-and-parse as getRss without page bookkeeping; used for the building list, and
		// returns an empty list on failure.
		List<Xmllist> result = new ArrayList<Xmllist>();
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
	
			SZ.showToast(CBcls.this, ""+e);
		}
		return result;

	}

	
	 /**
	  * Shows a titled message dialog whose single "返回" button only closes it.
	  */
	 private void showDialog(String mytitle,String mymessage){
    	 
			new AlertDialog.Builder(this).setTitle(mytitle).setMessage(mymessage)
					.setNegativeButton("返回", new DialogInterface.OnClickListener() {
						
					
						public void onClick(DialogInterface dialog, int which) {

						}
					}).show();
	 }
	 
}
