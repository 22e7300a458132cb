package com.bralevo.weixun.chatmessage;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bralevo.weixun.R;
import com.bralevo.weixun.application.LanceApp;
import com.bralevo.weixun.bean.MessageBean;
import com.bralevo.weixun.bean.MessageItem;
import com.bralevo.weixun.bean.RecentItem;
import com.bralevo.weixun.bean.User;
import com.bralevo.weixun.pushreceive.PushMessageReceiver;

/**
 * 消息：最近会话和收到的消息，最新的在前；显示时新消息直接加入
 */
public class ChatMainActivity extends Activity implements PushMessageReceiver.EventHandler {
	private ArrayAdapter<String> recentAdapter;
	private ArrayAdapter<String> msgAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_main);
		recentAdapter = new ArrayAdapter<String>(this, R.layout.recent_listview_item, R.id.recent_list_item_msg);
		msgAdapter = new ArrayAdapter<String>(this, R.layout.recent_listview_item, R.id.recent_list_item_msg);
		((ListView) findViewById(R.id.recent_listview)).setAdapter(recentAdapter);
		((ListView) findViewById(R.id.chat_list)).setAdapter(msgAdapter);
		// Both lists come from ChatDB newest first, matching the insert at position 0 for live
		// messages.
		for (RecentItem item : LanceApp.getInstance().getRecentDB().getRecentList()) {
			recentAdapter.add(item.getName() + ":" + item.getMessage());
		}
		for (MessageItem item : LanceApp.getInstance().getMessageDB().getMsgList()) {
			msgAdapter.add(row(item.getSendernum(), item.getMessage(), item.getTime()));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered only while in the foreground. onPause removes it, so messages arriving in the
		// background do not reach this screen.
		PushMessageReceiver.eventHandlers.add(this);
		// Opening the screen resets the unread count and clears the message notification.
		PushMessageReceiver.newMessageCount = 0;
		LanceApp.getInstance().getNotificationManager().cancel(PushMessageReceiver.NOTIFY_ID);
	}

	@Override
	protected void onPause() {
		super.onPause();
		PushMessageReceiver.eventHandlers.remove(this);
	}

	@Override
	public void onMessage(MessageBean message) {
		long time = System.currentTimeMillis();
		// Saved with the same time that is shown, so after a restart the row keeps its place in
		// the list.
		PushMessageReceiver.saveMessage(message, time);
		msgAdapter.insert(row(message.getSendernum(), message.getMsg(), time), 0);
	}

	private static String row(String sender, String msg, long time) {
		// Two spaces separate the message from month-day and the 24-hour time.
		return sender + ":" + msg + "  " + DateFormat.format("MM-dd kk:mm", time);
	}

	/**
	 * The remaining events do not change this screen.
	 */
	@Override
	public void onBind(String method, int errorCode, String content) {
	}

	@Override
	public void onNetChange(boolean isNetConnected) {
	}

	@Override
	public void onNotify(String title, String content) {
	}

	@Override
	public void onNewFriend(User user) {
	}
}
