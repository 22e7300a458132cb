package com.bralevo.weixun.settings;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.bralevo.weixun.R;

import java.io.File;

/**
 * 拍照或从相册选图，返回图片路径 photo_path
 */
public class SelectPicActivity extends Activity implements View.OnClickListener {
	private static final int TAKE_PHOTO = 1;
	private static final int PICK_PHOTO = 2;
	private File photoFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_pic_layout);
		findViewById(R.id.btn_take_photo).setOnClickListener(this);
		findViewById(R.id.btn_pick_photo).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_take_photo:
			// A timestamp name keeps new shots from overwriting old ones.
			photoFile = new File(getExternalFilesDir(null), System.currentTimeMillis() + ".jpg");
			Intent take = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes the full image to photoFile, so the result intent's data is not
			// read for this request.
			take.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
			startActivityForResult(take, TAKE_PHOTO);
			break;
		case R.id.btn_pick_photo:
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
					PICK_PHOTO);
			break;
		// Cancel, and any other view, closes with no result.
		default:
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After a cancelled shot or pick the activity stays open, so the user can choose again.
		if (resultCode != RESULT_OK) {
			return;
		}
		String path = null;
		if (requestCode == TAKE_PHOTO) {
			path = photoFile.getPath();
		} else if (data != null && data.getData() != null) {
			// Turns the content Uri into a file path through the DATA column. The path stays null
			// when no row comes back.
			Cursor cursor = getContentResolver().query(data.getData(),
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst())
				path = cursor.getString(0);
			if (cursor != null)
				cursor.close();
		}
		// With no path, no result is set and the activity stays open.
		if (path != null) {
			setResult(RESULT_OK, new Intent().putExtra("photo_path", path));
			finish();
		}
	}
}
