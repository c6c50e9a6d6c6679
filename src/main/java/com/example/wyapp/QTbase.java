/*
 * Binds lease records to zl_list rows. The five TextViews of each inflated row are cached in a
 * ViewHolder stored in its tag, so a recycled row is rebound without new lookups.
 */
package com.example.wyapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/** Lease rows of listzl: tenant, house, term, rent and mobile. */
public class QTbase extends BaseAdapter {
	private LayoutInflater myInflater;
	private List<Xmllist> list;

	public QTbase(Context c, List<Xmllist> l) {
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
		TextView xm, fh, rq, je, sj;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = myInflater.inflate(R.layout.zl_list, null);
			holder = new ViewHolder();
			holder.xm = (TextView) convertView.findViewById(R.id.xm);
			holder.fh = (TextView) convertView.findViewById(R.id.fh);
			holder.rq = (TextView) convertView.findViewById(R.id.rq);
			holder.je = (TextView) convertView.findViewById(R.id.je);
			holder.sj = (TextView) convertView.findViewById(R.id.sj);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Xmllist row = list.get(position);
		holder.xm.setText(row.getf1());
		holder.fh.setText(row.getf2());
		// The term joins f3 and f4 around 至; for example, f3 of 01 and f4 of 12 show "01 至 12". A
		// getter that returns null prints as null.
		holder.rq.setText(row.getf3() + " 至 " + row.getf4());
		holder.je.setText(row.getf5());
		holder.sj.setText(row.getf6());
		return convertView;
	}
}
