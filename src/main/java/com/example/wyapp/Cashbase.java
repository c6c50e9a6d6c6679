/*
 * Binds menu entries to grid cells and resolves each cell's icon by drawable name each time the
 * cell is bound. Recycled cells keep their ImageView and TextView in a ViewHolder stored in the
 * view's tag.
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
import java.util.Random;

/** Menu grid cells: the title f1 under its icon (a drawable name, or a random c0..c17). */
public class Cashbase extends BaseAdapter {
	private LayoutInflater myInflater;
	private Context context;
	private List<Xmllist> list;
	/**
	 * Bound passed to Random.nextInt, which returns 0 through N-1.
	 */
	private static final int N = 18;

	public Cashbase(Context c, List<Xmllist> l) {
		myInflater = LayoutInflater.from(c);
		context = c;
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
		ImageView img;
		TextView text;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = myInflater.inflate(R.layout.grid_view, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.text = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Xmllist tmpKeyxml = list.get(position);
		holder.text.setText(tmpKeyxml.getf1());
		// An empty icon name draws a new random name on every bind, so a cell scrolled away and
		// back can show a different icon; for example, nextInt returning 5 gives "c5".
		String iconname = tmpKeyxml.geticon().equals("") ? "c" + new Random().nextInt(N) : tmpKeyxml.geticon();
		// getIdentifier searches this package's drawable resources by name and returns 0 when no
		// drawable has that name.
		holder.img.setImageResource(context.getResources().getIdentifier(iconname, "drawable", context.getPackageName()));
		return convertView;
	}
}
