/*
 * Receives push-service broadcasts and connectivity changes and fans them out to the static
 * eventHandlers list that screens register with. Pass-through messages are parsed from JSON into
 * MessageBean; if any handler is registered it gets the message, otherwise the receiver posts a
 * notification and stores the message in the message and recent-chat databases itself. Bind
 * results are saved into preferences before handlers are told. Notification clicks and network
 * changes are only forwarded.
 */
package com.bralevo.weixun.pushreceive;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import com.bralevo.weixun.R;
import com.bralevo.weixun.application.LanceApp;
import com.bralevo.weixun.bean.MessageBean;
import com.bralevo.weixun.bean.MessageItem;
import com.bralevo.weixun.bean.RecentItem;
import com.bralevo.weixun.bean.User;
import com.bralevo.weixun.chatmessage.ChatMainActivity;
import com.bralevo.weixun.util.GsonTools;
import com.bralevo.weixun.util.NetUtil;
import com.bralevo.weixun.util.SharePreferenceUtil;
import com.nostra13.universalimageloader.utils.L;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息接收服务
 */
@SuppressLint("NewApi")
public class PushMessageReceiver extends BroadcastReceiver
{
   public static final String TAG = PushMessageReceiver.class.getSimpleName();
   /** 事件监听者 */
   public static ArrayList<EventHandler> eventHandlers = new ArrayList<PushMessageReceiver.EventHandler>();

   public static final String RESPONSE = "response";

   public static final int NOTIFY_ID = 0;
   /**
    * Counts notifications shown since the last reset; it is public static, so other code can clear
    * it, and showNotify puts it in the notification title.
    */
   public static int newMessageCount = 0;

   LanceApp application;

   public PushMessageReceiver()
   {
      // Taken once per receiver instance; showNotify uses this reference for its intent,
      // preferences and notification manager.
      application = LanceApp.getInstance();
   }

   /**
    * 事件监听
    */
   public static interface EventHandler
   {
      void onMessage(MessageBean message);

      void onBind(String method, int errorCode, String content);

      void onNetChange(boolean isNetConnected);

      void onNotify(String title, String content);

      void onNewFriend(User user);

   }

   @Override
   public void onReceive(Context context, Intent intent)
   {
      // Runs on the main thread, the same thread that handlers are expected to add and remove
      // themselves on, so the list is read here without locking.
      L.e("listener num = " + eventHandlers.size());
      // 透传消息的处理
      if (intent.getAction().equals("com.baidu.android.pushservice.action.MESSAGE"))
      {

         String message = intent.getExtras().getString("message_string");
         L.e("onMessage: " + message);
         try
         {
            // Parse failures and any exception from handlers are swallowed, so a malformed payload
            // is dropped silently with nothing stored.
            MessageBean msgItem = GsonTools.fromJson(message, MessageBean.class);
            parseMessage(msgItem);
         }
         catch (Exception e)
         {
         }

      }
      else if (intent.getAction().equals("com.baidu.android.pushservice.action.RECEIVE"))
      {

         // 调用方法
         String method = intent.getStringExtra("method");
         // 错误码
         int errorCode = intent.getIntExtra("error_msg", 0);
         // 返回信息
         String content = new String(intent.getByteArrayExtra("content"));
         // errorCode comes from the "error_msg" extra and defaults to 0, which parseContent treats
         // as success.
         L.i("onMessage: method : " + method + ", result : " + errorCode + ", content : " + content);

         // 解析返回内容
         parseContent(context, errorCode, content);
         // Preferences are written before handlers run, so onBind callbacks can already read the
         // new ids.
         for (int i = 0; i < eventHandlers.size(); i++)
         {
            eventHandlers.get(i).onBind(method, errorCode, content);
         }
      }
      else if (intent.getAction().equals("com.baidu.android.pushservice.action.notification.CLICK"))
      {
         L.e(TAG, "intent=" + intent.toUri(0));
         String title = intent.getStringExtra("notification_title");
         String content = intent.getStringExtra("notification_content");
         for (int i = 0; i < eventHandlers.size(); i++)
         {
            eventHandlers.get(i).onNotify(title, content);
         }

      }
      else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION))
      {
         // Computed once per broadcast, so every handler sees the same value.
         boolean isNetConnected = NetUtil.isNetConnected(context);
         for (int i = 0; i < eventHandlers.size(); i++)
         {
            eventHandlers.get(i).onNetChange(isNetConnected);
         }

      }

   }

   private void parseMessage(MessageBean msg)
   {
      LanceApp.getInstance().getGson();
      L.e("gson ====" + msg.toString());

      // The sound plays whether or not a handler is registered.
      if (LanceApp.getInstance().getSpUtil().getMsgSound())
      {

         LanceApp.getInstance().getMediaPlayer().start();

      }
      // With handlers present the receiver neither notifies nor saves, so persisting the message
      // is then up to a handler, for example by calling saveMessage.
      if (eventHandlers.size() > 0)// 有监听的时候，交个监听者处理
      {

         for (int i = 0; i < eventHandlers.size(); i++)
         {
            eventHandlers.get(i).onMessage(msg);
         }
      }
      else
      {
         // Notification goes first; saveMessage uses the current time as the message time.
         showNotify(msg);
         saveMessage(msg, System.currentTimeMillis());

      }

   }

   public static void saveMessage(MessageBean msg, long time)
   {
      MessageItem messageItem = new MessageItem(1, msg.getSendernum(), time, msg.getMsg(), true, 1, msg.getReply());
      // The sender number fills both the first and second fields of the recent entry, since the
      // bean's sender name is not used here.
      RecentItem recentItem = new RecentItem(msg.getSendernum(), msg.getSendernum(), msg.getMsg(), 0, time);
      //将收到的消息存入数据库
      LanceApp.getInstance().getMessageDB().saveMsg(msg.getSendernum(), messageItem);
      LanceApp.getInstance().getRecentDB().saveRecent(recentItem);
   }

   private void showNotify(MessageBean message)
   {
      // Incremented before building the title, so the first notification reads "(1条新消息)".
      newMessageCount++;
      int icon = R.drawable.ic_launcher;
      CharSequence tickerText = new StringBuilder(String.valueOf(message.getSendername())).append(":").append(message.getMsg()).toString();
      long when = System.currentTimeMillis();
      Notification notification = new Notification(icon, tickerText, when);
      // The flag is assigned rather than OR-ed, replacing any default flags, so the user cannot
      // swipe the notification away.
      notification.flags = Notification.FLAG_NO_CLEAR;
      notification.defaults |= Notification.DEFAULT_VIBRATE;
      notification.contentView = null;
      Intent intentToChat = new Intent(application, ChatMainActivity.class);
      PendingIntent contentIntent = PendingIntent.getActivity(application, 0, intentToChat, 0);

      notification.extras.putCharSequence(Notification.EXTRA_TITLE, new StringBuilder(String.valueOf(application.getSpUtil().getNick())).append(" (").append(newMessageCount).append("条新消息)").toString());
      notification.extras.putCharSequence(Notification.EXTRA_TEXT, tickerText);
      notification.contentIntent = contentIntent;

      // The fixed id makes each new message replace the previous notification instead of stacking.
      application.getNotificationManager().notify(NOTIFY_ID, notification);

   }

   /**
    * 解析返回内容
    * 
    * @param context
    * @param errorCode
    * @param content
    */
   private void parseContent(final Context context, int errorCode, String content)
   {
      String appid = "";
      String channelId = "";
      String userId = "";
      // Only a zero code is parsed; on a JSON error the three ids stay empty strings and are still
      // written below, overwriting earlier values.
      if (errorCode == 0)
      {
         try
         {
            JSONObject jsonContent = new JSONObject(content);
            JSONObject params = jsonContent.getJSONObject("response_params");
            appid = params.getString("appid");
            channelId = params.getString("channel_id");
            userId = params.getString("user_id");
         }
         catch (JSONException e)
         {
            L.e(TAG, "Parse bind json infos error: " + e);
         }
         // The user and channel ids are saved twice, in default preferences and through
         // SharePreferenceUtil; only the latter also receives appid.
         SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
         SharedPreferences.Editor editor = prefs.edit();
         editor.putString("userId", userId);
         editor.putString("channelId", channelId);
         editor.commit();
         SharePreferenceUtil spUtil = LanceApp.getInstance().getSpUtil();
         spUtil.setAppId(appid);
         spUtil.setChannelId(channelId);
         spUtil.setUserId(userId);

      }

   }

}
