/*
 * Stand-in for the QR scanning library's CaptureActivity (camera and decoder), which no
 * registry serves and a camera is a device: a screen with one field for the code the camera
 * would read and an OK that returns it as extra "codedContent" with RESULT_OK; back cancels.
 */
package com.karics.library.zxing.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {
	public EditText code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		code = new EditText(this);
		code.setHint("二维码内容");
		Button ok = new Button(this);
		ok.setText("确定");
		ok.setOnClickListener(v -> {
			setResult(RESULT_OK, new Intent().putExtra("codedContent", code.getText().toString()));
			finish();
		});
		layout.addView(code);
		layout.addView(ok);
		setContentView(layout);
	}
}
