/*
 * Binds each house to a tile showing a single field. No holder is needed because the root view of
 * fts_list is itself the TextView.
 */
package com.example.wyapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/** House tiles of listts_fh: one tile a house (f1). */
public class FHtsbase extends BaseAdapter {
	private LayoutInflater myInflater;
	private List<Xmllist> list;

	public FHtsbase(Context c, List<Xmllist> l) {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast below needs the root view of fts_list to be a TextView; any other root throws
		// ClassCastException.
		if (convertView == null) convertView = myInflater.inflate(R.layout.fts_list, null);
		((TextView) convertView).setText(list.get(position).getf1());
		return convertView;
	}
}
