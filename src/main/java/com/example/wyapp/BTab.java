/*
 * Hosts the main screen as a FragmentTabHost with four tabs, built from parallel arrays of tag,
 * title, icon and fragment class. onCreate reads the user's credentials and the server base
 * address, sends one POST whose reply is not used, then builds the tabs. The Back key returns to
 * the first tab before it lets the activity close. The menu opens QR or Passcls, or runs a version
 * check whose reply decides the message of an update dialog. SelTab and GetTab look up the tab
 * host each time to switch or read the current tab.
 */
package com.example.wyapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;
import java.util.prefs.Preferences;

public class BTab extends FragmentActivity {
	private LayoutInflater inflater;
	private FragmentTabHost tabhost;
    private String name;
	
	/**
	 * Index i in each of these four arrays describes tab i. initTabHost loops over fragmentArray's
	 * length, so a shorter tag, title or icon array would throw.
	 */
	private String[] tabTagArray = {"tab1", "tab2", "tab3", "tab4"};
	private String[] tabTitleArray = {"物业服务","汇总统计","业主信息", "系统管理"};
	private int[] tabImgArray = {R.drawable.btabclick,R.drawable.btabclick2, R.drawable.btabclick3, R.drawable.btabclick4};
	private Class[] fragmentArray = {Btab_1.class, Btab_2.class, Btab_3.class, Btab_4.class};
	
    private String usr;
    private String pws;   
    Preferences prefer;
    SharedPreferences preference;
    private String path;
    private String fh;   
    private String appverstr;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.btabform);

		//获取用户名
        MyApplication app = (MyApplication)getApplication();  
        usr=app.getUserName();
        pws=app.getPass();    
        appverstr = new APPver().getVerName(this);
        preference = getSharedPreferences("wyset",Activity.MODE_PRIVATE);
        Map<String, String> map=new HashMap();
        map.put("http",preference.getString("http", ""));
        path=map.get("http");

       //数据检查 
       Map<String, String> params2 = new HashMap<String, String>(); 
       // The reply is discarded. The tabs are built only after this synchronous call returns.
       HttpUtils.submitPostData(path+"WY.asp?cmd=cshhzsum&usr="+usr+"&pws="+pws,params2,"utf-8"); 
       initTabHost();		
	}
    //菜单
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

    //选择菜单
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    MyApplication application = (MyApplication)getApplication();
		int id = item.getItemId();
		// The settings item is consumed with no action. The other items end at the superclass call
		// below.
		if (id == R.id.action_settings) {
			return true;
		} else if (id == R.id.action_qr) {
				Intent intent = new Intent();
				intent.setClass(BTab.this,QR.class);
				startActivity(intent);
		} else if (id == R.id.action_setpass) {
			Intent intent = new Intent();
			intent.setClass(BTab.this,Passcls.class);
			startActivity(intent);
		} else if (id == R.id.action_checkupdate) {
            //检查更新
            Map<String, String> params = new HashMap<String, String>();
            params.put("app", "wy");
            params.put("ver", appverstr);          
            String strResult = HttpUtils.submitPostData("http://www.appvendor.example/sz/getappver.asp",params,"utf-8"); 
            // Only the exact reply "1" counts as a newer version. Any other text gives the
            // up-to-date message.
            if (strResult.equals("1")) {  
            	Log.d("版本","有最新版本") ; 
            	showVerUpdate("检查更新","有新版本，建议下载更新！");
            } else {  
            	showVerUpdate("检查更新","当前版本已是最新！") ;             
            }      	
		}		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onKeyDown(int KeyCode, KeyEvent event) {
		boolean ret = false;
		if (KeyCode == KeyEvent.KEYCODE_BACK) {
			// On tab 0, Back works as usual. On any other tab it switches to tab 0 and returns
			// false without calling the superclass, so a second Back from tab 0 leaves the
			// activity.
			if(0 == GetTab()){
				ret = super.onKeyDown(KeyCode, event);
			}else{
				SelTab(0);
                SZ.showToast(this, "再次按返回退出！");				
			}
		} else {
			ret = super.onKeyDown(KeyCode, event);
		}
		return ret;
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		if (null == fragmentArray) {
			finish();
			Intent intent = new Intent();
			intent.setClass(BTab.this, Login.class);
			startActivity(intent);
		}
	}
	
	private void initTabHost() {
		inflater = LayoutInflater.from(this);
		tabhost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must run before any addTab call. Tab fragments are placed in realtabcontent.
		tabhost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

		for (int i = 0; i < fragmentArray.length; i++) {
			TabHost.TabSpec tabSpec = tabhost.newTabSpec(tabTagArray[i]).setIndicator(getTabItem(i));
			tabhost.addTab(tabSpec, fragmentArray[i], null);
		}
		tabhost.getTabWidget().setDividerDrawable(null);
	}

	@SuppressWarnings("deprecation")
	private View getTabItem(int index) {
		// Inflates one tab indicator and fills its text and icon from the arrays at index.
		// inflater must already be set, which initTabHost does first.
		View view = inflater.inflate(R.layout.btab_item, null);
		ImageView imageview = (ImageView) view.findViewById(R.id.imageview);	
		TextView textview = (TextView) view.findViewById(R.id.textview);
		textview.setText(tabTitleArray[index]);
		imageview.setImageResource(tabImgArray[index]);
		return view;
	}	
	public String getFH() {return fh;}
	public void setFH(String fh){this.fh=fh;}	
	//切换选项卡	
	public void SelTab(int v) {
	    // Looks the tab host up again by id on each call and stores it back into the field.
	    tabhost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		tabhost.setCurrentTab(v);   
	}
	//获取选项卡	
	public int GetTab() {
	    tabhost = (FragmentTabHost) findViewById(android.R.id.tabhost);	
	    return tabhost.getCurrentTab();
	}	
    /**
     * Shown for both check results. The negative button opens the download address with
     * ACTION_VIEW, and the positive button only closes the dialog.
     */
    private void showVerUpdate(String title,String mess) {    
    	new AlertDialog.Builder(this).setTitle(title).setMessage(mess).
        setNegativeButton("下载新版本",new DialogInterface.OnClickListener() {    
          public void onClick(DialogInterface dialog, int which) {    
        	  Uri uri = Uri.parse("http://www.appvendor.example/app/wyapp.apk");  
        	  Intent intent = new Intent(Intent.ACTION_VIEW,uri);  
        	  startActivity(intent);  
           }  
        }).setPositiveButton("返回",new DialogInterface.OnClickListener() {   
           public void onClick(DialogInterface dialog, int which) {   
          }  
       })  
       .show();  	
     }  
    private void showDialog(String title, String mess) {   
    	new AlertDialog.Builder(this).setTitle(title).setMessage(mess).
        setNegativeButton("返回",new DialogInterface.OnClickListener() {    
          public void onClick(DialogInterface dialog, int which) {   
           }  
       })  
       .show();  	
    }   
}
