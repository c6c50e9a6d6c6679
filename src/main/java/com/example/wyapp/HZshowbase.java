/*
 * Binds a list of Xmllist records to rows inflated from R.layout.hzshow for a list widget. getView
 * reuses recycled rows through a ViewHolder kept as the row's tag. It fills three text views from
 * f1, f2 and f5, sets a short label from f4 or the first character of f1, and picks an image from
 * the record's icon name or, when that is empty, a random drawable c0 to c17. The constructor
 * stores the given list itself, not a copy, and getCount and getItem read it directly.
 * getHttpBitmap is a separate static helper that downloads and decodes an image.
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

public class HZshowbase extends BaseAdapter{
	
	private LayoutInflater myInflater;
	private Context context;
	 
	private List<Xmllist> list ;
	/**
	 * Upper bound for rand.nextInt in getView, giving indexes 0 to N-1.
	 */
	private static final int N = 18;


	public HZshowbase(Context c,List<Xmllist> l) {
		myInflater = LayoutInflater.from(c);
		context = c;
		list=l;

	}


	@Override
	public int getCount() {
		return list.size() ;
	}


	@Override
	public Object getItem(int position) {
		return list.get(position); 
	}


	@Override
	public long getItemId(int position) {
		// The row id is just the position, so an item's id changes if the list is reordered or
		// shortened.
		return position;
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	private class ViewHolder {
		TextView xm ;
		TextView je ;
		TextView key ;
		TextView jm ;
		ImageView src;

	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 ViewHolder holder ;

		if (convertView == null) {
			convertView = myInflater.inflate(R.layout.hzshow,null);
			holder = new ViewHolder();
			holder.xm = (TextView) convertView.findViewById(R.id.xm);
			holder.key = (TextView) convertView.findViewById(R.id.key);
			holder.je = (TextView) convertView.findViewById(R.id.je);
			holder.jm = (TextView) convertView.findViewById(R.id.jm);
			holder.src = (ImageView) convertView.findViewById(R.id.src);

			convertView.setTag(holder);
		} else {
			// A recycled row already carries its holder, so its child views are not looked up
			// again.
			holder = (ViewHolder) convertView.getTag();
		}
 
		//把Xmllist里的值赋给convertView
		Xmllist tmpKeyxml=list.get(position);

		    holder.xm.setText(tmpKeyxml.getf1());
		    holder.je.setText(tmpKeyxml.getf2());
		    holder.key.setText(tmpKeyxml.getf5());
		    String mc=tmpKeyxml.getf4();
		    // An empty f4 falls back to the first character of f1, e.g. f1 "Wang" shows "W"; this
		    // needs f1 to be non-empty.
		    if  (mc.equals("")) { holder.jm.setText(tmpKeyxml.getf1().substring(0,1)); }
		    else {holder.jm.setText(mc);}
		    if  (tmpKeyxml.geticon().equals(""))
          { 
	             // 无图标时随机取一个 c0..c17 的图片，并用 tag 记住以便复用
	             Random rand = new Random();
	       		 int randNum = rand.nextInt(N) ; 
	             String iconname="c"+ randNum;
	             int resID =context.getResources().getIdentifier(iconname , "drawable", context.getPackageName() );
	            // A tag means this recycled view already picked a fallback drawable, so that id is
	            // shown again and the new random pick is discarded; only an untagged view stores
	            // its pick, and nothing here clears the tag.
	            if (holder.src.getTag()!=null) {
	            	holder.src.setImageDrawable(context.getResources().getDrawable(Integer.parseInt(holder.src.getTag().toString())));
	            	}
	            else
	            {
	            	holder.src.setTag(resID);
	            	holder.src.setImageDrawable(context.getResources().getDrawable(resID));
	            }

	             
          }	
	     else 
	      {
	    	  // A row with its own icon shows no text label, even when f4 is set.
	    	  holder.jm.setText("");
	          // getIdentifier returns 0 when no drawable has that name.
	          int resID =context.getResources().getIdentifier(tmpKeyxml.geticon().toString() , "drawable", context.getPackageName() );
	          holder.src.setImageResource(resID);		    	  
	      }

		return convertView;
	}

	/**
	 * Connects with a 6000 ms connect timeout and decodes the response body. Any exception is
	 * printed and yields null, and null also comes back when BitmapFactory cannot decode the
	 * stream.
	 */
	public static Bitmap getHttpBitmap(String url) {
 
    HttpURLConnection conn = null;  
    Bitmap bitmap = null;  
    try {  
      URL myFileURL = new URL(url);
      conn = (HttpURLConnection) myFileURL.openConnection(); 
      conn.setConnectTimeout(6000);  
      conn.setDoInput(true);  
      conn.setUseCaches(false);  
      InputStream is = conn.getInputStream();  
      bitmap = BitmapFactory.decodeStream(is);  
      is.close();  
    } catch (Exception e) {  
      e.printStackTrace();  
    }   
    return bitmap;  
    
} 

}
