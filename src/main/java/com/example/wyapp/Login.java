/*
 * Runs the sign-in screen. It fills its fields from the "wyset" preferences, fetches a
 * comma-separated list of property names for the entered group, shows them as radio buttons and
 * copies the chosen name into the server field. On login it first posts the server name to a fixed
 * API to get a base path and saves the form to preferences. It then posts the credentials, with
 * the password MD5-hashed, to that path plus WY.asp. The first comma field of the reply picks the
 * outcome; on success the user data goes into MyApplication and SZ, and the screen closes and
 * opens BTab. Every HttpUtils.submitPostData call here runs on the UI thread.
 */
package com.example.wyapp;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.prefs.Preferences;

@SuppressLint("NewApi")

public class Login extends Activity {

	private EditText usr;
	private EditText pws;
	private EditText server;
	private EditText group;
	 
	private Button cmdlogin, Back;
	private TextView lab;
	/**
	 * Base path returned by the server-name lookup; the login post goes to path + "WY.asp", and
	 * BTab receives it under "http".
	 */
	public String path;
	public String appverstr;
	/**
	 * Last raw reply from the group lookup, split on commas to build the radio buttons.
	 */
	public String liststr;
	SharedPreferences preference;//一个轻量级的存储的类，来实现友好的保存一些数据到文件
	public RadioButton rb;
	/**
	 * Text of the selected property, set when the list is built with a match or when a button is
	 * checked.
	 */
	public String sel;
	public RadioGroup rg;
    Preferences prefer;
    private CheckBox chk1;


	/**
	 * Keeps the permission prompt to at most one request per Activity instance.
	 */
	private boolean isPermissionRequested = false;

	/**
	 * On API 23 and up, collects those of the ten permissions not yet granted and asks for them in
	 * one request with code 0. Nothing is requested when all are granted, on older releases, or on
	 * a second call.
	 */
	public void requestPermission() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !isPermissionRequested) {
            isPermissionRequested = true;
            ArrayList<String> permissionsList = new ArrayList<>();
            String[] permissions = {
                    Manifest.permission.ACCESS_NETWORK_STATE,
                    Manifest.permission.INTERNET,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_WIFI_STATE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.CAMERA,
                    Manifest.permission.CALL_PHONE
            };

            for(String perm : permissions){
                if(checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED){
                    permissionsList.add(perm);
                    // 进入到这里代表没有权限.

                }
            }

            if(!permissionsList.isEmpty()) {
                String[] strings = new String[permissionsList.size()];
                requestPermissions(permissionsList.toArray(strings), 0);
            }
        }

    }


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestPermission();
        super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            // permitAll drops every StrictMode check on this thread, which is where all the
            // submitPostData calls in this class run.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

		APPver apv = new APPver();
		appverstr = apv.getVerName(this);

		usr = (EditText) findViewById(R.id.usr);
		pws = (EditText) findViewById(R.id.pws);
		server = (EditText) findViewById(R.id.server);
		group = (EditText) findViewById(R.id.group);
		cmdlogin = (Button) findViewById(R.id.Cmdlogin);
		Back = (Button) findViewById(R.id.Back);
		lab = (TextView) findViewById(R.id.lab);
        chk1 = (CheckBox) findViewById(R.id.check1);

        // Each key defaults to an empty string, so on first launch the fields stay blank and no
        // group lookup is made.
        preference = getSharedPreferences("wyset",MODE_PRIVATE);
        Map<String, String> map = new HashMap<String, String>();
        map.put("http",preference.getString("http", ""));
        map.put("server", preference.getString("server", ""));
        map.put("group", preference.getString("group", ""));
        map.put("user", preference.getString("user", ""));
        map.put("pass", preference.getString("pass", ""));
        map.put("savepass", preference.getString("savepass", ""));

        usr.setText(map.get("user").toString());
        server.setText(map.get("server").toString());
        group.setText(map.get("group").toString());
        // The password is restored only when savepass is exactly "1", which a successful login
        // writes when the box is ticked.
        if (map.get("savepass").toString().equals("1"))
        {  pws.setText(map.get("pass").toString());
            chk1.setChecked(true);}
        // With a saved group, the property list is fetched at startup. The checked-change listener
        // is attached only further down, so checking a matching button here neither changes the
        // server field nor toasts.
        if (!group.getText().toString().equals(""))

        {Map<String, String> MyParams = new HashMap<String, String>();
        MyParams.put("group",  group.getText().toString());
        MyParams.put("szsoft",  "wy");
        String api= "http://www.propertyapi.example/api.asp";
        String strResult = HttpUtils.submitPostData(api, MyParams, "utf-8");
        liststr=strResult;
        // An empty reply leaves the radio group as it is. Otherwise each comma field becomes a
        // button; e.g. "A,B,C" with server text "B" gives three buttons, with B checked and sel
        // set to "B".
        if (!liststr.equals(""))
        {
            RadioGroup  groups=(RadioGroup) findViewById(R.id.optgroup);
            String OptionText = liststr;
            String[] OText = OptionText.split(",");
            for (int i = 0; i < OText.length; i++) {
                RadioButton tempButton = (RadioButton) getLayoutInflater().inflate(R.layout.radiobutton, null);
                tempButton.setText(OText[i]);
                groups.addView(tempButton, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                if (OText[i].equals(server.getText().toString())) {sel=OText[i];tempButton.setChecked(true);}

            }
        }
        }
        rg = (RadioGroup) findViewById(R.id.optgroup);
        // Choosing a button copies its text into the server field, which the login click then
        // sends as both httpbs and server.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

                rb = (RadioButton) findViewById(checkedId);
                sel = rb.getText().toString();
                server.setText(sel);
                Toast.makeText(Login.this, sel, Toast.LENGTH_SHORT).show();

            }
        });



        group.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key code is tested, not the action, so the down and the up event of one
                // Enter press both refetch; removeAllViews keeps the buttons from being doubled.
                if(keyCode==KeyEvent.KEYCODE_ENTER){
                    Map<String, String> MyParams = new HashMap<String, String>();
                    MyParams.put("group",  group.getText().toString());
                    MyParams.put("szsoft",  "wy");
                    String api= "http://www.propertyapi.example/api.asp";
                    String strResult = HttpUtils.submitPostData(api, MyParams, "utf-8");
                    liststr=strResult;
                    if (!liststr.equals(""))
                    {
                        RadioGroup  groups=(RadioGroup) findViewById(R.id.optgroup);
                        groups.removeAllViews();
                        String OptionText = liststr;
                        String[] OText = OptionText.split(",");
                        for (int i = 0; i < OText.length; i++) {
                            RadioButton tempButton = (RadioButton) getLayoutInflater().inflate(R.layout.radiobutton, null);
                            tempButton.setText(OText[i]);
                            groups.addView(tempButton, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                            if (OText[i].equals(server.getText().toString())) {sel=OText[i];tempButton.setChecked(true);}
                        }
                    }
                }


                // Returning false leaves the key event to the EditText's own handling.
                return false;

            }



        });



		cmdlogin.setOnClickListener(new OnClickListener() {
 
			public void onClick(View v) {
 
				final MyApplication app = (MyApplication) getApplication();
                // An empty server name stops before any request is made.
                if (server.getText().toString().equals(""))
					{showDialog("请输入物业名称！");
                    }
				else
				{
                    Map<String, String> MyParams = new HashMap<String, String>();
                    MyParams.put("httpbs",  server.getText().toString());
                    MyParams.put("szsoft",  "wy");
                    String api="http://www.propertyapi.example/api.asp";
                    // The first post resolves the server name to a base path, and an empty reply
                    // is treated as an unknown name.
                    String strResult = HttpUtils.submitPostData(api, MyParams, "utf-8");
                    path =strResult;

					if (path.equals(""))
					{showDialog("物业名称错误或未开通App服务！");}
					else
					{SZ.APIurl=path;

                        preference = getSharedPreferences("wyset",MODE_PRIVATE);
                        preference.edit().putString("http", path).commit();//保存http变量
                        preference.edit().putString("httpbs", server.getText().toString()).commit();//保存httpbs变量
                        preference.edit().putString("server", server.getText().toString()).commit();//保存server变量
                        preference.edit().putString("group", group.getText().toString()).commit();//保存group变量
                        preference.edit().putString("user", usr.getText().toString()).commit();//保存user变量



						Map<String, String> MyParam = new HashMap<String, String>();

                        MD5 m=new MD5();
                        MyParam.put("ver",  appverstr);
                        MyParam.put("cmd",  "login");
                        MyParam.put("server",  server.getText().toString());
                        MyParam.put("group",  group.getText().toString());
                        MyParam.put("usr",  usr.getText().toString());
                        // The password is sent only as its MD5 hash.
                        MyParam.put("pws",  m.md5Password(pws.getText().toString()));
                        String apim = path + "WY.asp";
                        String strResult1 = HttpUtils.submitPostData(apim, MyParam, "utf-8");
                        final String[] ui=strResult1.split(",");
                            // E.g. the reply "1,X,Y" gives zt 1. An empty reply splits into a
                            // single empty field, which is not numeric and gives -2. That value,
                            // like any code other than 0, 1, -1 or 9, matches no case, so nothing
                            // is shown.
                            int zt = ui[0].matches("-?\\d+") ? Integer.parseInt(ui[0]) : -2; //无应答或非数字应答：不登录



						switch (zt) {
						case 0:
                            showDialog("密码错误！");
                            break;
						case 1:
                            // This case reads ui[1] and ui[2], so a success reply needs at least
                            // three comma fields.
                            preference = getSharedPreferences("wyset",MODE_PRIVATE);
                            // A ticked box stores savepass "1" with the typed password; otherwise
                            // both are reset, so the next launch shows an empty password box.
                            if (chk1.isChecked()) {preference.edit().putString("savepass", "1").commit();	preference.edit().putString("pass", pws.getText().toString()).commit();} //保存

                            else
                                {preference.edit().putString("savepass", "0").commit();	preference.edit().putString("pass", "").commit();}

                            // Kept in SZ as a query fragment carrying the user name and the hashed
                            // password, e.g. user "a" gives "&usr=a&pws=" followed by the hash.
                            SZ.Loginstr="&usr=" +usr.getText().toString()+"&pws="+m.md5Password(pws.getText().toString());
							app.setUserName(usr.getText().toString());
							app.setPass(m.md5Password(pws.getText().toString()));
                            app.setZw(ui[1].toString());
                            // A run of zeros is appended, so the stored permission string is
                            // longer than the third field the server sent.
                            app.setQx(ui[2].toString()+"0000000000000000000000000");
                            app.setZt(1);
                            Log.d("权限",app.getQx());
                            // finish is called before BTab starts, so this screen is not returned
                            // to; BTab receives the base path under "http".
                            finish();
                            Intent Form = new Intent();
                            Form.setClass(Login.this, BTab.class);
                            Bundle b=new Bundle();
                            b.putString("http",path);
                            Form.putExtras(b);
                            startActivityForResult(Form, 0);
                            break;
						case -1:
                            showDialog("用户名不存在！");
                            break;
						case 9:
                            showDialog("APP版本过低，请安装新版本！");
                    }
					}
                     }

 
			}
		});

		Back.setOnClickListener(new OnClickListener() {
			 
			public void onClick(View v) {
 
				finish();
 
				
			}
		});

		
		
	}
	/**
	 * Shows an alert whose only button has an empty handler, so pressing it just closes the
	 * dialog.
	 */
	private void showDialog(String mess)
	{ new AlertDialog.Builder(Login.this).setTitle("提示").setMessage(mess).setNegativeButton("返回", new DialogInterface.OnClickListener() {
 
		 
		public void onClick(DialogInterface dialog, int which) {

		}
	}).show();

 }

}
