package com.bralevo.weixun.util;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ImageLoaderManager {
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public ImageLoaderManager(Context context) {
		// The loader is one per process, so only the first instance configures it. The application
		// context keeps no activity alive.
		if (!imageLoader.isInited())
			imageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
	}

	public void setViewImage(ImageView imageView, String url) {
		imageLoader.displayImage(url, imageView);
	}
}
