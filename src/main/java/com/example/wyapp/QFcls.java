/*
 * Paged list of owners with outstanding charges. onCreate builds the list query from the stored
 * "http" preference and the user's credentials. It also fetches the comma-separated charge-item
 * names from SZ.APIurl, which feed the chooser opened from the fy text view. The find button, or
 * scrolling back to the top, reloads page 1 filtered by fy's text; reaching the bottom calls
 * LoadMore, which appends the next page while page stays within the page count last reported by
 * the server. Tapping a row opens a dialog that can dial the phone number in f5 or open QFMXcls
 * for that unit.
 */
package com.example.wyapp;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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

public class QFcls extends ListActivity {
	private EditText key;
	Preferences prefer;
	SharedPreferences preference;
	private List<Xmllist> list = null;
	private List<Xmllist> listm = null;
	public String usr;
	public String pws;
	public String path;
	/**
	 * liststr is "全部" followed by the server's list; a reply of "A,B" gives "全部,A,B", which yields
	 * three choices.
	 */
	public String selpath,liststr;
	public ListView lv,lv1;
	private Button find;
	public int rqindex;
	private TextView fy;
	public String sj,sj2;
	/**
	 * page is the last page requested, and pages is the total that getRss reads from
	 * XmlHandler.getPage after each successful fetch.
	 */
	public int page=1,pages=1;
	/**
	 * LoadMore fetches only while loading is 0; getRss sets it back to 0 on success, and every
	 * onScroll call overwrites it.
	 */
	private int loading=0;
	/**
	 * Holds the previous onScroll call's first visible item, used to detect a move back to the
	 * top.
	 */
	private int Scrolltop=0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qflist);
		setTitle("业主欠费统计");
		fy=(TextView) findViewById(R.id.fy);
		find = (Button) findViewById(R.id.Cmdfind);
		lv1 = (ListView) findViewById(android.R.id.list);
		lv1.setEmptyView(findViewById(R.id.no_data));
		MyApplication app = (MyApplication) getApplication();
		this.usr = app.getUserName();
		this.pws = app.getPass();
		preference = getSharedPreferences("wyset",
				Context.MODE_PRIVATE);
		Map<String, String> map = new HashMap<String, String>();
		map.put("http", preference.getString("http", ""));
		// page and fy are appended at each fetch: page 2 with fy "A" requests path+"&page=2&fy=A".
		path=map.get("http")+"FHlist.asp?cmd=listqf&usr="+usr+"&pws="+pws;
		selpath=SZ.APIurl+"QT.asp?cmd=loadfyxm&usr="+usr+"&pws="+pws;
		Map<String, String> params = new HashMap<String, String>();
	    // The charge-item list is fetched once, synchronously, with no POST fields, before any
	    // listener is attached.
	    String strResult=HttpUtils.submitPostData(selpath, params,"utf-8");
	    liststr="全部,"+strResult;
		fy.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
	      {
	       	  showSellx();        
	      }
	   });
		
		find.setOnClickListener(new View.OnClickListener() {
	 		   public void onClick(View v) 
	          {
	          //处理并加入list
	       	   page=1;
	       	   // Resetting page to 1 makes the next LoadMore request page 2.
	       	   list = getRss(path+"&page="+page+"&fy="+fy.getText());
	       	   setListAdapter(new FHbase(QFcls.this, list));	
	          }
	       });
		lv1.setOnScrollListener(new AbsListView.OnScrollListener() {
		    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount){
		        // The reload fires only on arriving at the top from elsewhere; the first callback,
		        // where firstVisibleItem and Scrolltop are both 0, does not reload.
		        if (firstVisibleItem==0&&Scrolltop!=0) {// 判断滚动到顶部
		        	page=1;
		       	   list = getRss(path+"&page="+page+"&fy="+fy.getText());
		       	   setListAdapter(new FHbase(QFcls.this, list));	
		        	loading=1;
		        }else{
		        loading=0;
		        }
		        // With an empty list getLastVisiblePosition returns -1, which equals 0 - 1, so
		        // this branch also fires when nothing is shown.
		        if(view.getLastVisiblePosition() == (totalItemCount - 1)){//判断滚动到底部
		        	LoadMore();
			        loading=1;
		        }else{
		        	loading=0;
		        }
		        // Stored for the next callback's top check.
		        Scrolltop=firstVisibleItem;
		    }
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
		});
	}
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// sj is kept in a field because the dial button's listener reads it after this method
		// returns.
		Xmllist xml = list.get(position);
		sj=xml.getf5();
		showDialog("业主信息",xml.getf4(),xml.getf6(),xml.getf7());
	
	}
	/**
	 * Worked cases: with page 2 and pages 3, page 3 is fetched and appended; with page 3 and pages
	 * 3, page becomes 4, is clamped back to 3, and nothing is fetched.
	 */
	public void LoadMore(){
		if (loading==0){
        page=page+1;
        if (page>pages){
        	page=pages;
        	}else{
        loading=1;
        	listm=getRss(path+"&page="+page+"&fy="+fy.getText());
        	// The new rows are appended to list, which onListItemClick indexes, and the adapter on
        	// lv1 is told to refresh; the cast needs that adapter to be the FHbase set by find or
        	// by a top reload.
        	list.addAll(listm);
        	FHbase adapter = (FHbase) lv1.getAdapter();
        	adapter.notifyDataSetChanged();
        	}
		}
	}
	
	/**
	 * On success this updates pages, shows a "page/pages" toast such as "1/5", and clears loading.
	 * If Integer.parseInt fails, result already holds the parsed rows and is still returned, but
	 * pages keeps its old value. Any other failure is shown as a toast of the exception and
	 * returns an empty list.
	 */
	private List<Xmllist> getRss(String path) {
		List<Xmllist> result = new ArrayList<Xmllist>();
			try {
			URL url = new URL(path);
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
	
			// Create a new ContentHandler and apply it to the XML-Reader
			XmlHandler myExampleHandler = new XmlHandler();
			
			xr.setContentHandler(myExampleHandler);
		    xr.parse(new InputSource(url.openStream()));
		  	result= myExampleHandler.getParsedData();
		pages=Integer.parseInt(myExampleHandler.getPage());
		SZ.showToast(QFcls.this,page+"/"+myExampleHandler.getPage());
		loading=0;
		} catch (Exception e) {
			SZ.showToast(this,""+e);
		}	
		return result;
	}
	
	/**
	 * Reuses the selfh layout with its key field hidden. Picking an entry writes it into fy and
	 * closes the dialog, so the next fetch sends it as the fy filter.
	 */
	private void showSellx() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater _mInflater = LayoutInflater.from(this);
		View view = _mInflater.inflate(R.layout.selfh, null);
		builder.setView(view);
		final AlertDialog dialog = builder.show();
		lv=(ListView) view.findViewById(android.R.id.list);
		key = (EditText) view.findViewById(R.id.key);
		key.setVisibility(View.GONE);
		String[] data=liststr.split(",");
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.sel_list_xml, data);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    @Override
		    public void onItemClick(AdapterView<?> parent, View view,
		            int position, long id) {
		       fy.setText(adapter.getItem(position));
		    	dialog.dismiss();
		    }
		});
		
	}
	/**
	 * The negative button's label is the phone number sj, the neutral button passes fh and yz (the
	 * row's f6 and f7) to QFMXcls, and the positive button only closes the dialog.
	 */
	private void showDialog(String title,String mess,final String fh,final String yz) {
		new AlertDialog.Builder(this)
				.setTitle(title)
				.setMessage(mess)
				.setNegativeButton(sj, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// An empty sj shows a blank button that does nothing when pressed.
						if (sj.length()>0)
		       	         {
		       	         // ACTION_DIAL opens the dialer with the number filled in; the user still
		       	         // has to place the call.
		       	         Intent callsj = new Intent(Intent.ACTION_DIAL);  
		       	         Uri data = Uri.parse("tel:"+sj);  
		       	         callsj.setData(data);  
		       	         startActivity(callsj);  
		       	         }
					}
				})
				.setNeutralButton("查看明细", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent SF=new Intent();
						SF.setClass(QFcls.this, QFMXcls.class);
						Bundle b = new Bundle();
						b.putString("fh", fh);
						b.putString("yz", yz);
						SF.putExtras(b);
            			startActivityForResult(SF,0); 
					}
				})
				.setPositiveButton("返回", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
					}
				}).show();
	}
}
