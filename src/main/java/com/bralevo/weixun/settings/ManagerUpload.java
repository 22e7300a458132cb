/*
 * Lets a merchant replace the images of their storefront. On start it fills the balance and
 * close-date text and loads three images from URLs that ManagerStore saved after login. Each
 * select button opens SelectPicActivity with its own request code. onActivityResult reads the
 * returned photo path, rotates the bitmap upright and crops it. It then shows the bitmap and keeps
 * it as a Base64 JPEG string. The upload button hands all five strings to AsyncUploadImage at
 * once.
 */
package com.bralevo.weixun.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralevo.weixun.R;
import com.bralevo.weixun.base.BaseActivity;
import com.bralevo.weixun.https.AsyncUploadImage;
import com.bralevo.weixun.textview.MyImageView;
import com.bralevo.weixun.util.Base64Coder;
import com.bralevo.weixun.util.ImageLoaderManager;
import com.bralevo.weixun.util.ImageUtil;

import java.io.ByteArrayOutputStream;

public class ManagerUpload extends BaseActivity implements View.OnClickListener {
	private ImageLoaderManager imageLoaderManager;

	/**
	 * Request code for the waiting image. The ad and call pickers use the literal codes 4 and 5,
	 * which must match the cases in onActivityResult.
	 */
	public static final int TO_SELECT_PHOTO = 1;// 取照片

	private ImageUtil imageUtil;
	/**
	 * Static and overwritten by every picker result, so it only holds the path of the most recent
	 * photo.
	 */
	public static String picPath = null;

	private MyImageView image_waiting, image_jmw, image_wap, image_ad,
			image_call;

	private Button manager_ad, select_waiting, select_wap, select_call,
			manager_boss, select_jmw, manager_upload;

	private TextView close_date01, balance_01;

	private byte[] waitingBytes, jmwBytes, webBytes, adBytes, callBytes;
	private Bitmap waitingbitmap, jmwbitmap, webbitmap, adbitmap, callbitmap;

	private SharedPreferences preferences;

	/**
	 * These start as empty strings, so the upload sends "" for any slot the user did not pick in
	 * this session.
	 */
	private String waitingfile = "", jmwfile = "", webfile = "", adfile = "",
			callfile = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_manageruload);
		imageUtil = new ImageUtil();
		imageLoaderManager = new ImageLoaderManager(this);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		findViews();

		showManagerInfo();
		Log.e("Calling", preferences.getString("calling", ""));

		Log.e("BRAND_ICO", preferences.getString("manager_brand_ico", ""));
		Log.e("MAP_ICO", preferences.getString("manager_wap_ico", ""));
		Log.e("header_ICO", preferences.getString("manager_header_ico", ""));

		// The waiting image shows the stored callimg URL, the ad image shows header_ico and the
		// call image shows dial_ico. A key that was never saved yields "".
		imageLoaderManager.setViewImage(image_waiting,
				preferences.getString("manager_callimg", ""));

		imageLoaderManager.setViewImage(image_ad,
				preferences.getString("manager_header_ico", ""));
		imageLoaderManager.setViewImage(image_call,
				preferences.getString("manager_dial_ico", ""));

	}

	private void showManagerInfo() {
		balance_01.setText(preferences.getString("manager_balance", ""));
		close_date01.setText(preferences.getString("manager_close_moneytime", ""));

	}

	private void findViews() {
		image_call = findViewById(R.id.image_call);
		manager_ad = findViewById(R.id.select_advice);
		balance_01 = findViewById(R.id.balcance_01);
		close_date01 = findViewById(R.id.close_date01);
		image_waiting = findViewById(R.id.image_waiting);
		image_ad = findViewById(R.id.image_ad);
		image_waiting.setScaleType(ImageView.ScaleType.FIT_XY);
		select_waiting = findViewById(R.id.select_waiting);
		manager_upload = findViewById(R.id.manager_upload);
		manager_boss = findViewById(R.id.manager_join);
		select_call = findViewById(R.id.select_call);

		select_call.setOnClickListener(this);
		select_waiting.setOnClickListener(this);
		manager_upload.setOnClickListener(this);
		manager_boss.setOnClickListener(this);
		manager_ad.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		int widthPixels;
		int heightPixels;
		
		// One stream per result, so the bytes of earlier picks never mix into this one.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		switch (requestCode) {
		case TO_SELECT_PHOTO:
			// A cancelled pick leaves the earlier image and Base64 string as they were.
			if (resultCode == RESULT_OK) {
				image_waiting.setImageBitmap(null);
				picPath = data.getStringExtra("photo_path");

					// The EXIF rotation is applied before cropping, so the crop works on the
					// upright picture.
					int degree = imageUtil.readPictureDegree(picPath);
					waitingbitmap = new ImageUtil().getImage(picPath);
					Bitmap rotated =imageUtil.rotateImage(degree, waitingbitmap);
					
					Bitmap cropped = imageUtil.cropImage(rotated);
					image_waiting.setImageBitmap(cropped);
					// Quality 90 JPEG. Its bytes are then Base64 encoded with line breaks and kept
					// as the string to upload.
					cropped.compress(Bitmap.CompressFormat.JPEG, 90, baos);
					waitingBytes = baos.toByteArray();

					byte[] encoded = Base64Coder.encodeLines(waitingBytes);
					waitingfile = new String(encoded);

				
			}
			break;
		
		
		case 4:
			DisplayMetrics dm = new DisplayMetrics();  
	        getWindowManager().getDefaultDisplay().getMetrics(dm);  
	        widthPixels= dm.widthPixels;  
	        heightPixels=dm.heightPixels;
			if (resultCode == RESULT_OK) {
				image_ad.setImageBitmap(null);
				picPath = data.getStringExtra("photo_path");
				
				int degree = imageUtil.readPictureDegree(picPath);
				adbitmap = imageUtil.getImage(picPath);
				Bitmap rotated =imageUtil.rotateImage(degree, adbitmap);
				
				// Width-to-height ratio of the crop. A picture wider than this ratio is cropped at
				// the sides, and any other picture is cropped at the top and bottom.
				double scale = 1.6161616161616161;
				int i= (int) (rotated.getWidth()/scale);
				Bitmap croppedAd=null;
				// crop the centre to the width/height ratio "scale"
				if(rotated.getWidth()/scale>rotated.getHeight()){
				// Example with 1616x500: 1616/scale ≈ 1000 > 500, so the crop is 808 wide and 500
				// high. The x offset is (int)(1616−808.08) = 807, and integer division by 2 gives
				// 403.
				croppedAd =Bitmap.createBitmap(rotated,(int)(rotated.getWidth()-rotated.getHeight()*scale)/2,0, (int)(rotated.getHeight()*scale), rotated.getHeight());
				}else{
				// Example with 1000x1000: 1000/scale = 618.75, so the crop is 1000 wide and 618
				// high, starting at y = (int)190.625 = 190.
				croppedAd=Bitmap.createBitmap(rotated, 0,(int)((rotated.getHeight()-rotated.getWidth()/scale)/2), rotated.getWidth(),(int)(rotated.getWidth()/scale));
				}
				image_ad.setImageBitmap(croppedAd);
				croppedAd.compress(Bitmap.CompressFormat.JPEG, 90, baos);
				adBytes = baos.toByteArray();

				byte[] encoded = Base64Coder.encodeLines(adBytes);
				adfile = new String(encoded);
			}
			break;
		// This case repeats the ad handling for the call image, using the same ratio and centre
		// crop.
		case 5:
			if (resultCode == RESULT_OK) {
				image_call.setImageBitmap(null);
				picPath = data.getStringExtra("photo_path");
				int degree = imageUtil.readPictureDegree(picPath);
				callbitmap = new ImageUtil().getImage(picPath);
				Bitmap rotated =imageUtil.rotateImage(degree, callbitmap);
				
				double scale = 1.6161616161616161;
				int i= (int) (rotated.getWidth()/scale);
				Bitmap croppedCall=null;
				if(rotated.getWidth()/scale>rotated.getHeight()){
				croppedCall =Bitmap.createBitmap(rotated,(int)(rotated.getWidth()-rotated.getHeight()*scale)/2,0, (int)(rotated.getHeight()*scale), rotated.getHeight());
				}else{
				croppedCall=Bitmap.createBitmap(rotated, 0,(int)((rotated.getHeight()-rotated.getWidth()/scale)/2), rotated.getWidth(),(int)(rotated.getWidth()/scale));
				}
				image_call.setImageBitmap(croppedCall);
				croppedCall.compress(Bitmap.CompressFormat.JPEG, 90, baos);
					callBytes = baos.toByteArray();

					byte[] encoded = Base64Coder.encodeLines(callBytes);
					callfile = new String(encoded);

				
			}
			break;
		
		default:
			break;
		}
		// The superclass is called after the switch for every request code, including those not
		// handled here.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.select_waiting:
			// SelectPicActivity must return the chosen file's path in the "photo_path" extra,
			// since that is all onActivityResult reads.
			Intent intent = new Intent(ManagerUpload.this,
					SelectPicActivity.class);
			startActivityForResult(intent, TO_SELECT_PHOTO);
			break;
		
		case R.id.select_advice:
			Intent adIntent = new Intent(ManagerUpload.this,
					SelectPicActivity.class);
			startActivityForResult(adIntent, 4);
			break;

		case R.id.select_call:
			Intent callIntent = new Intent(ManagerUpload.this,
					SelectPicActivity.class);
			startActivityForResult(callIntent, 5);
			break;

		case R.id.manager_upload:
			// Sends the current Base64 strings for all five slots; slots that were not picked
			// carry "".
			new AsyncUploadImage(this, waitingfile, jmwfile, webfile, adfile,
					callfile).execute("");
			break;
		case R.id.manager_join:// 转到加入boss页面
			Intent bossIntent = new Intent(this, ManagerBoss.class);
			startActivity(bossIntent);
			break;
		default:
			break;
		}

	}

}
