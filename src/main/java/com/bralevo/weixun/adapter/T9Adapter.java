package com.bralevo.weixun.adapter;

/**
 * 拨号盘联系人搜索的适配器（拨号页只声明了它）
 */
public class T9Adapter {
}
