/*
 * Shows a paged record list filtered by a date range and keyword, fetched as XML from the saved
 * server address and extended as the user scrolls. The two date fields start at today and are set
 * through one shared DatePickerDialog listener, with rqindex recording which field opened it. A
 * new search, or scrolling back to the top, resets page to 1 and replaces list and the adapter,
 * while LoadMore fetches the next page into listm, appends it to list in place and asks the
 * current adapter to refresh. getRss updates pages and loading after each successful parse, and
 * those fields gate further paging.
 */
package com.example.wyapp;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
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

public class YJcls extends ListActivity { 	
	public ListView lv1;
	private Button back;
	private Button find;
	private EditText key;
	private TextView rq1;
	private TextView rq2;
	public String path;
	private List<Xmllist> list = null; 
	private List<Xmllist> listm = null; 
	public String usr;
	public String pws;
	Preferences prefer;
	SharedPreferences preference;
    /**
     * Hold the date the picker opens on and last returned; the month is zero-based as in Calendar.
     */
    public int mYear;
    public int mMonth;
    public int mDay;
    /**
     * 1 when the first date field opened the picker, 2 for the second; onDateSet writes to rq1
     * only for 1 and to rq2 otherwise.
     */
    public int rqindex;
    /**
     * page is the last page requested and pages the total reported by the server; both start at 1,
     * so LoadMore fetches nothing until a parse reports more than one page.
     */
    public int page=1;
    public int pages=1;
    public String loadrq1,loadrq2;
    /**
     * loading is 0 when LoadMore may fetch and 1 while it is held back; Scrolltop keeps the first
     * visible row from the previous scroll callback.
     */
    private int loading=0;
    private int Scrolltop=0;
    @Override
    public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yjlist); 
		setTitle("押金收退记录");
		Calendar ca =Calendar.getInstance();
	   	mYear = ca.get(Calendar.YEAR);
        mMonth = ca.get(Calendar.MONTH);
        mDay = ca.get(Calendar.DAY_OF_MONTH);
        //日期1
        rq1=(TextView) findViewById(R.id.rq1);
        //日期2
        rq2=(TextView) findViewById(R.id.rq2);
        //筛选按钮
        find=(Button) findViewById(R.id.Cmdfind);
        //返回按钮
		back=(Button) findViewById(R.id.Cmdback);
		//关键词输入框
		key=(EditText) findViewById(R.id.key);
		//押金记录显示列表
	    lv1 = (ListView) findViewById(android.R.id.list);
	    lv1.setEmptyView(findViewById(R.id.no_data));
	    //日期默认为当日
		String days=new StringBuffer().append(mYear).append("-").append((mMonth+1) ).append("-").
		append(mDay).append("").toString();
		rq1.setText(days);
		rq2.setText(days);
		//用户信息
		MyApplication app = (MyApplication) getApplication();
		usr=app.getUserName();
		pws=app.getPass();
		preference = getSharedPreferences("wyset", MODE_PRIVATE);
		Map<String,String> map = new HashMap<String, String>();
		map.put("http", preference.getString("http", ""));
		//请求连接
		path=map.get("http")+"FHlist.asp?cmd=listyj&usr="+usr+"&pws="+pws;
		//其他页面的指定加载日期
		Intent intent=getIntent();
		Bundle b=intent.getExtras();
		// b is used without a null check, so this screen must be started with an intent carrying
		// extras; an empty or missing loadrq1 skips the first load and leaves the no_data view
		// showing until a search.
		loadrq1=b.getString("loadrq1");
		loadrq2=b.getString("loadrq2");
		if (!TextUtils.isEmpty(loadrq1)) {
			rq1.setText(loadrq1);
			rq2.setText(loadrq2);
			//加载押金收退记录信息
			list = getRss(path+"&page="+page+"&rq1="+rq1.getText()+"&rq2="+rq2.getText()); 
			 //得到列表list的适配器 
			setListAdapter(new SFbase(this, list));  
		}
		//日期1监听
		rq1.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				rqindex=1;
				// Both fields share mYear, mMonth and mDay, so the picker opens on whichever date
				// was picked last, or today, regardless of which field opened it.
				new DatePickerDialog(YJcls.this,onDateSetListener,mYear, mMonth, mDay).show();
			}
		});
		//日期2监听
		rq2.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				rqindex=2;
				new DatePickerDialog(YJcls.this,onDateSetListener,mYear, mMonth, mDay).show();
			}
		});
		//键盘筛选
		key.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				Log.d("key", String.valueOf(keyCode));
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					// Enter reuses the find button's handler, so keyboard and button searches
					// build the same request.
					find.performClick();
				}
				return false;
			}
		});
		//按钮触发
		find.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				//加载押金收退记录信息
				page=1;
				list = getRss(path+"&page="+page+"&rq1="+rq1.getText()+"&rq2="+rq2.getText()+"&key="+Uri.encode(key.getText().toString()) ); 
			    //得到列表list的适配器 
			    setListAdapter(new SFbase(YJcls.this, list));  
			}
		});
		//返回上级
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		lv1.setOnScrollListener(new AbsListView.OnScrollListener() {         
			@Override         
			public void onScrollStateChanged(AbsListView view, int scrollState) {                 
				
			}         
			@Override         
			public void onScroll(AbsListView view, int firstVisibleItem,
                 int visibleItemCount, int totalItemCount) {
	             // Scrolltop != 0 means the previous callback had a later first row, so this
	             // reload runs only when the user scrolls back up to the top, not on the first
	             // callback at row 0.
	             if (firstVisibleItem == 0 && Scrolltop!=0) {//如果滚动到顶部                         
	              //加载更新数据 
				    page=1;
					list = getRss(path+"&page="+page+"&rq1="+rq1.getText()+"&rq2="+rq2.getText()+"&key="+Uri.encode(key.getText().toString()) );  
				    //得到列表list的适配器 
				    setListAdapter(new SFbase(YJcls.this, list));
				    loading=1;
             }else{
            	 loading=0;
              }  
             // 判断是否滚到最后一行                 
			  if (view.getLastVisiblePosition() == totalItemCount - 1) {                     
				  //加载更多
                 LoadMore();    
                 loading=1;
             }else {
            	 loading=0;
             } 
              Scrolltop=firstVisibleItem ;
			  }     	
         });
	} 
	 @Override 
	    public void onListItemClick(ListView l, View v, int position, long id) { 
			// list is the one paging appends to, so a tapped appended row still resolves to its
			// record.
			Xmllist xml = list.get(position); 
			showDialog("押金单",xml.getf6(),xml.getf7());

		}
	 public  void LoadMore(){
			// Example: with pages 3 and page 1, a call moves page to 2 and fetches it; at page 3 a
			// further call raises page to 4, finds it beyond pages and sets it back to 3 without
			// fetching.
			if(loading==0){
				page++;
			if(page>pages){
				page=pages;
			}else{
					loading=1;
					//加载押金收退记录信息
					listm = getRss(path+"&page="+page+"&rq1="+rq1.getText()+"&rq2="+rq2.getText()+"&key="+Uri.encode(key.getText().toString()) ); 
				    //追加到列表并刷新适配器
				    list.addAll(listm);
					// lv1 is the ListActivity's own list because it uses android.R.id.list, and
					// every setListAdapter call here passes an SFbase, which the cast relies on.
					SFbase adapter = (SFbase)lv1.getAdapter();
					adapter.notifyDataSetChanged(); 
				}
			}
			
		}
	 // 网络XML解析 
	 private List<Xmllist> getRss(String path) {

		List<Xmllist> lists = new ArrayList<Xmllist>(); 
		try { 
			//定义一个URL地址，也特定为网络上其他地址 
			URL url = new URL(path);   
			//取得SAXParserFactory实例
			SAXParserFactory factory = SAXParserFactory.newInstance();  
			//从factory获取SAXParser实例
			SAXParser parser = factory.newSAXParser();  
			//从parser获取XMLReader
		    XMLReader reader = parser.getXMLReader();
			//禁止加载外部实体
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			//实例化DefaultHandler 子类 
			XmlHandler dh=new XmlHandler(); 
			//设置XMLReader的ContentHandler 
			reader.setContentHandler(dh); 
			//开始解析，OpenStream打开URL得到输入流
			reader.parse(new InputSource(url.openStream()));  
			//得到解析后的数据
			lists = dh.getParsedData();
			// A non-numeric page value throws NumberFormatException, caught below after lists is
			// already assigned, so the rows are still returned while pages and loading keep their
			// old values.
			pages=Integer.parseInt(dh.getPage());
			// The text passed is the current page over the total, such as 2/5.
			SZ.showToast(this, page+"/"+dh.getPage());
			loading=0;
		} catch (Exception ee) { 
			SZ.showToast(this, ee+"");
		} 
		return lists; 
	}
//消息提示界面
	private void showDialog(String mytitle,String mess,String dh) { 
	new AlertDialog.Builder(this).setTitle(mytitle).setMessage(mess) 
			.setNegativeButton("查看押金", new DialogInterface.OnClickListener() { 
				public void onClick(DialogInterface dialog, int i) { 
						
				} 
			}) 
			.setPositiveButton("返回", new DialogInterface.OnClickListener() { 
				public void onClick(DialogInterface dialog, int i) { 
				} 
			}).show(); 
    } 
	//日期处理函数
	 private DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener(){
		 String days;
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				mYear = year;
                mMonth = monthOfYear;
                mDay = dayOfMonth;
                // Zero-pads month and day to two digits: monthOfYear 0 becomes 01 and day 7
                // becomes 07, while month 10 or day 12 is appended as is.
                if ((mMonth+1)<10){
                	if (mDay<10){
                		days=new StringBuffer().append(mYear).append("-").append("0").append((mMonth+1)).append("-").
                    		append("0").append(mDay).append("").toString();
                	}
                	else{
                		days=new StringBuffer().append(mYear).append("-").append("0").append((mMonth+1)).append("-").
                    		append(mDay).append("").toString();
                	}
                }else{
            		if (mDay<10){
                		days=new StringBuffer().append(mYear).append("-").append((mMonth+1)).append("-").
                    		append("0").append(mDay).append("").toString();
                	}
                	else{
                		days=new StringBuffer().append(mYear).append("-").append((mMonth+1)).append("-").
                    		append(mDay).append("").toString();
                	}
                }
                // Any rqindex other than 1 writes the second field.
                if (rqindex==1){
                	rq1.setText(days);	
                }else{
                	rq2.setText(days);	
                }
		}}
    ;
}
