/*
 * Binds equipment rows to ggsb_list items. Each recycled item keeps its three TextViews in a
 * ViewHolder stored in the view's tag.
 */
package com.example.wyapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/** Rows of listsb, the public equipment and areas: name, type and state. */
public class GGSBbase extends BaseAdapter {
	private LayoutInflater myInflater;
	private List<Xmllist> list;

	public GGSBbase(Context c, List<Xmllist> l) {
		myInflater = LayoutInflater.from(c);
		list = l;
	}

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
		// The position doubles as the id.
		return position;
	}

	private class ViewHolder {
		TextView mc, lx, zt;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = myInflater.inflate(R.layout.ggsb_list, null);
			holder = new ViewHolder();
			holder.mc = (TextView) convertView.findViewById(R.id.mc);
			holder.lx = (TextView) convertView.findViewById(R.id.lx);
			holder.zt = (TextView) convertView.findViewById(R.id.zt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Xmllist row = list.get(position);
		// Fields are bound out of order: f3 fills the first view, f2 the second and f5 the third,
		// and f1 and f4 are not shown.
		holder.mc.setText(row.getf3());
		holder.lx.setText(row.getf2());
		holder.zt.setText(row.getf5());
		return convertView;
	}
}
