/*
 * Collects the fields of a new article and posts them to the server whose base address is stored
 * under "http" in the "wyset" preferences, with the user name and password from MyApplication
 * added to the query string. onCreate fetches a comma-separated list once, keeps it in liststr,
 * and wires the click handlers. Tapping fl opens showSelfh, which shows that list and copies the
 * chosen entry back into fl. The ok handler checks three fields in order, then posts all of them
 * and shows the server's reply in a dialog that closes the screen.
 */
package com.example.wyapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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

public class ARTadd extends Activity {
	private EditText fl;
	private EditText bt;
	private EditText key;
	private EditText src;
	private EditText http;
	private EditText key2;
	private Button ok;
	private Button back;
    private List<Xmllist> list = null;
    public String path;
    Preferences prefer;
    public String usr;
    public String pws;  
    SharedPreferences preference;
    public String selpath;
    public String liststr;
    public String id;
    public String code;
    public ListView lv;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.artadd);
		setTitle("发布文章");
        Intent intent = this.getIntent();
        // The starting intent must carry an "id" extra, because getExtras() is null when an intent
        // has no extras and this line would then throw. ARTcls passes "0" here.
        id = intent.getExtras().getString("id");   
        fl = (EditText) findViewById(R.id.fl);
        bt = (EditText) findViewById(R.id.bt); 
        key = (EditText) findViewById(R.id.key); 
        src = (EditText) findViewById(R.id.src);
        http = (EditText) findViewById(R.id.http);  
        ok = (Button) findViewById(R.id.Cmdok);         
        back =(Button) findViewById(R.id.Cmdback);
        //初始网址
        preference = getSharedPreferences("wyset",Activity.MODE_PRIVATE);
        // The map holds only the base address. An unset preference gives an empty string, and the
        // request URL then begins directly with "WEB.asp".
        Map<String, String> map=new HashMap();
        map.put("http",preference.getString("http", ""));   
        MyApplication app = (MyApplication)getApplication();  
        usr=app.getUserName();
        pws=app.getPass();    
        selpath = map.get("http")+"WEB.asp?cmd=loadartlx&usr="+usr+"&pws="+pws+"&topdata=30";
        Map<String, String> params = new HashMap<String, String>();             
        // The request runs synchronously inside onCreate before any listener is set. Its reply is
        // kept as liststr, which feeds the picker.
        String strResult =HttpUtils.submitPostData(selpath,params,"utf-8");  
        liststr=strResult;
    	fl.setOnClickListener(new View.OnClickListener() {  
			public void onClick(View arg0) { 	
				showSelfh();	
			}
        }	        
    	);           
    	ok.setOnClickListener(new View.OnClickListener() {    
        public void onClick(View arg0) {   	
        	// The checks run in a fixed order (fl, then bt, then http) and stop at the first empty
        	// field, so each tap shows at most one warning. key and src may be left empty.
        	if (TextUtils.isEmpty(fl.getText())) {
        		showDialog("提示","未选择文章分类！");
			} else {
				if (TextUtils.isEmpty(bt.getText())) {
					showDialog("提示","文章标题未录入！");
				} else {
					if (TextUtils.isEmpty(http.getText())) {
						showDialog("提示","文章链接未录入！");
					} else {
						//当前网址
						MyApplication app = (MyApplication)getApplication();  
						usr=app.getUserName();
						pws=app.getPass();    
						preference = getSharedPreferences("wyset",Activity.MODE_PRIVATE);
				        Map<String, String> map=new HashMap();
				        map.put("http",preference.getString("http", ""));
				        path = map.get("http")+"WEB.asp?cmd=saveart&usr="+usr+"&pws="+pws;        
				        Map<String, String> params = new HashMap<String, String>();  
				        // id is the intent extra, which is "0" when ARTcls' add button starts this
				        // screen.
				        params.put("id", id);
				        params.put("fl", fl.getText().toString());       
				        params.put("bt", bt.getText().toString());     
				        params.put("key", key.getText().toString());    
				        params.put("src", src.getText().toString());        				        				        	  
				        params.put("http", http.getText().toString());  
				        // The user name goes out twice: once in the query string and once as this
				        // form field.
				        params.put("user", app.getUserName()); 	    
				        String strResult =HttpUtils.submitPostData(path,params,"utf-8");  
				        // The server's reply text is shown as is. Dismissing this dialog finishes
				        // the activity, unlike showDialog.
				        showDialog2("结果",strResult);	
					}
				} 
			}	 	
        }	 	        
        }	        
        );          
        back.setOnClickListener(new View.OnClickListener() {           
        public void onClick(View arg0) {  
   	    finish();	
        }	        
        }	        
        );         
	}	
    /**
     * Information-only dialog. Its button just closes the dialog and leaves the form open so the
     * missing field can be filled in.
     */
    private void showDialog(String title, String mess) {   
    	new AlertDialog.Builder(this).setTitle(title).setMessage(mess).
        setNegativeButton("返回",new DialogInterface.OnClickListener() {    
          public void onClick(DialogInterface dialog, int which) {   
           }  
       })  
       .show();  	
    }   
    /**
     * Same as showDialog, except that its button also finishes the activity and returns to the
     * caller.
     */
    private void showDialog2(String title, String mess) {   
    	new AlertDialog.Builder(this).setTitle(title).setMessage(mess).
        setNegativeButton("返回",new DialogInterface.OnClickListener() {    
          public void onClick(DialogInterface dialog, int which) {   
          finish();	
           }  
       })  
       .show();  	
    }      
    /**
     * Parses the XML at path with SAX, with external general and parameter entities turned off,
     * and returns what XmlHandler collected. On any exception it sets result code 8080 with the
     * exception text under "error", finishes the activity, and still returns the empty list.
     */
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
            result = myExampleHandler.getParsedData();     	
        } catch (Exception e) {  
			Intent intent = new Intent();
            Bundle b=new Bundle();
            b.putString("error", e+"");	
            intent.putExtras(b);	
			this.setResult(8080, intent);
			finish();     	
        }  
        return result;  
    }  
    /**
     * Shows the liststr entries in a dialog built from the selfh layout. That layout's key field
     * is hidden because this picker does no filtering.
     */
    private void showSelfh() {  
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	LayoutInflater inflater = LayoutInflater.from(this);
    	final View view = inflater.inflate(R.layout.selfh, null);
    	builder.setView(view);
    	final AlertDialog dialog = builder.show();
    	lv = (ListView) view.findViewById(android.R.id.list);
    	key2=(EditText) view.findViewById(R.id.key);
    	key2.setVisibility(View.GONE);
        String Body=liststr;	        
        // Splitting on commas gives one row per entry. For example, "A,B,C" gives three rows,
        // while an empty liststr still gives a single empty row.
        String [] data = Body.split(",");	  
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.sel_list_xml,data);                                
        lv.setAdapter(adapter);    
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
            @Override  
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {   
                // Copies the chosen text into fl and closes the dialog, which is held as a final
                // local so this callback can reach it.
                fl.setText(adapter.getItem(position));	
                dialog.dismiss();          
            }  
        });  
    } 	
}
