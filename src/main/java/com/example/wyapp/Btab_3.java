/*
 * Drives a tab with a grid of command labels downloaded as XML and a card that shows one selected
 * record. Tapping the card opens a searchable picker dialog whose choice goes to loadfh, which
 * posts to the server, fills the card's TextViews from the JSON reply and animates two snapshot
 * images of the card. Tapping a grid cell plays a flip animation and then, once a record is on the
 * card, passes the cell label to RunCmd, which opens a screen with the card's values in a Bundle.
 * The card views are static fields assigned in onCreateView, so loadfh works only after this
 * fragment has created its view.
 */
package com.example.wyapp;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.prefs.Preferences;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class Btab_3 extends Fragment {
	private View tab3view;
	public String path,usr,pws,str,sql,URL;
	/**
	 * list backs the command grid and listfh backs the picker dialog; each is replaced as a whole
	 * on every reload, never edited in place.
	 */
	private List<Xmllist> list = null; 
	private List<Xmllist> listfh = null; 
	public GridView lv1; 
	SharedPreferences preference; 
	Preferences prefer;
    /**
     * Static so the static loadfh can write to them; each onCreateView overwrites them with the
     * newest view's widgets, and before the first one they are null.
     */
    private static TextView fh;private static TextView xm;private static TextView dh;private static TextView lx;private static TextView mj;
    private static TextView wz;private static TextView ye;private static TextView yj;private static TextView qf;
	public int page=1;
	public int pages=1;
	private static RelativeLayout card;
	private static ImageView imgl; 
	private static ImageView imgr; 
	
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)  
    { 
    	tab3view = inflater.inflate(R.layout.btab_3, container, false);
    	lv1 = (GridView) tab3view.findViewById(R.id.list);
    	imgl = (ImageView) tab3view.findViewById(R.id.imgl); 
    	imgr = (ImageView) tab3view.findViewById(R.id.imgr); 
    	card = (RelativeLayout) tab3view.findViewById(R.id.card);
    	fh = (TextView) tab3view.findViewById(R.id.fh);
    	xm = (TextView) tab3view.findViewById(R.id.xm);
    	dh = (TextView) tab3view.findViewById(R.id.dh);
    	lx = (TextView) tab3view.findViewById(R.id.lx);
    	qf = (TextView) tab3view.findViewById(R.id.qf);
    	ye = (TextView) tab3view.findViewById(R.id.ye);
    	yj = (TextView) tab3view.findViewById(R.id.yj);
    	mj = (TextView) tab3view.findViewById(R.id.mj);
    	wz = (TextView) tab3view.findViewById(R.id.wz);
    	
    	// Column count: SZ checks choose 6 or 4 columns (landscape or portrait) in the first inner
    	// branch, 5 or 3 in the other, and 2 when the outer test fails; if neither orientation
    	// check matches, the GridView keeps the count from its layout.
    	if(SZ.isTablet(getActivity())){
    		if(SZ.getPhysicsScreenSize(getActivity())>=10){
        		if(SZ.isLandscape(getActivity()))lv1.setNumColumns(6);
        		if(SZ.isPortrait(getActivity()))lv1.setNumColumns(4);
        	} else {
        		if(SZ.isLandscape(getActivity()))lv1.setNumColumns(5);
        		if(SZ.isPortrait(getActivity()))lv1.setNumColumns(3);
        	}
    	} else lv1.setNumColumns(2);
    	
    	SZ.initSoundPool(getActivity()); 

    	
    	preference = getActivity().getSharedPreferences("wyset", Context.MODE_PRIVATE); 
    	Map<String, String> map = new HashMap<String, String>();
    	map.put("http", preference.getString("http", ""));
    	URL=map.get("http");
    	
        MyApplication app = (MyApplication) getActivity().getApplication(); 
        usr = app.getUserName();
        pws = app.getPass();
        
    	// The command grid is loaded once per view creation; a failed download gives an empty list
    	// and therefore an empty grid.
    	list = getRss(SZ.APIurl+"Main.asp?cmd=loadfhmenu"); 
        Cashbase adapter = new Cashbase(getActivity(), list); 
        lv1.setAdapter(adapter); 
    	card.setOnClickListener(new OnClickListener() { 
            @Override 
            public void onClick(View v) { 
            	SZ.playSound(getActivity(), 1, 0);
	        	showSelfh();
	        }
        });
       
        lv1.setOnItemClickListener(new OnItemClickListener() { 
            @Override 
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, 
                    final long id) { 
                // The cell flips on its X axis from 180 to 360 degrees over 300 ms; the listener
                // is attached after start() but its end callback still fires, so the command runs
                // only when the flip finishes.
                ObjectAnimator animator =  ObjectAnimator.ofFloat(view, "rotationX",  180.0f,  360.0f);
                animator.setDuration(300);
                animator.start();
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        SZ.playSound(getActivity(), 1, 0);
                    	// While fh still holds the literal compared here, loadfh has not filled
                    	// the card yet, so only a toast appears; position is final so this inner
                    	// listener can still read it when the animation ends.
                    	if(fh.getText().equals("房号")){
                    		SZ.showToast(getActivity(),"未加载业主！");
                    	}
                    	else{
	                    	Xmllist xml = list.get(position); 
	            			RunCmd(xml.getf1().toString());
                    	}
                    }
                });
            } 
        }); 
    	return tab3view;  
    }
    
    /**
     * Builds a Bundle from the card's current texts and opens the screen matching the grid label
     * through SZ.OpenFormB.
     */
    private void RunCmd(String cmdxm){
    	Bundle ba = new Bundle();
    	// The same fh text is stored under both fh and bh, the xm text under yz, and the label
    	// under cmd.
    	ba.putString("fh", fh.getText().toString());ba.putString("bh", fh.getText().toString());
		ba.putString("yz", xm.getText().toString());
		ba.putString("cmd", cmdxm);
    	// The two fee labels both open FHdatacls and differ only by cmd; the two meter-reading
    	// labels both open CB with lx set to 1 or 2; the add-fee label and any unmatched label
    	// only show a toast.
    	if (cmdxm.equals("登记报修")){
			SZ.OpenFormB(getActivity(), WXadd.class, ba);
		} else if (cmdxm.equals("登记投诉")){
			SZ.OpenFormB(getActivity(), TSadd.class, ba);
		} else if (cmdxm.equals("待缴费用")){
			SZ.OpenFormB(getActivity(), FHdatacls.class, ba);
		} else if (cmdxm.equals("已缴费用")){
			SZ.OpenFormB(getActivity(), FHdatacls.class, ba);
		} else if (cmdxm.equals("业主资料")){
			SZ.OpenFormB(getActivity(), FHTab.class, ba);
		} else if (cmdxm.equals("添加费用")){
			SZ.showToast(getActivity(),"APP上暂未启用此操作！");
		} else if (cmdxm.equals("水费抄表")){
			ba.putString("lx", "1");
			SZ.OpenFormB(getActivity(), CB.class, ba);
		} else if (cmdxm.equals("电费抄表")){
			ba.putString("lx", "2");
			SZ.OpenFormB(getActivity(), CB.class, ba);
		} else {
			SZ.showToast(getActivity(),"APP上暂未启用此操作！");
		}
    }
    
    /**
     * Static so the picker dialog can call it directly; it depends on the static card views having
     * been assigned by onCreateView.
     */
    public static void loadfh(String lfh){ 
    	Map<String, String> params = new HashMap<String, String>();
    	params.put("fh", lfh);
		
    	// Posts the chosen key as form field fh, encoded as UTF-8, to WY.asp with SZ.Loginstr
    	// appended to the query.
    	String strResult = HttpUtils.submitPostData(SZ.APIurl + "WY.asp?cmd=loadhomefh" + SZ.Loginstr, params, "utf-8");
		try {
			// A reply that is not a JSON object throws here and leaves all nine TextViews
			// unchanged; a missing key hits optString's null fallback, which blanks that TextView.
			JSONObject jsonObject = new JSONObject(strResult);  
	        fh.setText(jsonObject.optString("fh", null));
	        xm.setText(jsonObject.optString("xm", null));
	        dh.setText(jsonObject.optString("dh", null));
	        lx.setText(jsonObject.optString("lx", null));
	        mj.setText(jsonObject.optString("mj", null));
	        wz.setText(jsonObject.optString("wz", null));
	        ye.setText(jsonObject.optString("ye", null));
	        yj.setText(jsonObject.optString("yj", null));
	        qf.setText(jsonObject.optString("qf", null));
	    }catch (Exception e) {
        	e.printStackTrace();
        }
		
		Bitmap bitmap = null;
		try {
			// The snapshot is taken after the texts are set; captureView throws when the card has
			// zero width or height, and bitmap then stays null, which clears both images.
			bitmap = captureView(card);
		} catch (Throwable e1) {
			e1.printStackTrace();
		} 
		imgl.setImageBitmap(bitmap);  
		imgr.setImageBitmap(bitmap);
		
		// Both images show the same snapshot and swing apart from 0 degrees about Y over 300 ms,
		// imgl to -45 and imgr to +45.
		ObjectAnimator animator =  ObjectAnimator.ofFloat(imgl, "rotationY",  0.0f,  -45f);
		animator.setDuration(300);
		animator.start();
	    
	    ObjectAnimator animator2 =  ObjectAnimator.ofFloat(imgr, "rotationY",  0f,  45f);
	    animator2.setDuration(300);
	    animator2.start();
    } 
    
    /**
     * Same download-and-parse routine as the menu tab: on any failure the empty list created here
     * is returned instead of an exception.
     */
    private List<Xmllist> getRss(String path) { 
        List<Xmllist> result = new ArrayList<Xmllist>(); 
        try { 
            URL url = new URL(path); 
            SAXParserFactory spf = SAXParserFactory.newInstance(); 
            SAXParser sp = spf.newSAXParser(); 
            XMLReader xr = sp.getXMLReader(); 
            // do not resolve external entities where the parser supports turning them off
            try {
                xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception ignored) {
            }
            XmlHandler myExampleHandler = new XmlHandler(); 
            xr.setContentHandler(myExampleHandler); 
            xr.parse(new InputSource(url.openStream())); 
            // Assigned only after parse completes, so a failure partway through never yields a
            // partial list.
            result = myExampleHandler.getParsedData(); 
        } catch (Exception e) { 
        } 
        return result; 
    } 
    
    private List<Xmllist> getRss2(String path) { 
        List<Xmllist> result = new ArrayList<Xmllist>(); 
        try { 
            URL url = new URL(path); 
            SAXParserFactory spf = SAXParserFactory.newInstance(); 
            SAXParser sp = spf.newSAXParser(); 
            XMLReader xr = sp.getXMLReader(); 
            // do not resolve external entities where the parser supports turning them off
            try {
                xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception ignored) {
            }
            XmlHandler myExampleHandler = new XmlHandler(); 
            xr.setContentHandler(myExampleHandler); 
            xr.parse(new InputSource(url.openStream())); 
            result = myExampleHandler.getParsedData(); 
        } catch (Exception e) { 
        } 
        return result; 
    }
	/**
	 * Opens the record picker: a dialog with a ListView of up to the first 30 records and a search
	 * field that reloads it.
	 */
	private void showSelfh() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.selfh, null);
		builder.setView(view);
		// show() returns the dialog, kept final so the item listener can dismiss it after a record
		// is loaded.
		final AlertDialog dialog = builder.show();

		final ListView lv = (ListView) view.findViewById(android.R.id.list);
		final EditText key = (EditText) view.findViewById(R.id.key);
		
		// The first load is capped with topdata=30; searches reuse this same base and append the
		// key.
		final String selpath = SZ.APIurl + "FHlist.asp?cmd=listfh"+SZ.Loginstr+"&topdata=30";
		listfh = getRss(selpath);
        FHbase adapter = new FHbase(getActivity(),listfh); 
        lv.setAdapter(adapter); 
        // Enter reloads the list with the typed text URI-encoded, e.g. typing A 1 sends key=A%201;
        // returning false leaves the key event to the EditText's normal handling.
        key.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if(keyCode==KeyEvent.KEYCODE_ENTER){
					listfh=getRss(selpath+"&key="+Uri.encode(key.getText().toString()));
					FHbase adapter = new FHbase(getActivity(),listfh); 
			        lv.setAdapter(adapter); 
				}
				return false;
			}
		});
        
        // Reads listfh when the click happens, so after a search the position indexes the reloaded
        // list that the current adapter shows.
        lv.setOnItemClickListener(new OnItemClickListener() { 
            @Override 
            public void onItemClick(AdapterView<?> parent, View view, int position, 
            long id) { 
            	SZ.playSound(getActivity(), 1, 0);
                Xmllist xml = listfh.get(position); 
                loadfh(xml.getf1().toString());
            	dialog.dismiss();	
            }
        });
        
	} 
    private void showDialog(String mess){
    	new AlertDialog.Builder(getActivity()).setTitle("权限提示")
    	.setMessage(mess)
    	.setNegativeButton("返回",new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int which) {
    			}
    	}).show();
    }
    
    /**  
     * 创建一个Bitmap然后将View的内容填充进去  
     */    
    public static Bitmap captureView(View view) throws Throwable {    
        // Draws the view at its current size into an ARGB_8888 bitmap, so transparent areas stay
        // transparent; createBitmap throws for zero width or height, which the Throwable catch in
        // loadfh absorbs.
        Bitmap bm = Bitmap.createBitmap(view.getWidth(), view.getHeight(),     
                Bitmap.Config.ARGB_8888);    
        Canvas canvas = new Canvas(bm);    
        view.draw(canvas);    
        return bm;    
    }    
    
    /**  
     * 截屏 返回Bitmap  
     */    
    public static Bitmap capture(Activity activity) {    
        // Turns on the drawing cache of the window's decor view, leaves it on, and returns
        // whatever getDrawingCache() gives at that moment.
        activity.getWindow().getDecorView().setDrawingCacheEnabled(true);    
        Bitmap bmp = activity.getWindow().getDecorView().getDrawingCache();    
        return bmp;    
    }    
    
    /**  
     * 通过Canvas将View的内容绘制到Bitmap中  
     * @param view 布局  
     * @return bitmap  
     */    
    public static Bitmap loadBitmapFromViewByCanvas(View view) {      
        // RGB_565 has no alpha channel; layout(0, 0, w, h) moves the view to the origin at its
        // current size before it is drawn, and a zero width or height makes createBitmap throw.
        int w = view.getWidth();      
        int h = view.getHeight();    
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);       
        Canvas c = new Canvas(bitmap);    
        // 如果不设置canvas画布为白色，则生成透明
        c.drawColor(Color.WHITE);    
        view.layout(0, 0, w, h);      
        view.draw(c);      
        return bitmap;    
    }    
}
