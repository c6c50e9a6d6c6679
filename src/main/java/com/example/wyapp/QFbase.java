package com.example.wyapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/** Arrears rows of listqf: house number, owner, amount owed and phone. */
public class QFbase extends BaseAdapter {
	private LayoutInflater myInflater;
	private List<Xmllist> list;

	public QFbase(Context c, List<Xmllist> l) {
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
		TextView fh, xm, je, dh;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = myInflater.inflate(R.layout.qf_list, null);
			holder = new ViewHolder();
			holder.fh = (TextView) convertView.findViewById(R.id.fh);
			holder.xm = (TextView) convertView.findViewById(R.id.xm);
			holder.je = (TextView) convertView.findViewById(R.id.je);
			holder.dh = (TextView) convertView.findViewById(R.id.dh);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Xmllist row = list.get(position);
		holder.fh.setText(row.getf1());
		holder.xm.setText(row.getf2());
		holder.je.setText(row.getf3());
		holder.dh.setText(row.getf5());
		return convertView;
	}
}
