/*
 * Shows one repair request in three tabs and lets staff change its status and manage its photo
 * attachments over HTTP. onCreate reads the request id and two codes from the launching intent,
 * the user and password from the application object and the server base URL from the "wyset"
 * preferences. It then fetches the request as XML through getRss, fills the form in loadwx and
 * fills the attachment grid in loadfile. Status buttons, rename and delete post form fields
 * through HttpUtils and show or act on the server reply. Photos from the camera or a picker come
 * back through onActivityResult, are scaled and re-saved as JPEG, then posted by uploadFile to
 * actionUrl, sharing FileName, mSavePhotoFile and filelist between these steps.
 */
package com.example.wyapp;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.prefs.Preferences;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class WXshow extends TabActivity {
	private ListView lv; 
	private GridView gv1;
	private Uri imageUri;
	private String tab;
	private Button cmd1,cmd2,cmd3,cmd4;
	/**
	 * Rows of the repair record parsed from the loadwx XML; loadwx reads rows 0 to 2 and the list
	 * view shows them all.
	 */
	private List<Xmllist> list=null;
	/**
	 * Attachment rows from the loadfile XML, indexed by grid position in the click, long-click,
	 * download, rename and delete handlers; delete removes from it in place.
	 */
	private List<Xmllist> filelist=null;
	/**
	 * id is the repair request id; dh and bh come from the intent, but loadwx replaces bh with a
	 * value from the fetched record.
	 */
	private String id,dh,bh,usr,pws;
	/**
	 * Holds the same server base URL as http; both are read from the "http" preference and have
	 * request paths appended to them.
	 */
	private String path;
	private TextView nr;
	private EditText jg,je;
    protected static final int REQUEST_SEL_PHOTO = 6;
    protected static final int REQUEST_SEL_FILE = 9;
	 
    /**
     * Target file for the camera capture; set by startCamera through createImageFile and later
     * read and overwritten by setPicToView.
     */
    public File mSavePhotoFile;
    public File mSaveSelPhotoFile;
	/**
	 * Path of the image most recently written or chosen; createImageFile, setPicZipToView and
	 * onActivityResult each reassign it, so its meaning depends on which flow ran last.
	 */
	public String FileName;
	//文件上传信息
	private String actionUrl,upfile,http;
    private Filebase2 adapter2;//用于gridview显示图像
    
	protected static final int REQUEST_TEXT = 0;
	protected static final int REQUEST_TAKE_PHOTO = 1;
	protected static final int REQUEST_SELECT_PHOTO = 2;
    protected static final int REQUEST_CROP_PHOTO = 3;
    protected static final int REQUEST_TAKE_PHOTO2 = 5;
    protected static final int REQUEST_CROP_PHOTO2 = 4;
    private ImageView picture;
    private ImageView src;
    Preferences  prefer;
    SharedPreferences preference; 
    //改名对话框
    private View viewren;
    private EditText editText;
    Bitmap bitmap = null;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	final TabHost tabHost = getTabHost();
    	
    	LayoutInflater.from(this).inflate(R.layout.wxshow, 
    			tabHost.getTabContentView(), true);
        lv=(ListView)this.findViewById(R.id.list);
        gv1 = (GridView)this.findViewById(R.id.gv);
        picture=(ImageView) this.findViewById(R.id.picture);
        nr=(TextView) this.findViewById(R.id.nr);
        jg=(EditText) this.findViewById(R.id.jg);
        je=(EditText) this.findViewById(R.id.je);
        cmd1=(Button) this.findViewById(R.id.Cmd1);
        cmd2=(Button) this.findViewById(R.id.Cmd2);
        cmd3=(Button) this.findViewById(R.id.Cmd3);
        cmd4=(Button) this.findViewById(R.id.Cmd4);
        src=(ImageView) this.findViewById(R.id.src);
        this.setTitle("查看/处理报修");
        
		Intent intent = this.getIntent();
		Bundle b = intent.getExtras();
		id=b.getString("id");
		dh=b.getString("dh");
		bh=b.getString("bh");
		
		//===系统参数=====================================
		MyApplication myApp = (MyApplication) this.getApplication();
        usr = myApp.getUserName();
        pws = myApp.getPass();
        //===本地SharedPreferences====================================
		preference = getSharedPreferences("wyset", MODE_PRIVATE);
        //===系统参数=====================================
        Map<String,String> map = new HashMap<String,String>();
        // An empty default leaves path and http empty, so every request URL below is just the
        // relative page name.
        map.put("http", preference.getString("http", ""));
        path=map.get("http");
        http=map.get("http");
    
        //==系统首页信息
        tab="报修信息";
        // Fetches the record synchronously; on any failure getRss shows a toast and returns an
        // empty list, so the adapter and the height below still work.
        list=getRss(path+"QT.asp?cmd=loadwx&usr="+usr+"&pws="+pws+"&id="+id);
		Menushowbase adapter = new Menushowbase(this,list);
		lv.setAdapter(adapter);
		ViewGroup.LayoutParams params = lv.getLayoutParams();
		// Sizes the list to 130 pixels per row so it shows every row without its own scrolling,
		// e.g. 5 rows give a height of 650.
		params.height = 130*list.size();
		lv.setLayoutParams(params);
		// Must run before actionUrl is built, because loadwx may replace bh and the upload URL has
		// to carry that value.
		loadwx();
		//==加载附件列表
		actionUrl = http+"upload.asp?cmd=upfile&usr="+usr+"&pws="+pws+
			"&lx="+0+"&id="+id+"&pid="+id+"&dh="+dh+"&bh="+bh;
		loadfile(http);
	
        tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator("报修信息")
        		.setContent(R.id.tab01));
        tabHost.addTab(tabHost.newTabSpec("tab2").setIndicator("详细内容")
        		.setContent(R.id.tab02));
        tabHost.addTab(tabHost.newTabSpec("tab3").setIndicator("相关图片")
        		.setContent(R.id.tab03));
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
	           	@Override
	           	public void onTabChanged(String tabId) {
	           		//当选择时
	           		if(tabId.equals("tab1")){ 
	           			tab="报修信息";
		           		//==系统首页信息
		        		list=getRss(path+"QT.asp?cmd=loadwx&usr="+usr+"&pws="+
		        		pws+"&id="+id);
		        		Menushowbase adapter = new Menushowbase(WXshow.this,list);
		        		lv.setAdapter(adapter);
	           		}
	           		//===当选择时
	           		if(tabId.equals("tab2")){ 
	           			tab="详细内容";
	           		}
	           		//===当选择时
               		if(tabId.equals("tab3")){ 
               			tab="相关图片";
               			// Reloads attachments each time the picture tab is opened, so files added
               			// or removed elsewhere appear.
               			loadfile(http);
               		}
	           	}
	     });
        //===报修状态改为已受理
		cmd1.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) {
				// Posts the new status "已受理" together with the current result text and amount;
				// cmd2 and cmd3 do the same with other status values.
				String strUrlPath=path+"WY.asp?cmd=upwxzt&usr="+usr+"&pws="+pws;
				Map<String,String> params =new HashMap<String,String>();
				params.put("id",id);
				params.put("zt","已受理");
				String jgnr=jg.getText().toString();
				// Newlines in the result text are replaced with the literal marker "{/13}" before
				// posting.
				jgnr=jgnr.replace("\n","{/13}");  //处理换行符
				params.put("jg",jgnr);
				params.put("je",je.getText().toString());
				params.put("user",usr);
				String strResult = HttpUtils.submitPostData(strUrlPath, params,"utf-8");    
				showDialog("结果",strResult);
			}  
		});
		//===报修状态改为维修中
		cmd2.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) {
				String strUrlPath=path+"WY.asp?cmd=upwxzt&usr="+usr+"&pws="+pws;
				Map<String,String> params =new HashMap<String,String>();
				params.put("id",id);
				params.put("zt","维修中");
				String jgnr=jg.getText().toString();
				jgnr=jgnr.replace("\n","{/13}");  //处理换行符
				params.put("jg",jgnr);
				params.put("je",je.getText().toString());
				params.put("user",usr);
				String strResult = HttpUtils.submitPostData(strUrlPath, params,"utf-8");    
				showDialog("结果",strResult);
			}  
		});
		//===报修状态改为完成
		cmd3.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) {
				String strUrlPath=path+"WY.asp?cmd=upwxzt&usr="+usr+"&pws="+pws;
				Map<String,String> params =new HashMap<String,String>();
				params.put("id",id);
				params.put("zt","完成");
				String jgnr=jg.getText().toString();
				jgnr=jgnr.replace("\n","{/13}");  //处理换行符
				params.put("jg",jgnr);
				params.put("je",je.getText().toString());
				params.put("user",usr);
				String strResult = HttpUtils.submitPostData(strUrlPath, params,"utf-8");    
				showDialog("结果",strResult);
			}  
		});
		//===返回
		cmd4.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) {
				finish();
			}  
		});
        //========================================
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
				Xmllist xml=list.get(position);
				// Phone rows open the dialer with the number in field 2; the two long-text rows
				// show field 3, and every other row shows field 2 in a dialog.
				if(xml.getf1().equals("电话")|xml.getf1().equals("手机")){
					Intent callsj = new Intent(Intent.ACTION_DIAL);
					Uri data = Uri.parse("tel:"+xml.getf2());
					callsj.setData(data);
					startActivity(callsj);
				}else if(xml.getf1().equals("报修内容")|xml.getf1().equals("处理结果")){
					showDialog(xml.getf1(),xml.getf3());
				}else{
					showDialog(xml.getf1(),xml.getf2());
				}
			}
		});
		gv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Hides the preview image before opening a file, so the grid is not covered by it.
				picture.setVisibility(android.view.View.GONE);
				Xmllist xml=filelist.get(position);
				// Only these four extensions open a viewer; clicking any other file type does
				// nothing.
				if(xml.getf3().equals("jpg")|xml.getf3().equals("gif")|xml.getf3().equals("png")|xml.getf3().equals("jpeg")){
	            	// A cached copy is looked up as "<field 6>.<field 3>" in the cache directory;
	            	// if present it is shown from local storage, otherwise the server URL built
	            	// from field 2 is passed to the viewer.
	            	String bfile=getCacheDir().getPath()+"/"+xml.getf6().toString()+"."+ xml.getf3().toString();
	            	File newFile =new File(getCacheDir().getPath(),"/"+xml.getf6().toString()+"."+ xml.getf3().toString());
	        		String imghttp="";
	        		if (isInCacheDir(newFile) && newFile.exists()) {
	        			imghttp="file:///"+bfile;
	        		}else{
	        			imghttp=http+xml.getf2();
	        		}
	        		Intent intent = new Intent();
	        		intent.setClass(WXshow.this, ShowWebImageActivity.class);
	        		Bundle ba=new Bundle();
	        		ba.putString("image",imghttp);
	        		intent.putExtras(ba);
            		startActivity(intent);
            	}
			}	
		});
		//=====响应gridView的长按事件=============================
		gv1.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                    final int position, long id) {
            	// Long press opens the action dialog for that attachment; returning true consumes
            	// the event so a normal click does not also fire.
            	String fileurl=http+filelist.get(position).getf2();
            	showCmd(fileurl,position);
                return true;
            }                           
        });  
	}
	//=====加载相关附件=============================
	private void loadfile(String fhttp){
		// The lx=0 value matches the one in actionUrl, so the list fetched here holds the same
		// attachment set that uploads go to.
		String mpath=path+"QT.asp?cmd=loadfile&lx="+0+"&usr="+usr+"&pws="+pws+
				"&id="+id+"&dh="+dh+"&bh="+bh;
		filelist=getRss2(mpath);
		Filebase2 adapter2=new Filebase2(this,filelist,http);
		//gridview用于显示图片
		gv1.setAdapter(adapter2);
	}
	//===判断文件是否位于缓存目录内
	private boolean isInCacheDir(File f) {
		try {
			String base = getCacheDir().getCanonicalPath();
			// Compares canonical paths against the cache directory plus a separator, so ".."
			// segments are resolved first; a path that ends outside, or the cache directory
			// itself, gives false. Any IOException also yields false.
			return f.getCanonicalPath().startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	//===加载报修数据
	private void loadwx(){
		// Fewer than three rows means no record was loaded, and the form is left untouched.
		if (list.size()<3) return;  //未取到报修记录
		bh=list.get(1).getf2();
		nr.setText(list.get(0).getf3().toString());
		jg.setText(list.get(1).getf3().toString());
		je.setText(list.get(2).getf3().toString());
		// Row 0 field 4 is the status: "已登记" shows gdadd, "完成" shows gdend and any other value
		// shows gdyes. Only the non-registered branches make the icon visible.
		if(list.get(0).getf4().equals("已登记")){
			src.setImageDrawable(getResources().getDrawable(R.drawable.gdadd));
		}else{
			src.setVisibility(android.view.View.VISIBLE);
			if(list.get(0).getf4().equals("完成")){
				src.setImageDrawable(getResources().getDrawable(R.drawable.gdend));
			}else{
				src.setImageDrawable(getResources().getDrawable(R.drawable.gdyes));
			}
		}
	}
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menugd, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		boolean ret;
		if (id == R.id.upphoto) {
			// REQUEST_TAKE_PHOTO is not REQUEST_TEXT, so startCamera launches the camera with
			// REQUEST_TAKE_PHOTO2, and the result goes to the branch that scales, saves and
			// uploads.
			startCamera(REQUEST_TAKE_PHOTO);
			ret=true;
		}else if (id == R.id.selphoto){
			// Picked images come back as REQUEST_SEL_FILE and are uploaded directly or after
			// compression, depending on their size.
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			intent.addCategory(Intent.CATEGORY_OPENABLE);  
			startActivityForResult(intent, REQUEST_SEL_FILE);   	
			ret=true;	
		}else{	
			ret= super.onOptionsItemSelected(item);
		}
		return ret;
	}
	
	//==解析XML文件
	private List<Xmllist> getRss(String path){
		// Starts empty and is replaced only after a complete parse, so any failure returns an
		// empty list rather than partial data.
		List<Xmllist> result=new ArrayList<Xmllist>();
		try {
			//建立xml连接
			URL url = new URL(path);
			// 解析收到的xml文件
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp=spf.newSAXParser();
			XMLReader xr=sp.getXMLReader();
			//不解析外部实体
			try {
				// Turns off external entity resolution; parsers that lack these features throw,
				// and that exception is ignored so parsing still goes ahead.
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception e) {
			}
			XmlHandler myExampleHandler=new XmlHandler();
			xr.setContentHandler(myExampleHandler);
			//解析xml中的文件并返回
			xr.parse(new InputSource(url.openStream()));
			result=myExampleHandler.getParsedData();	
		} catch (Exception e) {
			SZ.showToast(WXshow.this,""+e);
		}
		return result;    
	}
	//==解析XML文件
	private List<Xmllist> getRss2(String path){
		// Same as getRss, used for the attachment list; it returns an empty list and shows a toast
		// on any error.
		List<Xmllist> result=new ArrayList<Xmllist>();
		try {
			//建立xml连接
			URL url = new URL(path);
			// 解析收到的xml文件
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp=spf.newSAXParser();
			XMLReader xr=sp.getXMLReader();
			//不解析外部实体
			try {
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception e) {
			}
			XmlHandler myExampleHandler=new XmlHandler();
			xr.setContentHandler(myExampleHandler);
			//解析xml中的文件并返回
			xr.parse(new InputSource(url.openStream()));
			result=myExampleHandler.getParsedData();	
		} catch (Exception e) {
			SZ.showToast(WXshow.this,""+e);
		}
		return result;    
	}

	private void showDialog(String title,String mess){
		// Plain message dialog whose only button dismisses it.
		new AlertDialog.Builder(this).setTitle(title).setMessage(mess)
		.setNegativeButton("返回",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {   
			}
		}).show();
	}
	
	 /**
	  * A single Toast is kept across calls, so a new message replaces the visible text instead of
	  * queuing another toast.
	  */
	 private static Toast mToast = null;
	 public static void showToast(Context context, String msg){
	 	if(mToast == null){
	    		mToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);    
	      	 }else{
			  mToast.setText(msg);
			  mToast.setDuration(Toast.LENGTH_SHORT);
	      	 }
		   mToast.show();
	 }
	 
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
         super.onActivityResult(requestCode, resultCode, data);
        
         // Cancelled or failed results are ignored for every request code.
         if (resultCode == RESULT_OK) {
        	 Log.d("resultCode",String.valueOf(resultCode));
        	
        	 switch (requestCode) {  
                 case REQUEST_TEXT:  
                         break;  
                 case REQUEST_TAKE_PHOTO:
                	 // Crops the captured file to 256x256; the crop result returns as
                	 // REQUEST_CROP_PHOTO.
                	 startPhotoZoom(Uri.fromFile(mSavePhotoFile), 256, 256);                 	 
                     break;  
                 case REQUEST_SELECT_PHOTO:
                	 startPhotoZoom(data.getData(), 256, 256); 
                         break;  
                 case REQUEST_CROP_PHOTO2:
                	 // Both the returned intent and the capture file are required before the photo
                	 // is shown and the gallery is refreshed.
                	 if (data != null && mSavePhotoFile!=null) {
                		 setPicToView();               	
                		 galleryAddPic(FileName);//刷新系统相册
                	 }
                	 break ;                     
                 case REQUEST_CROP_PHOTO: 
                	 // Reads the cropped bitmap from the "data" extra, which is present because
                	 // startPhotoZoom asks for return-data; this branch reads the extras without
                	 // first checking that data is non-null.
                	 Bundle extras = data.getExtras();
                     if (extras != null) { 
                    	 	Bitmap photo = extras.getParcelable("data");
                    	 	picture.setImageBitmap(photo);                    		
                    	 	galleryAddPic(mCurrentPhotoPath);//刷新系统相册
                     	} 
                   	 break ;   	 
                 case REQUEST_TAKE_PHOTO2:
                	 // setPicToView overwrites the capture file with the scaled JPEG, so the path
                	 // resolved from mSavePhotoFile and uploaded next is the compressed image.
                	 if (mSavePhotoFile!=null) {
                		 setPicToView();//显示图片，压缩后的文件名为FileName
                		 galleryAddPic(FileName);//刷新系统相册
                		 Uri uri3 = Uri.fromFile(mSavePhotoFile);       
                		 String uppath=FileChooseUtil.getInstance(this).getChooseFileResultPath(uri3);
                		 uploadFile(uppath);//上传文件
                	 }else{
                		 Toast.makeText(this, "需要先拍照才能上传", Toast.LENGTH_SHORT).show();
                	 }               	 
                	 break;  
                 case REQUEST_SEL_PHOTO:
                	 Uri uri = data.getData();                  	 
                	 setPicZipToView(uri);//设置显示并压缩文件到文件FileName
                	 break;
                 case REQUEST_SEL_FILE:
                	 Uri uri2 = data.getData();                	                	 
                	 String selpath=FileChooseUtil.getInstance(this).getChooseFileResultPath(uri2);                	
                	 File file =new File(selpath);
                	 // Files over 390792 bytes are shrunk first: setPicZipToView writes a
                	 // compressed copy into the cache and sets FileName, that copy is uploaded,
                	 // and then it is deleted. Smaller files are sent as chosen.
                	 if (file.length()>390792L) {
                		 setPicZipToView(uri2);//设置显示并压缩文件到文件FileName
                		 uploadFile(FileName);//上传文件
                		 new File(FileName).delete();
                	 }else{
                		 uploadFile(selpath);//上传文件
                	 }
                     break;                              
         }
     }  
	}
	
    //*****拍照************************************************************* 	
    //用于保存照片路径及文件
    private String mCurrentPhotoPath;
    //===创建拍照后的图片文件,在相册目下下"物业拍照文件"
	private File createImageFile() throws IOException {
	    File mediaStorageDir = new File(
	    		Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
	    		"物业拍照文件");
	    // 创建保存照片文件的目录 
	    File image = null;
	    // Returns null when the album folder is missing and cannot be made; startCamera then does
	    // not launch the camera.
	    if (!mediaStorageDir.exists()) {
	        if (!mediaStorageDir.mkdirs()) {
	        	return null;
	        }
	    }
	    // Names carry second-level timestamps, e.g. JPEG_yyyyMMdd_HHmmss.jpg, so two captures in
	    // the same second map to the same file.
	    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
	    // FileName and mCurrentPhotoPath both point at the new file, so later steps that save to
	    // FileName overwrite the capture.
	    FileName =mediaStorageDir+File.separator +"JPEG_"+timeStamp+".jpg";
	    image = new File(mediaStorageDir+File.separator +"JPEG_"+timeStamp+".jpg");
	    mCurrentPhotoPath = image.getAbsolutePath();  
	    return image;
	 }
	//===启动相机拍照
	private void startCamera(int type) {
	    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	    // Proceeds only when some app can handle the capture intent; otherwise the menu action
	    // does nothing.
	    if (takePictureIntent.resolveActivity(getPackageManager()) != null) {   	    
	    	    try {
	    	     mSavePhotoFile = createImageFile();
	    	    } catch (IOException ex) {
	    	    	ex.printStackTrace();
	    	    }
	    	    // Continue only if the File was successfully created
	    	    if (mSavePhotoFile != null) {
	    	    		imageUri = Uri.fromFile(mSavePhotoFile);
	    	    		// The camera writes the full-size image to this file, and the result
	    	    		// intent may carry no data, so later steps read the file instead.
	    	    		takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mSavePhotoFile));
	    	    		// Type REQUEST_TEXT (0) routes the result to the crop flow; any other type
	    	    		// routes it to the scale-and-upload flow.
	    	    		if(type==REQUEST_TEXT){
	    	    			startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
	    	    		}else{
	    	    			startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO2);
	    	    		}	    	    		
	    	    }
	   }
	}
    
    //===保存图片至文件targetPath
    public static void SavePhotoToSdCard(Bitmap bitmap, String targetPath,int zip) {
    	File file=new File(targetPath);    
    	FileOutputStream fileOutputStream=null;   
        try {   
        		fileOutputStream = new FileOutputStream(file);  
            if (bitmap != null) {   
                // zip is the JPEG quality passed to compress; callers here use 50. A failed open
                // or write deletes the partly written file.
                if (bitmap.compress(Bitmap.CompressFormat.JPEG, zip, fileOutputStream)) {   
                    fileOutputStream.flush();   
                }   
            }   
        } catch (FileNotFoundException e) {   
            file.delete();   
            e.printStackTrace();   
        } catch (IOException e) {   
            file.delete();   
            e.printStackTrace();   
        }finally{   
        	try {   
        		if (fileOutputStream != null) {
        			fileOutputStream.close();   
        		}
        	} catch (IOException e) {   
        		e.printStackTrace();   
        	}   
        }   
    } 
    //======发出广播 刷新系统相册
    private void galleryAddPic(String Filename) {
	    // Asks the media scanner to index the file so it appears in gallery apps.
	    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
	    File f = new File(Filename);
	    Uri contentUri = Uri.fromFile(f);
	    mediaScanIntent.setData(contentUri);
	    this.sendBroadcast(mediaScanIntent);
	}  
    //====启动系统截取
    public void startPhotoZoom(Uri uri,int rw,int tw) { 
         Intent intent = new Intent("com.android.camera.action.CROP"); 			
         intent.setDataAndType(uri, "image/*"); 
         intent.putExtra("crop", "true");  
         // aspectX,aspectY是宽高的比例
         intent.putExtra("scale", true); 
         // Integer division gives the aspect ratio: 256/256 gives aspectX 1, so a square crop,
         // while 300/256 would also give 1.
         intent.putExtra("aspectX", rw/tw);  
         intent.putExtra("aspectY", 1);  	
         // outputX,outputY是剪裁图片的宽高 
         intent.putExtra("outputX", rw);  
         intent.putExtra("outputY", tw);  
         intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());   
         intent.putExtra("noFaceDetection", true); 
         intent.putExtra("return-data", true); 
         // Crop output is written to the capture file as well as being returned as bitmap data.
         intent.putExtra("output", Uri.fromFile(mSavePhotoFile)); 
         startActivityForResult(intent, REQUEST_CROP_PHOTO); 
    }
	//显示相片并压缩文件到文件FileName
	private void setPicZipToView(Uri selfileuri) {
		// Resolves the picked URI to a file path, copies that file beside itself with a "副本_"
		// prefix, and then points FileName at the same name in the cache directory so the original
		// is left unchanged.
		FileName=FileChooseUtil.getInstance(this).getChooseFileResultPath(selfileuri);	
        
		Environment.getExternalStorageDirectory().getPath();    	
		File file =new File(FileName);
		copyFile(file,FileName);
		FileName=getCacheDir().getPath()+"/"+file.getName();  //压缩文件存入缓存目录，不改动原图
		Uri imageUri = Uri.fromFile(file);
		if (imageUri != null) {   
			Bitmap photo= decodeUriAsBitmap(this, imageUri); 
			// A file that cannot be decoded as an image stops here, so nothing is saved or
			// uploaded from it.
			if (photo == null) return;  //不是可读取的图片
			int picWidth = photo.getWidth();  
	        int picHeight = photo.getHeight();  
	        //检查图片如果大于1024x768进行压缩
	        if (picHeight>768 & picWidth>1024) {
		      picWidth=Math.round(picWidth/3);
		      picHeight=Math.round(picHeight/3);           
	        }            
	        Bitmap photo2=Bitmap.createScaledBitmap(photo, picWidth, picHeight, true);    
		    if (photo2 != null) {
		    	int degree=0;  //按图片EXIF方向旋转
		    	try {
		    		// Maps the EXIF orientation to 90, 180 or 270 degrees; any other value, or a
		    		// read error, leaves the image unrotated.
		    		int o=new ExifInterface(file.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
		    		degree=o==ExifInterface.ORIENTATION_ROTATE_90?90:o==ExifInterface.ORIENTATION_ROTATE_180?180:o==ExifInterface.ORIENTATION_ROTATE_270?270:0;
		    	} catch (IOException e) {
		    		e.printStackTrace();
		    	}
		     	photo=rotateBitmapByDegree(photo2,degree);
		        picture.setImageBitmap(photo);
		        //========存盘================================================= 
		        SavePhotoToSdCard(photo,FileName,50);
		        galleryAddPic(FileName);//刷新系统相册	
		    }
		  }	
	}    
	//显示相片并压缩文件到文件FileName
    private void setPicToView() {
    	Uri imageUri = Uri.fromFile(mSavePhotoFile);
    	if (imageUri != null) {    		
    		Bitmap photo= decodeUriAsBitmap(this, imageUri); 
    		if (photo != null) {
    			// Scales to a fixed 1024x768 whatever the source shape, then rotates 90 degrees,
    			// so the saved image is 768x1024.
    			photo=Bitmap.createScaledBitmap(photo, 1024, 768, true);
    			photo=rotateBitmapByDegree(photo,90);
    	        picture.setImageBitmap(photo);
    	        //========存盘================================================= 
    	        SavePhotoToSdCard(photo,FileName,50);             
    		}
    	}
    }
	//读入原始图片
	public static Bitmap decodeUriAsBitmap(Context context, Uri uri){     
	    Bitmap bitmap = null;     
		try {     
		  // Returns null when the URI cannot be opened; decodeStream also yields null for data
		  // that is not an image.
		  bitmap = BitmapFactory.decodeStream(context.getContentResolver().openInputStream(uri));     
		} catch (FileNotFoundException e) {     
		  e.printStackTrace();      
		  return null;     
		}     
		return bitmap;     
	}    
	//===旋转图片
	public static Bitmap rotateBitmapByDegree(Bitmap bm, int degree){ 
		  Bitmap returnBm = null;     
		   // 根据旋转角度，生成旋转矩阵     
		   Matrix matrix = new Matrix();     
		   matrix.postRotate(degree);     
		  try {     
		    // 将原始图片按照旋转矩阵进行旋转，并得到新的图片     
		    returnBm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);     
		   } catch (OutOfMemoryError e) {     
		   }     
		  if (returnBm == null) {     
		    returnBm = bm;     
		   }     
		  if (bm != returnBm) {     
		   bm.recycle();     
		   }     
		  return returnBm;     
	}
    //*****************************************************************
	//==上传文件
	private void uploadFile(String upfile) {
		String end = "\r\n";
		String Hyphens = "--";
		String boundary = "wwwin0530com"; //分割符
		// The upload name is the part after the last "/", e.g. "/a/b/c.jpg" gives "c.jpg".
		String []filestr=upfile.split("/");
		String newName = filestr[filestr.length-1];  //取得文件名
		try{
			URL url = new URL(actionUrl); //请求url
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setDoInput(true); //允许接收数据
			con.setDoOutput(true);  //允许发送数据
			con.setUseCaches(false); //设置不使用缓存
			con.setRequestMethod("POST"); //使用POST方法
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Charset", "UTF-8");
			con.setRequestProperty("Content-Type","multipart/form-data;boundary="+boundary);
			DataOutputStream ds =new DataOutputStream(con.getOutputStream());
			// Writes one multipart part named "file1": boundary line, disposition header, blank
			// line, raw file bytes, and then the closing boundary.
			ds.writeBytes(Hyphens + boundary + end);
			ds.write(("Content-Disposition: form-data; name=\"file1\";filename=\""+newName +"\"" + end).getBytes("UTF-8")); //写入文件名
			ds.writeBytes(end);
			//写入文件数据
			FileInputStream fStream = new FileInputStream(upfile);
			int bufferSize = 1024;
			byte[] buffer = new byte[bufferSize];
			int length = -1;
			while((length = fStream.read(buffer)) != -1) {
				ds.write(buffer, 0, length);
			}
			//发送结束数据
			ds.writeBytes(end);
			ds.writeBytes(Hyphens + boundary + Hyphens + end);
			fStream.close();
			ds.flush();
			InputStream is = con.getInputStream();
			int ch;
			StringBuffer b = new StringBuffer();
			// Each response byte is added as one char, so the reply is read as single-byte text.
			while((ch = is.read()) != -1) {
				b.append((char)ch);
			}
			// Replies "1", "3" and "5" map to failure messages; "0" and any other reply show the
			// success text followed by the reply.
			String ErrStr="上传成功！"+b.toString();
			if (b.toString().equals("0")){
				ErrStr="上传成功！"+b.toString();
			}else if(b.toString().equals("1")){
				ErrStr="上传失败，文件超出限制！";
			}else if(b.toString().equals("3")){
				ErrStr="上传失败，文件类型错误，不是允许上传的类型！";
			}else if(b.toString().equals("5")){
				ErrStr="上传失败，文件大小超出限制！";
			}
			System.out.println(ErrStr);
			Toast.makeText(WXshow.this, ErrStr, Toast.LENGTH_LONG).show();
			ds.close();
			//刷新附件列表
			loadfile(http);
		} catch (Exception e) {
			System.out.println("上传失败 "+e.getMessage());
			Toast.makeText(WXshow.this, "上传失败 "+e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
	//在同一目录下拷贝一份文件名加"副本_"前缀的副本
	public boolean copyFile(File src, String oldfilename) { 
		boolean result=false; 
		// Splits on "/" to rebuild the directory with a trailing slash, e.g. "/x/y/a.jpg" gives
		// dest "/x/y/副本_a.jpg". A path without "/" gives an empty directory, so the copy is made
		// relative to the working directory.
		String []filestr=oldfilename.split("/");
		String newName = "副本_"+filestr[filestr.length-1];  //取得文件名
		String newPath="";
		for (int i=0;i<(filestr.length-1);i++) {
			newPath=newPath+filestr[i]+"/";
		}
		if (src == null || newPath == null) { 
			return result; 
		} 
		File dest = new File(newPath+newName); 
		// An existing copy is deleted first, so repeated calls keep just one copy.
		if (dest != null && dest.exists()) { 
			dest.delete(); // delete file 
		} 
		try { 
			dest.createNewFile(); 
		} catch (IOException e) { 
			e.printStackTrace(); 
		} 
		FileChannel srcChannel = null; 
		FileChannel dstChannel = null; 
		try { 
			srcChannel = new FileInputStream(src).getChannel(); 
			dstChannel = new FileOutputStream(dest).getChannel(); 
			// Copies the whole source in one channel transfer; on an open or transfer error it
			// returns false, and the channels opened before the failure are not closed.
			srcChannel.transferTo(0, srcChannel.size(), dstChannel); 
			galleryAddPic(newPath+newName);//刷新系统相册 
			result = true; 
		} catch (FileNotFoundException e) { 
			e.printStackTrace(); 
			return result; 
		} catch (IOException e) { 
			e.printStackTrace(); 
			return result; 
		} 
		try { 
			srcChannel.close(); 
			dstChannel.close(); 
		} catch (IOException e) { 
			e.printStackTrace(); 
		} 
		return result; 
	}
	//===定制长按菜单===================================================
	private void showCmd(String httpurl,final int position){     
		AlertDialog.Builder builder = new AlertDialog.Builder(this);  
		LayoutInflater factory = LayoutInflater.from(this);
		// Builds a dialog from a custom layout whose three icons act on the attachment at
		// position: download, rename and delete.
		View view = factory.inflate(R.layout.filecmdshow2, null);
		builder.setView(view);
		final AlertDialog dialog = builder.show();
		TextView filename = (TextView)view.findViewById(R.id.filename); 
		filename.setText(filelist.get(position).getf1().toString()); 
		TextView filepath = (TextView)view.findViewById(R.id.filepath);
		filepath.setText("");
		
		View png1=view.findViewById(R.id.png1);
		png1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
					String DownloadImageURL =http+filelist.get(position).getf2().toString();
					String[] FileName = DownloadImageURL.split("/");
					// Downloads into the public Downloads folder under the last URL segment; the
					// success toast is shown once the request is queued, before the download
					// finishes.
					if (URLUtil.isValidUrl(DownloadImageURL)) {
					   DownloadManager.Request request = new DownloadManager.Request(Uri.parse(DownloadImageURL));
					   request.allowScanningByMediaScanner();
					   request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, FileName[FileName.length-1]);
					   DownloadManager downloadManager = (DownloadManager)getSystemService(Context.DOWNLOAD_SERVICE) ;
					   downloadManager.enqueue(request);//开始下载
					   showToast(WXshow.this,"下载成功！");
					 } else{
						   showToast(WXshow.this,"下载失败！");
					 }
			   dialog.dismiss();
			}
		});
		View png2=view.findViewById(R.id.png2);
		png2.setOnClickListener(new View.OnClickListener(){	
			@Override
			public void onClick(View view) {
				//========弹出改名对话框并处理响应事件==========================
				LayoutInflater factory = LayoutInflater.from(WXshow.this);
				viewren = factory.inflate(R.layout.rename_dialog, null);
				editText = (EditText)viewren.findViewById(R.id.editText);
				editText.setText(filelist.get(position).getf1().toString());
				DialogInterface.OnClickListener listener2=new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Renames on the server by file id (field 6); only an exact "OK" reply
						// updates the local name and redraws the grid.
						String strUrlPath=http+"WY.asp";
						Map<String,String> params =new HashMap<String,String>();
						params.put("id",filelist.get(position).getf6().toString());  //取得文件id
						params.put("newname",editText.getText().toString());
						params.put("cmd","renfilename");
						params.put("usr",usr);
						params.put("pws",pws);
						String strResult = HttpUtils.submitPostData(strUrlPath, params,"utf-8");
						if (strResult.equals("OK")){
							filelist.get(position).setf1(editText.getText().toString());
							((Filebase2) gv1.getAdapter()).notifyDataSetChanged();
						}
					}
				};
				AlertDialog renameDialog = new AlertDialog.Builder(WXshow.this).create();
				renameDialog.setView(viewren);
				renameDialog.setButton("确定", listener2);
				renameDialog.setButton2("取消", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						return;
						}
					});
				renameDialog.show();
				// The action dialog closes as soon as the rename dialog opens; cancelling the
				// rename changes nothing.
				dialog.dismiss();
			}
		});
		View png4=view.findViewById(R.id.png4);
		png4.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				String strUrlPath=http+"WY.asp";
				Map<String,String> params =new HashMap<String,String>();
				// Deletion sends the file id, its two codes and its server path; on "OK" the
				// cached copy is removed and the row is dropped, so later positions shift down by
				// one.
				params.put("id",filelist.get(position).getf6().toString());
				params.put("dh",filelist.get(position).getf7().toString());
				params.put("bh",filelist.get(position).getf8().toString());
				params.put("file",filelist.get(position).getf2().toString());
				params.put("cmd","delfile");
				params.put("usr",usr);
				params.put("pws",pws);
				String strResult = HttpUtils.submitPostData(strUrlPath, params,"utf-8");    
				if (strResult.equals("OK")){
					//删除本地缓存文件
					String bfile=getCacheDir().getPath()+"/"+filelist.get(position).getf6().toString()+"."+
          		        	filelist.get(position).getf3().toString();
					File newFile =new File(getCacheDir().getPath(),"/"+filelist.get(position).getf6().toString()
          		        		+"."+ filelist.get(position).getf3().toString());
					// The cache path is checked to be inside the cache directory before deleting,
					// the same check the viewer uses.
					if (isInCacheDir(newFile) && newFile.exists()) {
						newFile.delete();
					}
					//删除集合数据
					filelist.remove(position);
					//重新加载gridview
					Filebase2 adapter2=(Filebase2) gv1.getAdapter();
					adapter2.notifyDataSetChanged();
				}else{
					// Any reply other than "OK" is shown to the user and the list is left
					// unchanged.
					showDialog("结果",strResult);
				}
				dialog.dismiss();
			}
		});
	}
   //===定制长按菜单===========================================
}
