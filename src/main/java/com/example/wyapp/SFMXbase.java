/*
 * List adapter that draws each Xmllist row into the sfmx_list layout, reusing inflated rows
 * through a ViewHolder kept in the view's tag. getView maps fields f1, f2, f3, f5 and f6 to five
 * text views, shows the yekc column on tablets and colours the whole row from f12.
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

public class SFMXbase extends BaseAdapter {
	private Context context;
	private LayoutInflater myInflater;
	private List<Xmllist> list;
	
	public SFMXbase(Context context, List<Xmllist> list) {
		this.myInflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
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

	/**
	 * A recycled row already carries its ViewHolder in the tag, so findViewById runs only when a
	 * row is first inflated.
	 */
	public View getView(int position, View convertView, ViewGroup par) {
		ViewHolder holder;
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

		holder.xm.setText(tmpKeyxml.getf1());
		holder.key.setText(tmpKeyxml.getf2());
		// f3 fills ssje and f5 fills ysje; f4 is not displayed.
		holder.ssje.setText(tmpKeyxml.getf3());
		holder.ysje.setText(tmpKeyxml.getf5());
		holder.yekc.setText(tmpKeyxml.getf6());
		// yekc is only ever switched to visible, and only when SZ.isTablet reports a tablet;
		// otherwise it keeps the visibility set by the layout.
		if (SZ.isTablet(context)) {
			holder.yekc.setVisibility(View.VISIBLE);
		}
		// f12 must be a colour string that Color.parseColor accepts, such as #RRGGBB; any other
		// value makes it throw IllegalArgumentException.
		holder.row.setBackgroundColor(
				Color.parseColor(tmpKeyxml.getf12().toString()));

		return convertView;
	}
	private class ViewHolder {
		RelativeLayout row;
		TextView xm;
		TextView key;
		TextView ssje;
		TextView ysje;
		TextView yekc;
	}
}
