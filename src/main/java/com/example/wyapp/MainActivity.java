/*
 * Builds the home screen as a grid of labelled icons, checks each tap against the login state and
 * permission flags held in MyApplication, opens the matching screen, and asks a remote endpoint
 * whether a newer app version exists. onCreate fills dataList through initData before the
 * SimpleAdapter is built over it, then installs a click listener that picks its branch by the
 * tile's label text. Login state (getZt) and the permission string (getQx) are read at click time,
 * so changes made by other screens take effect without rebuilding the grid. The options menu
 * reuses the same login check and the same version request.
 */
package com.example.wyapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.prefs.Preferences;

public class MainActivity extends Activity {

	private GridView gridView ; //声明网格视图对象
    private List<Map<String,Object>> dataList; //声明列表集合对象
    private SimpleAdapter adapter; //声明简单适配器对象
    /**
     * Request code given to every startActivityForResult call from this screen; all of them share
     * the value 0.
     */
    protected static final int REQUEST_TEXT = 0;
    /**
     * appverstr holds the version name read in onCreate and is sent as the "ver" parameter of both
     * version checks.
     */
    public String httpbs,appverstr,path;		
	Preferences  prefer; 				 		
	SharedPreferences preference;  				 	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		APPver AV = new APPver();
		appverstr = AV.getVerName(this);  //版本
		Log.d("版本",appverstr);
		gridView = ((GridView) findViewById(R.id.gv));
		// Large and extra-large screens get five columns; other sizes keep whatever column count
		// the layout sets.
		if (isTablet(this)){//平板的配置                 
	   			gridView.setNumColumns(5);         														                       		                	
	   	}                                        			
		 // initData must run before the adapter is created, because the adapter and the click
		 // handler both read dataList.
		 initData ();
		    //◆15.初始化对应的主键字段
		    String[] from ={"img","text"};
		    //◆16.主键字段对应的视图控件
		    int[] to = {R.id.img,R.id.text};
		    //◆17.创建简单适配器对象
		    adapter = new SimpleAdapter(this, dataList, R.layout.grid_view, from, to);
		    //◆18.为GridView设置适配器
		    gridView.setAdapter(adapter);
		    //◆19.为每一个“图标对象”添加点击事件的监听器
		    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		        //◆20.获取用户选项文本内容，并打开对应界面
		        @Override
		        public void onItemClick(AdapterView<?> parent, View view,
		                int position, long id) {
		        	// The label, not the position, picks the branch below, so every label in
		        	// initData must match one of these string literals exactly or the tap does
		        	// nothing.
		        	String sel = dataList.get(position).get("text").toString();
		        	MyApplication app = (MyApplication)getApplication();
		        	// Logged-in users (zt == 1) may use any tile; otherwise only position 0, the
		        	// login tile, gets through and every other tap shows the login prompt. zt
		        	// starts at -1 and logout sets it to 0, so both count as logged out.
		        	if (app.getZt().intValue()==1 || position==0){
		        		// qx is a string of per-feature flags where the character '1' at a given
		        		// index grants access; each gated branch reads one index, up to 15, so qx
		        		// needs at least 16 characters for the highest-index check.
		        		String qxStr = app.getQx().toString();
		        		if (sel.equals("用户登录")){       // 0：用户
		        			// The login tile also reaches here when the user is already logged in;
		        			// in that case it offers logout instead of opening Login.
		        			if (app.getZt().intValue()==1){
			        			showDialog3("已登录！用户名："+app.getUserName());
		        			}else{
								 // 创建Intent
							     Intent LI = new Intent();
							     LI.setClass(MainActivity.this, Login.class);  // 切换到Login界面
							     // 开始切换Form
							     startActivity(LI);
		        			}
		        		}else if (sel.equals("物业图示")){
		        			if (qxStr.charAt(2)!='1'){ 
		        				showDialog("无权限！");
		        			}else{
			        			Intent TS = new Intent();
								TS.setClass(MainActivity.this, FHall.class);
								startActivity(TS);
		        			} 
		        		}else if (sel.equals("汇总统计")){
		        			if (qxStr.charAt(3)!='1'){ 
		        				showDialog("无权限！");
		        			}else{
			        			Intent HZ = new Intent();
								HZ.setClass(MainActivity.this, HZcls.class);
								startActivity(HZ);
		        			}
		        		}else if (sel.equals("业主信息")){
		        			// Uses the same flag, index 2, as 物业图示, so one grant opens both
		        			// screens.
		        			if (qxStr.charAt(2)!='1'){ 
		        				showDialog("无权限！");
		        			}else{
			        			Intent FH = new Intent();
								FH.setClass(MainActivity.this, FHcls.class);
								startActivity(FH);
		        			}
		        		}else if (sel.equals("水费抄表")){
		        			if (qxStr.charAt(4)!='1'){ 
		        				showDialog("无权限！");
		        			}else{
			        			Intent CB1 = new Intent();   //抄表
			        			CB1.setClass(MainActivity.this, CBcls.class);
			        			 // 添加Bundle数据表格
	       		                Bundle b1 = new Bundle();
	       		                // CBcls serves three meter types and the "lx" extra picks which
	       		                // one: 1 here, 2 for electricity and 3 for gas in the branches
	       		                // below.
	       		                b1.putString("lx", "1");	// 水费抄表
	       		                // 添加进Intent
	       		                CB1.putExtras(b1);
			        			MainActivity.this.startActivityForResult(CB1, REQUEST_TEXT);
		        			}
		        		}else if (sel.equals("电费抄表")){
		        			if (qxStr.charAt(5)!='1'){ 
		        				showDialog("无权限！");
		        			}else{
			        			Intent CB2 = new Intent();   //抄表
			        			CB2.setClass(MainActivity.this, CBcls.class);
			        			 // 添加Bundle数据表格
	       		                Bundle b2 = new Bundle();
	       		                b2.putString("lx", "2");	 //电费抄表										
	       		                // 添加进Intent
	       		                CB2.putExtras(b2);
			        			MainActivity.this.startActivityForResult(CB2, REQUEST_TEXT);
		        			}
		        		}else if (sel.equals("燃气抄表")){
		        			if (qxStr.charAt(6)!='1'){ 
		        				showDialog("无权限！");
		        			}else{
			        			Intent CB3 = new Intent();   //抄表
			        			CB3.setClass(MainActivity.this, CBcls.class);
			        			 // 添加Bundle数据表格
	       		                Bundle b3 = new Bundle();
	       		                b3.putString("lx", "3");	 //燃气抄表										
	       		                // 添加进Intent
	       		                CB3.putExtras(b3);
			        			MainActivity.this.startActivityForResult(CB3, REQUEST_TEXT);
		        			}
		        		}else if (sel.equals("收费记录")){
		        			// 收费记录 and 临时费记录 both check index 7, and both pass empty loadrq1 and
		        			// loadrq2 extras to their screens.
		        			if (qxStr.charAt(7)!='1'){ 
		        				showDialog("无权限！");
		        			}else{
			        			Intent SF = new Intent();   //收费
			        			SF.setClass(MainActivity.this, SFcls.class);
			        			Bundle b = new Bundle();    														
			        			b.putString("loadrq1", "");                               	
			        			b.putString("loadrq2", "");
			        			SF.putExtras(b);
			        			MainActivity.this.startActivityForResult(SF, REQUEST_TEXT);
		        			} 
		        		}else if (sel.equals("临时费记录")){
		        			if (qxStr.charAt(7)!='1'){ 
		        				showDialog("无权限！");
		        			}else{
			        			Intent SFT = new Intent();   //收费
			        			SFT.setClass(MainActivity.this, SFTcls.class);
			        			Bundle b = new Bundle();    														
			        			b.putString("loadrq1", "");                               	
			        			b.putString("loadrq2", "");
			        			SFT.putExtras(b);
			        			MainActivity.this.startActivityForResult(SFT, REQUEST_TEXT);
		        			}
		        		}else if (sel.equals("租赁管理")){
		        			// Index 8 gates both 租赁管理 and 报修记录.
		        			if (qxStr.charAt(8)!='1'){ 
		        				showDialog("无权限！");
		        			}else{
			        			Intent ZL = new Intent();
			        			ZL.setClass(MainActivity.this, ZLcls.class);
			        			MainActivity.this.startActivity(ZL); 
		        			}
		        		}else if (sel.equals("报修记录")){
		        			if (qxStr.charAt(8)!='1'){ 
		        				showDialog("无权限！");
		        			}else{
			        			Intent WX = new Intent();
			        			WX.setClass(MainActivity.this, WXcls.class);
			        			MainActivity.this.startActivity(WX); 
		        			}
		        		}else if (sel.equals("外来人员")){
		        			// 外来人员 has no flag check, so any logged-in user can open it; the same
		        			// holds for 审批管理 and 公告资讯.
		        			Intent WL = new Intent();
		        			WL.setClass(MainActivity.this, WLcls.class);
		        			MainActivity.this.startActivity(WL);
		        		}else if (sel.equals("审批管理")){
		        			Intent SPD = new Intent();
		        			SPD.setClass(MainActivity.this, SPDcls.class);
		        			Bundle bspd = new Bundle();    														
		        			bspd.putString("loadrq1", "");                               	
		        			bspd.putString("loadrq2", "");
		        			SPD.putExtras(bspd);
			        		MainActivity.this.startActivityForResult(SPD, REQUEST_TEXT);
		        		}else if (sel.equals("投诉记录")){
		        			if (qxStr.charAt(9)!='1'){ 
		        				showDialog("无权限！");
		        			}else{
			        			Intent TSD = new Intent();
			        			TSD.setClass(MainActivity.this, TScls.class);
			        			MainActivity.this.startActivity(TSD);
		        			}
		        		}else if (sel.equals("收支统计")){
		        			if (qxStr.charAt(10)!='1'){ 
		        				showDialog("无权限！");
		        			}else{
			        			Intent SZ = new Intent();
								SZ.setClass(MainActivity.this, SZcls.class);
								startActivity(SZ);
		        			}
		        		}else if (sel.equals("员工信息")){
		        			if (qxStr.charAt(11)!='1'){ 
		        				showDialog("无权限！");
		        			}else{
		        				Intent YG = new Intent();
				        		YG.setClass(MainActivity.this, YGcls.class);
			        			MainActivity.this.startActivity(YG);
		        			}
		        		}else if (sel.equals("仓库物品")){
		        			// Index 12 gates both 仓库物品 and 车位信息.
		        			if (qxStr.charAt(12)!='1'){ 
		        				showDialog("无权限！");
		        			}else{
		        				Intent WP = new Intent();
				        		WP.setClass(MainActivity.this, WPcls.class);
			        			MainActivity.this.startActivity(WP);
		        			}
		        		}else if (sel.equals("车位信息")){
		        			if (qxStr.charAt(12)!='1'){ 
		        				showDialog("无权限！");
		        			}else{
		        				 Intent CW = new Intent();
		  		                 CW.setClass(MainActivity.this, CWcls.class);
		  		                 MainActivity.this.startActivity(CW); 
		        			}
		        		}else if (sel.equals("充值记录")){
		        			// Index 14 gates both 充值记录 and 押金记录, each started with empty loadrq1
		        			// and loadrq2 extras.
		        			if (qxStr.charAt(14)!='1'){ 
		        				showDialog("无权限！");
		        			}else{
		        				Intent CZ = new Intent();   //充值
		        				CZ.setClass(MainActivity.this, CZcls.class);
		          			    // 添加Bundle数据表格
		         			    Bundle  bcz = new Bundle();
		         			    bcz.putString("loadrq1", "");															                        	
		         			    bcz.putString("loadrq2", "");
		         			    CZ.putExtras(bcz);
		        			    MainActivity.this.startActivityForResult(CZ, REQUEST_TEXT);
		        			}
		        		}else if (sel.equals("押金记录")){
		        			if (qxStr.charAt(14)!='1'){ 
		        				showDialog("无权限！");
		        			}else{
		        				Intent YJ = new Intent();   //押金
		        				YJ.setClass(MainActivity.this, YJcls.class);
		          			    // 添加Bundle数据表格
		         			    Bundle  byj = new Bundle();
		         			    byj.putString("loadrq1", "");															                        	
		         			    byj.putString("loadrq2", "");
		         			    YJ.putExtras(byj);
		        			    MainActivity.this.startActivityForResult(YJ, REQUEST_TEXT);
		        			}
		        		}else if (sel.equals("公告资讯")){
		        			Intent GG = new Intent();   // 公告
	         			    GG.setClass(MainActivity.this, ARTcls.class);
	         			    // 添加Bundle数据表格
	         			    Bundle  bgg = new Bundle();
	         			    // The announcements screen is opened with "lx" set to 全部.
	         			    bgg.putString("lx", "全部");															                        	
	         			    GG.putExtras(bgg);
	          			    MainActivity.this.startActivityForResult(GG, REQUEST_TEXT); 
		        		}else if (sel.equals("系统项目")){
		        			if (qxStr.charAt(15)!='1'){ 
		        				showDialog("无权限！");
		        			}else{
			        			Intent SYS = new Intent();
								SYS.setClass(MainActivity.this, SYScls.class);
								startActivity(SYS);
		        			}
		        		}
		        	}else{
		        		// Reached for any tile except position 0 while the user is not logged in.
		        		showDialog2("未登录！是否登录？");
		        	}
		        }
		    });
		    
		// 版本检测	
		    Map<String, String> params = new HashMap<String, String>(); 
		    // Posts app=wy and the current version name; a response of exactly "1" means a newer
		    // version exists, and any other response is silently ignored at startup.
		    params.put("app","wy");
		    params.put("ver", appverstr);
		    String resultver = HttpUtils.submitPostData("http://update.example/sz/getappver.asp", params, "utf-8"); //版本
		  	if (resultver.equals("1")){
		  		Log.d("版本","有最新版本");
		  		showVerUpdate("检查更新","有新版本，建议下载更新！"); 
		  	}
	}					   

	
	
	// 判断是否平板设备 
	public boolean isTablet(Context context) { 
	// Masking screenLayout with SCREENLAYOUT_SIZE_MASK yields the size class (small 1, normal 2,
	// large 3, xlarge 4); a large tablet gives 3 >= 3 and returns true, while a normal phone gives
	// 2 and returns false.
	return (context.getResources().getConfiguration().screenLayout &  
	Configuration.SCREENLAYOUT_SIZE_MASK) >=      
	Configuration.SCREENLAYOUT_SIZE_LARGE; 
	} 
	
	


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	@Override 
	public boolean onOptionsItemSelected(MenuItem item) { 
		MyApplication app = (MyApplication)getApplication();
	// Each branch either returns true itself or breaks out and falls through to
	// super.onOptionsItemSelected, which then supplies the return value.
	switch (item.getItemId()) { 

	case R.id.action_settings:		  //设置
		Intent intentset = new Intent();
		intentset.setClass(MainActivity.this, Setapp.class);
		startActivity(intentset);
		return true;
   case R.id.action_qr: 
	   	// The QR and password screens require login; when the user is logged out the prompt is
	   	// shown and the item counts as handled.
	   	if (app.getZt().intValue()==1){	
	   		Intent intent = new Intent(); 
	   		intent.setClass(MainActivity.this, QR.class);
	   		startActivity(intent);
	   	}else{
	   		showDialog2("未登录！是否登录？");
	   		return true;
	   	}
	   break; case R.id.action_setpass:   //账号安全
	   	if (app.getZt().intValue()==1){	
	   		Intent intent = new Intent(); 
	   		intent.setClass(MainActivity.this, Passcls.class);
	   		startActivity(intent);
	   	}else{
	   		showDialog2("未登录！是否登录？");
	   		return true;
	   	}
	   break;case R.id.action_checkupdate:  //检查更新
		Map<String, String> params = new HashMap<String, String>(); 
        params.put("app","wy");
        params.put("ver", appverstr);
        String resultver = HttpUtils.submitPostData("http://update.example/sz/getappver.asp", params, "utf-8"); //版本
      	// Unlike the check in onCreate, this one also tells the user when the installed version is
      	// already current.
      	if (resultver.equals("1")){
      		Log.d("版本","有最新版本");
      		showVerUpdate("检查更新","有新版本，建议下载更新！"); 
      	}else{
      		showDialog("当前版本已是最新！");
      	}
	   break; default: break; } 
	   return super.onOptionsItemSelected(item);   
	}
	
	 /**
	  * Builds dataList from two parallel arrays, one map per tile whose keys "img" and "text"
	  * match the adapter's from array. The loop runs over icno.length, so name needs at least as
	  * many entries (both hold 21), and the array order sets both grid position and which tile
	  * sits at position 0.
	  */
	 void initData (){
		//◆14.1创建“图形对象”
	    int[] icno={R.drawable.i19, R.drawable.i31, R.drawable.i32, R.drawable.i2, R.drawable.i38, R.drawable.i39,
	    		R.drawable.i36, R.drawable.i45, R.drawable.i46, R.drawable.i37, R.drawable.i22, R.drawable.i28,
	    		R.drawable.i6, R.drawable.i2, R.drawable.i33, R.drawable.i8, R.drawable.i43, R.drawable.i44, 
	    		R.drawable.i3, R.drawable.i42, R.drawable.i11}; 
	    //◆14.2创建“文字说明”对象
	    String[] name = {"用户登录", "物业图示", "汇总统计", "业主信息", "水费抄表", "电费抄表",  		
	    		"收费记录", "临时费记录", "租赁管理", "报修记录", "外来人员", "投诉记录", "收支统计", "员工信息", "仓库物品", "车位信息", "充值记录", 
	    		"押金记录", "审批管理", "公告资讯", "系统项目"};
	    //◆15.创建存放“图形对象”、“文字说明”的列表对象
	    dataList = new ArrayList<Map<String,Object>>();
	//◆16.循环读取“图形对象”、“文字说明”对象
	    for(int i=0; i < icno.length; i++){
	         Map<String,Object> map = new HashMap<String,Object>();
	         //◆17.将读取的图形、文字说明添加到Map对象中
	         map.put("img", icno[i]);
	         map.put("text", name[i]);
	         //◆18.将Map对象添加到列表对象中
	         dataList.add(map);
	    }   

	}
	
	 // 显示对话框
	 private void showDialog(String mess){
		 // Single-button notice; its button only dismisses the dialog.
		 new AlertDialog.Builder(this).setTitle("提示").setMessage(mess)
		 .setNegativeButton("返回", new DialogInterface.OnClickListener(){
			 public void onClick(DialogInterface dialog, int which){
			 }
		 }).show();
	 }
	 // 显示对话框
	 private void showDialog2(String mess){
		 // The "登录" button opens Login, and "返回" only dismisses.
		 new AlertDialog.Builder(this).setTitle("提示").setMessage(mess)
		 .setNegativeButton("登录", new DialogInterface.OnClickListener(){
			 public void onClick(DialogInterface dialog, int which){
			     Intent LI = new Intent();
			     LI.setClass(MainActivity.this, Login.class);  // 切换到Login界面
			     // 开始切换Form
			     startActivity(LI);
			 }
		 }).setPositiveButton("返回", new DialogInterface.OnClickListener() {    
			 public void onClick(DialogInterface dialog, int which) {    
			 }    
		 }).show();
	 }
	 // 显示对话框
	 private void showDialog3(String mess){
		 new AlertDialog.Builder(this).setTitle("提示").setMessage(mess)
		 .setNegativeButton("退出登录", new DialogInterface.OnClickListener(){
			 public void onClick(DialogInterface dialog, int which){
				 // Clears the session fields and sets zt to 0, so every later check here sees a
				 // logged-out user, then closes this activity with finish().
				 MyApplication app = (MyApplication)getApplication(); 
				 app.setUserName("");
				 app.setPass("");
				 app.setZw("");
				 app.setQx("");
				 app.setZt(0);
				 finish();
			 }
		 }).setPositiveButton("返回", new DialogInterface.OnClickListener() {    
			 public void onClick(DialogInterface dialog, int which) {    
			 }    
		 }).show();
	 }
	 
	 private void showVerUpdate(String title,String mess){
		 new AlertDialog.Builder(this).setTitle(title).setMessage(mess)
		 .setNegativeButton("下载新版本", new DialogInterface.OnClickListener(){
			 public void onClick(DialogInterface dialog, int which){
			    // ACTION_VIEW on an http URI hands the download link to whatever app handles web
			    // links, usually the browser.
			    Uri uri = Uri.parse("http://update.example/app/wy.apk");
			    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			    startActivity(intent);
			 }
		 }).setPositiveButton("返回", new DialogInterface.OnClickListener() {    
			 public void onClick(DialogInterface dialog, int which) {    
			 }    
		 }).show();
	 }
}
