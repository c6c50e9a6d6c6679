/*
 * Shows a paged list of rows fetched as XML from a server whose base address is stored in the
 * "wyset" preferences, filtered by a region chosen from radio buttons, a second-level value picked
 * in a side list, and a typed keyword. onCreate builds the region buttons from a comma-separated
 * server reply, fills the side list through getRss2, loads page 1 of the main list through getRss
 * and wires all listeners. LoadData reloads page 1 and replaces the adapter, while LoadMore
 * appends the next page to the shared list field and notifies the existing adapter. getRss also
 * updates pages and loading, which LoadMore reads. Horizontal swipes on the main list show or hide
 * the side list and set mTouch so that the item click which follows is ignored.
 */
package com.example.wyapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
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

public class FHcls extends Activity {
	public String str;
    public String path;
    public String sql;
    public String URL;
    public String usr,pws; 
    /**
     * Current page of the main list; LoadData and the search handlers reset it to 1, and LoadMore
     * advances it.
     */
    public int page = 1;
    /**
     * Total page count, overwritten by each successful getRss call from the handler's page value.
     */
    public int pages = 1;
    public BaseAdapter adapterlh;
    /**
     * Rows behind lv1; LoadMore appends to this same object, so the adapter on lv1 must be built
     * over it.
     */
    private List < Xmllist > list = null;
    /**
     * Holds only the most recently fetched extra page before it is appended to list.
     */
    private List < Xmllist > listm = null;
    /**
     * Rows of the side list lv2; its click handler indexes into this list by position.
     */
    private List < Xmllist > list2 = null;
    public ListView lv1,lv2;
    private EditText key;
    private Button find,back,opt;
    private Spinner lh;
    /**
     * Side-list filter sent as lh; empty means no filter, and it is cleared when the region
     * changes.
     */
    private String lhlist,sellh;
    private Spinner qy;
    /**
     * Region filter sent as qy; the text "全部" is turned into an empty value before each request.
     */
    private String qylist,selqy;
    Preferences prefer;
    private List<String> cblist;
    private String myTitle;
    /**
     * LoadMore fetches only while this is 0; getRss sets it back to 0 after a successful parse.
     */
    private int loading=0;
    /**
     * firstVisibleItem from the previous scroll callback, used to detect a return to the top.
     */
    private int Scrolltop=0;
    private int selindex2=-1;
    public  RadioButton rb;
    public  RadioGroup rg;
    /**
     * Static, so every call to showToast reuses one Toast and a new message replaces the old text.
     */
    private static Toast mToast=null;
    public float mPosX;
    public float mPosY;
    public float mCurPosX;
    public float mCurPosY;
    /**
     * Set to 1 when the last touch-up was a swipe, so the click that follows it is skipped.
     */
    public int mTouch = 0;
    public String liststr;
    public int mTouchPosition = 0;
    SharedPreferences preference;

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.fhlist);//加载RSS显示的界面
        this.setTitle("业主信息");
        
        key = (EditText) findViewById(R.id.key);//查找关键字
        find = (Button) findViewById(R.id.Cmdfind);//查询
        back = (Button) findViewById(R.id.Cmdback);//返回
        opt = (Button) findViewById(R.id.Cmdopt);//工具
        
        lv1 = (ListView) findViewById(android.R.id.list);
        lv2 = (ListView) findViewById(R.id.list2);
        
        preference = getSharedPreferences("wyset",MODE_PRIVATE);  
        Map<String, String> map = new HashMap<String, String>();
        map.put("http", preference.getString("http", ""));
        // The base address is joined directly to the script names, so the stored value must carry
        // its own trailing separator.
        URL=map.get("http");
              
        MyApplication app = (MyApplication)getApplication();
        usr=app.getUserName();//获取用户数据            
        pws=app.getPass();//获取用户密码

        sellh="";
        selqy="";
        
        Map<String, String> params = new HashMap<String, String>();
        // The reply is read as comma-separated region names; each name becomes one radio button.
        String strResult=HttpUtils.submitPostData(
        		URL+"WY.asp?cmd=listts_qy&usr="+usr+"&pws="+pws,params,"utf-8");//分区        

    	RadioGroup group = (RadioGroup) findViewById(R.id.optgroup);
        // For a reply "A,B" two buttons are added, A is checked and selqy becomes "A"; the change
        // listener is attached only after this loop, so this check doesn't trigger a reload.
        String[] OText=strResult.split(",");  
        for(int i=0;i<OText.length;i++){
			RadioButton tempButton = (RadioButton) getLayoutInflater().inflate(R.layout.radiobutton, null);
			tempButton.setText(OText[i]);
			group.addView(tempButton, RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
			if (i==0){
				selqy=OText[i];
				tempButton.setChecked(true);
			}
     }
        rg = (RadioGroup)findViewById(R.id.optgroup); 		
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup rg, int checkedId) {
				// A region change clears sellh, reloads the side list for the new region and then
				// reloads page 1 of the main list.
				rb  = (RadioButton)findViewById(checkedId);
				selqy=rb.getText().toString();	
				showToast(FHcls.this,selqy);
				sellh="";
				if (selqy.equals("全部")) selqy="";
				if (sellh.equals("全部")) sellh="";
				list2 = getRss2(URL+"QT.asp?cmd=loadlhlist&usr="+usr+"&pws="+pws+"&qy="+selqy);
				Listbase adapterlh=new Listbase(FHcls.this,list2);
				  lv2.setAdapter(adapterlh);			
				LoadData();
			}
		});
			
	    // Initial side list for the region chosen in the loop above.
	    list2 = getRss2(URL+"QT.asp?cmd=loadlhlist&usr="+usr+"&pws="+pws+"&qy="+selqy);
		Listbase adapterlh=new Listbase(FHcls.this,list2);
		  lv2.setAdapter(adapterlh);
		  
        // Base query with credentials and 30 rows per page; page, key, qy and lh are appended for
        // each request.
        path = URL+"FHlist.asp?cmd=listfh&usr="+usr+"&pws="+pws+"&topdata=30";
        page=1;
        // The logged address leaves out the password.
        Log.d("sql",URL+"FHlist.asp?cmd=listfh&usr="+usr+"&topdata=30"+"&page="+page);
        
        if (selqy.equals("全部")) selqy="";
		if (sellh.equals("全部")) sellh="";
        // The first load sends no key parameter.
        list = getRss(path+"&page="+page+"&qy="+selqy+"&lh="+sellh);
        FHbase adapter=new FHbase(this,list);
        lv1.setAdapter(adapter);

        
        lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView <?> parent,
            		View view,
                    int position,
                    long id) {  
            	
            	// The side-list item's first field becomes the lh filter; the clicked row is then
            	// highlighted through the adapter.
            	Xmllist xml2 = list2.get(position);
            	sellh=xml2.getf1();
                showToast(FHcls.this,sellh);
                LoadData();
                
                ((Listbase)parent.getAdapter()).setSelectItem(position);
                ((Listbase)parent.getAdapter()).notifyDataSetInvalidated();
            }
    });        
        

        // Records the point on ACTION_DOWN, tracks it on ACTION_MOVE and classifies the gesture on
        // ACTION_UP; returning false lets the list still scroll and receive clicks.
        lv1.setOnTouchListener(new View.OnTouchListener() {
        	
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Cleared on every touch event, so only the ACTION_UP that ends a swipe leaves it
				// at 1 for the click fired right after.
				mTouch=0;
				switch(event.getAction())
		        {
		            case MotionEvent.ACTION_DOWN:
		            {                            
		            	mPosX = event.getX();
		            	mPosY = event.getY();
		            	mCurPosX = mPosX;
		            	mCurPosY = mPosY;
		                break;
		            }

		            case MotionEvent.ACTION_UP:
		            {
		            	// Example: a move of dx=300, dy=50 passes the 280 and 80 limits and shows
		            	// the side list; the left swipe allows a vertical drift of up to 100.
		            	if (mCurPosX-mPosX > 0
		                        && (Math.abs(mCurPosX-mPosX) > 280)
		                        &&(Math.abs(mCurPosY-mPosY)<80) ) {
		                    //向右滑动
		            		lv2.setVisibility(View.VISIBLE);
		            		mTouch = 1;
		                } else if (mCurPosX-mPosX < 0
		                        && (Math.abs(mCurPosX-mPosX) > 280)
		                        && (Math.abs(mCurPosY-mPosY)<100) ) {
		                    //向左滑动
		                    lv2.setVisibility(View.GONE);
		                    mTouch = 1;
		                    
		                }
		            	break;
		            }
		            	
		            case MotionEvent.ACTION_MOVE:
		            {
		            	mCurPosX = event.getX();
		            	mCurPosY = event.getY();
		            	break;
		            }
		        }
				return false;
			}
		});
        
        lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView <?> parent, //这是父视图，这里是ListView
                    View view, //当前被点击的列表项视图
                    int position, //当前条目在列表中的位置
                    long id) { //当前条目的id
            	
            	// Opens the detail screen with the row's first field under "fh" only when the
            	// touch was not a swipe.
            	if(mTouch != 1){
                Xmllist xml = list.get(position);
             
                Intent intent = new Intent();
                intent.setClass(FHcls.this,FHTab.class);
                
                Bundle ba = new Bundle();
                ba.putString("fh", xml.getf1());
                intent.putExtras(ba);
                startActivityForResult(intent,0);
            	}
            }
    });
        
        

        
        lv1.setOnScrollListener(new AbsListView.OnScrollListener(){
        	
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
            	// Scrolling back to the first row from any other position reloads page 1.
            	if(firstVisibleItem==0&&Scrolltop!=0){  	
            		page=1;
            		LoadData();
            		loading=1;  		     		
                }else{
                	loading=0;
                }
            	// Reaching the last row asks for the next page; with an empty list both sides are
            	// -1, so this also calls LoadMore. This if/else sets the final value of loading
            	// for the callback.
            	if (view.getLastVisiblePosition() == totalItemCount - 1) {//底部
            		LoadMore();
            		loading=1;               		
                }else{
                	loading=0;
                }
                // Saved for the next callback's comparison.
                Scrolltop=firstVisibleItem;
            }    
            
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
    });
        
       
        key.setOnKeyListener(
        new View.OnKeyListener()
        {
            @Override
            public boolean onKey(android.view.View view, int keyCode, android.view.KeyEvent event) {
            	if (keyCode==KeyEvent.KEYCODE_ENTER)
                {   
            		// With the side list hidden its filter is ignored and the search covers the
            		// whole region.
            		if (lv2.getVisibility()==View.GONE) sellh="";            		
                    page = 1;
                    if (selqy.equals("全部")) selqy="";
            		if (sellh.equals("全部")) sellh="";
                    // The keyword is URL-encoded, so spaces and non-ASCII text survive in the
                    // query string.
                    list = getRss(path+"&page="+page+"&key="+Uri.encode(key.getText().toString())+"&qy="+selqy+"&lh="+sellh );
                    FHbase adapter=new FHbase(FHcls.this,list);
                    lv1.setAdapter(adapter);
                }
                // Returning false lets the key still reach the text field.
                return false;
            }
        });
        
       
        find.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                	// The search button repeats the Enter-key search: page 1 with keyword, region
                	// and side-list filters.
                	if (lv2.getVisibility()==View.GONE) sellh="";
                    page = 1;
                    if (selqy.equals("全部")) selqy="";
            		if (sellh.equals("全部")) sellh="";
                    list = getRss(path + "&page=" + page+"&key="+Uri.encode(key.getText().toString())+"&qy="+selqy+"&lh="+sellh );
                        FHbase adapter=new FHbase(FHcls.this,list);
                        lv1.setAdapter(adapter);         
                }
            }
        );
        back.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();                 
                }
            }
        );
        
        opt.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            }
        );
    }
    
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menuyz, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The settings item is consumed with no action; the QR item opens the QR screen.
		if (id == R.id.action_settings) {
			return true;
		}else if (id == R.id.action_qr) {
			Intent intent = new Intent();
            intent.setClass(FHcls.this,QR.class);
            startActivity(intent);
			}

		return super.onOptionsItemSelected(item);
	}
	

	
    /**
     * Always restarts at page 1 with a new adapter, so any pages appended by LoadMore are dropped.
     */
    public void LoadData(){
    	page=1;
    	if (selqy.equals("全部")) selqy="";
		if (sellh.equals("全部")) sellh="";
        list = getRss(path+"&page="+page+"&key="+Uri.encode(key.getText().toString())+"&qy="+selqy+"&lh="+sellh );//取出数据
        FHbase adapter=new FHbase(this,list);
        lv1.setAdapter(adapter);
        
    }
    
    public void LoadMore(){
    	if(loading==0){ 
        	
        	// Example: with page=3 and pages=3 the increment gives 4, which is pulled back to 3
        	// and only a toast is shown.
        	page++;    		
        	if (page>pages){
        		page=pages;
        		SZ.showToast(this,"已加载至最后一页");
        	}else{
        	// Blocks further calls until getRss resets it after a successful fetch.
        	loading=1;                    	        	                	
        	
                if (selqy.equals("全部")) selqy="";
	    		if (sellh.equals("全部")) sellh="";
                listm = getRss(path+"&page="+page+"&key="+Uri.encode(key.getText().toString())+"&qy="+selqy+"&lh="+sellh);//取出数据
                
                // 将新加载的数据添加到已有list中
                list.addAll(listm);
                //更新baseAdapter
                FHbase adapter=(FHbase)lv1.getAdapter();
                // Works only because lv1's adapter is the FHbase built over list, which received
                // the appended rows.
                adapter.notifyDataSetChanged();
        	}
        		
        }
    }
    
    /**
     * Parses the XML at path with XmlHandler and returns its rows, setting pages from the
     * handler's page value and showing "page/pages".
     */
    private List<Xmllist> getRss(String path) {
    	  List < Xmllist > result = new ArrayList < Xmllist > ();
    	  try {
    	   URL url = new URL(path);
    	   SAXParserFactory spf = SAXParserFactory.newInstance();
    	   SAXParser sp = spf.newSAXParser();
    	   XMLReader xr = sp.getXMLReader();
    	   XmlHandler myExampleHandler = new XmlHandler();
    	   xr.setContentHandler(myExampleHandler);
    	   xr.parse(new InputSource(url.openStream()));
    	   result = myExampleHandler.getParsedData();
    	   // If the parse fails the list stays empty; if only the page count can't be parsed, the
    	   // rows are still returned but pages and loading keep their old values.
    	   pages=Integer.parseInt(myExampleHandler.getPage());
    	   SZ.showToast(this,page+"/"+myExampleHandler.getPage());
    	   loading=0;
    	  } catch (Exception e) {
    		  SZ.showToast(this,""+e);
    	  }
    	  
    return result;
    
    }
    
    /**
     * Same fetch and parse as getRss but reads no page count and leaves page, pages and loading
     * untouched.
     */
    private List<Xmllist> getRss2(String path) {  
  	  List < Xmllist > result = new ArrayList < Xmllist > ();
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
  		  SZ.showToast(this,""+e);
  	  }
  	  
  return result;
    
}
    
	/**
	 * Simple message dialog whose only button just closes it.
	 */
	private void showDialog(String title,String mess){
	        new AlertDialog.Builder(this).setTitle(title)
	                .setMessage(mess)
	                .setNegativeButton("返回",new DialogInterface.OnClickListener() {
	                    @Override
	                    public void onClick(DialogInterface dialog, int which) {
	                    }
	                })
	                .show();
	    }
	
	/**
	 * Dialog built from the vipfind layout; confirm clears sql, reloads page 1 with the current
	 * keyword and filters, then closes, while cancel only closes.
	 */
	private void showFind() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.vipfind, null);
        builder.setView(view);
 
        final AlertDialog dialog = builder.show();
 
        view.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	sql="";
        		page = 1;
    	        list = getRss(path + "&page=" + page+"&key="+Uri.encode(key.getText().toString())+"&qy="+selqy+"&lh="+sellh );
    	            FHbase adapter=new FHbase(FHcls.this,list);
    	            lv1.setAdapter(adapter);    
    	            
                dialog.dismiss();
            }
        });
 
        view.findViewById(R.id.btn_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
	
    /** 显示Toast
     * @param context
     * @param msg
     */
    public static void showToast(Context context,String msg){
        	// The first call creates the Toast; later calls change its text and show it again, so
        	// quick messages don't queue up.
        	if(mToast == null){
	            //当前没有显示的
	            mToast = Toast.makeText(context,msg,Toast.LENGTH_SHORT);
          }else{
        	  //有显示的了之间直接设置它的内容
        	  mToast.setText(msg);
        	  mToast.setDuration(Toast.LENGTH_SHORT);
          }
          mToast.show();
    }
}
