package com.example.wyapp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

/** Shows the one image named by the extra "image": an http address or a file:/// path. */
public class ShowWebImageActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imgshow);
		String image = getIntent().getExtras().getString("image");
		Bitmap bitmap;
		if (image.startsWith("http")) {
			bitmap = Filebase2.getHttpBitmap(image);
		} else {
			bitmap = BitmapFactory.decodeFile(Uri.parse(image).getPath());
		}
		((ImageView) findViewById(R.id.img)).setImageBitmap(bitmap);
	}
}
