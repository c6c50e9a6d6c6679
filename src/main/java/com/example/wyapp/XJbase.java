/*
 * Binds each Xmllist record to a row inflated from xj_list, reusing rows through a ViewHolder
 * stored as the row's tag. getView fills four text fields from getf1, getf2, getf3 and getf5,
 * picks a status icon from getf4, and splits getf6 on '|' into up to three picture paths prefixed
 * with SZ.APIurl. LoadBitmap fetches each picture on a new thread: first from the app cache
 * directory by file name, otherwise over HTTP through getHttpBitmap, after which it saves the
 * picture with SavePhotoToSdCard and asks for a media scan. The bitmap comes back through a
 * Handler made on the calling thread, so LoadBitmap must be called from a thread with a Looper, as
 * getView is.
 */
package com.example.wyapp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class XJbase extends BaseAdapter {
    private LayoutInflater myInflater;
	private List<Xmllist> list;
	private Context context;
	private static final int N = 18;
	
	/**
	 * Holds the child views found once per inflated row, so recycled rows skip the findViewById
	 * lookups.
	 */
	private class ViewHolder {
		TextView yg;
		TextView wz;
		TextView nr;
		TextView sj;
		TextView xm;
		ImageView src;
		ImageView src1;
		ImageView src2;
		ImageView src3;
	}
	
	/**
	 * The list is kept by reference and read on each call, so it must not be null; XJcls passes an
	 * empty list when loading fails.
	 */
	public XJbase(Context listContext, List<Xmllist> alist){
		myInflater = LayoutInflater.from(listContext);		
        context = listContext;
		list = alist;
		
	}
	
	public int getCount(){
		return list.size();
	}

	public Object getItem(int position){
		return list.get(position);
	}
	
	/**
	 * The position doubles as the id, so ids are not stable when the list is reloaded.
	 */
	public long getItemId(int position){
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent){
		ViewHolder holder;
		if (convertView==null){
			convertView = myInflater.inflate(R.layout.xj_list,null);
			holder = new ViewHolder();
	
			holder.yg=(TextView)convertView.findViewById(R.id.yg);
			holder.wz=(TextView)convertView.findViewById(R.id.wz);
			holder.nr=(TextView)convertView.findViewById(R.id.nr);
			holder.sj=(TextView)convertView.findViewById(R.id.sj);
			holder.src=(ImageView)convertView.findViewById(R.id.src);
			holder.src1=(ImageView)convertView.findViewById(R.id.src1);
			holder.src2=(ImageView)convertView.findViewById(R.id.src2);
			holder.src3=(ImageView)convertView.findViewById(R.id.src3);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		final Xmllist tmpKeyxml = list.get(position);
	 	holder.yg.setText(tmpKeyxml.getf2());
		holder.nr.setText(tmpKeyxml.getf5());
		holder.sj.setText(tmpKeyxml.getf3());
		holder.wz.setText(tmpKeyxml.getf1());
		
		// An empty f4 hides the status icon; one status string shows gdadd, another shows gdend,
		// and any other non-empty value shows gdyes.
		if (tmpKeyxml.getf4().equals("")){
			holder.src.setVisibility(View.GONE);
		}else{
			if (tmpKeyxml.getf4().equals("登记")){
				holder.src.setVisibility(View.VISIBLE);
				holder.src.setImageDrawable(context.getResources().getDrawable(R.drawable.gdadd));
			}else{
			    holder.src.setVisibility(View.VISIBLE);
			    if (tmpKeyxml.getf4().equals("解决")){
				    holder.src.setImageDrawable(context.getResources().getDrawable(R.drawable.gdend));
			    }else{
    		        holder.src.setImageDrawable(context.getResources().getDrawable(R.drawable.gdyes));
			    }
			}
		}
	
		if (tmpKeyxml.getf6().equals("")==false){
		     // The path list is split on a literal '|', escaped because split takes a regex.
		     // Trailing empty pieces are dropped, so "a.jpg|b.jpg|" gives two paths: src1 and src2
		     // load, and src3 turns INVISIBLE and keeps its space.
		     String[] lsrc = tmpKeyxml.getf6().toString().split("\\|");
		     if (lsrc.length<=2){
		    	 holder.src3.setVisibility(View.INVISIBLE); 
		     }else{
		    	 holder.src3.setVisibility(View.VISIBLE);
		    	 LoadBitmap(SZ.APIurl+lsrc[2],holder.src3);
		     }
		     
		     if (lsrc.length<=1){
		    	 holder.src2.setVisibility(View.INVISIBLE); 
		     }else{
		    	 holder.src2.setVisibility(View.VISIBLE);
		    	 LoadBitmap(SZ.APIurl+lsrc[1],holder.src2);
		     }
		     
		     // Reached when f6 holds only separators, e.g. "|" splits to zero pieces; this check
		     // runs last so its GONE overrides the INVISIBLE set above for src2 and src3.
		     if (lsrc.length<=0){
		    	 holder.src1.setVisibility(View.GONE); 
		    	 holder.src2.setVisibility(View.GONE);
		    	 holder.src3.setVisibility(View.GONE);
		     }else{
		    	 holder.src1.setVisibility(View.VISIBLE);
		    	 LoadBitmap(SZ.APIurl+lsrc[0],holder.src1);
		     }
		}else{
			// a recycled row may still show the previous item's pictures
			holder.src1.setVisibility(View.GONE);
			holder.src2.setVisibility(View.GONE);
			holder.src3.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * The cache file name is the url's last '/' segment, so a url ending in "/up/a.jpg" is stored
	 * as a.jpg, and two urls ending in the same name share one cache file.
	 */
	public void LoadBitmap(final String url,final ImageView img)
	{
		  // new Handler() binds to the current thread's Looper, which is why the later post lands
		  // on the thread that called LoadBitmap.
		  final Handler handler =new Handler(); 
		  final String[] Temp = url.split("/");  
		  final String FName=Temp[Temp.length-1];
		  // the row may be recycled before the load ends: only the last url asked for img is shown
		  img.setTag(url);
		 
		  new Thread(new Runnable() {
				public void run() {
		       try {  		
		    	  String bfile = context.getCacheDir().getPath()+"/"+FName;
		    	  final Bitmap btm;	  
		    	  // Same path as bfile: the leading '/' in the child name does not make it
		    	  // absolute.
		    	  File newFile = new File(context.getCacheDir().getPath(),  "/"+FName);  
				  if ( newFile.exists() ){            	
				        // A cache hit skips the network; if the file cannot be decoded, btm is
				        // null and the view is cleared.
				        btm = BitmapFactory.decodeFile(bfile);			        
				  }  else{            	            		            	
				        btm = getHttpBitmap(url);				        
				        // a failed download must not leave an empty file in the cache
				        if (btm != null) {
				            SavePhotoToSdCard(btm,bfile, 50);		  
				            galleryAddPic(bfile);
				        }
				  }	  
				  // Views may only be touched on the UI thread, so the result is posted back
				  // instead of being set here.
				  handler.post(new Runnable()
		           {	  	   		        
			            public void run(){
		  				    if (url.equals(img.getTag())) img.setImageBitmap(btm);
		                }
		           });        		  
		        } catch (Exception e) {
		            e.printStackTrace();
	            }
		 }
		}).start();
	}
	
	/**
	 * Returns null on any exception or when the stream is not a decodable image; the connect
	 * attempt times out after 6000 ms.
	 */
	public static Bitmap getHttpBitmap(String url)
	{
	   Bitmap bitmap =  null;
	   try
	   {
	      URL myFileURL = new URL(url);
	      HttpURLConnection conn = (HttpURLConnection)myFileURL.openConnection();
	      conn.setConnectTimeout(6000);//设置超时
	      conn.setDoInput(true);
	      conn.setUseCaches(true);
	      InputStream is = conn.getInputStream();
	      bitmap = BitmapFactory.decodeStream(is);
	      is.close();
	   }
	   catch(Exception ex)
	   {
        ex.printStackTrace();
	   }
	   return bitmap;
	}

	
	/**
	 * Compresses as JPEG at photoQuality (0 to 100; LoadBitmap passes 50) and deletes the target
	 * file if opening or writing it fails. A null bitmap leaves an empty file, and LoadBitmap
	 * skips the call for a null bitmap.
	 */
	public static void SavePhotoToSdCard(Bitmap bitmap,String targetPath,int photoQuality) {  
       	   FileOutputStream fos = null;  
           File file = new File(targetPath);     

           try {  
               fos = new FileOutputStream(file);  
               if (null != bitmap) {  
                   if (bitmap.compress(Bitmap.CompressFormat.JPEG, photoQuality, fos)) {  
                       fos.flush();  
                   }  
               }  
           } catch (FileNotFoundException e) {  
               file.delete();  
               e.printStackTrace();  
           } catch (IOException e) {  
               file.delete();  
               e.printStackTrace(); 
           } finally {  
               try {  
                   fos.close();  
               } catch (IOException e) {  
                   e.printStackTrace();  
               }  
           }  
    }  
	
	
	public void galleryAddPic(String Filename) {
	    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
	    File f = new File(Filename);
	    Uri contentUri = Uri.fromFile(f);
	    mediaScanIntent.setData(contentUri);
	    context.sendBroadcast(mediaScanIntent); 
	}
	 
	/**
	 * mkdir creates only the last level, so the parent folder must already exist; an existing
	 * folder is left as is.
	 */
	public static void createMkdir(String folderPath){
		File folder = new File(folderPath);
		if(folder.exists()==false){
			  folder.mkdir();  
		}                        
		
	}
	
}
