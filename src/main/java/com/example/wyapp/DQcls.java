/*
 * Lists property-fee records that have come due, fetched page by page as XML from the server
 * stored under the "http" key in the wyset preferences, with the logged-in user name and password
 * in the query. getRss downloads and SAX-parses one page and updates the page count. The find
 * button, or a scroll back to the top, reloads page 1 with the search text, while reaching the
 * last row appends the next page through LoadMore. Tapping a row opens a dialog whose buttons dial
 * the record's two phone numbers.
 */
package com.example.wyapp;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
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

public class DQcls extends ListActivity {
	
	public ListView lv1;
	public String path;
	public String usr;
	public String pws;
	SharedPreferences preference;
	Preferences prefer;
	private EditText ts;
	private Button find;

	private List<Xmllist> list = null;
	private List<Xmllist> listm = null;	
	/**
	 * page is the last page requested and pages is the total reported by the last successful
	 * parse; LoadMore keeps page within 1..pages.
	 */
	public int page = 1;
	public int pages = 1;
	
	/**
	 * Gate for LoadMore: set to 1 while a page load is running or after a top refresh in the same
	 * scroll callback, and 0 otherwise.
	 */
	private int loading = 0;
	/**
	 * First visible row from the previous onScroll call, so a top refresh fires only when the list
	 * arrives at row 0 from further down, not on every callback while it rests there.
	 */
	private int Scrolltop = 0;
	public int rqindex;
	
	public String sj;
	public String sj2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dqlist);
        this.setTitle("物业费到期业主记录");
   
        ts = (EditText)findViewById(R.id.ts);  
        
        find = (Button)findViewById(R.id.Cmdfind);

        lv1 = (ListView) findViewById (android.R.id.list);
        lv1.setEmptyView(findViewById(R.id.no_data));
        
        MyApplication app  =  (MyApplication)getApplication();
        usr = app.getUserName();
        pws = app.getPass(); 
        
        preference=getSharedPreferences("wyset",MODE_PRIVATE);
        
		Map<String,String> settings = new HashMap<String,String>();
		settings.put("http", preference.getString("http", ""));
		
		// Base request URL; each request appends page and the current search text from ts, while
		// the cmd and fy values stay fixed for every request from this screen.
		path = settings.get("http")+"FHlist.asp?cmd=listdq"+"&fy=物业费"+"&usr="+usr+"&pws="+pws;
		
        find.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {	
				// A new search always restarts at page 1 and replaces the adapter rather than
				// appending to it.
				page = 1; 
				list = getRss(path+"&page="+page+"&ts="+ts.getText());
				setListAdapter(new FHbase(DQcls.this, list));						
			}	
        });   
  
        lv1.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Runs on every scroll callback. The first block sets loading to 1 only when a top
            // refresh happened, and LoadMore in the second block reads that value, so a refresh
            // and an append never both run in one callback; the bottom check then overwrites
            // loading again.
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                //首页刷新条件
                if ((firstVisibleItem == 0) && (Scrolltop != 0)){
                	page = 1;
        			list = getRss(path+"&page="+page+"&ts="+ts.getText());
        			setListAdapter(new FHbase(DQcls.this, list));
        			loading = 1;
                } else {
                    loading = 0;
                }            	
            	
                //末页加载更多条件
                if(view.getLastVisiblePosition() == totalItemCount-1){
    				// Reaching the last row asks for the next page; LoadMore skips it if loading
    				// is still 1 from the refresh above.
    				LoadMore();
    				loading = 1;
                } else {
                	loading = 0;
                }    
                Scrolltop = firstVisibleItem;
             }

            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
        });
       
    }
	@Override  
	public void onListItemClick(ListView l, View v, int position, long id) {  

		// position indexes list directly, so list must be the same list the current FHbase adapter
		// shows; LoadMore appends into this same list object before notifying the adapter.
		Xmllist xml = list.get(position);
		// The two numbers are kept in fields because the dialog's button listeners read them when
		// tapped.
		sj = xml.getf5();
		sj2 = xml.getf6();
		showDialog("业主信息",xml.getf4());
	}
	public void LoadMore(){
		
		// Example: with pages = 3 and page = 3, page becomes 4, exceeds pages and is set back to 3
		// with no request, so scrolling at the end sends nothing.
		if(loading==0) {
			page = page+1;
			if(page>pages) {
				page = pages;
			} else {
				loading=1;
				listm = getRss(path+"&page="+page+"&ts="+ts.getText().toString());
				// Appends in place to the list the adapter holds and then notifies it, so the
				// scroll position is kept instead of resetting as a new adapter would.
				list.addAll(listm);
				FHbase adapter = (FHbase)lv1.getAdapter();  
				adapter.notifyDataSetChanged();					
			}
		}
	}
	
	/**
	 * Fetches and parses one page synchronously on the calling thread. result is assigned before
	 * the page count is parsed, so a bad page value still returns the rows while pages keeps its
	 * old value. Any network or parse failure is shown as a toast, and loading is not reset on
	 * that path.
	 */
	private List<Xmllist> getRss(String path){
		List<Xmllist> result = new ArrayList<Xmllist>(); 
      try {  
           // 读取网络xml数据源  
           URL url = new URL(path);  
           // sax实例化三步曲  
           SAXParserFactory spf = SAXParserFactory.newInstance();  
           SAXParser sp = spf.newSAXParser();  
           XMLReader xr = sp.getXMLReader();  
           // 实例化自定义的handler  
           XmlHandler myExampleHandler = new XmlHandler();  
           // 绑定handler  
           xr.setContentHandler(myExampleHandler);  
           // 开始解析  
           xr.parse(new InputSource(url.openStream()));
           // 解析结果  
           result =  myExampleHandler.getParsedData();
           pages = Integer.parseInt(myExampleHandler.getPage());
           
          // Shows progress as current/total, for example "2/5".
          SZ.showToast(DQcls.this, page+"/"+myExampleHandler.getPage());
          loading=0;
      } catch (Exception e) {  
    	  SZ.showToast(DQcls.this, ""+e);
      }  

      return result;
	}
	private void showDialog(String title,String mess){
		new AlertDialog.Builder(DQcls.this)
			.setTitle(title)
 			.setMessage(mess)
 			.setNegativeButton(sj, new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) {
					// An empty number leaves the button doing nothing but closing the dialog;
					// ACTION_DIAL opens the dialer with the number filled in and does not place
					// the call itself.
					if (sj.length()>0){
				      Intent callsj = new Intent(Intent.ACTION_DIAL); 
				      Uri data = Uri.parse("tel:"+sj); 
				      callsj.setData(data); 
				      DQcls.this.startActivity(callsj);	
					}
				}
			})
			.setNeutralButton(sj2, new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) {
					if (sj2.length()>0){
					      Intent callsj2 = new Intent(Intent.ACTION_DIAL); 
					      Uri data2 = Uri.parse("tel:"+sj2); 
					      callsj2.setData(data2); 
					      DQcls.this.startActivity(callsj2);	
					}
					}
				})	
			.setPositiveButton("返回", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) {
					}
				}).show();	
	}
}
