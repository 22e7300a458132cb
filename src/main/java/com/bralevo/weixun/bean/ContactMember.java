/*
 * Plain holder for one contact: name, phone number, numeric id and sort key.
 */
package com.bralevo.weixun.bean;

/**联系人类*/
public class ContactMember {
    public String contact_name;
    public String contact_phone;
    public int    contact_id;
    /**排序用的key**/
    public String sortKey;

}
