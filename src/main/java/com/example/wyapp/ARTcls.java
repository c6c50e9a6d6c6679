/*
 * Shows a paged article list fetched as XML, filtered by a type picked from radio buttons and by
 * the text in key. onCreate loads the type list with a POST, builds one radio button per
 * comma-separated entry, and wires the handlers. Changing the type, pressing Enter in key, tapping
 * find, or scrolling back to the top reloads page 1 through LoadData. Reaching the last row
 * appends the next page through LoadMore. getRss parses each page and updates pages, which
 * LoadMore uses as its upper bound. A rightward fling closes the screen, and tapping a row can
 * open its address in Webshowcls.
 */
package com.example.wyapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

public class ARTcls extends ListActivity implements View.OnTouchListener  {
	private ListView lv;
	private Button back;
	private Button find;
	public ImageView add;
	private EditText key;
    public RadioButton rb;	
    public RadioGroup rg;
	private GestureDetector mGestureDetector;
    /**
     * Minimum travel in pixels, along either axis, for a fling to count as a swipe in onFling.
     */
    protected static final float FLIP_DISTANCE = 80;	
    private String myTitle;
    private List<Xmllist> list = null;
    private List<Xmllist> listm = null;
    public String str;
    public String lx;	
    public String liststr;
    public String path;
    public String sql;
    Preferences prefer;
    public String usr;
    public String pws;  
    /**
     * page is the page last requested and pages is the total reported by the server. LoadMore
     * keeps page from going past pages.
     */
    public int page=1;
    public int pages=1;
    /**
     * Set to 1 to stop LoadMore from fetching during the same scroll callback in which a reload
     * has just run.
     */
    private int loading=0;
    /**
     * Holds the firstVisibleItem from the previous scroll callback, so the reload fires only when
     * the list moves back to the top.
     */
    private int Scrolltop=0;
    SharedPreferences preference;
	    
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.artlist);
		
		    Intent intent = this.getIntent();
		    // The "lx" extra must be present, because getExtras() is null for an intent with no
		    // extras.
		    lx = intent.getExtras().getString("lx"); 
		    setTitle("公告资讯");
		    key=(EditText) findViewById(R.id.key);
		    add=(ImageView) findViewById(R.id.Cmdadd);		    
		    find=(Button) findViewById(R.id.Cmdfind);
		    back=(Button) findViewById(R.id.Cmdback);
				
			lv = (ListView) this.findViewById(android.R.id.list); 

		    mGestureDetector = new GestureDetector(new simpleGestureListener());  
	        View tv=this.getWindow().getDecorView();
	    	tv.setOnTouchListener(this);
		    tv.setFocusable(true); 
		    tv.setClickable(true); 
		    tv.setLongClickable(true); 
            MyApplication app = (MyApplication)getApplication();  
            usr=app.getUserName();
            pws=app.getPass();    
            preference = getSharedPreferences("wyset",Activity.MODE_PRIVATE);
            Map<String, String> map=new HashMap();
            map.put("http",preference.getString("http", ""));            
            // Base list URL. LoadData and LoadMore append page, key and type to it for each
            // request.
            path = map.get("http")+"Weblist.asp?cmd=listart&topdata=30&usr="+usr+"&pws="+pws;
            page=1;
            Map<String, String> params = new HashMap<String, String>();   
            String strResult = HttpUtils.submitPostData(map.get("http")+"Web.asp?cmd=loadartlx",params,"utf-8"); 
            liststr = strResult;
		    RadioGroup group = (RadioGroup)this.findViewById(R.id.optgroup);   
	        // One radio button per comma-separated entry. The first button is checked and its text
	        // is stored in str before the change listener is attached below, so this initial check
	        // does not trigger a load.
	        String[] OText = liststr.split(",");
	        for (int i = 0; i < OText.length; i++) {    
	        	    RadioButton tempButton = (RadioButton) getLayoutInflater().inflate(R.layout.radiobutton, null);
	        	    tempButton.setText(OText[i]);
	        	    group.addView(tempButton, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);	
	        	    if (i==0) {str=OText[i]; tempButton.setChecked(true);}     
	        }   
            //筛选
	        rg=(RadioGroup) findViewById(R.id.optgroup);   
	        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {   
	        public void onCheckedChanged(RadioGroup arg0, int checkdId) {   
	            rb=(RadioButton) findViewById(checkdId);   
	            str=rb.getText().toString();    
	            page=1;
	            LoadData();	        
	            Toast.makeText(ARTcls.this,str,Toast.LENGTH_SHORT).show();	         
	        }   
	        });    
	        //搜索
		    key.setOnKeyListener(new View.OnKeyListener() {	        
		    public boolean onKey(View arg0, int keyCode, KeyEvent arg2) {     
		    	if (keyCode==KeyEvent.KEYCODE_ENTER) {	    		
		    		page=1;      
		            LoadData();	        
		    	}
		    	// Returns false so the key event still reaches the EditText after the reload.
		    	return false;    
		    }	        
		    });         
		    //添加
	    	add.setOnClickListener(new View.OnClickListener() {    
	        public void onClick(View arg0) {  
	        Intent intent = new Intent();  		
	        intent.setClass(ARTcls.this,ARTadd.class); 	
	        Bundle ba=new Bundle();
	        ba.putString("id", "0");
	    	intent.putExtras(ba);	
	        // Starts ARTadd with id "0" and request code 0.
	        startActivityForResult(intent,0);  	 	               	        	
	        }	        
	        }	        
	        );      		    
		    //查询
	    	find.setOnClickListener(new View.OnClickListener() {    
	        public void onClick(View arg0) {     
	        page=1;        
            LoadData();	        
	        }	        
	        }	        
	        );    		    
		    //返回
	        back.setOnClickListener(new View.OnClickListener() {            
	        public void onClick(View arg0) {  
	   	    finish();	
	        }	        
	        }	        
	        );
	        
	        lv.setOnScrollListener(new AbsListView.OnScrollListener()   
	        {             
	            //AbsListView view ：滚动的列表  
	            //firstVisibleItem：当前能看见的第一个列表项ID（从0开始）  
	            //visibleItemCount：当前能看见的列表项个数（小半个也算） 
	            //totalItemCount：列表项共数 
	            @Override  
	            public void onScroll(AbsListView view, int firstVisibleItem,  
	            int visibleItemCount, int totalItemCount)   
	            {            	
	            	// Reloads only on the move back to the top. For example, Scrolltop 5 and
	            	// firstVisibleItem 0 trigger a reload, but on the next callback Scrolltop is 0
	            	// and nothing happens.
	            	if(firstVisibleItem==0&&Scrolltop!=0){
	        			//下拉加载
	            		page=1;      
	                    LoadData();	  
	                    loading=1;   
	        		}
	        		else
	        		{
	            		// This branch sets loading before LoadMore reads it below. It is 1 only
	            		// right after a top reload, so LoadMore skips that same callback;
	            		// otherwise it is 0.
	            		loading=0; 
	        		}
	            	
	                // True on every scroll callback while the last row is visible, so LoadMore can
	                // run several times in a row. Once page reaches pages, no further fetches are
	                // made.
	                if (view.getLastVisiblePosition() == totalItemCount - 1)   
	                {       
	                	            //滚动到底部    
	                        LoadMore();	  
	                        loading=1; 
	                }else{
	                	loading=0; 
	                } 
	                Scrolltop=firstVisibleItem;                 
	            }               
	            @Override  
	            public void onScrollStateChanged(AbsListView arg0, int arg1) {        
	            }  
	        }); 	        
	}	
	
	
    public void LoadData() {
        // Rebuilds the list from scratch with the URL-encoded key text and the selected type, then
        // installs a new ARTbase adapter. Rows appended by LoadMore are replaced.
        list =getRss(path+"&page="+page+"&key="+Uri.encode(key.getText().toString())+"&lx="+str); 
        ARTbase adapter=new ARTbase(this,list);
        setListAdapter(adapter);
     }
    public void LoadMore() {
        if (loading==0){
        	page=page+1;
        	// Example with pages 3: from page 2 this fetches page 3, and the next call computes 4,
        	// which is clamped back to 3 without fetching.
        	if(page>pages){page=pages;}else{loading=1;
        	listm=getRss(path+"&page="+page+"&key="+Uri.encode(key.getText().toString())+"&lx="+str);
            // Appends the new page to list and asks the adapter currently set on lv to redraw.
            list.addAll(listm);   	
		    ARTbase adapter=(ARTbase) lv.getAdapter();
		    adapter.notifyDataSetChanged();    	       
        }
	    }
     }    
    
    //重写触摸事件，用于监听  
    public boolean onTouch(View v, MotionEvent event) {  
        // Passes every touch on the window's decor view to the gesture detector. Its return value
        // tells the view whether the event was consumed.
        return mGestureDetector.onTouchEvent(event);    
    }   
    private class simpleGestureListener extends GestureDetector.SimpleOnGestureListener {    
      
     @Override  
     public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {  
         Log.i("调试", "onScroll:" +(e2.getX() - e1.getX())+"   "+distanceX);        
         return true;  
        }  

        @Override  
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,  
                float velocityY) {  
        	boolean result = true;  
            Log.i("调试", "onFling");     
            // Horizontal checks come first, so a diagonal fling that passes 80 on both axes counts
            // as left or right. Only a rightward swipe acts, by finishing the activity. The other
            // directions are only logged.
            if ((e1.getX() - e2.getX()) > FLIP_DISTANCE) {  
                Log.i("调试", "向左滑...");  
            } else if ((e2.getX() - e1.getX()) > FLIP_DISTANCE) {  
                Log.i("调试", "向右滑...");  
		        finish();	
            }              
            else if ((e1.getY() - e2.getY()) > FLIP_DISTANCE) {  
                Log.i("调试", "向上滑...");  
            } else if ((e2.getY() - e1.getY()) > FLIP_DISTANCE) {  
                Log.i("调试", "向下滑...");  
            } else {
                // No axis moved more than FLIP_DISTANCE, so the fling is reported as not handled.
                result = false;
            }               
             return result;  
  
         }  
      
    }; 	
    
    public void onListItemClick(ListView l, View v,int position, long id){         
    	  Xmllist xml = list.get(position); 
    	  String cmd=xml.getf4();
    	  // getf4() must hold an integer; a non-numeric value makes parseInt throw here.
    	  int s=Integer.parseInt(cmd);
  		  Intent intent = new Intent();
  		  Bundle ba=new Bundle();
         // Case 1 always opens getf3() in Webshowcls. Case 2 opens it only when it is not empty.
         // Any other value does nothing.
         switch(s) {
            case 1:
            	  intent.setClass(ARTcls.this,Webshowcls.class);   
          		  ba.putString("url",xml.getf3());           	
        	      intent.putExtras(ba);	
        	      startActivity(intent);        	      
              break;
            case 2:
            	if (!xml.getf3().equals("")){
            	intent.setClass(ARTcls.this,Webshowcls.class); 
          		  ba.putString("url",xml.getf3());           	
        	      intent.putExtras(ba);	
        	      startActivity(intent);
            	}
              break;  
            default:
              break;
         } 
}     
    private List<Xmllist> getRss(String path) {  
        List<Xmllist> result = new ArrayList<Xmllist>();           
        try {  
            URL url = new URL(path);  
            SAXParserFactory spf = SAXParserFactory.newInstance();  
            SAXParser sp = spf.newSAXParser();  
            XMLReader xr = sp.getXMLReader();  
            xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            XmlHandler myExampleHandler = new XmlHandler();  
            xr.setContentHandler(myExampleHandler);                     
            xr.parse(new InputSource(url.openStream()));  
            // result is assigned before the page count is parsed. If getPage() is not numeric, the
            // catch runs but the parsed rows are still returned and pages keeps its old value.
            result = myExampleHandler.getParsedData(); 
            pages=Integer.parseInt(myExampleHandler.getPage());
            SZ.showToast(this,page+"/"+myExampleHandler.getPage()); 
	        // Cleared only on success. After an exception, loading keeps whatever value it had
	        // before this call.
	        loading=0;            
        } catch (Exception e) {  
             // On any failure the exception text goes to SZ.showToast, and the empty or partly
             // filled result is returned.
             SZ.showToast(this,e+"");
        }  
        return result;  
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
