package com.bralevo.weixun;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.bralevo.weixun.base.BaseActivity;
import com.bralevo.weixun.settings.ManagerBoss;
import com.bralevo.weixun.settings.ManagerUpload;

public class MainManager extends BaseActivity implements View.OnClickListener{
	private Button bt_image;  
	private Button bt_recharge;
	private Button bt_man;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_manager_layout);
		
		findViews();
	}

	private void findViews() {
		bt_image = findViewById(R.id.bt_imagemanager);
		bt_recharge=findViewById(R.id.bt_rechargemanager);
		bt_man=findViewById(R.id.bt_manager01);
		bt_image.setOnClickListener(this);
		bt_recharge.setOnClickListener(this);
		bt_man.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_imagemanager:
			startAimActivity(ManagerUpload.class);
			break;
		case R.id.bt_rechargemanager:
			startAimActivity(SkyRecharActivity.class);
		    break;
		case R.id.bt_manager01:
			startAimActivity(ManagerBoss.class);
			break;


		default:
			break;
		}
	}
	protected <T> void startAimActivity(Class<T> activityClass) 
	{ 
		Intent intent = new Intent();
		intent.setClass(this, activityClass);
		startActivity(intent);
	}
}
