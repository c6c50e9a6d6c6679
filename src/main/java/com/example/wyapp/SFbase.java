/*
 * Binds five-field rows to sf_list items, so any list whose rows carry f1 to f5 in display order
 * can reuse it. A ViewHolder in each recycled view's tag keeps its five TextViews.
 */
package com.example.wyapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/** Rows of f1 to f5: receipts (house, name, date, amount, method), deposits, applications, fee sums, complaints and readings. */
public class SFbase extends BaseAdapter {
	private LayoutInflater myInflater;
	private List<Xmllist> list;

	public SFbase(Context c, List<Xmllist> l) {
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
		TextView fh, xm, rq, je, fs;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = myInflater.inflate(R.layout.sf_list, null);
			holder = new ViewHolder();
			holder.fh = (TextView) convertView.findViewById(R.id.fh);
			holder.xm = (TextView) convertView.findViewById(R.id.xm);
			holder.rq = (TextView) convertView.findViewById(R.id.rq);
			holder.je = (TextView) convertView.findViewById(R.id.je);
			holder.fs = (TextView) convertView.findViewById(R.id.fs);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// f1 to f5 fill the five views in order; f6 and later fields are left for callers such as
		// SFcls.
		Xmllist row = list.get(position);
		holder.fh.setText(row.getf1());
		holder.xm.setText(row.getf2());
		holder.rq.setText(row.getf3());
		holder.je.setText(row.getf4());
		holder.fs.setText(row.getf5());
		return convertView;
	}
}
