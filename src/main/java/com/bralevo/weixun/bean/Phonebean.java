package com.bralevo.weixun.bean;

/**
 * Has no fields. TypedContactAdapter keeps a list of it.
 */
public class Phonebean {
}
