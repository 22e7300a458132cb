package com.bralevo.weixun.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * 联系人列表适配器：加载行布局，由子类填充每一行
 */
public abstract class ContactListAdapter extends ArrayAdapter<ContactItemInterface> {
	private int resource;

	public ContactListAdapter(Context context, int resource, List<ContactItemInterface> items) {
		super(context, resource, items);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reused rows still hold another item's values, so populateDataForRow must set every
		// field.
		if (convertView == null)
			convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
		populateDataForRow(convertView, getItem(position), position);
		return convertView;
	}

	/**
	 * Fills one row. The view may be a recycled row.
	 */
	public abstract void populateDataForRow(View parentView, ContactItemInterface item, int position);
}
