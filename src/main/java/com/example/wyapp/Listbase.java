/*
 * Binds buildings to list_item rows and highlights the row whose position was last passed to
 * setSelectItem.
 */
package com.example.wyapp;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/** The building side list: one row a building (f1), the chosen one marked. */
public class Listbase extends BaseAdapter {
	private LayoutInflater myInflater;
	private List<Xmllist> list;
	/**
	 * -1 matches no position, so no row is highlighted until setSelectItem is called.
	 */
	private int selectItem = -1;

	public Listbase(Context c, List<Xmllist> l) {
		myInflater = LayoutInflater.from(c);
		list = l;
	}

	/**
	 * Only stores the position; the caller must call notifyDataSetChanged for the visible rows to
	 * repaint.
	 */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) convertView = myInflater.inflate(R.layout.list_item, null);
		TextView text = (TextView) convertView.findViewById(R.id.text);
		text.setText(list.get(position).getf1());
		// The background is set on every bind, so a recycled row that was highlighted is cleared
		// when it shows another position.
		convertView.setBackgroundColor(position == selectItem ? Color.parseColor("#BBDEFB") : Color.TRANSPARENT);
		return convertView;
	}
}
