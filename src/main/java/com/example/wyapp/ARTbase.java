/*
 * Turns a list of Xmllist rows into article list items. Each row view is inflated from art_list
 * once, and its three TextViews are cached in a ViewHolder stored in the view's tag, so a recycled
 * view is rebound without new lookups. The adapter keeps the caller's list object, so changes to
 * that list appear only after notifyDataSetChanged.
 */
package com.example.wyapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/** Article rows of listart: title, date and source. */
public class ARTbase extends BaseAdapter {
	private LayoutInflater myInflater;
	private List<Xmllist> list;

	public ARTbase(Context c, List<Xmllist> l) {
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
		// The position serves as the id, so an id stays tied to a row only while the list order is
		// unchanged.
		return position;
	}

	private class ViewHolder {
		TextView bt, rq, ly;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no recycled row is available; otherwise the holder saved in its
		// tag is reused.
		if (convertView == null) {
			convertView = myInflater.inflate(R.layout.art_list, null);
			holder = new ViewHolder();
			holder.bt = (TextView) convertView.findViewById(R.id.bt);
			holder.rq = (TextView) convertView.findViewById(R.id.rq);
			holder.ly = (TextView) convertView.findViewById(R.id.ly);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Xmllist row = list.get(position);
		holder.bt.setText(row.getf1());
		holder.rq.setText(row.getf2());
		holder.ly.setText(row.getf5());
		return convertView;
	}
}
