package com.example.wyapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/** Complaint rows: f1 house number, f2 date, f3 name, f4 content, f5 type. */
public class TSbase extends BaseAdapter {
	private LayoutInflater myInflater;
	private List<Xmllist> list;

	public TSbase(Context c, List<Xmllist> l) {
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
		TextView fh, rq, xm, nr, lx;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = myInflater.inflate(R.layout.ts_list, null);
			holder = new ViewHolder();
			holder.fh = (TextView) convertView.findViewById(R.id.fh);
			holder.rq = (TextView) convertView.findViewById(R.id.rq);
			holder.xm = (TextView) convertView.findViewById(R.id.xm);
			holder.nr = (TextView) convertView.findViewById(R.id.nr);
			holder.lx = (TextView) convertView.findViewById(R.id.lx);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Xmllist row = list.get(position);
		holder.fh.setText(row.getf1());
		holder.rq.setText(row.getf2());
		holder.xm.setText(row.getf3());
		holder.nr.setText(row.getf4());
		holder.lx.setText(row.getf5());
		return convertView;
	}
}
