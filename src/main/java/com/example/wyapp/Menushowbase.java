/*
 * Adapts a list of Xmllist items to rows of the menushow layout, each row holding three text
 * fields, a short label and an icon. getView reuses recycled row views through a ViewHolder kept
 * in the view's tag, fills the texts from the item's getters, and shows either a drawable named by
 * the item or a random one. A static helper downloads an image URL into a Bitmap.
 */
package com.example.wyapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Random;

public class Menushowbase  extends BaseAdapter
{
 private LayoutInflater myInflater;
 private Context context;
 private List<Xmllist> list;
 /**
  * Count of random fallback icons: nextInt(N) yields 0 to 17, which gives the names c0 through
  * c17.
  */
 private static final int N = 18;

 public Menushowbase (Context context, List<Xmllist> list)
 {
     this.myInflater = LayoutInflater.from (context);
     this.context = context;
     this.list = list;
 }

 //得到列表元素的数量
 public int getCount ()
 {
     return list.size ();
 }

 //得到列表元素
 public Object getItem (int position)
 {
     return list.get (position);
 }

 //得到列表元素ID
 public long getItemId (int position)
 {
     return position;
 }

 //显示列表项目信息
 public View getView (int position, View convertView, ViewGroup parent)
 {
     ViewHolder holder = null;
     // A row is inflated only when no recycled view is passed in; the holder stored as the tag
     // spares the findViewById lookups when a view is reused.
     if (convertView == null)
     {
         convertView = myInflater.inflate (R.layout.menushow, null);
         holder = new ViewHolder ();
         holder.xm = (TextView) convertView.findViewById (R.id.xm);
         holder.key = (TextView) convertView.findViewById (R.id.key);
         holder.je = (TextView) convertView.findViewById (R.id.je);
         holder.jm = (TextView) convertView.findViewById (R.id.jm);
         holder.src = (ImageView) convertView.findViewById (R.id.src);
         convertView.setTag (holder);
     }
     else
     {
         holder = (ViewHolder) convertView.getTag ();
     }

     //用于显示文字
     Xmllist tmpKeyxml = list.get (position);
     holder.xm.setText (tmpKeyxml.getf1 ());
     holder.je.setText (tmpKeyxml.getf2 ());
     holder.key.setText (tmpKeyxml.getf5());
     //用于显示图片
     String mc =tmpKeyxml.getf4();
     // When there is no short label, the first character of getf1 is shown instead, so getf1 must
     // be non-empty for such items.
     if (mc.equals("")){
    	 holder.jm.setText (tmpKeyxml.getf1 ().substring(0,1)); 	 
     }else{
    	 holder.jm.setText(mc);
     }
     if (tmpKeyxml.geticon().equals("")){
	     Random rm = new Random ();
	     int randNum = rm.nextInt (N);
	     String iconname = "c" + randNum;
	     int resID = context.getResources ().getIdentifier (iconname, "drawable", context.getPackageName ());  
	     //性能优化  
	     if (holder.src.getTag () != null)
	     {
	         holder. src.setImageDrawable (context.getResources ().getDrawable (java.lang.Integer.parseInt (holder.src.getTag ().toString ())));
	     }
	     else
	     {
	         holder.src.setTag (Integer.valueOf (resID));
	         holder.src.setImageDrawable (context.getResources ().getDrawable (resID));
	     }
	     
     }else{  //用于显示指定的图标资源
    	 // A named icon replaces the short label, so jm is cleared; getIdentifier looks the name
    	 // up among this package's drawables.
    	 holder.jm.setText (""); 	
    	 int resID = context.getResources ().getIdentifier (tmpKeyxml.geticon().toString(), "drawable", context.getPackageName ());
    	 holder.src.setImageResource(resID);
     }
     return convertView;
 }

 private class ViewHolder
 {
     TextView xm;
     TextView key;
     TextView je;
     TextView jm; 
     ImageView src;
 } 
 
 // 获得图片路径头像	
 public static Bitmap getHttpBitmap(String url) { 
	     URL myFileURL; 
	     Bitmap bitmap=null; 
	     try{ 
	           myFileURL = new URL(url); 
	           HttpURLConnection conn=(HttpURLConnection)myFileURL.openConnection(); 
	           // Waits at most 6000 ms to connect; any exception is printed and the method returns
	           // null, as it also does when the stream cannot be decoded into an image.
	           conn.setConnectTimeout(6000); 
	           conn.setDoInput(true); 
	           conn.setUseCaches(false);
	           InputStream  is = conn.getInputStream(); 
	           bitmap= BitmapFactory.decodeStream(is); 	          
	           is.close(); 
	    }catch(Exception e){ 
		         e.printStackTrace(); 
	    } 
	     return bitmap; 
  } 

}
