/*
 * Lets the user drill down a grid of names from area to building to unit to room, then opens FHv
 * for the chosen room. Each level is fetched by a synchronous POST to WY.asp with cmd=liststr, lx
 * set to the level, and the choices made so far. The reply is a "|"-separated name list that
 * initData turns into grid cells. sel holds the current level from 0 to 3, qy, lh and dy hold the
 * chosen area, building and unit, and an item named <返回> steps back one level.
 */
package com.example.wyapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.prefs.Preferences;

public class FHall extends Activity {

	protected static final int REQUEST_TEXT = 0;
	public String usr;
	public String pws;
	public String liststr;
	public String qy;
	public String lh;
	public String dy;
	
	/**
	 * Current level: 0 area, 1 building, 2 unit, 3 room; it is also sent as lx with each request.
	 */
	public int sel;
	public String path;
	
	SharedPreferences preference;
	Preferences prefer;
	
	private SimpleAdapter adapter;
	private GridView gridView;
	private TextView lab;
	private List<Map<String, Object>> dataList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.fhall);
		this.setTitle("房户图示");

		MyApplication application = (MyApplication) this.getApplication();

		usr = application.getUserName();
		pws = application.getPass();
		
		preference=getSharedPreferences("wyset",MODE_PRIVATE);
	
		Map<String,String> settings = new HashMap<String,String>();
		settings.put("http", preference.getString("http", ""));
		
		// Base URL with the stored server prefix and the user's credentials; each level adds its
		// own POST parameters.
		path = settings.get("http")+"WY.asp?usr="+usr+"&pws="+pws;
		
		lab = (TextView) this.findViewById(R.id.lab);
		lab.setText("区域");		

		gridView = (GridView) this.findViewById(R.id.gv);
		// Large and extra-large screens get five columns, and other screens keep the layout's
		// column count.
		if (isTablet(this)) gridView.setNumColumns(5);		
		sel = 0;
		
		Map<String,String> params = new HashMap<String,String>();
		params.put("cmd", "liststr");
		params.put("lx", "0");
		
		// Level 0 list; unlike the later levels, this reply is not checked for emptiness before
		// initData runs.
		liststr = HttpUtils.submitPostData(path, params, "utf-8");
		
			initData();
			String[] from = { "img", "text" };
			adapter = new SimpleAdapter(this, dataList, R.layout.fhall_list,
					from, new int[] { R.id.img, R.id.text });
			
			gridView.setAdapter(adapter);

			// 逐级选择：区域 > 楼号 > 单元 > 房号
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					String selitem = dataList.get(position).get("text")
							.toString();

					// At level 0 the back item only resets the label and sends no request; any
					// other item is taken as the area.
					if (sel == 0) {
						if (selitem.equals("<返回>")) {
							lab.setText("区域");
						} else {
							lab.setText("区域>楼号");
							qy = selitem;
							sel = 1;
							
							Map<String,String> params = new HashMap<String,String>();
							params.put("cmd", "liststr");
							params.put("lx", String.valueOf(sel));
							params.put("qy", qy);
							liststr = HttpUtils.submitPostData(path, params, "utf-8");
							
							// An empty reply cancels the move, so sel goes back to 0 and the grid
							// keeps showing the areas.
							if (liststr.length() <= 0) {
								lab.setText("区域");
								sel = 0;
							} else {
								initData();
								String[] from = { "img", "text" };
								adapter = new SimpleAdapter(FHall.this, dataList,
										R.layout.fhall_list, from, new int[] {
												R.id.img, R.id.text });
								gridView.setAdapter(adapter);
							}
						}
					} else if (sel == 1) {
						// At level 1 the back item clears qy and reloads the areas with lx 0; any
						// other item is taken as the building. Either way, one request follows
						// below.
						if (selitem.equals("<返回>")) {
							lab.setText("区域");
							qy = "";
							sel = 0;
						} else {
							lab.setText("区域>楼号>单元");
							lh = selitem;
							sel = 2;
						}
						
						Map<String,String> params = new HashMap<String,String>();
						params.put("cmd", "liststr");
						params.put("lx", String.valueOf(sel));
						params.put("qy", qy);
						params.put("lh", lh);
						liststr = HttpUtils.submitPostData(path, params, "utf-8");

						// An empty reply leaves sel at 1 whichever way the tap moved, and the grid
						// keeps its previous cells. Example: choosing a building with no units
						// gives an empty reply, so the user stays on the building list.
						if (liststr.length() <= 0) {
							lab.setText("区域>楼号");
							sel = 1;
						} else {
							initData();
							String[] from = { "img", "text" };
							adapter = new SimpleAdapter(FHall.this, dataList,
									R.layout.fhall_list, from, new int[] {
											R.id.img, R.id.text });
							gridView.setAdapter(adapter);
						}
					} else if (sel == 2) {
						// Same pattern one level down: back clears lh and returns to the building
						// list, otherwise the item becomes the unit.
						if (selitem.equals("<返回>")) {
							lab.setText("区域>楼号");
							lh = "";
							sel = 1;
						} else {
							lab.setText("区域>楼号>单元>房号");
							dy = selitem;
							sel = 3;
						}
						
						Map<String,String> params = new HashMap<String,String>();
						params.put("cmd", "liststr");
						params.put("lx", String.valueOf(sel));
						params.put("qy", qy);
						params.put("lh", lh);
						params.put("dy", dy);
						liststr = HttpUtils.submitPostData(path, params, "utf-8");

						if (liststr.length() <= 0) {
							lab.setText("区域>楼号>单元");
							sel = 2;
						} else {
							initData();
							String[] from = { "img", "text" };
							adapter = new SimpleAdapter(FHall.this, dataList,
									R.layout.fhall_list, from, new int[] {
											R.id.img, R.id.text });
							gridView.setAdapter(adapter);
						}
					} else if (sel == 3) {
						// At room level only the back item sends a request; any other item is a
						// room and is passed to FHv as the fh extra.
						if (selitem.equals("<返回>")) {
							lab.setText("区域>楼号>单元");
							dy = "";
							sel = 2;
							
							Map<String,String> params = new HashMap<String,String>();
							params.put("cmd", "liststr");
							params.put("lx", String.valueOf(sel));
							params.put("qy", qy);
							params.put("lh", lh);
							params.put("dy", dy);
							liststr = HttpUtils.submitPostData(path, params, "utf-8");

							if (liststr.length() <= 0) {
								lab.setText("区域>楼号>单元>房号");
								sel = 3;
							} else {
								initData();
								String[] from = { "img", "text" };
								adapter = new SimpleAdapter(FHall.this, dataList,
										R.layout.fhall_list, from, new int[] {
												R.id.img, R.id.text });
								gridView.setAdapter(adapter);
							}
						} else {
							Intent intent = new Intent();
							
							intent.setClass(FHall.this, FHv.class);
							
							Bundle ba = new Bundle();
							ba.putString("fh",selitem);
							intent.putExtras(ba);
							
							// Started for a result with the REQUEST_TEXT code.
							startActivityForResult(intent, REQUEST_TEXT);
						}

					}
				}
			});
	}

	void initData() {
		int[] imgS = { R.drawable.i3,
				R.drawable.i6, R.drawable.i2, R.drawable.i7,
				R.drawable.i7, R.drawable.i7, R.drawable.i7, R.drawable.i7,
				R.drawable.i6, R.drawable.i10, R.drawable.i11, R.drawable.i12 };

		// split takes a regular expression, so the bar is escaped; "A|B|C" gives three cells, and
		// an empty reply gives one cell with empty text.
		String[] name = liststr.split("\\|");
		
		// A new list is built on each call, so the caller must then build a new SimpleAdapter,
		// because the old adapter still holds the previous list.
		dataList = new ArrayList<Map<String, Object>>();

		for (int i = 0; i < name.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			// Every cell gets the same home icon at every level.
			map.put("img", R.drawable.home);
			map.put("text", name[i]);
			dataList.add(map);
		}
	}

	public boolean isTablet(Context context) {
		// Masks out the size bits of screenLayout and accepts large or bigger, so small and normal
		// screens return false.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) 
				>= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
	/**
	 * Prompt dialog whose single button only closes it.
	 */
	private void showDialog(String mess){
		new AlertDialog.Builder(FHall.this).setTitle("提示").setMessage(mess)
		.setNegativeButton("返回", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
					}
			}).show();
	}
}
