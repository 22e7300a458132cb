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

	public static final int TO_SELECT_PHOTO = 1;// 取照片

	private ImageUtil imageUtil;
	public static String picPath = null;

	private MyImageView image_waiting, image_jmw, image_wap, image_ad,
			image_call;

	private Button manager_ad, select_waiting, select_wap, select_call,
			manager_boss, select_jmw, manager_upload;

	private TextView close_date01, balcance_01;

	private byte[] waitingBytes, jmwBytes, webBytes, adBytes, callBytes;
	private Bitmap waitingbitmap, jmwbitmap, webbitmap, adbitmap, callbitmap;

	private SharedPreferences preferences;

	private String waitingfile = "", jmwfile = "", webfile = "", adfile = "",
			callfile = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_manageruload);
		imageUtil = new ImageUtil();
		imageLoaderManager = new ImageLoaderManager(this);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		find();

		getValue();
		Log.e("Calling", preferences.getString("calling", ""));

		Log.e("BRAND_ICO", preferences.getString("manager_brand_ico", ""));
		Log.e("MAP_ICO", preferences.getString("manager_wap_ico", ""));
		Log.e("header_ICO", preferences.getString("manager_header_ico", ""));

		imageLoaderManager.setViewImage(image_waiting,
				preferences.getString("manager_callimg", ""));

		imageLoaderManager.setViewImage(image_ad,
				preferences.getString("manager_header_ico", ""));
		imageLoaderManager.setViewImage(image_call,
				preferences.getString("manager_dial_ico", ""));

	}

	private void getValue() {
		balcance_01.setText(preferences.getString("manager_balance", ""));
		close_date01.setText(preferences.getString("manager_close_moneytime", ""));

	}

	private void find() {
		image_call = (MyImageView) findViewById(R.id.image_call);
		manager_ad = (Button) findViewById(R.id.select_advice);
		balcance_01 = (TextView) findViewById(R.id.balcance_01);
		close_date01 = (TextView) findViewById(R.id.close_date01);
		image_waiting = (MyImageView) findViewById(R.id.image_waiting);
		image_ad = (MyImageView) findViewById(R.id.image_ad);
		image_waiting.setScaleType(ImageView.ScaleType.FIT_XY);
		select_waiting = (Button) findViewById(R.id.select_waiting);
		manager_upload = (Button) findViewById(R.id.manager_upload);
		manager_boss = (Button) findViewById(R.id.manager_join);
		select_call = (Button) findViewById(R.id.select_call);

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
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		switch (requestCode) {
		case TO_SELECT_PHOTO:
			if (resultCode == RESULT_OK) {
				image_waiting.setImageBitmap(null);
				picPath = data.getStringExtra("photo_path");

					int degree = imageUtil.readPictureDegree(picPath);
					waitingbitmap = new ImageUtil().getImage(picPath);
					Bitmap newbitmap =imageUtil.rotateImage(degree, waitingbitmap);
					
					Bitmap iv_bitmap = imageUtil.cropImage(newbitmap);
					image_waiting.setImageBitmap(iv_bitmap);
					iv_bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
					waitingBytes = baos.toByteArray();

					byte[] bt = Base64Coder.encodeLines(waitingBytes);
					waitingfile = new String(bt);

				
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
				Bitmap newbitmap =imageUtil.rotateImage(degree, adbitmap);
				
				double scale = 1.6161616161616161;
				int i= (int) (newbitmap.getWidth()/scale);
				Bitmap ad_bit=null;
				// crop the centre to the width/height ratio "scale"
				if(newbitmap.getWidth()/scale>newbitmap.getHeight()){
				ad_bit =Bitmap.createBitmap(newbitmap,(int)(newbitmap.getWidth()-newbitmap.getHeight()*scale)/2,0, (int)(newbitmap.getHeight()*scale), newbitmap.getHeight());
				}else{
				ad_bit=Bitmap.createBitmap(newbitmap, 0,(int)((newbitmap.getHeight()-newbitmap.getWidth()/scale)/2), newbitmap.getWidth(),(int)(newbitmap.getWidth()/scale));
				}
				image_ad.setImageBitmap(ad_bit);
				ad_bit.compress(Bitmap.CompressFormat.JPEG, 90, baos);
				adBytes = baos.toByteArray();

				byte[] bt = Base64Coder.encodeLines(adBytes);
				adfile = new String(bt);
			}
			break;
		case 5:
			if (resultCode == RESULT_OK) {
				image_call.setImageBitmap(null);
				picPath = data.getStringExtra("photo_path");
				int degree = imageUtil.readPictureDegree(picPath);
				callbitmap = new ImageUtil().getImage(picPath);
				Bitmap newbitmap =imageUtil.rotateImage(degree, callbitmap);
				
				double scale = 1.6161616161616161;
				int i= (int) (newbitmap.getWidth()/scale);
				Bitmap call_bit=null;
				if(newbitmap.getWidth()/scale>newbitmap.getHeight()){
				call_bit =Bitmap.createBitmap(newbitmap,(int)(newbitmap.getWidth()-newbitmap.getHeight()*scale)/2,0, (int)(newbitmap.getHeight()*scale), newbitmap.getHeight());
				}else{
				call_bit=Bitmap.createBitmap(newbitmap, 0,(int)((newbitmap.getHeight()-newbitmap.getWidth()/scale)/2), newbitmap.getWidth(),(int)(newbitmap.getWidth()/scale));
				}
				image_call.setImageBitmap(call_bit);
				call_bit.compress(Bitmap.CompressFormat.JPEG, 90, baos);
					callBytes = baos.toByteArray();

					byte[] bt = Base64Coder.encodeLines(callBytes);
					callfile = new String(bt);

				
			}
			break;
		
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.select_waiting:
			Intent intent = new Intent(ManagerUpload.this,
					SelectPicActivity.class);
			startActivityForResult(intent, TO_SELECT_PHOTO);
			break;
		
		case R.id.select_advice:
			Intent intent3 = new Intent(ManagerUpload.this,
					SelectPicActivity.class);
			startActivityForResult(intent3, 4);
			break;

		case R.id.select_call:
			Intent intent5 = new Intent(ManagerUpload.this,
					SelectPicActivity.class);
			startActivityForResult(intent5, 5);
			break;

		case R.id.manager_upload:
			new AsyncUploadImage(this, waitingfile, jmwfile, webfile, adfile,
					callfile).execute("");
			break;
		case R.id.manager_join:// 转到加入boss页面
			Intent intent4 = new Intent(this, ManagerBoss.class);
			startActivity(intent4);
			break;
		default:
			break;
		}

	}

}
