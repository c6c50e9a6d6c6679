/*
 * List adapter that renders Xmllist records into sfmx_list rows. Recycled row views are reused
 * through a ViewHolder kept as the view's tag. Each row shows f1, f2 and f3, hides the views
 * holding f5 and f6, and takes its background color from f12.
 */
package com.example.wyapp;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class QFMXbase extends BaseAdapter {

	private LayoutInflater myInflater;
	private List<Xmllist> list;

	/**
	 * The list is held by reference and getCount reads its size on every call, so the adapter
	 * always reflects that list's current contents.
	 */
	public QFMXbase(Context context, List<Xmllist> list) {
		this.myInflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
	}

	private Context context;
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever items are inserted or removed
		// before a row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup par) {
		ViewHolder holder;
		//通过ViewHolder视图暂时存储,节省每次都需要根据全布局文件获取View的过程。
		if (convertView == null) {
			convertView = myInflater.inflate(R.layout.sfmx_list, null);
			holder = new ViewHolder();
			holder.row = (RelativeLayout) convertView.findViewById(R.id.row);
			holder.xm = (TextView) convertView.findViewById(R.id.xm);
			holder.key = (TextView) convertView.findViewById(R.id.key);
			holder.ysje = (TextView) convertView.findViewById(R.id.ysje);
			holder.ssje = (TextView) convertView.findViewById(R.id.ssje);
			holder.yekc = (TextView) convertView.findViewById(R.id.yekc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Xmllist tmpKeyxml = list.get(position);
		/* 给控件配置值 */
		holder.xm.setText(tmpKeyxml.getf1());
		holder.key.setText(tmpKeyxml.getf2());
		// The mapping is not positional: ssje receives f3 while ysje receives f5.
		holder.ssje.setText(tmpKeyxml.getf3());
		holder.ysje.setText(tmpKeyxml.getf5());
		holder.yekc.setText(tmpKeyxml.getf6());
		// Both views are hidden on every bind, not only on inflate, so a recycled row never shows
		// them.
		holder.yekc.setVisibility(View.GONE);
		holder.ysje.setVisibility(View.GONE);
		// f12 must be a string that Color.parseColor accepts, such as "#RRGGBB", "#AARRGGBB" or a
		// named color; otherwise binding this row throws IllegalArgumentException.
		holder.row.setBackgroundColor(Color.parseColor(tmpKeyxml.getf12().toString()));
		return convertView;
	}

	//通过ViewHolder优化视图
	private class ViewHolder {
		RelativeLayout row;
		TextView xm;
		TextView key;
		TextView ssje;
		TextView ysje;
		TextView yekc;
	}
}
