/*
 * Describes one wash: the machine's location, the wash type and status, price and times, and a
 * comment marker. Numeric codes Status and WashType sit next to display names StatusName and
 * WashTypeName, and nothing here keeps each pair in step, so setting one leaves the other
 * unchanged. Latitude and Longitude are strings and must be parsed before any distance math.
 * Because identity rests on RecordId, changing it on an object already stored as a HashSet element
 * or HashMap key leaves it filed under its old hash and unreachable there.
 */
package com.obviza.yixiche.Entity;

import java.io.Serializable;

public class WashRecord implements Serializable{
	private String Address;
    private String City;
    /**
     * An int marker with no named values defined here; a record that was never set reads as 0.
     */
    private int Iscomment;
    private String Latitude;
    private String Longitude;
    private String MachineCode;
    private String Name;
    private String Province;
    private int RecordId;
    private int Status;
    private String StatusName;
    private String WashDate;
    private int WashId;
    /**
     * A price kept as text, unlike Purchase, which keeps its price as a double.
     */
    private String WashPrice;
    private String WashTime;
    private int WashTimes;
    private int WashType;
    private String WashTypeName;
    private String Zone;
	public String getAddress() {
		return Address;
	}
	public void setAddress(String address) {
		Address = address;
	}
	public String getCity() {
		return City;
	}
	public void setCity(String city) {
		City = city;
	}
	public int getIscomment() {
		return Iscomment;
	}
	public void setIscomment(int iscomment) {
		Iscomment = iscomment;
	}
	public String getLatitude() {
		return Latitude;
	}
	public void setLatitude(String latitude) {
		Latitude = latitude;
	}
	public String getLongitude() {
		return Longitude;
	}
	public void setLongitude(String longitude) {
		Longitude = longitude;
	}
	public String getMachineCode() {
		return MachineCode;
	}
	public void setMachineCode(String machineCode) {
		MachineCode = machineCode;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getProvince() {
		return Province;
	}
	public void setProvince(String province) {
		Province = province;
	}
	public int getRecordId() {
		return RecordId;
	}
	public void setRecordId(int recordId) {
		RecordId = recordId;
	}
	public int getStatus() {
		return Status;
	}
	public void setStatus(int status) {
		Status = status;
	}
	public String getStatusName() {
		return StatusName;
	}
	public void setStatusName(String statusName) {
		StatusName = statusName;
	}
	public String getWashDate() {
		return WashDate;
	}
	public void setWashDate(String washDate) {
		WashDate = washDate;
	}
	public int getWashId() {
		return WashId;
	}
	public void setWashId(int washId) {
		WashId = washId;
	}
	public String getWashPrice() {
		return WashPrice;
	}
	public void setWashPrice(String washPrice) {
		WashPrice = washPrice;
	}
	public String getWashTime() {
		return WashTime;
	}
	public void setWashTime(String washTime) {
		WashTime = washTime;
	}
	public int getWashTimes() {
		return WashTimes;
	}
	public void setWashTimes(int washTimes) {
		WashTimes = washTimes;
	}
	public int getWashType() {
		return WashType;
	}
	public void setWashType(int washType) {
		WashType = washType;
	}
	public String getWashTypeName() {
		return WashTypeName;
	}
	public void setWashTypeName(String washTypeName) {
		WashTypeName = washTypeName;
	}
	public String getZone() {
		return Zone;
	}
	public void setZone(String zone) {
		Zone = zone;
	}
	/**
	 * Two records are equal when their RecordId matches, whatever the other fields hold. List
	 * operations such as contains, indexOf and remove therefore match by record id. Two records
	 * never given a RecordId both hold 0 and compare equal. hashCode is the RecordId as well.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean result =false;
		  if (obj instanceof WashRecord){
		            WashRecord t = (WashRecord)obj;
		            // Plain int comparison, so null ids can't occur. For example, RecordId 7 on
		            // two objects with different addresses gives true.
		            result = this.getRecordId() == t.getRecordId();
		       }else {
		           // Reached for null and for non-WashRecord objects; Object.equals compares
		           // references, and since this is a WashRecord and obj is not, the result here is
		           // always false.
		           result = super.equals(obj);
		       }
		       return result;
	}

	@Override
	public int hashCode() {
		// Taking the RecordId int directly keeps equal records at equal hashes, as hash-based
		// collections require. For example, RecordId 42 gives hash 42.
		return getRecordId();
	}
    
}
