/*
 * Lists approval forms for a date range page by page and lets the user open one to approve it.
 * Each load appends the page number and the dates from rq1 and rq2 to the listspd URL, parses the
 * reply through getRss and shows the rows with SFbase. getRss also updates pages from the reply.
 * Scrolling back to the top reloads page 1, and reaching the bottom calls LoadMore, which appends
 * the next page to list in place. Tapping a pending row opens a dialog that hands its fields to
 * SPDok, and the add icon opens SPDadd.
 */
package com.example.wyapp;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.prefs.Preferences;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class SPDcls extends ListActivity  {
	/**
	 * onListItemClick indexes this list by row position, so it has to stay in step with the rows
	 * the adapter shows.
	 */
	private List<Xmllist> list = null;
	/**
	 * One page fetched by LoadMore, held only until it is appended to list.
	 */
	private List<Xmllist> listm = null;
	public String path;
	/**
	 * page is the last page requested; pages is the total reported by the last getRss that parsed
	 * it, and LoadMore stops there.
	 */
	public int page = 1;
	public int pages = 1;
	private int loading = 0; //加载标志，0为已加载/未加载，1为正在加载
	private int Scrolltop = 0; //上次滚动时的第一行的索引
    Preferences prefer;
    SharedPreferences preference;
    private Button find;
    public String usr;
    public String pws;
    private ImageView add;
    public ListView lv1;
    
  	private TextView  rq1,rq2;
	/**
	 * One date is shared by both pickers, so each picker opens on whichever date was chosen last,
	 * for either field.
	 */
	public int mYear ;
	public int mMonth ;
	public int mDay ;
	/**
	 * Set by the two date fields before their picker opens: 1 sends the picked date to rq1, any
	 * other value to rq2.
	 */
	public int rqindex;
	public String loadrq1,loadrq2;//启动时的日期

	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spdlist);
        this.setTitle("审批管理");//设置标题

        //初始化本页面的组件参数              
        Calendar ca = Calendar.getInstance();
        mYear = ca.get(Calendar.YEAR);
		mMonth = ca.get(Calendar.MONTH);
		mDay = ca.get(Calendar.DAY_OF_MONTH);
		rq1 = (TextView)findViewById(R.id.rq1);
		rq2 = (TextView)findViewById(R.id.rq2);

		find = (Button)findViewById(R.id.Cmdfind);
        lv1 = (ListView)findViewById(android.R.id.list);
        add = (ImageView)findViewById(R.id.Cmdadd);
        
        lv1.setEmptyView(findViewById(R.id.no_data));
		
        // Both fields start as today, unpadded, and are overwritten by the passed dates when
        // loadrq1 is present.
        String days = new StringBuffer().append(mYear).append("-").append(mMonth + 1).append("-").append(mDay)
		.append("").toString();
        rq1.setText(days);
		rq2.setText(days);
		//通过MyApplication获取用户名和密码
		MyApplication app = (MyApplication)getApplication(); 
		usr = app.getUserName();
		pws = app.getPass();
		//读取本地设置，wyset为文件名
		preference = getSharedPreferences("wyset", MODE_PRIVATE);  
		Map<String, String> map = new HashMap<String, String>();
		map.put("http", preference.getString("http", ""));
		//组成请求地址
		path = map.get("http")+"FHlist.asp?cmd=listspd"+"&usr="+usr+"&pws="+pws;
		
		// The initial query runs only when a non-empty loadrq1 extra was passed; otherwise list
		// stays null and nothing is shown until Find is pressed.
		Intent intent = this.getIntent();
	    Bundle b = intent.getExtras();
	    loadrq1 = b.getString("loadrq1");
	    loadrq2 = b.getString("loadrq2");
	    
	    if (!TextUtils.isEmpty(loadrq1))
	    {
	    	rq1.setText(loadrq1);
			rq2.setText(loadrq2);
			
            String pathstr = path +"&page="+page+"&rq1="+rq1.getText()+"&rq2="+rq2.getText();
    		list = getRss(pathstr);
    		setListAdapter(new SFbase(this, list));
	    }
		
        //获取日期1的处理
        rq1.setOnClickListener(new View.OnClickListener(){
		 	@Override
		 	public void onClick(View v) {
                rqindex = 1;
		 		new DatePickerDialog(SPDcls.this, onDateSetListener, mYear, mMonth,mDay).show();
		 	}
 		});
      //获取日期2的处理
        rq2.setOnClickListener(new View.OnClickListener(){
		 	@Override
		 	public void onClick(View v) {
                rqindex = 2;
		 		new DatePickerDialog(SPDcls.this, onDateSetListener, mYear, mMonth,mDay).show();
		 	}
 		});
        //查询按钮的处理
        find.setOnClickListener(new View.OnClickListener(){
		 	@Override
		 	public void onClick(View v) {
		 		// Find always restarts at page 1 and replaces list with a fresh adapter, dropping
		 		// any appended pages.
		 		page = 1;
	            String pathstr = path +"&page="+page+"&rq1="+rq1.getText()+"&rq2="+rq2.getText();
	    		list = getRss(pathstr);
	    		setListAdapter(new SFbase(SPDcls.this, list));
		 	}
 		});
        //新增按钮的处理
        add.setOnClickListener(new View.OnClickListener(){
		 	@Override
		 	public void onClick(View v) {
                Intent WL = new Intent();
		        WL.setClass(SPDcls.this, SPDadd.class);
		        startActivity(WL); 		 		
		 	}
 		});
 		
        // The first branch handles a return to the top and the second handles the bottom; together
        // they set loading just before LoadMore checks it.
        lv1.setOnScrollListener(new AbsListView.OnScrollListener() {
             @Override
             public void onScrollStateChanged(AbsListView view, int scrollState) {

             }
             @Override
             public void onScroll(AbsListView view, int firstVisibleItem,
                     int visibleItemCount, int totalItemCount) {

               //滚动到第1行的情况；
         	   if (firstVisibleItem==0 && Scrolltop != 0 ) {
         		   // Scrolltop != 0 means the previous callback had a later first row, so this
         		   // reloads page 1 once on arriving at the top, not on every callback while
         		   // resting there.
         		   page = 1;
         		   String pathstr = path +"&page="+page+"&rq1="+rq1.getText()+"&rq2="+rq2.getText();
         		   list = getRss(pathstr);
         		   setListAdapter(new SFbase(SPDcls.this, list));
         		   // Set after getRss, which resets loading to 0 on success, so a LoadMore in this
         		   // same callback is skipped and a short reloaded list does not append page 2 at
         		   // once.
         		   loading = 1;
         	   } else {
         		   loading=0;
         	   }
               //用于判断滚动到底部，并且完全显示的；
               if (view.getLastVisiblePosition() == (totalItemCount - 1)) {
            	   // The first if/else sets loading to 0 on every callback except a return to the
            	   // top, so LoadMore's guard only blocks it right after such a reload.
            	   LoadMore();
         		   loading=1;
               } else{
         		   loading=0;
               }
         	  
         	  Scrolltop = firstVisibleItem; //设置上次滚动时的第一行的索引
         	   
             }
		});   

    }
        
	//设置单击listview控件的动作
   	public void onListItemClick(ListView parent, View v, int position, long id) {  		
   		// f7 is the form number and f4 the status; f1 becomes the dialog title and f6 its message.
   		Xmllist xml = list.get(position); 
   		//单号不为空时才显示详情
   		if (!xml.getf7().toString().equals(""))
   		{
   			//已审批的只显示详情，否则可进入审批
   			if (xml.getf4().toString().equals("已审批"))
       		   showDialog2(xml.getf1(),xml.getf6());
   			else
       		   showDialog(xml.getf1(),xml.getf6(),xml.getf7(),xml);
   		}
	}
	
	//加载更多
	public void LoadMore() {
 		// Advances one page, clamped to pages: with pages 3 and page 3, page becomes 4, is set
 		// back to 3 and nothing is fetched.
 		if (loading==0)
 		{
 			page = page +1;
 			if (page>pages){
 				page = pages;
 			}else{
 				loading = 1;
 				String pathstr  = path +"&page="+page+"&rq1="+rq1.getText()+"&rq2="+rq2.getText();
         		
 				// On failure getRss returns an empty list, so nothing is appended and loading
 				// stays 1 until a later scroll callback resets it.
 				listm = getRss(pathstr);
 		 		//追加显示更多的记录
 				list.addAll(listm);
         		// The current adapter is notified rather than replaced, so the appended rows
         		// appear without losing the scroll position.
         		SFbase adapter = (SFbase)lv1.getAdapter();
         		adapter.notifyDataSetChanged();
 			}
 		}


	}
 	
    //读取xml值
 	private List<Xmllist> getRss(String path){
 		//只记录地址，不记录带密码的参数
 		Log.d("http", path.split("\\?")[0]);
 	    // On success pages takes the page count from XmlHandler's getPage text, and page/total
 	    // text goes to SZ.showToast. If only that count fails to parse, the parsed rows are still
 	    // returned but pages and loading keep their old values. Earlier failures return an empty
 	    // list.
 	    List<Xmllist> result = new ArrayList<Xmllist>();
		
		try {
			//实例化SAX辅助类
			URL url = new URL(path);
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();						
			XMLReader xr = sp.getXMLReader();
			//禁止解析外部实体
			xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			XmlHandler myExampleHandler = new XmlHandler();
			xr.setContentHandler(myExampleHandler);
			xr.parse(new InputSource(url.openStream()));
			
			result = myExampleHandler.getParsedData();
			pages = Integer.parseInt(myExampleHandler.getPage());
	        SZ.showToast(this,page+"/"+myExampleHandler.getPage());
	        loading = 0;
		} catch (Exception e) {
	        SZ.showToast(this,""+e); 
			//直接用Toast显示错误信息
		}				
		return result;
	}
 	
	/**
	 * The 审批 button starts SPDok for a result with request code 0, passing f7 as dh, f1 as lx, f2
	 * as sqr, f5 as rq and f3 as sqyy; 返回 only dismisses.
	 */
	private void showDialog(String title, String mess,String dh, final Xmllist xml){        
    new AlertDialog.Builder(this).setTitle(title).setMessage(mess)	        	
		.setNegativeButton("审批", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					    Intent SPOK = new Intent();
					    SPOK.setClass(SPDcls.this, SPDok.class);
					    Bundle bspok = new Bundle();
					    //将审批单的字段通过bundle传到SPDok
					    bspok.putString("dh",xml.getf7());
					    bspok.putString("lx",xml.getf1());
					    bspok.putString("sqr",xml.getf2());
					    bspok.putString("rq",xml.getf5());
					    bspok.putString("sqyy",xml.getf3());
					    
		                SPOK.putExtras(bspok);
		                startActivityForResult(SPOK, 0); 
				}
    	   } )

     
		.setPositiveButton("返回", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
   	   } ).show();
}
	/**
	 * Detail-only view for approved forms; its button just dismisses.
	 */
	private void showDialog2(String title, String mess){        
	    new AlertDialog.Builder(this).setTitle(title).setMessage(mess)	        	
			.setNegativeButton("返回", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
	    	   } ).show();
	}
			
	private DatePickerDialog.OnDateSetListener onDateSetListener = new
	 DatePickerDialog.OnDateSetListener() {
		 public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {          
		     mYear = year;
		     mMonth = monthOfYear;
		     mDay = dayOfMonth;  
		     String days;
		     
		     // Same zero-padding as in SPDadd: monthOfYear 2 and day 5 give yyyy-03-05.
		     if ((mMonth + 1) < 10)
			 {
			     if (mDay < 10)
			     {
			    	 days = new StringBuffer().append(mYear).append("-").append("0").append(mMonth + 1).append("-").append("0").append(mDay).append("").toString();
			     }
			     else
			     {
			    	 days = new StringBuffer().append(mYear).append("-").append("0").append(mMonth + 1).append("-").append(mDay).append("").toString();
			     }
		     }
		     else
		     {
			     if (mDay < 10)
			     {
			    	 days = new StringBuffer().append(mYear).append("-").append(mMonth + 1).append("-").append("0").append(mDay).append("").toString();
			     }
			     else
			     {
			    	 days = new StringBuffer().append(mYear).append("-").append(mMonth + 1).append("-").append(mDay).append("").toString();
			     }
		    }
		     // rqindex was set by whichever field opened the picker.
		     if (rqindex == 1)
		     {
		    	 rq1.setText(days);

		     }
		     else 
		     {
		    	 rq2.setText(days);
		     }
		 }

	};
}
