package com.example.wyapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/** Application rows of listspd: type, status, reason, applicant and date. */
public class SPDbase extends BaseAdapter {
	private LayoutInflater myInflater;
	private List<Xmllist> list;

	public SPDbase(Context c, List<Xmllist> l) {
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
		TextView lx, zt, nr, sqr, rq;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = myInflater.inflate(R.layout.spd_list, null);
			holder = new ViewHolder();
			holder.lx = (TextView) convertView.findViewById(R.id.lx);
			holder.zt = (TextView) convertView.findViewById(R.id.zt);
			holder.nr = (TextView) convertView.findViewById(R.id.nr);
			holder.sqr = (TextView) convertView.findViewById(R.id.sqr);
			holder.rq = (TextView) convertView.findViewById(R.id.rq);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Xmllist row = list.get(position);
		holder.lx.setText(row.getf1());
		holder.sqr.setText(row.getf2());
		holder.nr.setText(row.getf3());
		holder.zt.setText(row.getf4());
		holder.rq.setText(row.getf5());
		return convertView;
	}
}
