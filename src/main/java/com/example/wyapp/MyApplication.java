/*
 * Holds the login session and server settings in the Application object, so every activity reads
 * the same values through getApplication(); all string fields start empty and zt starts at -1.
 */
package com.example.wyapp;

import android.app.Application;
import android.os.StrictMode;

public class MyApplication  extends Application {

	   private String http = "";
	   private String httpbs = "";
	   private String server = "";
	   private String code = "";
	   private String user = "";
	   private String pass = "";
	   private String zw = "";
	   private String qx = "";
	   /**
	    * zt is the login state: MainActivity treats only 1 as logged in, and its logout sets it to
	    * 0.
	    */
	   private Integer zt = -1;
	   private String regpass = "";

	   @Override
	   public void onCreate() {
		   // permitAll lifts every StrictMode thread check for the whole process, so disk and
		   // network access on the main thread are neither flagged nor blocked.
		   super.onCreate();
		   //页面在主线程读取数据：与Login一样，进程一开始就允许
		   StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
	   }

	   public String getHttp(){return http;}
	   public void setHttp(String http){this.http=http;}   
	   public String getHttpbs(){return httpbs;}
	   public void setHttpbs(String httpbs){this.httpbs=httpbs;}  
	   public String getserver(){return server;}
	   public void setserver(String server){this.server=server;}
	   public String getCode(){return code;}
	   public void setCode(String code){this.code=code;}  
	   public String getUserName(){return user;}
	   public void setUserName(String _user){this.user=_user;}  
	   public String getPass(){return pass;}
	   public void setPass(String _pass){this.pass=_pass;}  
	   public String getZw(){return zw;}
	   public void setZw(String _zw){this.zw=_zw;}  
	   /**
	    * qx is the permission string whose characters MainActivity tests for '1' at fixed indices.
	    */
	   public String getQx(){return qx;}
	   public void setQx(String _qx){this.qx=_qx;}  	   
	   public String getregPass(){return regpass;}
	   public void setregPass(String regpass){this.regpass=regpass;}  
	   public Integer getZt(){return zt;}
	   public void setZt(Integer zt){this.zt=zt;}  
}
