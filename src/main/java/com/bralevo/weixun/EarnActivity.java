/*
 * Turns points earned on several offer walls into a reward balance kept on the server. onCreate
 * sets up the wall SDKs and the layout, and each of five buttons opens one wall. When a wall
 * reports a positive balance, the activity spends that amount inside the SDK. Once the spend is
 * confirmed, it posts the same amount to AppConfig.ADD_POINT_URL through AsyncUploadPoint, tagged
 * with a short source name. The per-wall score fields carry the amount from the balance callback
 * to the confirmation callback. A successful upload saves the returned rewardBalance in default
 * SharedPreferences, which findViews reads to fill tv_RMB.
 */
package com.bralevo.weixun;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.domob.data.OErrorInfo;
import cn.domob.data.OManager;
import cn.immob.sdk.AdUtility;
import cn.immob.sdk.listener.AdUtilityListener;

import com.baidu.mobads.appoffers.OffersManager;
import com.baidu.mobads.appoffers.PointsChangeListener;
import com.bralevo.weixun.autocallback.HttpHelper;
import com.bralevo.weixun.autocallback.MD5Util;
import com.bralevo.weixun.base.BaseActivity;
import com.bralevo.weixun.library.AdwallActivity;
import com.bralevo.weixun.models.HttpTool;
import com.bralevo.weixun.util.AppConfig;
import com.bralevo.weixun.util.Des3;
import com.newqm.sdkoffer.QuMiConnect;
import com.newqm.sdkoffer.QuMiNotifier;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.miidiwall.SDK.AdWall;
import net.miidiwall.SDK.IAdWallAwardPointsNotifier;
import net.miidiwall.SDK.IAdWallGetPointsNotifier;
import net.miidiwall.SDK.IAdWallShowAppsNotifier;
import net.miidiwall.SDK.IAdWallSpendPointsNotifier;

import org.json.JSONObject;

/**
 * Registered as the listener for AdUtility score calls and for the AdWall show, get, award and
 * spend callbacks, so all of those results arrive on this instance.
 */
public class EarnActivity extends BaseActivity implements View.OnClickListener,
		AdUtilityListener, IAdWallShowAppsNotifier, IAdWallGetPointsNotifier,
		IAdWallAwardPointsNotifier, IAdWallSpendPointsNotifier {
	
	private RelativeLayout bt1,bt2,bt3,bt4,bt5;
	private TextView tv_RMB,text_title;
	private TextView text_earn01,text_earn02,text_earn03,text_earn04,text_earn05;
	private ImageButton earn_backfinsh;
	private OManager mDomobOfferWallManager;
	private SharedPreferences preferences;
	
	/**
	 * Built during construction on the main thread, so handleMessage runs there and can show a
	 * Toast; msg.obj must be non-null, which MyQuMiNotifier meets by boxing the earned points.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Toast.makeText(EarnActivity.this, "成功兑换" + msg.obj.toString() + "积分",
					Toast.LENGTH_LONG).show();
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// finish() is called and the key is still passed to super, so the default back handling
		// runs as well.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			finish();
		return super.onKeyDown(keyCode, event);
	}

	// 趣米第三方变量
	private QuMiNotifier quMiNotifier = null;
	/**
	 * Passed to every AdUtility score call; it is assigned in onCreate and stays empty until then.
	 */
	private String adid = "";
	/**
	 * Amounts in flight between a wall's balance report and its spend confirmation: each is set
	 * from the reported balance and read when the confirming callback fires, so a confirmation
	 * that finds no positive amount uploads nothing.
	 */
	private int limei_score = 0, midi_score = 0, bd_score = 0, duomo_score = 0,
			duomo_consumed_score = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 趣米
		quMiNotifier = new MyQuMiNotifier();
		QuMiConnect.ConnectQuMi(this, "YOUR_QUMI_APP_ID",
				"YOUR_QUMI_APP_SECRET");
		// 米迪
		AdWall.setUserActivity(EarnActivity.this, (getPackageName() + ".UserActivity"));
		AdWall.init(EarnActivity.this, "YOUR_MIIDI_APP_ID",
				"YOUR_MIIDI_APP_SECRET");
		// The layout and preferences must both exist before findViews at the end of onCreate,
		// because it reads both.
		setContentView(R.layout.earn_layout);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		adid = "YOUR_IMMOB_AD_ID";
		// 多盟
		mDomobOfferWallManager = new OManager(this, "YOUR_DOMOB_PUBLISHER_ID");
		this.findViews();
	}
	
	private void findViews() {
		
		// rmb falls back to an empty string; tv_RMB then keeps the layout's text until a
		// successful upload replaces it.
		rmb = preferences.getString("rewardBalance", "");
		
		// When offerwall_tip is present it becomes the shared label: each button gets it plus a
		// circled zone number, so tip X gives "X①区" through "X⑤区", and the title shows the tip
		// alone.
		String text_earn = preferences.getString("offerwall_tip", "");
		
		tv_RMB = this.findViewById(R.id.tv_RMB);
		text_title = this.findViewById(R.id.text_title);
		
		text_earn01 = this.findViewById(R.id.text_earn_01);
		text_earn02 = this.findViewById(R.id.text_earn_02);
		text_earn03 = this.findViewById(R.id.text_earn_03);
		text_earn04 = this.findViewById(R.id.text_earn_04);
		text_earn05 = this.findViewById(R.id.text_earn_05);
		
		earn_backfinsh = findViewById(R.id.earn_backfinsh);
		earn_backfinsh.setOnClickListener(this);
		 
		bt1 = this.findViewById(R.id.bt1);
		bt2 = this.findViewById(R.id.bt2);
		bt3 = this.findViewById(R.id.bt3);
		bt4 = this.findViewById(R.id.bt4);
		bt5 = this.findViewById(R.id.bt5);
		
		bt1.setOnClickListener(this);
		bt2.setOnClickListener(this);
		bt3.setOnClickListener(this);
		bt4.setOnClickListener(this);
		bt5.setOnClickListener(this);
		
		if (rmb!=null && !rmb.equals("")) 
			tv_RMB.setText(rmb);
		if (text_earn!=null && !text_earn.equals("")) {
			text_earn01.setText(text_earn+"①区");
			text_earn02.setText(text_earn+"②区");
			text_earn03.setText(text_earn+"③区");
			text_earn04.setText(text_earn+"④区");
			text_earn05.setText(text_earn+"⑤区");
			text_title.setText(text_earn);
			
		}
	}

	@Override
	public void onClick(View v) {
		// bt2 registers its listener on every click, and the wall's close callback starts
		// checkDomoPoints; the walls behind bt3 and bt4 are settled by the balance checks in
		// onResume, and bt5 reports to quMiNotifier.
		switch (v.getId()) {
		case R.id.earn_backfinsh:
			finish();
			break;
		case R.id.bt1:{
			Intent intent=new Intent();
			intent.setClass(this, AdwallActivity.class);
			startActivity(intent);
		}
			break;
		case R.id.bt2: {
			// 多盟积分墙
			mDomobOfferWallManager.setAddWallListener(new OManager.AddWallListener() {
				@Override
				public void onAddWallSucess() {
				}

				@Override
				public void onAddWallClose() {
					checkDomoPoints();
				}

				@Override
				public void onAddWallFailed(OErrorInfo error) {
					showToast(error.toString());
				}
			});
			mDomobOfferWallManager.loadOfferWall();
		}
			break;

		case R.id.bt3:{
			// 米迪积分墙
					AdWall.showAppOffers(EarnActivity.this);
		}
			break;
		case R.id.bt4:
			OffersManager.showOffers(this);
			
			break;
		case R.id.bt5:
			// Both calls receive the same notifier, whose single-argument getUpdatePoints settles
			// any positive balance.
			QuMiConnect.getQumiConnectInstance().showpoints(
					quMiNotifier);
			QuMiConnect.getQumiConnectInstance().showOffers(
					quMiNotifier);
			
			break;
		
		default:
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onReceiveScore(int action, int result) {
		// Case 1 answers the getScore call from onResume: a positive result is deducted inside
		// AdUtility and remembered. Case 2 uploads the remembered amount with tag "lm" and then
		// clears it, so the same amount is not sent twice.
		switch (action) {
		case 1:
			if (result > 0) {
				// 减分
				AdUtility.reducScore(adid, EarnActivity.this,
						EarnActivity.this, result, null);
				limei_score = result;
			}
			break;
		case 2:
			if (limei_score > 0) {
				new AsyncUploadPoint(AppConfig.ADD_POINT_URL, limei_score,
						SettingsTab.instance.getBaseContext(), "lm").execute(new String[] { "" });
				limei_score = 0;
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		// Every resume settles this wall: the whole balance is read into bd_score and then
		// deducted with subPoints. For example, a balance of 30 leads to subPoints(30);
		// onPointsChanged(0) then uploads 30 with tag "bd".
		int points = OffersManager.getPoints(this);
		bd_score = points;
		// Registered before subPoints so that the change caused by the deduction reaches this
		// listener; it uploads only when the total drops to 0 while bd_score is positive.
		OffersManager.setPointsChangeListener(new PointsChangeListener() {

			@Override
			public void onPointsChanged(int totalPoints) {
				Log.d("onPointsChanged", "total points is: " + totalPoints);
				if (bd_score > 0) {
					if (totalPoints == 0) {
						new AsyncUploadPoint(AppConfig.ADD_POINT_URL,
								bd_score, SettingsTab.instance
										.getBaseContext(), "bd")
								.execute(new String[] { "" });
						bd_score = 0;
					}
				}
			}
		});
		OffersManager.subPoints(this, points);
		Log.e("EarnActivity-Onresume", "EarnActivity-Onresume");
		// The other two walls are queried here as well; their results come back through
		// onReceiveScore and onReceivePoints.
		AdUtility.getScore(adid, EarnActivity.this, EarnActivity.this, null);
		AdWall.getPoints(this);
		super.onResume();
	}

	/**
	 * Receives the QuMi balance callbacks for both calls made by bt5; only the single-argument
	 * getUpdatePoints acts on them.
	 */
	public class MyQuMiNotifier implements QuMiNotifier {

		@Override
		public void getUpdatePoints(int totalPoints, int pointEarned) {
			System.out.print("当次获得积分:" + pointEarned + ",总积分:" + totalPoints);
		}

		@Override
		public void getUpdatePointsFailed(String error) {

		}

		@Override
		public void getUpdatePoints(final int points) {
			// For a positive balance it posts a Toast through handler from a worker thread, spends
			// the points inside QuMi, and uploads them with tag "qm"; the upload does not wait for
			// the spend result.
			if (points > 0) {
				new Thread(new Runnable() {
					public void run() {
						Message message = new Message();
						message.obj = points;
						handler.sendMessage(message);
					}
				}).start();
				QuMiConnect.getQumiConnectInstance()
						.spendPoints(MyQuMiNotifier.this, points);

				// Unlike the other uploads, this one passes the activity itself as the context.
				new AsyncUploadPoint(AppConfig.ADD_POINT_URL, points,
						EarnActivity.this, "qm").execute(new String[] { "" });
			}
		}
	};

	// 多盟扣积分
	private void checkDomoPoints() {
		// 获取总积分和已经消耗的积分
		mDomobOfferWallManager
				.setCheckPointsListener(new OManager.CheckPointsListener() {
					@Override
					public void onCheckPointsSucess(int point, int totalPoint) {
						// 查分成功
						duomo_score = point;
						// The values are stored as given, and their difference is what gets
						// consumed and uploaded; for example, point 150 and totalPoint 100 consume
						// 50.
						duomo_consumed_score = totalPoint;
						usePoints();
					}

					// The consume listener is set before consumePoints is called, so the result of
					// that call is delivered to it.
					private void usePoints() {
						// 扣积分
						mDomobOfferWallManager
								.setConsumeListener(new OManager.ConsumeListener() {
									@Override
									public void onConsumeSucess(int point,
											int totalPoint, OManager.ConsumeStatus status) {
										switch (status) {
										case SUCCEED:
											try {
												// The uploaded amount is recomputed from the fields
												// rather than taken from the callback arguments, and
												// duomo_score is reset afterwards so a later SUCCEED
												// without a fresh check finds no positive
												// difference.
												if (duomo_score
														- duomo_consumed_score > 0) {
													showToast("消费成功:"
															+ (duomo_score - duomo_consumed_score)
															+ "积分");
													new AsyncUploadPoint(
															AppConfig.ADD_POINT_URL,
															duomo_score
																	- duomo_consumed_score,
															SettingsTab.instance
																	.getBaseContext(),
															"dm1")
															.execute(new String[] { "" });
													duomo_score = 0;
												}
											} catch (Exception e) {
											}
											break;
										case OUT_OF_POINT:
											showToast("总积分不足，消费失败：总积分："
													+ point + "总消费积分：" + totalPoint);
											break;
										case ORDER_REPEAT:
											showToast("订单号重复，消费失败：总积分："
													+ point + "总消费积分：" + totalPoint);
											break;
										default:
											showToast("未知错误");
											break;
										}
									}

									@Override
									public void onConsumeFailed(
											OErrorInfo errorInfo) {
									}
								});
						// 参数是扣除的积分
						mDomobOfferWallManager
								.consumePoints((duomo_score - duomo_consumed_score));
					}

					@Override
					public void onCheckPointsFailed(OErrorInfo error) {
						// 查分失败
						showToast(error.toString());
					}
				});
		// Starts the chain of check, then consume, then upload; each step runs only from the
		// previous step's success callback.
		mDomobOfferWallManager.checkPoints();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onReceiveScoreFailed(int action, int code) {
		switch (action) {
		// 增加积分失败
		case 1:

			break;
		case 2:

			break;
		default:
			break;
		}
	}

	/**
	 * Can be called from SDK callback threads, because the Toast is posted to the UI thread.
	 */
	public void showToast(final String content) {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(EarnActivity.this, content, Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	@Override
	public void onFailSpendPoints() {
		Log.e("AdWall", "消费积分失败!");
	}

	@Override
	public void onSpendPoints(String currencyName, Integer pointChange) {
		// Uploads the pending midi_score with tag "md" only when the spend callback reports a
		// change of 0 while a balance is pending.
		if (midi_score > 0) {
			if (pointChange == 0) {
				new AsyncUploadPoint(AppConfig.ADD_POINT_URL, midi_score,
						SettingsTab.instance.getBaseContext(), "md")
						.execute(new String[] { "" });
			}
		}

	}

	@Override
	public void onAwardPoints(String currencyName, Integer pointChange) {
	}

	@Override
	public void onFailAwardPoints() {
		Log.e("AdWall", "增加积分失败!");
	}

	@Override
	public void onFailReceivePoints() {
		Log.e("AdWall", "查询积分失败!");
	}

	@Override
	public void onReceivePoints(String currencyName, Integer pointBalance) {
		// The balance is saved under midi_score as a string even when it is 0; only a positive
		// balance is remembered and spent, and the spend result arrives in onSpendPoints.
		pointsText = String.valueOf(pointBalance);
		preferences.edit().putString("midi_score", pointsText).commit();
		if (pointBalance.intValue() > 0) {
			midi_score = pointBalance;
			AdWall.spendPoints(pointBalance, EarnActivity.this);
		}
		mHandler.sendEmptyMessage(1);
	}

	@Override
	public void onDismissApps() {
		Log.d("AdWall", "关闭积分墙的Activity");

	}

	@Override
	public void onShowApps() {
		Log.d("AdWall", "开始显示积分墙的Activity");
	}

	
	
	
	/**
	 * 服务器端数据保存
	 * 
	 * */
	String rmb="";
	/**
	 * Posts one point award to the server and applies the returned balance; an AsyncTask runs only
	 * once, so each award creates a new instance.
	 */
	class AsyncUploadPoint extends AsyncTask<String, String, String> {
		String url = "";
		int point = 0;
		private String source = null;
		
		String rewardBalance="";
		private Context context;

		AsyncUploadPoint(String url, int point, Context context, String source) {
			this.context = context;
			this.url = url;
			this.point = point;
			this.source = source;
			
		}

		@Override
		protected String doInBackground(String... args) {
			// Stays "error" if building or posting the request throws; the JSON parse in
			// onPostExecute then fails and shows the network-failure Toast.
			String result = "error";

			try {

				// 返回秒数
				String time = (new Date().getTime() / 1000) + "";
				
				// 加密串
				Map<String, String> params = new HashMap<String, String>();
				params.put("appid", "1000");
				params.put("username", preferences.getString("number", ""));
				params.put("source", source);
				
				// The payload uses Unix seconds shared with timeline, and has no separator before
				// "android": time 1000, 50 points and number abc give "{1000,50,abcandroid}",
				// which is Des3-encoded into p.
				String plainSource = "{"+time+","+point+","+preferences.getString("number", "")+"android}";
				String encryptedSource = Des3.encode(plainSource);		
				params.put("p", encryptedSource);
				
				params.put("timeline", time);
				
				// The signature covers every parameter added so far, so sign must be put in last,
				// and any new parameter must be added before this line.
				String sign = MD5Util.MD5(HttpTool.calculateSign(params));
				sign = sign.toLowerCase();
				params.put("sign", sign);

				result = HttpHelper.httpPost(url, params);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		/**
		 * Runs on the UI thread, so it can update tv_RMB directly.
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			Log.e("jieguo", result);
			try {
				JSONObject resultObject = new JSONObject(result);
				// An errcode of 0 means success: data.rewardBalance is saved, shown and the award
				// confirmed. Any other code shows the server's errmsg, and a missing field or
				// unparsable body falls into the catch.
				int errcode = resultObject.getInt("errcode");
				if (errcode == 0) {
					JSONObject dataObject = resultObject.getJSONObject("data");
					rewardBalance = dataObject.getString("rewardBalance");
					// Saved so that findViews can show it the next time the activity is created.
					preferences.edit().putString("rewardBalance", rewardBalance).commit();
					tv_RMB.setText(rewardBalance);
					
					Toast.makeText(getApplicationContext(), 
							"成功兑换" + point + "分", Toast.LENGTH_LONG).show();

				} else {
										
					Toast.makeText(getApplicationContext(),
							resultObject.getString("errmsg"), Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(),
						"积分上传失败，" + point + "分未到账，请检查网络后重试", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
		}
	}
	
	
	/**
	 * Holds the last balance string from onReceivePoints, the same value saved under the
	 * midi_score preference.
	 */
	private String pointsText;
	
	/**
	 * Receives the empty message 1 sent by onReceivePoints; both branches return without acting on
	 * it.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
			{
				break;
			}
			default:
				break;
			}
		}
	};

}
