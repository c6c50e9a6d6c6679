package com.example.wyapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/** Fee summary rows (listsdsum): group, usage, due, paid, owed. */
public class SUMbase extends BaseAdapter {
	private LayoutInflater myInflater;
	private List<Xmllist> list;

	public SUMbase(Context c, List<Xmllist> l) {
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
		TextView xm, sl, ysje, ssje, qf;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = myInflater.inflate(R.layout.sum_list, null);
			holder = new ViewHolder();
			holder.xm = (TextView) convertView.findViewById(R.id.xm);
			holder.sl = (TextView) convertView.findViewById(R.id.sl);
			holder.ysje = (TextView) convertView.findViewById(R.id.ysje);
			holder.ssje = (TextView) convertView.findViewById(R.id.ssje);
			holder.qf = (TextView) convertView.findViewById(R.id.qf);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Xmllist row = list.get(position);
		holder.xm.setText(row.getf1());
		holder.sl.setText(row.getf2());
		holder.ysje.setText(row.getf3());
		holder.ssje.setText(row.getf4());
		holder.qf.setText(row.getf5());
		return convertView;
	}
}
