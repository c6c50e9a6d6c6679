/*
 * Renders the text of the url extra as a QR code. ZXing encodes it into a BitMatrix, which is
 * copied pixel by pixel into a bitmap shown under the text.
 */
package com.example.wyapp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/** Shows the house number (extra url) as a QR code, the code that QR scans. */
public class QRmk extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.amkqr);
		String url = getIntent().getExtras().getString("url");
		setTitle("二维码");
		((TextView) findViewById(R.id.ECoder_title)).setText(url);
		try {
			// 400 by 400 is the requested size; the width and height are read back from the matrix
			// rather than assumed.
			BitMatrix m = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, 400, 400);
			int w = m.getWidth(), h = m.getHeight();
			int[] pixels = new int[w * h];
			for (int y = 0; y < h; y++)
				for (int x = 0; x < w; x++)
					pixels[y * w + x] = m.get(x, y) ? Color.BLACK : Color.WHITE;
			Bitmap bitmap = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
			((ImageView) findViewById(R.id.ECoder_image)).setImageBitmap(bitmap);
		} catch (WriterException e) {
			// If encoding fails, the image stays empty and the error text is shown instead.
			SZ.showToast(this, "" + e);
		}
	}
}
