/*
 * Records a utility meter reading for one room and posts it to the server. onCreate takes
 * credentials from MyApplication and the room number and meter type lx from the intent. It titles
 * the screen by lx, defaults the period to the current year and month, and wires pickers, radio
 * buttons, the submit button and text watchers before calling loadfh. loadfh posts room, type and
 * flag bs, fills the form from the returned XML, recomputes usage and amount through sum, and
 * loads the history list via getRss. Changing year, month or radio button updates nf, yf or bs and
 * reloads; a rightward fling closes the activity.
 */
package com.example.wyapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Xml;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.io.StringReader;
import java.net.URL;
import java.text.DecimalFormat;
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
import org.xmlpull.v1.XmlPullParser;

//抄表
public class CB extends Activity implements View.OnTouchListener{
	private GestureDetector mGestureDetector;
	/**
	 * Minimum distance in pixels between the down event and the final move event for onFling to
	 * count a swipe.
	 */
	protected static final float FLIP_DISTANCE = 80.0F;
	private EditText qm,zm,sl,dj;
	private TextView fh,xm,wz,je,fylx,nfc,yfc,bt;
	public ListView lv;
	private List<Xmllist> list = null;
	private List<String> cblist;
	private Button cmd;
	private RadioButton opt1,opt2;
	/**
	 * nf and yf hold the selected year and month as strings, bs holds "0" or "1" from the two
	 * radio buttons, and bh is the room number received from the caller; loadfh reads all of them.
	 */
	public String name,path,usr,pws,lx,nf,yf,bs,bh;
	public Double djval,jeval;
	public int qmval,zmval,slval,mYear,mMonth;
	SharedPreferences preference;
	Preferences prefer;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);			
		setContentView(R.layout.cb);	
		bt = (TextView) findViewById(R.id.bt);
	    lv = (ListView) findViewById(R.id.list);				
	    MyApplication app = (MyApplication) getApplication();
	    //返回值
	    usr=app.getUserName();
		pws=app.getPass();
		Intent intent = getIntent();
		Bundle b = intent.getExtras();
		// The caller must pass extras with "fh" and "lx"; an lx of "1", "2" or "3" picks the
		// title, and any other value keeps the layout's default heading.
		bh = b.getString("fh"); 
		lx = b.getString("lx");
		if(lx.equals("1")){
			setTitle("水费抄表");
			bt.setText("水费抄表单");}
		if(lx.equals("2")){
			setTitle("电费抄表"); 
			bt.setText("电费抄表单");}
		if(lx.equals("3")){
			setTitle("燃气费抄表");
			bt.setText("燃气费抄表单");}	
		// Starts with the first radio button's flag; the two buttons' listeners switch it between
		// "0" and "1".
		bs="0";		
		
	    //获得当前的年月
        Calendar  ca  =  Calendar.getInstance();
	    mYear = ca.get(Calendar.YEAR); 
	    // Calendar.MONTH is zero-based, so adding 1 gives 1 to 12.
	    mMonth = ca.get(Calendar.MONTH)+1;
	    fh = (TextView) findViewById(R.id.fh);
	    fylx = (TextView) findViewById(R.id.fylx);
	    wz = (TextView) findViewById(R.id.wz);
        xm = (TextView) findViewById(R.id.xm);	
        nfc = (TextView) findViewById(R.id.nf);  
        yfc = (TextView) findViewById(R.id.yf);             
        qm = (EditText) findViewById(R.id.qm);
        zm = (EditText) findViewById(R.id.zm);
        sl = (EditText) findViewById(R.id.sl);
        dj = (EditText) findViewById(R.id.dj);
        je = (TextView) findViewById(R.id.je);
        cmd = (Button) findViewById(R.id.Cmd); //事件
        opt1= (RadioButton) findViewById(R.id.opt1);  
	    opt2= (RadioButton) findViewById(R.id.opt2);
    	zm.requestFocus();
	    //setGestureDetector监测相应手势
    	mGestureDetector = new GestureDetector(new simpleGestureListener());  
	    View tv = getWindow().getDecorView();    	
    	tv.setOnTouchListener(this);
        
    	nfc.setText(Integer.toString(mYear));
    	yfc.setText(Integer.toString(mMonth)); 
    	nf=Integer.toString(mYear);
        yf=Integer.toString(mMonth);  
    	nfc.setOnClickListener(new View.  OnClickListener()  {  
            @Override     
            public  void  onClick(View  v)  {  
            	String nfstr="";
            	// Offers the previous, current and next year, e.g. for year Y the string
            	// "Y-1,Y,Y+1,"; split in showSel drops the trailing empty entry.
            	for(int i=mYear-1;i<mYear+2;i++){
            		nfstr+= Integer.toString(i) + ",";
            	}
        		showSel(nfstr,nfc);          		
        }  
    });	
    	
    	yfc.setOnClickListener(new View.  OnClickListener()  {  
            @Override     
            public void  onClick(View  v)  {  
            	String nfstr="";
            	for(int i=1;i<=12;i++){
            		nfstr+= Integer.toString(i) + ",";
            	}
            	showSel(nfstr,yfc);          		
            }  
    });	
		
		//加载房屋数据
        loadfh();  
        
        opt1.setOnClickListener(new View.  OnClickListener()  {  
            @Override     
            public  void  onClick(View  v)  {   
            	// The radio buttons are kept exclusive by hand: each clears the other, sets bs,
            	// and reloads the room for the new flag.
            	opt2.setChecked(false);
            	bs="0";
            	loadfh();
            }  
        });	
        
        opt2.setOnClickListener(new View.  OnClickListener()  {  
            @Override     
            public  void  onClick(View  v)  {  
            	opt1.setChecked(false);
            	bs="1";
            	loadfh();
            	}  
        });	
          
        
        cmd.setOnClickListener(new View.  OnClickListener()  {    
            @Override     
            public  void  onClick(View  v)  {    
            	// The room number is checked before the closing reading; the opening reading may
            	// be empty and is sent as typed.
            	if(TextUtils.isEmpty(fh.getText())){
           			showDialog("提示","房号为空！");         			
           		}else if(TextUtils.isEmpty(zm.getText())){
           			showDialog("提示","止码未录入！");
           		}else{	
           			preference= getSharedPreferences("wyset", Activity.MODE_PRIVATE);
        			Map<String, String> map = new HashMap<String, String>();						
        			map.put("http", preference.getString("http", ""));
        			path=map.get("http")+"WY.asp?cmd=savecb&usr="+usr+"&pws="+pws;
        			Map<String, String> params = new HashMap<String, String>();
        			params.put("fh", fh.getText().toString());
        			params.put("xm", xm.getText().toString());
        			params.put("fylx", fylx.getText().toString());
        			params.put("lx", lx);
        			params.put("bs",bs);
            		params.put("nf",nf);
            		params.put("yf",yf);
        			params.put("qm",qm.getText().toString());
        			params.put("zm",zm.getText().toString());
        			// sl holds the value last written by sum unless the user edited it afterwards.
        			params.put("sl",sl.getText().toString()); //汇总了
        			params.put("dj",dj.getText().toString()); 
        			// The server reply is shown as-is in the result dialog; nothing is parsed from
        			// it.
        			String strResult =  HttpUtils.submitPostData(path,params, "utf-8");
        			showDialog("结果", strResult);
           			}
            }  
        });	// cmd.setOnClickListener
		 qm.addTextChangedListener(new TextWatcher() {
			@Override
			public void   beforeTextChanged(CharSequence   charSequence, int start,    int    count,    int    after)    {    
			}
			@Override    
			public void    onTextChanged(CharSequence     charSequence,     int     start,     int     before,    int    count)    {   
			}   
			@Override    
			public void   afterTextChanged(Editable  edit)    {    
				// Any edit to the opening reading recomputes quantity and amount.
				sum();
			}   
		  	});	
		 
		 zm.addTextChangedListener(new TextWatcher() {
				@Override
				public void   beforeTextChanged(CharSequence   charSequence, int start,    int    count,    int    after)    {    
				}
				@Override    
				public void    onTextChanged(CharSequence     charSequence,     int     start,     int     before,    int    count)    {   
				}   
				@Override    
				public void   afterTextChanged(Editable   edit)    {    
					Log.d("debug",qm.getText().toString());
					sum();
				}   
			  	});	
        
	}
	
	private void loadfh(){
      //SharedPreferences 获取服务器地址
		preference= getSharedPreferences("wyset", Activity.MODE_PRIVATE);
		Map<String, String> map = new HashMap<String, String>();						
		map.put("http", preference.getString("http", ""));
		// Year and month travel in the query string, while type, room and flag are sent in the
		// POST body.
		path=map.get("http")+"FHlist.asp?cmd=loadcb&usr="+usr+"&pws="+pws+"&topdata=1"+"&nf="+nf+"&yf="+yf;
        Log.d("http",map.get("http")+"FHlist.asp?cmd=loadcb");
		Map<String, String> params = new HashMap<String, String>();
		params.put("lx", lx);
		params.put("fh", bh);
		params.put("bs",bs);		
		String strResult =  HttpUtils.submitPostData(path,params, "utf-8");
		Log.d("内容",strResult);
		try {			
			//1、获取XmlPullParser解析器 
			 XmlPullParser pullParser = Xml.newPullParser(); 		
		   	 //2、设置解析的输入
			 StringReader sr = new StringReader(strResult);
		   	 pullParser.setInput(sr);
		   	 //3、得到当前的事件类型
	         int eventType =  pullParser.getEventType(); 
	         StringBuilder nameBuilder= new StringBuilder();
		   	// Location and the readings are cleared first because wz is built by appending;
		   	// clearing qm and zm also fires their watchers and so sum.
		   	wz.setText("");
		   	qm.setText("");
		   	zm.setText("");
		   	
		   	 //4、如果没有到文件 一直判断 加载	         
		   	 while( eventType != XmlPullParser.END_DOCUMENT ){             
			        //5、获取当前获取对象的名字      
			        switch(eventType){             
			                case XmlPullParser.START_DOCUMENT:                     
			                    break;             
			                case XmlPullParser.START_TAG:      
			                    //6、如果是发现开始标签，则获取标签的名字 
			                	name = pullParser.getName();                  	                	
			                	break;             
			                case XmlPullParser.TEXT:    
		                	 if(name.equals("bh"))
			                	 fh.setText(pullParser.getText());
		                	 // The five location parts are concatenated into wz in document order,
		                	 // without separators.
		                	 if(name.equals("qy")| name.equals("lh")| name.equals("dy")| name.equals("lc")| name.equals("cx"))
			                	 wz.setText(wz.getText()+pullParser.getText());
			                 if(name.equals("xm")) 		 
			                	 xm.setText(pullParser.getText());
			                 if(name.equals("fylx")) 
			                	 fylx.setText(pullParser.getText());
			                 if(name.equals("cbdj")) 
			                	 dj.setText(pullParser.getText());
			                 if(name.equals("cbqm")) 
			                	 qm.setText(pullParser.getText());
			                 if(name.equals("cbzm")) 
			                	 zm.setText(pullParser.getText());
			                 if(name.equals("cbll")) 
			                	 sl.setText(pullParser.getText());
			                break;             
			         }
			        //9、继续判断下列类型
			        eventType = pullParser.next();         
			    }
		   	 // Recomputes after parsing so quantity and amount match the loaded price and
		   	 // readings; the sl value taken from cbll is overwritten here.
		   	 sum();
		   	 	// The history request depends on type, flag and room but not on the selected year
		   	 	// and month.
		   	 	list = getRss(map.get("http")+"FHlist.asp?cmd=loadcbdata&usr="+usr+"&pws="+pws+"&lx="+lx+"&bs="+bs+"&fh="+bh);	        
			    SFbase adapter = new SFbase(CB.this, list);
		        lv.setAdapter(adapter);
		} catch (Exception e) {		
			// A parse error leaves whatever fields were filled so far and skips loading the
			// history list.
			e.printStackTrace();
		} 
	}		
		
		private void sum(){
			// Empty fields count as 0. Example: opening 120, closing 150, price 2.5 gives quantity
			// 30 and amount 75.00; a closing value below the opening one is clamped to quantity 0
			// and amount 0.00.
			djval=TextUtils.isEmpty(dj.getText())?0:Double.parseDouble(dj.getText().toString());
			if(TextUtils.isEmpty(qm.getText())){        		
				qmval=0;}
			else{
				qmval=Integer.parseInt(qm.getText().toString());
			}        	
			if(TextUtils.isEmpty(zm.getText())){        		
				zmval=0;}
			else{
				zmval=Integer.parseInt(zm.getText().toString());}         
			slval=(zmval-qmval);
			if(slval<0)
	        	slval=0;
			jeval=(slval*djval);
	        // Writing sl does not trigger sum again, since only qm and zm have watchers.
	        sl.setText(String.valueOf(slval)); 	
	        je.setText(doubleToString(jeval));                		
		}	
		
		/***** 
		  * 对double数据格式化 
		  */  
		 public static String doubleToString(double num) {
		   //使用0.00不足位补0，#.##仅保留有效位
		  return new DecimalFormat("0.00").format(num);
		 }


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return  mGestureDetector.onTouchEvent(event);     
	}

	/**
	 * Selects the first item whose toString equals value; with no match the selection is left as
	 * it was.
	 */
	public static void setSpinnerItemSelectedByValue(Spinner spinner,String value){
		SpinnerAdapter apsAdapter = spinner.getAdapter(); //得到SpinnerAdapter对象
        int k = apsAdapter.getCount();
        for(int i=0;i<k;i++){
               if(value.equals(apsAdapter.getItem(i).toString())){
                   spinner.setSelection(i,true);// 默认选中项
                  break;
              }
         }
	}
	
	/**
	 * Same SAX fetch pattern: any failure yields the empty list created first, so the adapter
	 * never receives null.
	 */
	private List<Xmllist> getRss(String path) {
		List<Xmllist> result = new ArrayList();
		try {
			URL url = new URL(path);
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			XmlHandler myExampleHandler = new XmlHandler();
			xr.setContentHandler(myExampleHandler);
			xr.parse(new InputSource(url.openStream()));
			result = myExampleHandler.getParsedData();
		} catch (Exception e) {
		}
		return result;
    }
	
	/**
	 * Reuses the selfh layout with its search field hidden and lists the comma-separated choices.
	 * Picking one writes it into selview, re-reads year and month from their views, reloads, and
	 * closes the dialog.
	 */
	private void showSel(String liststr,final TextView selview) {  
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.selfh, null);
        builder.setView(view);
        final AlertDialog dialog = builder.show();
        ListView lv = (ListView) view.findViewById(android.R.id.list);
        EditText key = (EditText) view.findViewById(R.id.key); 
        key.setVisibility(View.GONE);  
        String[] data=liststr.split(",");
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.sel_list_xml, data );
        lv.setAdapter(adapter);  
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	selview.setText(adapter.getItem(position));
            	// Both values are refreshed whichever picker was used, so nf and yf match the two
            	// views.
            	nf=nfc.getText().toString();
                yf=yfc.getText().toString();
                loadfh();
                dialog.dismiss();
                }
            });
		}  

	/**
	 * One-button alert with a no-op listener; pressing the button only dismisses it.
	 */
	private void showDialog(String title, String mess) {//提示框
		new AlertDialog.Builder(this).setTitle(title)
				.setMessage(mess)
				.setNegativeButton("返回", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

/** 
　　* 抽象父类SimpleOnGestureListener的子类 
　　*/  
private class simpleGestureListener extends GestureDetector.SimpleOnGestureListener {

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Only logs the offset; returning true marks the scroll as consumed.
        Log.i("调试", "onScroll:" + (e2.getX() - e1.getX()) + "   " + distanceX);
        return true;
    }

    @Override

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        Log.i("调试", "onFling");

        /** 

         * e1：第1个ACTION_DOWN MotionEvent 

         * e2：最后一个ACTION_MOVE MotionEvent 

         * velocityX：X轴上的移动速度，像素/秒 

         * velocityY：Y轴上的移动速度，像素/秒 

         */


        // X轴移动
        if (e1.getX() - e2.getX() > FLIP_DISTANCE) {// 向左
            // Horizontal movement is tested first, so a fling past the threshold in both axes
            // counts as horizontal; a leftward swipe only logs.
            Log.i("调试", "向左滑...");
            return true;
        } else if (e2.getX() - e1.getX() > FLIP_DISTANCE) {// 向右
        	Log.i("调试", "向右滑...");
        	// A rightward swipe of more than 80 pixels closes the screen.
        	CB.this.finish();  
            return true;
        }


        // Y轴移动
        if (e1.getY() - e2.getY() > FLIP_DISTANCE) {// 向上
            // Vertical swipes are only logged and consumed.
            Log.i("调试", "向上滑...");
            return true;
        } else if (e2.getY() - e1.getY() > FLIP_DISTANCE) {// 向下
            Log.i("调试", "向下滑...");
            return true;
        }
        // Movement within 80 pixels on both axes is not consumed.
        return false;
    }
	}
}
