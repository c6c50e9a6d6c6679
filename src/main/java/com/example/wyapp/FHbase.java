/*
 * Binds four-field rows to fh_list items and is shared by several lists whose rows put their
 * values in f1, f2, f3 and f5 the same way. A ViewHolder in each inflated view's tag keeps its
 * four TextViews, so a recycled row is rebound without calling findViewById again.
 */
package com.example.wyapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/** Rows of f1, f2, f3 and f5: houses (listfh, listcb: house number, location, owner, phone), parking, arrears and goods. */
public class FHbase extends BaseAdapter {
	private LayoutInflater myInflater;
	private List<Xmllist> list;

	public FHbase(Context c, List<Xmllist> l) {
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
		TextView fh, wz, xm, dh;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = myInflater.inflate(R.layout.fh_list, null);
			holder = new ViewHolder();
			holder.fh = (TextView) convertView.findViewById(R.id.fh);
			holder.wz = (TextView) convertView.findViewById(R.id.wz);
			holder.xm = (TextView) convertView.findViewById(R.id.xm);
			holder.dh = (TextView) convertView.findViewById(R.id.dh);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// f4 is not shown; the fourth view takes f5.
		Xmllist row = list.get(position);
		holder.fh.setText(row.getf1());
		holder.wz.setText(row.getf2());
		holder.xm.setText(row.getf3());
		holder.dh.setText(row.getf5());
		return convertView;
	}
}
