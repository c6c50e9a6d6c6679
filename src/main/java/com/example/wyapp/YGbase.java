/*
 * Adapts staff rows to yg_list views. Each row view's ViewHolder is reused from its tag, so the
 * five TextViews are looked up once per inflated view.
 */
package com.example.wyapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/** Staff rows of listyg: name, department, post, mobile and phone. */
public class YGbase extends BaseAdapter {
	private LayoutInflater myInflater;
	private List<Xmllist> list;

	public YGbase(Context c, List<Xmllist> l) {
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
		// Position serves as the id, so ids only mean a row's place in the current list.
		return position;
	}

	private class ViewHolder {
		/**
		 * In getView, xm, bm, zw, sj and dh take f3, f1, f2, f6 and f5. The field order differs
		 * from the view order, so a change to the reply's fields needs this mapping changed too.
		 */
		TextView xm, bm, zw, sj, dh;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = myInflater.inflate(R.layout.yg_list, null);
			holder = new ViewHolder();
			holder.xm = (TextView) convertView.findViewById(R.id.xm);
			holder.bm = (TextView) convertView.findViewById(R.id.bm);
			holder.zw = (TextView) convertView.findViewById(R.id.zw);
			holder.sj = (TextView) convertView.findViewById(R.id.sj);
			holder.dh = (TextView) convertView.findViewById(R.id.dh);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Xmllist row = list.get(position);
		// f4 is not shown in any column.
		holder.xm.setText(row.getf3());
		holder.bm.setText(row.getf1());
		holder.zw.setText(row.getf2());
		holder.sj.setText(row.getf6());
		holder.dh.setText(row.getf5());
		return convertView;
	}
}
