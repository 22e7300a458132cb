/*
 * Runs a scratch-card lottery: on start it loads the user's lottery entry from the server, asks
 * for confirmation, then posts a draw request and writes the won gold coins onto the scratch card.
 * Three AsyncTasks carry the network work, each building a signed POST on a background thread and
 * handling the JSON reply on the UI thread. They share activity fields: the loading dialog, the
 * entry's lottery_id and confirm text, and credentials read from default SharedPreferences. The
 * load must finish before a draw, because the draw sends the lottery_id that the load stored.
 * Dialogs send the user to the VIP page or close the activity.
 */
package com.bralevo.weixun;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobads.InterstitialAd;
import com.bralevo.weixun.autocallback.HttpHelper;
import com.bralevo.weixun.base.BaseActivity;
import com.bralevo.weixun.models.HttpTool;
import com.bralevo.weixun.models.ScratchTextView;
import com.bralevo.weixun.util.AppConfig;
import com.bralevo.weixun.util.DateUtil;
import com.bralevo.weixun.autocallback.MD5Util;
import com.bralevo.weixun.util.SimpleDialog;
import com.bralevo.weixun.util.T;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LotteryActivity extends BaseActivity {
	private Context context;
	private ScratchTextView lotteryCard;
	/**
	 * Each dialog builder reassigns btn_open and btn_back, so these hold the buttons of the most
	 * recently built dialog.
	 */
	private Button btn_back, btn_open, tryagain, next;
	private String phone_num;
	private String password;
	InterstitialAd interAd;
	private Dialog mConnectServerDialog;
	private TextView textLottery, tv_total;
	/**
	 * confirm and money are overwritten by every successful load response; confirm supplies the
	 * text of the next confirmation dialog.
	 */
	private String confirm, today, money;
	private ImageView iv_lottery_body;
	String point;
	private SharedPreferences mPref;
	private LayoutInflater inflater;
	/**
	 * Shared loading dialog; it stays null until a retry or the first prompt creates one, so
	 * onPostExecute checks it before dismissing.
	 */
	private SimpleDialog dialog;
	/**
	 * Written by both load tasks and read only when a confirmation button is clicked, so a click
	 * uses whatever entry was parsed last.
	 */
	private int lottery_id;
	private LinearLayout tryAgainLayout;
	/**
	 * Set to "1" for VIP users; re-read in onResume.
	 */
	String vip;
	private String savedDay;
	public static boolean first = false, daily = false;
	private Button vip_gold;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_lottery);
		mPref = PreferenceManager.getDefaultSharedPreferences(this);
		context = this;
		vip_gold = findViewById(R.id.vip_gold);
		interAd = new InterstitialAd(this);
		vip_gold.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(Brand.goldShopIntent(LotteryActivity.this, mPref));
			}
		});
		init();
	}

	private void init() {
		ScratchTextView scratchCard = findViewById(R.id.rubbler);
		// Covers the card with its gray layer before any result text exists; the same call runs
		// again before each new draw.
		scratchCard.initScratchCard(Color.GRAY, 30, 1.0f);
		inflater = LayoutInflater.from(context);
		tv_total = findViewById(R.id.zongshu);
		tryAgainLayout = findViewById(R.id.ll);
		tryagain = findViewById(R.id.tryagain);
		next = findViewById(R.id.next);
		// Missing preferences fall back to empty strings, which are still sent to the server.
		vip = mPref.getString("vip_id", "");
		phone_num = mPref.getString("number", "");
		password = mPref.getString("password", "");
		// The first load runs without a loading dialog, so its onPostExecute skips the dismiss.
		new AsyncLoadLotteryAndAsk(phone_num, password).execute("");
	}

	// 现在加载lottery弹出一个是否的提示框
	private class AsyncLoadLotteryAndAsk extends AsyncTask<String, String, String> {
		private String phone_num, password;

		AsyncLoadLotteryAndAsk(String phone_num, String password) {
			this.phone_num = phone_num;
			this.password = password;
		}

		@Override
		protected String doInBackground(String... params) {
			// Keeps "error" unless the POST returns, so any thrown exception ends as the "error"
			// reply.
			String result = "error";
			try {
				// Seconds since the epoch as a string, e.g. 1234567890123 ms / 1000 gives
				// "1234567890".
				String timeline = new Date().getTime() / 1000 + "";
				Map<String, String> postParams = new HashMap<String, String>();
				postParams.put("appid", "1000");
				postParams.put("username", phone_num);
				postParams.put("timeline", timeline);
				// The sign is computed from the map before "sign" itself is added, so the
				// signature never covers its own value.
				String sign = MD5Util.MD5(HttpTool.calculateSign(postParams))
						.toLowerCase();
				postParams.put("sign", sign);
				result = HttpHelper.httpPost(AppConfig.LOAD_LOTTERY_URL,
						postParams);

			} catch (Exception e) {

			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (dialog != null) {
				dialog.dismiss();
			}
			// An "error" result shows a toast and then fails JSON parsing, which the JSONException
			// catch absorbs; a null result only shows the toast.
			if ("error".equals(result)) {
				Toast.makeText(LotteryActivity.this, "error", Toast.LENGTH_LONG)
						.show();
			} else if (result == null) {
				Toast.makeText(LotteryActivity.this, "error", Toast.LENGTH_LONG)
						.show();
			}
			if (result != null) {
				try {
					JSONObject json = new JSONObject(result);
					int code = json.getInt("errcode");
					String errmsg = json.getString("errmsg");
					if (code == 0) {
						JSONArray jsonArray = json.getJSONArray("data");
						// One confirmation dialog opens per data entry. Each dialog's OK button
						// reads lottery_id when clicked, so with several entries every dialog
						// draws the last entry's id.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							tv_total
									.setText(jsonObject.getInt("lastpoin") + "");
							lottery_id = jsonObject.getInt("lottery_id");
							confirm = jsonObject.getString("confirm");
							money = jsonObject.getString("money");
							showNextLotteryDialog();
						}

					} else {
						Toast.makeText(LotteryActivity.this, errmsg,
								Toast.LENGTH_LONG).show();

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Asks whether to use the daily free draw. OK runs the network check and shows the loading
	 * dialog; VIP users load and draw at once, and others get the open-VIP dialog. Cancel leaves
	 * the activity.
	 */
	private void showFirstPrompt() {
		final Dialog noticeDialog = new Dialog(context, R.style.SimpleDialog);
		View layout = inflater.inflate(R.layout.dialog_show_delete_chat, null);
		noticeDialog.setContentView(layout);
		TextView title = layout.findViewById(R.id.dialog_view_title);
		title.setText("温馨提示");
		TextView text = layout.findViewById(R.id.text);
		text.setText("红钻会员每日可免费抽奖一次（抽到的金币，可到金币商场兑换商品），是否继续？");
		Button btn_ok = layout.findViewById(R.id.dialog_button_ok);
		Button btn_cancel = (Button) layout
				.findViewById(R.id.dialog_button_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				noticeDialog.dismiss();
				// The network helper's result must begin with "OK"; otherwise only a short toast
				// appears.
				if (DateUtil.checkNetworkInfo(LotteryActivity.this).startsWith(
						"OK")) {
					dialog = new SimpleDialog(LotteryActivity.this,
							R.layout.dialog_httping);
					dialog.show();
					dialog.setText(R.id.title, R.string.lode_choujiang);
					dialog.setText(R.id.tv_content, R.string.loading);
					if ("1".equals(vip)) {
						new AsyncLoadLotteryAndDraw(phone_num, password).execute("");
						System.out.println("第一次运行");

					} else {
						showOpenVip();
					}
				} else {
					T.showShort(LotteryActivity.this,
							getString(R.string.wrongnet));
				}
			}
		});
		noticeDialog.setCancelable(true);
		noticeDialog.show();
	}

	@Override
	public void onResume() {
		// Refreshed on every resume, so a user who returns from VipActivity after opening VIP
		// takes the VIP path.
		vip = mPref.getString("vip_id", "");
		super.onResume();
	}

	private void showNextLotteryDialog() {
		final Dialog noticeDialog = new Dialog(context,
				R.style.SimpleDialog);
		View layout = inflater.inflate(R.layout.dialog_show_lottory, null);
		noticeDialog.setContentView(layout);
		btn_open = layout.findViewById(R.id.dialog_button_ok);
		btn_back = layout.findViewById(R.id.dialog_button_cancel);
		textLottery = layout.findViewById(R.id.text);
		// An empty or null confirm text falls back to the built-in warning that drawing costs two
		// yuan of balance.
		if ("".equals(confirm) || confirm == null) {
			textLottery.setText("继续抽奖将会扣除两元余额，请确认后操作。");
		} else {
			textLottery.setText(confirm);
		}
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back closes the activity together with the dialog; no draw is sent.
				onBackPressed();
			}
		});
		btn_open.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				noticeDialog.dismiss();
				// Resets the card cover so the previous draw's text stays hidden until the user
				// scratches again.
				ScratchTextView scratchCard = findViewById(R.id.rubbler);
				scratchCard.initScratchCard(Color.GRAY, 30, 1.0f);
				new AsyncDrawLottery(phone_num, password, lottery_id)
						.execute("");
			}

		});
		noticeDialog.setCancelable(true);
		noticeDialog.show();

	}

	private void showOpenVip() {
		final Dialog noticeDialog = new Dialog(context,
				R.style.SimpleDialog);
		View layout = inflater.inflate(R.layout.dialog_show_openvip, null);
		noticeDialog.setContentView(layout);
		btn_open = layout.findViewById(R.id.dialog_button_ok);
		btn_back = layout.findViewById(R.id.dialog_button_cancel);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		btn_open.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				noticeDialog.dismiss();
				startActivity(new Intent(LotteryActivity.this, VipActivity.class));
			}

		});
		noticeDialog.setCancelable(true);
		noticeDialog.show();
	}

	// 抽奖按钮重新开始
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tryagain:
			// A retry repeats the load-and-confirm flow behind a loading dialog;
			// AsyncLoadLotteryAndAsk dismisses that dialog when it finishes.
			if (DateUtil.checkNetworkInfo(this).startsWith("OK")) {
				dialog = new SimpleDialog(LotteryActivity.this,
						R.layout.dialog_httping);
				dialog.show();
				dialog.setText(R.id.title, R.string.lode_choujiang);
				dialog.setText(R.id.tv_content, R.string.loading);
				new AsyncLoadLotteryAndAsk(phone_num, password).execute("");
			} else {
				T.showShort(this, getString(R.string.wrongnet));
			}
			break;
		case R.id.next:
			onBackPressed();
			break;
		}
	}

	/**
	 * Sends the same load request as AsyncLoadLotteryAndAsk, but skips the confirmation dialog and
	 * draws directly once the entry arrives.
	 */
	private class AsyncLoadLotteryAndDraw extends AsyncTask<String, String, String> {
		private String phone_num, password;

		AsyncLoadLotteryAndDraw(String phone_num, String password) {
			this.phone_num = phone_num;
			this.password = password;
		}

		@Override
		protected String doInBackground(String... params) {
			String result = "error";
			try {
				String timeline = new Date().getTime() / 1000 + "";
				Map<String, String> postParams = new HashMap<String, String>();
				postParams.put("appid", "1000");
				postParams.put("username", phone_num);
				postParams.put("timeline", timeline);
				String sign = MD5Util.MD5(HttpTool.calculateSign(postParams))
						.toLowerCase();
				postParams.put("sign", sign);
				result = HttpHelper.httpPost(AppConfig.LOAD_LOTTERY_URL,
						postParams);

			} catch (Exception e) {

			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (dialog != null) {
				dialog.dismiss();
			}
			if ("error".equals(result)) {
				Toast.makeText(LotteryActivity.this, "error", Toast.LENGTH_LONG)
						.show();
			} else if (result == null) {
				Toast.makeText(LotteryActivity.this, "error", Toast.LENGTH_LONG)
						.show();
			}
			if (result != null) {
				try {
					JSONObject json = new JSONObject(result);
					int code = json.getInt("errcode");
					String errmsg = json.getString("errmsg");
					if (code == 0) {
						// Records today's day string under "meiritime". commit() writes
						// synchronously, so the value is stored before the draw starts.
						long time = new Date().getTime();
						// 获取今天的时间，时间戳
						today = DateUtil.getDay(time);
						mPref.edit().putString("meiritime", today)
								.commit();
						JSONArray jsonArray = json.getJSONArray("data");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							tv_total
									.setText(jsonObject.getInt("lastpoin") + "");
							lottery_id = jsonObject.getInt("lottery_id");
							confirm = jsonObject.getString("confirm");
							money = jsonObject.getString("money");
							// One draw request starts per data entry, each with the id parsed in
							// that iteration.
							new AsyncDrawLottery(phone_num, password, lottery_id)
									.execute("");
						}

					} else {
						Toast.makeText(LotteryActivity.this, errmsg,
								Toast.LENGTH_LONG).show();

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			super.onPostExecute(result);
		}

	}

	private class AsyncDrawLottery extends AsyncTask<String, String, String> {
		private String phone_num, password;
		private String lottery_id;

		/**
		 * The id is kept as a string because the POST parameter map holds only strings.
		 */
		AsyncDrawLottery(String phone_num, String password, int lottery_id) {
			this.phone_num = phone_num;
			this.password = password;
			this.lottery_id = lottery_id + "";
		}

		@Override
		protected String doInBackground(String... params) {
			String result = "error";
			try {
				String timeline = new Date().getTime() / 1000 + "";
				Map<String, String> postParams = new HashMap<String, String>();
				postParams.put("appid", "1000");
				postParams.put("username", phone_num);
				// Only the draw request includes the password and lotteryid among the signed
				// fields.
				postParams.put("password", password);
				postParams.put("lotteryid", lottery_id);
				postParams.put("timeline", timeline);
				String sign = MD5Util.MD5(HttpTool.calculateSign(postParams))
						.toLowerCase();
				postParams.put("sign", sign);
				result = HttpHelper.httpPost(AppConfig.LOTTERY, postParams);
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			final ScratchTextView scratchCard = findViewById(R.id.rubbler);

			// Attached on every reply, including errors. It shows the retry row on each finger
			// lift, and returning false lets the scratch card still receive the touch, so
			// scratching keeps working.
			scratchCard.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						System.out.println("刮完了，弹出提示吧-");
						tryAgainLayout.setVisibility(View.VISIBLE);
						break;
					}

					return false;
				}
			});
			if ("error".equals(result)) {
				Toast.makeText(LotteryActivity.this, "error", Toast.LENGTH_LONG)
						.show();
			} else if (result == null) {
				Toast.makeText(LotteryActivity.this, "error", Toast.LENGTH_LONG)
						.show();
			}
			if (result != null) {
				try {
					JSONObject json = new JSONObject(result);
					int code = json.getInt("errcode");
					String errmsg = json.getString("errmsg");
					if (code == 0) {

						// The data field is parsed again from its string form into a JSON object.
						JSONObject data = new JSONObject(
								json.getString("data"));
						point = data.getString("point");
						// point is compared as text: "0" gives the try-again-tomorrow message, and
						// "15" gives the text for winning 15 gold coins. Only a win dismisses the
						// loading dialog here.
						if (!"0".equals(point)) {
							if (dialog != null) {
								dialog.dismiss();
							}
							scratchCard.setText("恭喜你！抽中" + point + "个金币");
						} else {
							scratchCard.setText("谢谢惠顾，明日再来");
						}
					} else {
						// A nonzero errcode shows the server's message in a dialog whose only
						// button leaves the activity.
						showBackDialog(errmsg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			super.onPostExecute(result);

		}

		// 弹出提示框
		private void showBackDialog(String errmsg) {
			// Any failure while building or showing the dialog is only printed, so the reply
			// handling still completes.
			try {
				final Dialog noticeDialog = new Dialog(context,
						R.style.SimpleDialog);
				View layout = inflater.inflate(R.layout.dialog_show_delete_chat,
						null);
				noticeDialog.setContentView(layout);
				TextView title = (TextView) layout
						.findViewById(R.id.dialog_view_title);
				title.setText("温馨提示");
				TextView text = layout.findViewById(R.id.text);
				text.setText(errmsg);
				// Reuses the two-button layout but hides cancel, so OK is the only way out besides
				// cancelling the dialog.
				btn_back = layout.findViewById(R.id.dialog_button_cancel);
				btn_back.setVisibility(View.GONE);
				btn_open = layout.findViewById(R.id.dialog_button_ok);
				btn_open.setText("确定");
				btn_open.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Leaves the activity, then dismisses the dialog that belongs to it.
						onBackPressed();
						noticeDialog.dismiss();
					}

				});
				noticeDialog.setCancelable(true);
				noticeDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
}
