package com.bralevo.weixun.message;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 短信会话的数据
 */
public class SmsCursor {

	// 一个联系人和他的短信
	public static class Person_Sms implements Serializable {
		public String Name;
		public String Number;
		/**
		 * Starts empty, never null, so messages can be added at once; they keep the order they
		 * were added in.
		 */
		public ArrayList<SMSs> person_smss = new ArrayList<SMSs>();
	}

	// 一条短信，SMSType 1 收到，2 发出
	public static class SMSs implements Serializable {
		public String SMSContent;
		public long SMSDate;
		public int SMSType;
	}
}
