/*
 * Holds one user's profile and account values as private fields, each reached only through a
 * getter and setter with no checks or conversion. It implements Serializable without declaring
 * serialVersionUID, so the JVM computes one from the class shape; adding, removing or retyping a
 * field changes that value, and objects written before the change then fail to read back. Balance
 * is a String while EarningsYesterday is a double, so the two can't be combined without first
 * parsing Balance.
 */
package com.obviza.yixiche.Entity;

import java.io.Serializable;

public class User implements Serializable{
    private String Address;
    /**
     * Kept as text, so arithmetic needs parsing first; because no setter checks the value, null or
     * non-numeric text can reach that parse.
     */
    private String Balance;
    private String City;
    private int CouponsCount;
    /**
     * An int here, while YidouHistory keeps a field of the same name as a String; converting
     * between the two needs explicit parsing.
     */
    private int Currency;
    private double EarningsYesterday;
    private String Email;
    private String ExistsOpenId;
    private int Id;
    private String InviteCode;
    /**
     * Shares its name with a field on CouponsData, but nothing in either class copies one value
     * into the other.
     */
    private int IsExistsBuy;
    private String LoginNo;
    private String LoginPwd;
    private String MobileNo;
    private String Name;
    /**
     * An int, so a user whose parent was never set reads as 0.
     */
    private int ParentId;
    private String Photo;
    private String Province;
    private String QRCodeString;
    private String QuitDataTime;
    private String Zone;

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getBalance() {
        return Balance;
    }

    public void setBalance(String balance) {
        Balance = balance;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public int getCouponsCount() {
        return CouponsCount;
    }

    public void setCouponsCount(int couponsCount) {
        CouponsCount = couponsCount;
    }

    public int getCurrency() {
        return Currency;
    }

    public void setCurrency(int currency) {
        Currency = currency;
    }

    public double getEarningsYesterday() {
        return EarningsYesterday;
    }

    public void setEarningsYesterday(double earningsYesterday) {
        EarningsYesterday = earningsYesterday;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getExistsOpenId() {
        return ExistsOpenId;
    }

    public void setExistsOpenId(String existsOpenId) {
        ExistsOpenId = existsOpenId;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getInviteCode() {
        return InviteCode;
    }

    public void setInviteCode(String inviteCode) {
        InviteCode = inviteCode;
    }

    public int getIsExistsBuy() {
        return IsExistsBuy;
    }

    public void setIsExistsBuy(int isExistsBuy) {
        IsExistsBuy = isExistsBuy;
    }

    public String getLoginNo() {
        return LoginNo;
    }

    public void setLoginNo(String loginNo) {
        LoginNo = loginNo;
    }

    public String getLoginPwd() {
        return LoginPwd;
    }

    public void setLoginPwd(String loginPwd) {
        LoginPwd = loginPwd;
    }

    public String getMobileNo() {
        return MobileNo;
    }

    public void setMobileNo(String mobileNo) {
        MobileNo = mobileNo;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getParentId() {
        return ParentId;
    }

    public void setParentId(int parentId) {
        ParentId = parentId;
    }

    public String getPhoto() {
        return Photo;
    }

    public void setPhoto(String photo) {
        Photo = photo;
    }

    public String getProvince() {
        return Province;
    }

    public void setProvince(String province) {
        Province = province;
    }

    public String getQRCodeString() {
        return QRCodeString;
    }

    /**
     * The parameter has the same name as the field, so this. is required; without it the
     * assignment would set the parameter to itself and leave the field null.
     */
    public void setQRCodeString(String QRCodeString) {
        this.QRCodeString = QRCodeString;
    }

    /**
     * Another time held as a string with no format enforced.
     */
    public String getQuitDataTime() {
        return QuitDataTime;
    }

    public void setQuitDataTime(String quitDataTime) {
        QuitDataTime = quitDataTime;
    }

    public String getZone() {
        return Zone;
    }

    public void setZone(String zone) {
        Zone = zone;
    }
}
