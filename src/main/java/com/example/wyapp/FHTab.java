/*
 * Shows one owner's details as four bottom tabs in a FragmentTabHost, titled from the "fh" extra
 * that the starting intent must carry. initTabHost builds each tab from the tag, title, icon and
 * fragment class at the same index of four parallel arrays. SelTab and GetTab let code holding
 * this activity switch or read the current tab, and the options menu opens the QR screen.
 */
package com.example.wyapp;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;
import java.util.prefs.Preferences;

public class FHTab extends FragmentActivity {

	private FragmentTabHost tabhost;
	private LayoutInflater inflater;
	private String name;
	private String fh;
	private String appverstr;
	private String path;
	
	SharedPreferences preference;
	Preferences prefer;
	
	public RadioGroup rg;
	public RadioButton rb;
	  
	/**
	 * The tag, title and image arrays are indexed by the loop over fragmentArray, so each needs at
	 * least as many entries as fragmentArray; index i of all four describes tab i.
	 */
	private String[] tabTagArray = new String[]{"tab1","tab2","tab3","tab4",}; // 底部菜单标签
	private String[] tabTitleArray = new String[]{"业主信息","待缴费用","已缴费用","其他记录"}; // 底部菜单标题
	private int[] tabImgArray = new int[]{R.drawable.btabclick4,R.drawable.btabclick3,R.drawable.btabclick3,R.drawable.btabclick}; // 底部图片

	// 碎片Fragment数组
	@SuppressWarnings("rawtypes")
	private Class[] fragmentArray = new Class[]{FHtab_1.class,FHtab_2.class,FHtab_3.class,FHtab_4.class};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fhtabform);	
		
		MyApplication application=(MyApplication) this.getApplication();
		
		preference=getSharedPreferences("wyset",MODE_PRIVATE);
	
		Map<String,String> settings = new HashMap<String,String>();
		settings.put("http", preference.getString("http", ""));
		path = SZ.APIurl;	
		
		Intent intent = getIntent();
		// getExtras() must not be null here, so the starting intent has to carry the fh string as
		// an extra.
		fh=intent.getExtras().getString("fh");
		setTitle(fh+" 业主信息");	
		
		initTabHost();
	}
	@Override
	protected void onRestart() {
	super.onRestart();

	// If the tab class array is null on return, this screen is closed and the login screen is
	// started in its place.
	if (fragmentArray==null){
		this.finish();
		Intent intent=new Intent();
		intent.setClass(FHTab.this,Login.class);
		startActivity(intent);
	}
	}
	
	private void initTabHost(){
		inflater = LayoutInflater.from(this); 
		
		tabhost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		
		// setup must run before addTab; fragments are placed into the realtabcontent container,
		// not the tab host's own content area.
		tabhost.setup(this,getSupportFragmentManager(),R.id.realtabcontent);

		for (int i = 0; i < fragmentArray.length; i++) {
			TabHost.TabSpec tabSpec = tabhost.newTabSpec(tabTagArray[i]).setIndicator(getTabItem(i));
			tabhost.addTab(tabSpec, fragmentArray[i], null);
		}
		// Removes the separator drawn between the tab indicators.
		tabhost.getTabWidget().setDividerDrawable(null);	
	}
	
	@SuppressLint("InflateParams")
	private View getTabItem(int index){
		// Inflated without a parent because the tab host attaches the view itself as the
		// indicator.
		View view = inflater.inflate(R.layout.btab_item, null);
		
		ImageView imageview = (ImageView) view.findViewById(R.id.imageview);
		TextView textview = (TextView) view.findViewById(R.id.textview);
		
		textview.setText(tabTitleArray[index]);
		imageview.setImageResource(tabImgArray[index]);
		
		return view;
	}

	/**
	 * Returns the fh value from the starting intent unless setFH has replaced it; setFH does not
	 * update the title set in onCreate.
	 */
	public String getFH() {
		return fh;
	}
	public void setFH(String fh) {
		this.fh=fh;
	}
	/**
	 * v is a tab index in the order the tabs were added, from 0 for the first tab to 3 for the
	 * last.
	 */
	public void SelTab(int v) {
		tabhost =(FragmentTabHost) findViewById(android.R.id.tabhost);
		tabhost.setCurrentTab(v);
	}
	public int GetTab() {
		tabhost =(FragmentTabHost) findViewById(android.R.id.tabhost);
		
		return tabhost.getCurrentTab();
	}	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		MyApplication application=(MyApplication) this.getApplication();
		
		int id = item.getItemId();
		// The settings item is consumed with no action; the QR item starts QR and then still falls
		// through to the superclass call.
		if (id == R.id.action_settings) {
			return true;
		}
		switch (id) {
        	case R.id.action_qr:
        		Intent intent=new Intent();
        		intent.setClass(FHTab.this,QR.class);
        		startActivity(intent);
        		break;
        	default:
        		break;
		}

		return super.onOptionsItemSelected(item);
	}
	private void showDialog(String title, String mess) {
		// Message dialog whose only button has an empty handler, so tapping it simply closes the
		// dialog.
		new AlertDialog.Builder(FHTab.this)
				.setTitle(title)
				.setMessage(mess)
				.setNegativeButton("返回",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
	}
}
