/*
 * Binds one kind of house record to fhdata_list rows, with the three TextViews of each inflated
 * row cached in a ViewHolder tag. The cmd given to the constructor decides whether rows are
 * tinted.
 */
package com.example.wyapp;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/** A house's records of one kind (cmd): title f1, amount or phone f2, date or note f5; fee rows coloured by f12. */
public class FHDATAMXbase extends BaseAdapter {
	private LayoutInflater myInflater;
	private List<Xmllist> list;
	/**
	 * Set once by the caller; this adapter checks it only for whether it contains 费.
	 */
	private String cmd;

	public FHDATAMXbase(Context c, List<Xmllist> l, String cmd) {
		myInflater = LayoutInflater.from(c);
		list = l;
		this.cmd = cmd;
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
		TextView xm, je, key;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = myInflater.inflate(R.layout.fhdata_list, null);
			holder = new ViewHolder();
			holder.xm = (TextView) convertView.findViewById(R.id.xm);
			holder.je = (TextView) convertView.findViewById(R.id.je);
			holder.key = (TextView) convertView.findViewById(R.id.key);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Xmllist row = list.get(position);
		holder.xm.setText(row.getf1());
		holder.je.setText(row.getf2());
		holder.key.setText(row.getf5());
		// cmd is fixed for the adapter's life, so either every row is tinted or none is.
		// Color.parseColor throws IllegalArgumentException unless f12 is a colour string such as
		// #RRGGBB.
		if (cmd.contains("费")) convertView.setBackgroundColor(Color.parseColor(row.getf12()));
		return convertView;
	}
}
