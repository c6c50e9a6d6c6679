/*
 * Shows units in a grid filtered by two selections: a qy value from radio buttons and an lh value
 * from a side list. onCreate posts to the server for the qy labels, adds one radio button per
 * comma-separated value, then loads the lh list for the first qy and the first grid page. Changing
 * qy reloads the lh list and clears sellh, while tapping an lh row sets sellh; both paths then
 * call LoadData, which rebuilds the grid from path plus page, selqy and sellh. Tapping a grid cell
 * opens FHv unless its f1 is 无记录, and a failed fetch in getRss or getRss2 ends the activity with
 * result code 8080.
 */
package com.example.wyapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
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

public class FHts extends Activity {
	Preferences prefer;
	SharedPreferences preference;
	
	/**
	 * Holds the wyset http preference, which defaults to an empty string; with that default,
	 * "QT.asp?..." has no protocol, new URL throws, and the activity finishes with code 8080.
	 */
	public String URL;
	
	public ListView lv2;
	public GridView lv1;		 
	public String path;
	private String myTitle; 
	public List<Xmllist> list = null;
	public List<Xmllist> list2 = null;
	public BaseAdapter adapterlh;
	public int page=1;
	public int pages=1;
	
	private Spinner lh;
    private String  lhlist;
	private Spinner qy;
    private String  qylist;
    
    public RadioGroup rg;
    public RadioButton rb;
    
    public String  selqy;
    private List<String>cblist;

	

	public String usr;
	public String pws;
	
	public String sql;
	public String str;
	
	public String sellh;
	
    private EditText key;
    private Button find;
    private Button opt;
    private Button cmdp;
    private Button cmdn;
    private Button back;
    private Button cmdlab;
    
    
    public String liststr;
    
    
    protected static final float FLIP_DISTANCE = 80;


    private int selindex2=-1;
	
 	private GestureDetector mGestureDetector;

 	public float mCurPosX;
 	public float mCurPosY;
 	public float mPosX;
 	public float mPosY;
 	public int mTouch = 0;
 	public int mTouchPosition = 0;
 	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fts);
        setTitle("房户图示");// 标题
    	
    	lv1 =  (GridView) findViewById(R.id.list1);
    	lv2 = (ListView) findViewById(R.id.list2);
    	
    	 
    	// Large and extra-large screens get five grid columns; smaller ones keep the count from
    	// the layout.
    	if(isTablet(this)){
        	lv1.setNumColumns(5);
    	}
    	
    	preference = getSharedPreferences("wyset",MODE_PRIVATE);
		Map<String,String> map = new HashMap<String,String>();
		map.put("http", preference.getString("http", ""));
		URL = map.get("http");
		
		MyApplication app = (MyApplication)getApplication();
				 	 
        usr = app.getUserName();
		pws = app.getPass();
		 
		sellh = "";
		selqy = "";
		
		//步骤一：地址
        
		Map<String,String> params = new HashMap<String,String>();
		String strResult=null;
		// Blocking POST with no parameters, whose reply is split on commas. A reply "A,B" adds two
		// buttons and sets selqy to A; an empty reply still adds one button with empty text,
		// because splitting "" yields one empty element.
		strResult= HttpUtils.submitPostData(map.get("http")+"WY.asp?cmd="+"listts_qy&usr="+usr+"&pws="+pws, params, "utf-8");
	    
		RadioGroup  group=(RadioGroup)findViewById(R.id.optgroup);
		  String[] OText= strResult.split(",");
		  for (int i=0;i<OText.length;i++){
			  RadioButton tempButton=(RadioButton) getLayoutInflater().inflate(R.layout.radiobutton, null);//动态加载布局文件中的RadioButton
			 
             tempButton.setText(OText[i]);
             group.addView(tempButton, RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
             if (i==0){
             tempButton.setChecked(true);
             this.selqy=OText[i]; //单选默认值
             
             }
         }
		  
		  
		// The listener is set after the default check, so the first lh list and grid page are
		// loaded explicitly below instead.
		rg=(RadioGroup)findViewById(R.id.optgroup);
		//这是响应事件
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {               
		    @Override
		    public void onCheckedChanged(RadioGroup group, int checkedId) {
		        //获取一下按下的这个按钮是什么按钮
		        rb = (RadioButton) findViewById(checkedId);
		        selqy=rb.getText().toString();
                FHts.showToast(FHts.this, selqy);
		        // Cleared so that LoadData sends an empty lh for the new qy instead of the value
		        // picked under the previous one.
		        sellh="";
                // The lh list is refetched for the new selqy before the grid reload.
                list2 = getRss2(URL+"QT.asp?cmd="+"loadlhlist&usr="+usr+"&pws="+pws+ "&qy="+selqy);
			 	    	
		 		Listbase adapterlh = new Listbase(FHts.this, list2);
			 	lv2.setAdapter(adapterlh);
			 	LoadData();
		    }
		});
		
		  
        
        list2 = getRss2(URL+"QT.asp?cmd="+"loadlhlist&usr="+usr+"&pws="+pws+ "&qy="+selqy);
    	
 		Listbase adapterlh = new Listbase(this, list2);
 	    lv2.setAdapter(adapterlh);
        
 	    // Fixed part of the grid query; page, qy and lh are appended on every request, both here
 	    // and in LoadData, so a filter change only needs selqy or sellh updated.
 	    path = URL+"FHlist.asp?cmd="+"listts_fh&usr="+usr+"&pws="+pws+"&topdata=30";
    	
    	
		page = 1;
		Log.d("sql", path+"&page="+page );
		list = getRss(path+"&page="+page+"&qy="+selqy+"&lh="+sellh);
		
		FHtsbase adapter = new FHtsbase(this, list);
		lv1.setAdapter(adapter);

    	lv2.setOnItemClickListener(new AdapterView.OnItemClickListener(){

 			public void onItemClick(AdapterView<?> arg0, View arg1,
 					int position, long arg3) {
 		 		Xmllist xml2 = list2.get(position);
 		 		
                // The tapped row's f1 becomes the lh filter, while selqy stays unchanged.
                sellh= xml2.getf1();
                FHts.showToast(FHts.this, sellh);
				LoadData();
				// The adapter is taken from the clicked view, so the highlighted position follows
				// the list2 currently shown; invalidating the data set redraws the rows.
				Listbase adapter = (Listbase)arg0.getAdapter();
				adapter.setSelectItem(position);
				adapter.notifyDataSetInvalidated();
    			
 			}
     	});

    	
    	lv1.setOnItemClickListener(new AdapterView.OnItemClickListener(){
 			public void onItemClick(AdapterView<?> arg0, View arg1,
 					int position, long arg3) {
 				
 				Xmllist xml = list.get(position);
 		 		// Rows whose f1 is 无记录 are not opened; other rows start FHv with f1 under the key
 		 		// fh and request code 0.
 		 		if(!xml.getf1().equals("无记录")){
		 		 	Intent intent = new Intent();
					intent.setClass(FHts.this, FHv.class);

					Bundle ba = new Bundle();

					ba.putString("fh",xml.getf1());
		
					intent.putExtras(ba);
					startActivityForResult(intent, 0);

 		 	 	}
 			}
     	});
    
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

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }
        else if (id == R.id.action_qr) {
            
            Intent intent = new Intent();
	 		intent.setClass(this, QR.class);
	 	 	startActivity(intent);
            
        }

        return super.onOptionsItemSelected(item);
    }
    
    /**
     * Restarts at page 1 and replaces list and the grid adapter together, so the lv1 click handler
     * indexes exactly the rows shown.
     */
    public void  LoadData(){
    		page =1;
			list = getRss(path+"&page="+page+"&qy="+selqy+"&lh="+sellh);
			
			FHtsbase adapter = new FHtsbase(FHts.this, list);
			lv1.setAdapter(adapter);
    }
    
	/**
	 * SAX-parses the XML at path with XmlHandler. On any exception it sets result 8080 with the
	 * exception text under error, calls finish, and still returns the empty list, so callers go on
	 * setting an empty adapter while the activity closes.
	 */
	private List<Xmllist> getRss(String path) {
	    List<Xmllist> result = new ArrayList<Xmllist>();
	    try {
		   URL url = new URL(path);
		   SAXParserFactory spf = SAXParserFactory.newInstance();
		   SAXParser sp = spf.newSAXParser();
		   XMLReader xr = sp.getXMLReader();
		   // external entities are not resolved
		   xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
		   xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		   XmlHandler myExampleHandler = new XmlHandler();
		   xr.setContentHandler(myExampleHandler);
		   xr.parse(new InputSource(url.openStream()));
		   result = myExampleHandler.getParsedData();
	    } catch (Exception e) {
			Intent intent = new Intent();
			Bundle b =new Bundle();
			
			b.putString("error", ""+e);
			intent.putExtras(b);
			setResult(8080, intent);
			finish();
	    }
	    return result;
	}
	
	/**
	 * Same fetch and failure handling as getRss, used for the lh list.
	 */
	private List<Xmllist> getRss2(String path) {
	    List<Xmllist> result = new ArrayList<Xmllist>();
	    try {
		   URL url = new URL(path);
		   SAXParserFactory spf = SAXParserFactory.newInstance();
		   SAXParser sp = spf.newSAXParser();
		   XMLReader xr = sp.getXMLReader();
		   // external entities are not resolved
		   xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
		   xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		   XmlHandler myExampleHandler = new XmlHandler();
		   xr.setContentHandler(myExampleHandler);
		   xr.parse(new InputSource(url.openStream()));
		   result = myExampleHandler.getParsedData();
	    } catch (Exception e) {
			Intent intent = new Intent();
			Bundle b =new Bundle();
			
			b.putString("error", ""+e);
			intent.putExtras(b);
			setResult(8080, intent);
			finish();
	    }
	    return result;
	}
	

	/***
     * 是否平板
     * 
     * @param context
     * @return
     */
    public boolean isTablet(Context context) {
        // Masks screenLayout down to its size bits; LARGE and XLARGE count as tablet, NORMAL and
        // SMALL do not.
        return (context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) >=    
                Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
    
/**
 * Alert with a single 返回 button whose empty listener just lets the dialog dismiss.
 */
private void showDialog(String title, String mess){
	new AlertDialog.Builder(FHts.this)
			.setTitle(title)
			.setMessage(mess)
			.setNegativeButton("返回",
			new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog,
				int which){
			}
	}).show();
	}


   /**
    * Static, so one Toast is shared by every call and by every instance of the activity, and it
    * keeps the Context from its first creation.
    */
   private static Toast mToast = null;

    public static void showToast(Context context, String msg) {
        // Reusing the one Toast updates the text instead of creating another, so quick successive
        // selections show only the latest message.
        if (mToast == null) {
            mToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(msg);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
     }

}
