/*
 * Builds navigation menu rows for a list view, each showing the icon and text of the NavMenuItem
 * at the same position, with recycled rows refilled instead of inflated again.
 */
package com.zensaren.oenocompta.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensaren.oenocompta.R;

import java.util.List;

/**
 * Adapter pour le menu de navigation.
 */
public class NavMenuAdapter extends BaseAdapter {

	private Context _context;
	private List<NavMenuItem> _listNavMenuItem;

	public NavMenuAdapter(Context context, List<NavMenuItem> listNavMenuItem) {
		this._context = context;
		this._listNavMenuItem = listNavMenuItem;
	}

	@Override
	public int getCount() {
		return _listNavMenuItem.size();
	}

	@Override
	public Object getItem(int position) {
		return _listNavMenuItem.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The position doubles as the id, so ids change if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row;

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Passing parent with false applies the parent's layout params without attaching the
			// row, which the list view does itself.
			row = inflater.inflate(R.layout.nav_list_item, parent, false);
		} else {
			row = convertView;
		}

		ImageView imgView = (ImageView) row.findViewById(R.id.nav_imageView1);
		imgView.setImageResource(_listNavMenuItem.get(position).getIcon());
		TextView txtView = (TextView) row.findViewById(R.id.nav_textView1);
		txtView.setText(_listNavMenuItem.get(position).getText());

		return row;
	}

}
