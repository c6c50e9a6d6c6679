/*
 * Password-change screen: the logged-in user name and password come from MyApplication when the
 * screen is created. Pressing Editpass checks that the new password is non-empty and matches its
 * confirmation. It then MD5-hashes all three fields and posts them, with the stored "user" value,
 * to the server base saved in the "wyset" preferences. The server's reply code decides which
 * message dialog appears, and Close simply finishes the activity.
 */
package com.example.wyapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;
import java.util.prefs.Preferences;

public class Passcls extends Activity {
    protected static final int REQUEST_TEXT = 0;
	SharedPreferences preference;
	private EditText mm1,mm2,mm3;
	private Button Editpass,Close;
	public String usr;
	public String pws;
	String user,path;
	Preferences prefer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pass);
        Editpass=(Button)findViewById(R.id.Editpass);
        Close=(Button)findViewById(R.id.Close);
        mm1=(EditText)findViewById(R.id.mm1);
        mm2=(EditText)findViewById(R.id.mm2);
        mm3=(EditText)findViewById(R.id.mm3);
        MyApplication app =(MyApplication) getApplication();
	      this.usr = app.getUserName();
	      this.pws=app.getPass();
        Editpass.setOnClickListener(new View.OnClickListener() {
	 		   public void onClick(View v) 
	      {
	       	  // Only the new password (mm2) is checked for emptiness; the current password in mm1
	       	  // is hashed and sent even when blank.
	       	  if (mm2.getText().toString().equals(""))
	       	  {
	       		  showDialog("新密码不能为空！"); 
	       	  }else if(! mm2.getText().toString().equals(mm3.getText().toString()))
	       	  {
	       	      showDialog("新密码和确认密码不相符！");
	       	  }else
	       	  {
	       		// The preferences are reread on every click, so the most recently saved "http"
	       		// base and "user" are used.
	       		preference = getSharedPreferences("wyset",
	   			Context.MODE_PRIVATE);
	 		   Map<String, String> map = new HashMap<String, String>();
	 		   map.put("http", preference.getString("http", ""));
	 		   // The path is plain concatenation: with base "B", usr "a" and pws "b" it becomes
	 		   // "BWY.asp?cmd=editpass&usr=a&pws=b", so the base must already end with its
	 		   // separator.
	 		   path=map.get("http")+"WY.asp?cmd=editpass&usr="+usr+"&pws="+pws;
			   map.put("user", preference.getString("user", ""));
			   user=map.get("user");
			   MD5 md5 = new MD5();
			   Map<String, String> params = new HashMap<String, String>();
			   params.put("mm1", md5.md5Password(mm1.getText().toString()));
			   params.put("mm2", md5.md5Password(mm2.getText().toString()));
			   params.put("mm3", md5.md5Password(mm3.getText().toString()));
			   params.put("user", user);
			   // The reply is compared to three literal codes: "0" and "1" give the two error
			   // dialogs, and "OK" gives the success dialog. Any other reply shows nothing.
			   String strResult=HttpUtils.submitPostData(path, params,"utf-8");
			   if (strResult.equals("0"))
        	   {
        		   showDialog("用户名不存在 ！");
        	   }else if (strResult.equals("1"))
        	   {
        		   showDialog("原密码错误  ！");
        	   }else if (strResult.equals("OK"))
        	   {
        		   showDialog("密码修改完毕，请牢记新密码  ！");
        	   }
	       	  }
	          
	      }
	       });
        
        Close.setOnClickListener(new View.OnClickListener() {
	 		   public void onClick(View v) 
	      {
	       	  finish();
	          }
	       });
    }
    
	/**
	 * This is a one-button notice dialog whose button handler is empty, so pressing it only
	 * dismisses the dialog and the screen stays open.
	 */
	private void showDialog(String mess) {
		new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage(mess)
				.setNegativeButton("返回",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
	}
}
