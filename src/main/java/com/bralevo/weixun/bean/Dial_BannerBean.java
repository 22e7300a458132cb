package com.bralevo.weixun.bean;

import java.io.Serializable;

/**
 *@describe  * 拨号盘  Banner实体类
 */
public class Dial_BannerBean implements  Serializable{
	
	/**
	 * Both fields default to null when the server omits them.
	 */
	public String ico ; //图片URL
	public String url ; //点击后地址
}
