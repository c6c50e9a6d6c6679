package com.example.wyapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/** Warehouse goods rows of listwp: name, specification and stock with its unit. */
public class WPbase extends BaseAdapter {
	private LayoutInflater myInflater;
	private List<Xmllist> list;

	public WPbase(Context c, List<Xmllist> l) {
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
		return position;
	}

	private class ViewHolder {
		TextView mc, gg, sl;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = myInflater.inflate(R.layout.wp_list, null);
			holder = new ViewHolder();
			holder.mc = (TextView) convertView.findViewById(R.id.mc);
			holder.gg = (TextView) convertView.findViewById(R.id.gg);
			holder.sl = (TextView) convertView.findViewById(R.id.sl);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Xmllist row = list.get(position);
		holder.mc.setText(row.getf1());
		holder.gg.setText(row.getf2());
		holder.sl.setText(row.getf3() + row.getf5());
		return convertView;
	}
}
