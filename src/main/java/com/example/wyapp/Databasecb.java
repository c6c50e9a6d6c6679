package com.example.wyapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/** Reading history rows (loadcbdata): month, start, end, usage, amount. */
public class Databasecb extends BaseAdapter {
	private LayoutInflater myInflater;
	private List<Xmllist> list;

	public Databasecb(Context c, List<Xmllist> l) {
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
		TextView ny, qm, zm, sl, je;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = myInflater.inflate(R.layout.data_listcb, null);
			holder = new ViewHolder();
			holder.ny = (TextView) convertView.findViewById(R.id.ny);
			holder.qm = (TextView) convertView.findViewById(R.id.qm);
			holder.zm = (TextView) convertView.findViewById(R.id.zm);
			holder.sl = (TextView) convertView.findViewById(R.id.sl);
			holder.je = (TextView) convertView.findViewById(R.id.je);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Xmllist row = list.get(position);
		holder.ny.setText(row.getf1());
		holder.qm.setText(row.getf2());
		holder.zm.setText(row.getf3());
		holder.sl.setText(row.getf4());
		holder.je.setText(row.getf5());
		return convertView;
	}
}
