package com.bralevo.weixun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bralevo.weixun.application.LanceApp;
import com.bralevo.weixun.bean.MessageItem;
import com.bralevo.weixun.chatmessage.ChatMainActivity;
import com.bralevo.weixun.message.ChatActivity11;
import com.bralevo.weixun.message.SendMessage;
import com.bralevo.weixun.message.SmsCursor;
import com.bralevo.weixun.pushreceive.PushMessageReceiver;

import java.io.ByteArrayOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends AppTestBase {

	@Before
	public void loggedIn() throws Exception {
		deviceProviders();
		logIn("13900000080", "secret");
		// 13900000081 is the account that receives and sends messages in these tests.
		signUp("13900000081", "pw");
		// the device plays the message sound
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
	}

	private static void push(String sender, String name, String text) {
		Intent intent = new Intent("com.baidu.android.pushservice.action.MESSAGE").setPackage("com.bralevo.weixun");
		// The JSON is built by concatenation, so text, sender and name must not contain quotes or
		// backslashes.
		intent.putExtra("message_string", "{\"msg\":\"" + text + "\",\"sendernum\":\"" + sender + "\",\"sendername\":\"" + name
				+ "\",\"reply\":\"0\"}");
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		// Broadcasts run on the main looper. Idling delivers them before the assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String row(ListView list, int position) {
		// ListView builds no child rows until populated, so without this getChildAt would return
		// null.
		shadowOf(list).populateItems();
		return ((TextView) list.getChildAt(position).findViewById(R.id.recent_list_item_msg)).getText().toString();
	}

	@Test
	public void pushMessageIsNotifiedStoredAndShownInTheChatScreen() {
		push("13900000081", "李四", "晚上见");
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getAllNotifications().get(shadowOf(nm).getAllNotifications().size() - 1);
		assertEquals("李四:晚上见", n.tickerText.toString());
		assertEquals("李四:晚上见", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(ChatMainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		MessageItem stored = LanceApp.getInstance().getMessageDB().getMsgList().get(0);
		assertEquals("晚上见", stored.getMessage());
		assertEquals("13900000081", LanceApp.getInstance().getRecentDB().getRecentList().get(0).getUserId());

		ActivityController<ChatMainActivity> chat = Robolectric.buildActivity(ChatMainActivity.class).setup();
		ListView messages = (ListView) chat.get().findViewById(R.id.chat_list);
		assertTrue(row(messages, 0).startsWith("13900000081:晚上见"));
		assertTrue(row((ListView) chat.get().findViewById(R.id.recent_listview), 0).startsWith("13900000081:晚上见"));

		// A second message while the chat screen is open goes to the top of the list and posts no
		// new notification.
		int notified = shadowOf(nm).getAllNotifications().size();
		push("13900000081", "李四", "到了吗");
		assertTrue(row(messages, 0).startsWith("13900000081:到了吗"));
		assertEquals(2, messages.getAdapter().getCount());
		assertEquals(notified, shadowOf(nm).getAllNotifications().size());
		// A fresh ChatMainActivity opened after pausing still shows the newest message first.
		chat.pause();
		ListView reopened = (ListView) Robolectric.buildActivity(ChatMainActivity.class).setup().get().findViewById(R.id.chat_list);
		assertTrue(row(reopened, 0).startsWith("13900000081:到了吗"));
	}

	@Test
	public void bindNotificationClickAndConnectivityReachTheHandlers() {
		final java.util.List<String> heard = new java.util.ArrayList<String>();
		PushMessageReceiver.EventHandler handler = new PushMessageReceiver.EventHandler() {
			public void onMessage(com.bralevo.weixun.bean.MessageBean message) {
			}

			public void onBind(String method, int errorCode, String content) {
				heard.add("bind " + method);
			}

			public void onNetChange(boolean isNetConnected) {
				heard.add("net " + isNetConnected);
			}

			public void onNotify(String title, String content) {
				heard.add("notify " + title + ":" + content);
			}

			public void onNewFriend(com.bralevo.weixun.bean.User user) {
			}
		};
		// eventHandlers is static. The handler is removed in finally so it cannot hear later
		// tests' broadcasts.
		PushMessageReceiver.eventHandlers.add(handler);
		try {
			Intent click = new Intent("com.baidu.android.pushservice.action.notification.CLICK").setPackage("com.bralevo.weixun");
			click.putExtra("notification_title", "活动");
			click.putExtra("notification_content", "充值送话费");
			RuntimeEnvironment.getApplication().sendBroadcast(click);
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION).setPackage("com.bralevo.weixun"));
			bindBroadcastStoresThePushIds();
			// Events are heard in the order the broadcasts were sent: click, connectivity, bind.
			assertEquals(java.util.Arrays.asList("notify 活动:充值送话费", "net true", "bind method_bind"), heard);
		} finally {
			PushMessageReceiver.eventHandlers.remove(handler);
		}
	}

	private void bindBroadcastStoresThePushIds() {
		Intent bind = new Intent("com.baidu.android.pushservice.action.RECEIVE").setPackage("com.bralevo.weixun");
		bind.putExtra("method", "method_bind");
		bind.putExtra("error_msg", 0);
		// The channel_id and user_id under response_params are what the bind stores.
		bind.putExtra("content", "{\"response_params\":{\"appid\":\"7\",\"channel_id\":\"c-1\",\"user_id\":\"u-1\"}}".getBytes());
		RuntimeEnvironment.getApplication().sendBroadcast(bind);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("u-1", prefs().getString("userId", ""));
		assertEquals("c-1", prefs().getString("channelId", ""));
	}

	private static SendMessage sendTo(String receiver) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendMessage.class).putExtra("msgname", receiver);
		SendMessage send = Robolectric.buildActivity(SendMessage.class, intent).setup().get();
		((EditText) send.findViewById(R.id.et_sendmsg)).setText("明天开会");
		send.findViewById(R.id.et_send).performClick();
		return send;
	}

	@Test
	public void sendMessageClosesOnlyWhenTheReceiverExists() throws Exception {
		SendMessage send = sendTo("13900000081");
		// The send runs off the UI thread, so the test waits for the screen to close.
		waitFor(() -> send.isFinishing());
		assertTrue(server.accounts.get("13900000081").messages.contains("13900000080:明天开会"));

		SendMessage unknown = sendTo("13900009999");
		waitFor(() -> "接收人不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(unknown.isFinishing());
		// After a failed send the progress dialog is closed again.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		server.outage = 503;
		sendTo("13900000081");
		waitFor(() -> "发送失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** An SMS-DELIVER PDU (UCS2 text) from the given number, as the radio hands it over. */
	private static byte[] pdu(String from, String text) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The header has no service-centre address, then the SMS-DELIVER first octet, the sender
		// length in digits, and address type 0x81.
		out.write(new byte[] { 0x00, 0x04, (byte) from.length(), (byte) 0x81 });
		// Digits are packed two per byte with each pair swapped, and an odd count is padded with
		// F. For example, "13900000081" becomes 31 09 00 00 80 F1.
		String digits = from.length() % 2 == 1 ? from + "F" : from;
		for (int i = 0; i < digits.length(); i += 2)
			out.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
		// Next come the protocol identifier, data coding 0x08 for UCS2, and a seven-byte
		// timestamp.
		out.write(new byte[] { 0x00, 0x08, 0x42, 0x21, 0x21, 0x21, 0x00, 0x00, 0x00 });
		byte[] body = text.getBytes("UTF-16BE");
		// This is the user data length in bytes; "收到了" is 6. Only the low eight bits are written,
		// so the text must stay within 127 characters.
		out.write(body.length);
		out.write(body);
		return out.toByteArray();
	}

	@Test
	public void chatThreadShowsOldestFirstSendsAndTakesIncomingSms() throws Exception {
		SmsCursor.Person_Sms person = new SmsCursor.Person_Sms();
		person.Name = "李四";
		// The number carries +86, yet the send below reaches the server account 13900000081.
		person.Number = "+8613900000081";
		// The messages are given newest first. Types 1 and 2 are Android's inbox and sent SMS
		// types. The chat must order them by date, oldest first.
		for (String[] m : new String[][] { { "第二条", "2000", "2" }, { "第一条", "1000", "1" } }) {
			SmsCursor.SMSs sms = new SmsCursor.SMSs();
			sms.SMSContent = m[0];
			sms.SMSDate = Long.parseLong(m[1]);
			sms.SMSType = Integer.parseInt(m[2]);
			person.person_smss.add(sms);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity11.class).putExtra("chatperson", person);
		ActivityController<ChatActivity11> controller = Robolectric.buildActivity(ChatActivity11.class, intent).setup();
		ChatActivity11 chat = controller.get();
		assertShown(chat.getWindow().getDecorView(), R.id.btn_chat_back, R.id.text_chat_name, R.id.btn_chat_dial);
		ListView list = (ListView) chat.findViewById(R.id.chat_list);
		shadowOf(list).populateItems();
		assertEquals("第一条", ((TextView) list.getChildAt(0).findViewById(R.id.tv_chatcontent)).getText().toString());
		assertEquals("第二条", ((TextView) list.getChildAt(1).findViewById(R.id.tv_chatcontent)).getText().toString());

		((EditText) chat.findViewById(R.id.et_chat_msg)).setText("第三条");
		chat.findViewById(R.id.btn_chat_send).performClick();
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertTrue(server.accounts.get("13900000081").messages.contains("13900000080:第三条"));
		// The sent message is written to the SMS store with type 2, sent.
		Cursor sms = chat.getContentResolver().query(Uri.parse("content://sms/"), new String[] { "address", "body", "type" }, null, null, null);
		assertTrue(sms.moveToFirst());
		assertEquals("第三条", sms.getString(1));
		assertEquals(2, sms.getInt(2));
		sms.close();

		Intent received = new Intent("android.provider.Telephony.SMS_RECEIVED");
		received.putExtra("pdus", new Object[] { pdu("13900000081", "收到了") });
		received.putExtra("format", "3gpp");
		chat.sendBroadcast(received);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("收到了", ((SmsCursor.SMSs) list.getAdapter().getItem(3)).SMSContent);

		// a received message stored for the chat is added once, however often the SMS store changes
		prefs().edit().putString("panduan", "2").putString("receive_msg", "第五条").commit();
		Uri store = Uri.parse("content://sms/");
		chat.getContentResolver().notifyChange(store, null);
		chat.getContentResolver().notifyChange(store, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(5, list.getAdapter().getCount());

		server.outage = 503;
		chat.findViewById(R.id.btn_chat_send).performClick();
		waitFor(() -> "消息发送失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		controller.destroy();
		// Destroying the chat unregisters its observer on the SMS store.
		assertTrue(shadowOf(chat.getContentResolver()).getContentObservers(store).isEmpty());
	}
}
