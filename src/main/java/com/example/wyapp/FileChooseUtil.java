/*
 * Turns a picked Uri into a file system path that the caller can open directly.
 */
package com.example.wyapp;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** The path of a chosen file: a file: Uri's own path, or a content: Uri's data copied into the cache under its name. */
public class FileChooseUtil {
	private Context context;

	/**
	 * getInstance builds a new instance on every call, so no state is shared between callers.
	 */
	private FileChooseUtil(Context context) {
		this.context = context;
	}

	public static FileChooseUtil getInstance(Context context) {
		return new FileChooseUtil(context);
	}

	public String getChooseFileResultPath(Uri uri) {
		// A file: Uri already names a local file, so its path is returned with no copy.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		// The Uri's last path segment is used as the name when the provider gives no display name.
		String name = uri.getLastPathSegment();
		Cursor cursor = context.getContentResolver().query(uri, new String[] { OpenableColumns.DISPLAY_NAME }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				name = cursor.getString(0);
			}
			cursor.close();
		}
		// Copies go into cache/pick, and a later pick with the same name overwrites the earlier
		// copy.
		File dir = new File(context.getCacheDir(), "pick");
		dir.mkdirs();
		File file = new File(dir, name);
		try {
			InputStream in = context.getContentResolver().openInputStream(uri);
			FileOutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int length;
			while ((length = in.read(buffer)) != -1) {
				out.write(buffer, 0, length);
			}
			in.close();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// This path is returned even after an IOException, in which case the file may be partial
		// or empty.
		return file.getPath();
	}
}
