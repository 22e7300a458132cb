/*
 * Shows a grid of ClientAppBean entries, each cell an image loaded from the bean's getIco value
 * and a caption from getTip. Cell views are inflated once, and their ImageView and TextView are
 * cached in a ViewHolder stored as the view's tag, so a reused convertView skips findViewById. On
 * every bind the image is sized to 100 by 100 pixels and a new ImageLoaderManager loads it.
 */
package com.bralevo.weixun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralevo.weixun.R;
import com.bralevo.weixun.bean.ClientAppBean;
import com.bralevo.weixun.util.ImageLoaderManager;

import java.util.ArrayList;
import java.util.List;

public class MyGridAdapter extends BaseAdapter {
	List<ClientAppBean> appBeans = new ArrayList<ClientAppBean>();
	private Context context;

	public MyGridAdapter(Context context, List<ClientAppBean> appBeans) {
		this.context = context;
		this.appBeans = appBeans;
	}

	@Override
	public int getCount() {
		// A null list and an empty list both count as zero cells, so a null list does not throw
		// here.
		if (appBeans != null && appBeans.size() > 0) {

			return appBeans.size();
		} else {
			return 0;
		}

	}

	@Override
	public Object getItem(int position) {
		// Returns the Integer position rather than the bean at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.find_grid_item, null);
			holder = new ViewHolder();
			holder.find_grid_im = (ImageView) convertView
					.findViewById(R.id.find_grid_image);
			holder.find_grid_tv = (TextView) convertView
					.findViewById(R.id.find_grid_tv);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The cast holds only while find_grid_image sits inside a RelativeLayout in
		// find_grid_item; the size is reset on every bind, reused views included.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.find_grid_im
				.getLayoutParams();
		layoutParams.width = 100;
		layoutParams.height = 100;
		holder.find_grid_im.setLayoutParams(layoutParams);

		new ImageLoaderManager(context).setViewImage(holder.find_grid_im,
				appBeans.get(position).getIco());

		holder.find_grid_tv.setText(appBeans.get(position).getTip());

		return convertView;
	}

	public class ViewHolder {
		public ImageView find_grid_im;
		public TextView find_grid_tv;
	}

}
