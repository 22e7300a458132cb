package com.bralevo.weixun.widgets;

/**
 * Items given to ContactListAdapter implement this.
 */
public interface ContactItemInterface {
	// 用于字母索引的关键字
	public String getItemForIndex();
}
