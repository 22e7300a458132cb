/*
 * Mutable holder for one call-log entry: a phone number, a user name, a time string and two
 * Integer flags, read and written through plain getters and setters. The five-argument constructor
 * fills every field except sn, which stays null until setSn is called. The no-argument constructor
 * leaves all fields null.
 */
package com.bralevo.weixun.adapter;

public class CallRecord
{
 
    private Integer sn;
 
    private String username;
    private String tvPhone;
    private String tvTime;
    private Integer ivIsFree;
    private Integer ivInOrOut;
    
    
    
    
    public Integer getSn() {
		return sn;
	}

	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public void setSn(Integer sn) {
		this.sn = sn;
	}
	public String getTvPhone() {
		return tvPhone;
	}
	public void setTvPhone(String tvPhone) {
		this.tvPhone = tvPhone;
	}
	public String getTvTime() {
		return tvTime;
	}
	public void setTvTime(String tvTime) {
		this.tvTime = tvTime;
	}
	
	public Integer getIvIsFree() {
		return ivIsFree;
	}
	public void setIvIsFree(Integer ivIsFree) {
		this.ivIsFree = ivIsFree;
	}
	
	public Integer getIvInOrOut() {
		return ivInOrOut;
	}
	public void setIvInOrOut(Integer ivInOrOut) {
		this.ivInOrOut = ivInOrOut;
	}
	
	
	
	/**
	 * Mind the parameter order: tvPhone comes before username, the reverse of the field order, so
	 * swapped arguments still compile.
	 */
	public CallRecord(String tvPhone, String username,
			String tvTime,Integer ivIsFree,Integer ivInOrOut)
	{
		super();
		this.username = username;
		this.tvPhone = tvPhone;
		this.tvTime = tvTime;
		this.ivIsFree = ivIsFree;
		this.ivInOrOut = ivInOrOut;
	}
	public CallRecord()
   {
	   super();
   }
   
	
	
}
