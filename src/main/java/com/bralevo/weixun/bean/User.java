/*
 * Serializable value that holds a user's phone number, an optional nickname and a numeric group.
 * It has a full constructor, an empty one for setting fields later, and getters and setters.
 */
package com.bralevo.weixun.bean;

import java.io.Serializable;

public class User implements Serializable {
	private static final long serialVersionUID = 1L;
	private String userPhone;//用户号码
	private String nick;//用户昵称或许没有
	private int group;//用户的分组
	
	public User(String userPhone, String nick, int group) {
		super();
		this.userPhone = userPhone;
		this.nick = nick;
		this.group = group;
	}

	public User() {
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public int getGroup() {
		return group;
	}

	public void setGroup(int group) {
		this.group = group;
	}

	@Override
	public String toString() {
		// Used for logging. A nick that was never set prints as the text "null" through string
		// concatenation.
		return "User [UserPhone=" + userPhone + ", nick=" + nick + ", group=" + group + "]";
	}
	

}
