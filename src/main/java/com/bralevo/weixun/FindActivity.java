/*
 * Shows a grid of app entries parsed from a JSON string stored under clientapp in default
 * SharedPreferences, and opens Brand with an entry's url when it is tapped. onCreate sets the
 * title from the url_name extra, fills appBeans from data.clientapp and hands that list to
 * MyGridAdapter. The click listener indexes the same list by position, so the adapter and the list
 * must stay in the same order.
 */
package com.bralevo.weixun;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;

import com.bralevo.weixun.adapter.MyGridAdapter;
import com.bralevo.weixun.base.BaseActivity;
import com.bralevo.weixun.bean.ClientAppBean;
import com.bralevo.weixun.bean.UserLoginBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindActivity extends BaseActivity{
	private UserLoginBean userLoginBean;
	private SharedPreferences preferences;
	private String clientappstring;
	List<ClientAppBean> appBeans = new ArrayList<ClientAppBean>();
	private MyGridAdapter gridAdapter;
	 private GridView gridView;
	 private ImageButton button;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.find_layout);
		preferences=PreferenceManager.getDefaultSharedPreferences(this);
		// Defaults to an empty string, which new JSONObject rejects with a JSONException; the
		// catch then leaves appBeans empty, so the grid shows nothing.
		clientappstring=preferences.getString("clientapp","");
		
		//返回按钮
		title_name(getIntent().getStringExtra("url_name"));
		title_back();
		
		try {
			appBeans.clear();
		// Expects data.clientapp to be an array of objects with ico, tip and url; an entry missing
		// any of them throws, which stops the loop and keeps only the entries parsed before it.
		JSONArray appArray = new JSONObject(clientappstring).getJSONObject("data") .getJSONArray("clientapp");
		for (int i = 0; i < appArray.length(); i++) {
			ClientAppBean appBean = new ClientAppBean();
			JSONObject appJson = appArray.getJSONObject(i);
			appBean.ico = appJson.getString("ico");
			appBean.tip = appJson.getString("tip");
			appBean.url = appJson.getString("url");
			appBeans.add(appBean);
		}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		gridView = findViewById(R.id.gridview);
		// ColorDrawable(0) is fully transparent, so tapped cells show no selection highlight.
		gridView.setSelector(new ColorDrawable(0));		
		gridAdapter = new MyGridAdapter(FindActivity.this, appBeans);		
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(FindActivity.this,Brand.class);
				intent.putExtra("url_key", appBeans.get(position).getUrl());
				startActivity(intent);
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// finish() is called and the key still goes to super, so the default back handling also
		// runs.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			finish();
		return super.onKeyDown(keyCode, event);
	}
}
