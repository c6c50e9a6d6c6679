/*
 * A settings screen for three values kept in the "wyset" SharedPreferences: "http" (the server
 * prefix other screens build URLs from), "code" and "httpbs". onCreate loads them into the fields.
 * Down posts httpbs to a fixed service and takes the reply as the new http value before saving.
 * Save stores the fields as typed. Both then reset the user name, password and other session
 * fields on MyApplication.
 */
package com.example.wyapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;
import java.util.prefs.Preferences;

public class Setapp extends Activity{	
	private Button save,back,down;
	Preferences prefer;
	SharedPreferences preference;
	private EditText http,httpbs,code;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setapp);
		http=(EditText) findViewById(R.id.http);	
		httpbs=(EditText) findViewById(R.id.httpbs);	
		code=(EditText) findViewById(R.id.code);	
		save = (Button) findViewById(R.id.Save);	
		back = (Button) findViewById(R.id.Back);
		down = (Button) findViewById(R.id.Down);
		preference=getSharedPreferences("wyset",Context.MODE_PRIVATE);
		Map<String, String> params = new HashMap<String, String>();				
		params.put("http",preference.getString("http", "") );			
		http.setText(params.get("http"));
		params.put("code",preference.getString("code", "") );			
		code.setText(params.get("code"));	
		params.put("httpbs",preference.getString("httpbs", "") );			
		httpbs.setText(params.get("httpbs"));
		down.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// An empty identifier stops here, before any request or preference write.
				if(httpbs.getText().toString().equals("")==true)
				{
					showDialog("请输入接口标识！");
					return;
				}
				Map<String, String> params = new HashMap<String, String>();				
				params.put("httpbs",httpbs.getText().toString());
				// The reply body becomes the http prefix verbatim. SZcls and TSadd append a script
				// name straight onto this value, so the reply must already end with its path
				// separator.
				String strResult = HttpUtils.submitPostData("http://www.service.example/api.asp", params, "utf-8");
				http.setText(strResult);
				preference=getSharedPreferences("wyset",Context.MODE_PRIVATE);	
				preference.edit().putString("http", http.getText().toString()).commit();
				preference.edit().putString("code", code.getText().toString()).commit();
				preference.edit().putString("httpbs", httpbs.getText().toString()).commit();
				// Same session reset as save, so a changed server prefix is not paired with the
				// user and password held from before.
				MyApplication myapp = (MyApplication) getApplication();
				myapp.setUserName("");
				myapp.setPass("");
				myapp.setZw("");
				myapp.setQx("0000000000000000000000000");				
				myapp.setZt(0);			
				showDialog("获取完毕！");
			}
			});						
		save.setOnClickListener(new OnClickListener() {
		public void onClick(View v) {
			preference=getSharedPreferences("wyset",Context.MODE_PRIVATE);
			preference.edit().putString("http", http.getText().toString()).commit();
			preference.edit().putString("code", code.getText().toString()).commit();
			preference.edit().putString("httpbs", httpbs.getText().toString()).commit();
			MyApplication myapp = (MyApplication) getApplication();
			myapp.setUserName("");
			myapp.setPass("");
			myapp.setZw("");			
			myapp.setQx("0000000000000000000000000");			
			myapp.setZt(0);
			showDialog("保存完毕！");
		}
		});
		back.setOnClickListener(new OnClickListener() {
		public void onClick(View v) {
			Setapp.this.finish();
		}
		});		
	}
	/**
	 * Shows a message under a fixed title; the only button just dismisses it.
	 */
	private void showDialog(String mess) {
		new AlertDialog.Builder(this).setTitle("提示").setMessage(mess)
		.setNegativeButton("返回", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {}
		}).show();
	}
}
