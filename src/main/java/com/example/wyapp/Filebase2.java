/*
 * Lists the files described by Xmllist items, each row showing a text label and an icon chosen
 * from the item's extension field. Image extensions (jpg, jpeg, gif, png) get a thumbnail loaded
 * on a background thread. The thread reads the thumbnail from the app cache directory, or
 * downloads it from the base address plus the item's path and caches it. The finished bitmap is
 * posted back through a Handler and applied only if the row still shows the same item. Other known
 * extensions get a same-named drawable, looked up by name.
 */
package com.example.wyapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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

public class Filebase2 extends BaseAdapter {
	private static final int N = 18;
	private LayoutInflater myInflater;
	private List<Xmllist> list;
	private Context context;
	private int selectItem = -1;
	private String http;

	/**
	 * http is the base address that each image item's relative path (getf2) is appended to when
	 * building its download URL.
	 */
	public Filebase2(Context context, List<Xmllist> list, String http) {
		this.myInflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
		this.http = http;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	private class ViewHolder {
		TextView text;
		ImageView src;
	}

	/**
	 * Rows are recycled through the ViewHolder tag, so each call must overwrite both the label and
	 * the icon state for the current position.
	 */
	public View getView(int position, View convertView, ViewGroup par) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = myInflater.inflate(R.layout.file_list2, null);
			holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.text);
			holder.src = (ImageView) convertView.findViewById(R.id.src);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Xmllist tmpKeyxml;
		tmpKeyxml = list.get(position);
		holder.text.setText(tmpKeyxml.getf1());
		// Tagging the ImageView with its item lets the background load later check whether this
		// view still belongs to that item.
		holder.src.setTag(tmpKeyxml);

		// The comparisons are case-sensitive, so an extension such as "JPG" matches none of these
		// and falls through every branch below.
		if (tmpKeyxml.getf3().equals("jpg") | tmpKeyxml.getf3().equals("jpeg") | tmpKeyxml.getf3().equals("gif") | tmpKeyxml.getf3().equals("png")) {
			String url = http + tmpKeyxml.getf2();

			// getView runs on the UI thread, so this Handler posts to the main looper; views may
			// only be touched there.
			Handler handler = new Handler();
			final ViewHolder itemHolder = holder;

			// Load the image from the cache directory, or download and cache it first
			Thread thread = new Thread(new Runnable() {

				public void run() {
					try {
						Bitmap bitmap;
						// The cache name joins field f6 and the extension; for example f6 "123"
						// with "png" gives "<cacheDir>/123.png".
						String bfile = context.getCacheDir().getPath() + "/" + tmpKeyxml.getf6().toString() + "."
								+ tmpKeyxml.getf3().toString();
						File newFile = new File(context.getCacheDir().getPath(), "/" + tmpKeyxml.getf6().toString()
								+ "." + tmpKeyxml.getf3().toString());
						// Canonical paths resolve any ".." in f6, so a name that would escape the
						// cache directory aborts this load with an IOException.
						if (!isInsideDir(context.getCacheDir(), newFile)) {
							throw new IOException("Invalid cache file name: " + tmpKeyxml.getf6());
						}
						if (newFile.exists()) {
							bitmap = BitmapFactory.decodeFile(bfile);
						} else {
							// A failed download yields null, which is not cached, so the next
							// getView for this item tries the network again.
							bitmap = getHttpBitmap(url);
							if (bitmap != null) {
								// The bitmap is written as JPEG at quality 50 whatever its
								// extension; decodeFile later reads it by content, not by name.
								SavePhotoToSdCard(bitmap, bfile, 50);
								galleryAddPic(bfile);
							}
						}
						// The local is copied into a final variable because the posted Runnable
						// captures it.
						final Bitmap loadedBitmap = bitmap;
						handler.post(new Runnable() {

							public void run() {
								// The row may have been reused for another file meanwhile
								if (itemHolder.src.getTag() == tmpKeyxml) {
									itemHolder.src.setImageBitmap(loadedBitmap);
								}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			thread.start();

		} else if (tmpKeyxml.getf3().equals("doc") | tmpKeyxml.getf3().equals("docx")) {
			// getIdentifier returns 0 when no drawable has that name.
			int resID = context.getResources().getIdentifier("doc", "drawable", context.getPackageName());
			holder.src.setImageResource(resID);
		} else if (tmpKeyxml.getf3().equals("xls") | tmpKeyxml.getf3().equals("xlsx")) {
			int resID = context.getResources().getIdentifier("xls", "drawable", context.getPackageName());
			holder.src.setImageResource(resID);
		} else if (tmpKeyxml.getf3().equals("ppt") | tmpKeyxml.getf3().equals("pptx")) {
			int resID = context.getResources().getIdentifier("ppt", "drawable", context.getPackageName());
			holder.src.setImageResource(resID);
		} else if (tmpKeyxml.getf3().equals("rar")) {
			int resID = context.getResources().getIdentifier("rar", "drawable", context.getPackageName());
			holder.src.setImageResource(resID);
		} else if (tmpKeyxml.getf3().equals("zip")) {
			int resID = context.getResources().getIdentifier("zip", "drawable", context.getPackageName());
			holder.src.setImageResource(resID);
		} else if (tmpKeyxml.getf3().equals("7z")) {
			int resID = context.getResources().getIdentifier("7z", "drawable", context.getPackageName());
			holder.src.setImageResource(resID);
		} else if (tmpKeyxml.getf3().equals("pdf")) {
			int resID = context.getResources().getIdentifier("pdf", "drawable", context.getPackageName());
			holder.src.setImageResource(resID);
		} else if (tmpKeyxml.getf3().equals("txt")) {
			int resID = context.getResources().getIdentifier("txt", "drawable", context.getPackageName());
			holder.src.setImageResource(resID);
		}
		return convertView;

	}

	/**
	 * The separator is appended so a sibling such as "/data/cache2/x" does not pass the prefix
	 * test for "/data/cache".
	 */
	private static boolean isInsideDir(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}

	private WindowManager getWindowManager() {
		return null;
	}

	private int getScreenWith(Activity context) {
		return 0;
	}

	/**
	 * Returns null on any failure, including a bad URL, a connect timeout after 6000 ms, or an
	 * undecodable stream; the error is only printed.
	 */
	public static Bitmap getHttpBitmap(String url) {
		URL myFileURL;
		Bitmap bitmap = null;
		try {
			myFileURL = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) myFileURL.openConnection();
			conn.setConnectTimeout(6000);
			conn.setDoInput(true);
			conn.setUseCaches(true);
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Any partially written file is deleted when opening or writing fails, so a broken file is not
	 * left behind as a cache hit.
	 */
	public static void SavePhotoToSdCard(Bitmap p_bitmap, String p_Path, int quality) {
		File file = new File(p_Path);
		FileOutputStream fout = null;
		try {
			fout = new FileOutputStream(file);
			if (p_bitmap != null) {
				if (p_bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fout)) {
					fout.flush();
				}
			}
		} catch (java.io.FileNotFoundException e) {
			file.delete();
			e.printStackTrace();
		} catch (java.io.IOException e) {

			file.delete();

			e.printStackTrace();
		} finally {
			try {
				if (fout != null) {
					fout.close();
				}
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
	 * mkdir creates only the last path element and fails if a parent directory is missing.
	 */
	public static void createMkdir(String mychildpath) {
		File dir = new File(mychildpath);
		if (!dir.exists())
			dir.mkdir();

	}

}
