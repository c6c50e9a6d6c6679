/*
 * Adapts a list of repair rows to wx_list views for a ListView. Row views are recycled through a
 * ViewHolder stored as the view's tag, so the child lookups run only when a view is first
 * inflated. The list is kept by reference, so the adapter reads whatever that list holds at each
 * call.
 */
package com.example.wyapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/** Repair rows: f1 house number, f2 date, f3 name, f4 content, f5 status (its icon as in WXshow). */
public class WXbase extends BaseAdapter {
	private LayoutInflater myInflater;
	private List<Xmllist> list;

	public WXbase(Context c, List<Xmllist> l) {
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
		ImageView src;
		TextView fh, rq, xm, nr, zt;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated without a parent, so the root's layout parameters from wx_list are not
			// applied.
			convertView = myInflater.inflate(R.layout.wx_list, null);
			holder = new ViewHolder();
			holder.src = (ImageView) convertView.findViewById(R.id.src);
			holder.fh = (TextView) convertView.findViewById(R.id.fh);
			holder.rq = (TextView) convertView.findViewById(R.id.rq);
			holder.xm = (TextView) convertView.findViewById(R.id.xm);
			holder.nr = (TextView) convertView.findViewById(R.id.nr);
			holder.zt = (TextView) convertView.findViewById(R.id.zt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Xmllist row = list.get(position);
		holder.fh.setText(row.getf1());
		holder.rq.setText(row.getf2());
		holder.xm.setText(row.getf3());
		holder.nr.setText(row.getf4());
		holder.zt.setText(row.getf5());
		// The status text picks the icon: 已登记 gives gdadd, 完成 gives gdend, and any other value,
		// empty included, gives gdyes. f5 must not be null, since equals is called on it.
		if (row.getf5().equals("已登记")) {
			holder.src.setImageResource(R.drawable.gdadd);
		} else if (row.getf5().equals("完成")) {
			holder.src.setImageResource(R.drawable.gdend);
		} else {
			holder.src.setImageResource(R.drawable.gdyes);
		}
		return convertView;
	}
}
