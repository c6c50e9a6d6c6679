/*
 * Scan entry screen like QR, but it also reads "lx" from its launching intent. onCreate launches
 * CaptureActivity at once, and the scanner button launches it again. A successful scan passes "lx"
 * and the decoded text as "fh" to CB, then finishes. A cancelled scan, or one that returns no
 * data, finishes without opening CB.
 */
package com.example.wyapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.karics.library.zxing.android.CaptureActivity;

public class QRcb extends Activity{

	/**
	 * Used to match the scan result in onActivityResult.
	 */
	private static final int REQUEST_CODE_SCAN = 0;
	private static final String DECODED_CONTENT_KEY = "codedContent";
	private static final String DECODED_BITMAP_KEY = "codedBitmap";
    Button scanner ;
	/**
	 * Value forwarded unchanged to CB together with each scan result.
	 */
	private String lx;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qrshow);
		scanner = (Button) findViewById(R.id.ECoder_scaning);
		Intent intent = new Intent(QRcb.this, CaptureActivity.class);
		startActivityForResult(intent, REQUEST_CODE_SCAN);

	    // This runs after the scan is launched, but onActivityResult cannot run before onCreate
	    // returns, so lx is set before any result is handled.
	    Intent intent2 = getIntent();
		Bundle extras = intent2.getExtras();
	    // The launching intent must carry extras; without them extras is null and this line
	    // throws.
	    lx = extras.getString("lx");
		
	scanner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			Intent intent = new Intent(QRcb.this, CaptureActivity.class);
			startActivityForResult(intent, REQUEST_CODE_SCAN);
			}

		});
}

	protected void onActivityResult(int requestCode, int resultCode,
		Intent data) {
		     super.onActivityResult(requestCode, resultCode, data);
		      //处理扫描结果
		       if (REQUEST_CODE_SCAN == requestCode
		         && Activity.RESULT_OK == resultCode) {
		       if (null != data) {
		       	   // A missing extra yields null, which is forwarded to CB as "fh".
		       	   String content = data.getStringExtra(DECODED_CONTENT_KEY);
		           Intent intent= new Intent();
				   intent.setClass(QRcb.this, CB.class);
				   Bundle ba = new Bundle();
				   ba.putString("lx", lx);
				   ba.putString("fh", content);
				   intent.putExtras(ba);
				   this.startActivityForResult(intent,0);
				   // Finishing here means going back from CB skips this screen, and its request 0
				   // result is never received.
				   finish();
		       }else {finish();}
		       }else{finish();}
		   }

		  /**
		   * The button finishes the whole activity, not just the dialog.
		   */
		  private void showDialog(String mess) {
				new AlertDialog.Builder(this)
						.setTitle("提示")
						.setMessage(mess)
						.setNegativeButton("返回",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										finish();
									}
								}).show();
			}
	 

}
