/*
 * Holds one entry in a user's currency history: an id, the user id, the Currency value as a
 * String, a type code with its name and remark, and a creation time as text. Fields are private
 * with plain getters and setters, and nothing ties CurrencyType to CurrencyName. Unlike User and
 * WashRecord, this class does not implement Serializable.
 */
package com.obviza.yixiche.Entity;

public class YidouHistory {
    private String CreateTime;
    private String Currency;
    private String CurrencyName;
    private String CurrencyRemark;
    private int CurrencyType;
    private int Id;
    private int UserId;
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	public int getUserId() {
		return UserId;
	}
	public void setUserId(int userId) {
		UserId = userId;
	}
	/**
	 * A String here, unlike User's int Currency, so comparing or summing the two needs parsing.
	 */
	public String getCurrency() {
		return Currency;
	}
	public void setCurrency(String currency) {
		Currency = currency;
	}
	public int getCurrencyType() {
		return CurrencyType;
	}
	public void setCurrencyType(int currencyType) {
		CurrencyType = currencyType;
	}



	public String getCurrencyName() {
		return CurrencyName;
	}
	public void setCurrencyName(String currencyName) {
		CurrencyName = currencyName;
	}
	public String getCurrencyRemark() {
		return CurrencyRemark;
	}
	public void setCurrencyRemark(String currencyRemark) {
		CurrencyRemark = currencyRemark;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

    
    
}
