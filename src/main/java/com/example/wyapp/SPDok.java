/*
 * Approval screen opened from SPDcls's list. It shows the form's type, applicant, date and reason
 * received as extras and keeps the form number dh for submission. OK requires an opinion, then
 * sends the opinion, the logged-in user and dh with cmd=savespdok through HttpUtils.submitPostData
 * and shows the reply. Closing that reply finishes the screen, and Back finishes directly.
 */
package com.example.wyapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.prefs.Preferences;

public class SPDok extends Activity{
    private Button ok,back;
	private EditText nr;
    public String usr;
    public String pws;
    public String user;
	public String path,code;
    Preferences prefer;
    SharedPreferences preference;
    public String dh;
    private TextView lx,sqr,rq,sqyy,lab1;
    private List<Xmllist> list = null;
	   
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spdsp);
        this.setTitle("审批");//设置标题
        
        lab1 = (TextView)findViewById(R.id.lab1);
        lx = (TextView)findViewById(R.id.lx);
        sqr = (TextView)findViewById(R.id.sqr);
        rq = (TextView)findViewById(R.id.rq);
        sqyy = (TextView)findViewById(R.id.sqyy);
        nr = (EditText)findViewById(R.id.nr);
        ok = (Button)findViewById(R.id.Cmdok);
        back = (Button)findViewById(R.id.Cmdback);
       
		//通过MyApplication获取用户名和密码
		MyApplication app = (MyApplication)getApplication(); 
		user = app.getUserName();
		usr = app.getUserName();
		pws = app.getPass();
		lab1.setText(user+" 审批意见");
		
		// The keys dh, lx, sqr, rq and sqyy are the ones SPDcls.showDialog puts; a missing key
		// returns null, which the concatenated labels show as "null".
		Intent intent = this.getIntent();
        Bundle b = intent.getExtras();	
		lx.setText(b.getString("lx"));
		sqr.setText("申请人："+b.getString("sqr"));
		rq.setText("申请时间："+b.getString("rq"));
		sqyy.setText(b.getString("sqyy"));
		dh =b.getString("dh");
		
 		//点击确定按钮的处理
        ok.setOnClickListener(new View.OnClickListener(){
		 	@Override
		 	public void onClick(View v) {
	    	    // Only the opinion is validated; dh is sent exactly as received.
	    	    if(TextUtils.isEmpty(nr.getText())){
	    		   showDialog("提示","审批意见未录入！");	
	    	    }else{

	 		    //读取本地设置，wyset为文件名
		 		preference = getSharedPreferences("wyset", MODE_PRIVATE);  
		 		Map<String, String> map = new HashMap<String, String>();
		 		map.put("http", preference.getString("http", ""));
	 			//组成请求地址	            
	            path = map.get("http")+"WY.asp?cmd=savespdok"+"&usr="+usr+"&pws="+pws;
	        
	 			Map<String, String> params = new HashMap<String, String>();
	 			params.put("nr", nr.getText().toString());
	 		    params.put("user", user);
	 		    params.put("dh", dh);
	 		    
	 		     String strResult = HttpUtils.submitPostData(path, params, "utf-8");

	 		     // Closing this reply dialog finishes the screen, whether the reply reports
	 		     // success or an error.
	 		     showDialog2("结果",strResult);
	 	    	} 
		 	}
 		});
        //返回按钮的处理
        back.setOnClickListener(new View.OnClickListener(){
		 	@Override
		 	public void onClick(View v) {
			    finish();
		 	}
 		});

    }

  
    /**
     * Its button only dismisses, so the user stays on the form to enter the missing opinion.
     */
    private void showDialog(String title, String mess){        
	    new AlertDialog.Builder(this).setTitle(title).setMessage(mess)	        	
			.setNegativeButton("返回", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
	    	   } ).show();
	}
    
    /**
     * Same as showDialog but also finishes the activity, returning to the list.
     */
    private void showDialog2(String title, String mess){        
	    new AlertDialog.Builder(this).setTitle(title).setMessage(mess)	        	
			.setNegativeButton("返回", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					    finish();
					}
	    	   } ).show();
	}

    
}
