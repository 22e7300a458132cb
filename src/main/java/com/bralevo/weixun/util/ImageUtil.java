package com.bralevo.weixun.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

/**
 * 图片处理：旋转角度、压缩读取、旋转、裁剪
 */
public class ImageUtil {

	/**
	 * The EXIF rotation in degrees. It is 0 for normal, for any other orientation, and for
	 * unreadable files.
	 */
	public int readPictureDegree(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	// 按比例缩小到不超过 800x480 后读取
	public Bitmap getImage(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int scale = 1;
		// Doubles until the image fits 800 high by 480 wide. A 2448x3264 photo gives scale 8,
		// which decodes to 306x408.
		while (options.outHeight / scale > 800 || options.outWidth / scale > 480) {
			scale *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = scale;
		return BitmapFactory.decodeFile(path, options);
	}

	public Bitmap rotateImage(int angle, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		// filter=true smooths the rotated pixels.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	// 裁剪出中间的正方形
	public Bitmap cropImage(Bitmap bitmap) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int side = w > h ? h : w;
		// For example, 400x300 gives a 300 square taken from x=50, y=0.
		return Bitmap.createBitmap(bitmap, (w - side) / 2, (h - side) / 2, side, side);
	}
}
