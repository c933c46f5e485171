/*
 * Wash point record with its location, prices, distance and machine code, all read-only. Identity
 * depends on Id alone, which lets it serve as a key in hash-based collections.
 */
package com.obviza.yixiche.Entity;

import java.io.Serializable;

public class WashPoint implements Serializable {
	private int Id;
	private String Name;
	private String Address;
	private double Latitude;
	private double Longitude;
	private String WashPrice;
	private String WashPrices;
	private String MachineCode;
	private String PointKm;

	public int getId() {
		return Id;
	}

	public String getName() {
		return Name;
	}

	public String getAddress() {
		return Address;
	}

	public double getLatitude() {
		return Latitude;
	}

	public double getLongitude() {
		return Longitude;
	}

	public String getWashPrice() {
		return WashPrice;
	}

	public String getWashPrices() {
		return WashPrices;
	}

	public String getMachineCode() {
		return MachineCode;
	}

	public String getPointKm() {
		return PointKm;
	}

	/**
	 * Ignores every field except Id: two points with Id 7 and different names are equal, and both
	 * hash to 7, which keeps hashCode consistent with equals.
	 */
	@Override
	public boolean equals(Object o) {
		return o instanceof WashPoint && ((WashPoint) o).Id == Id;
	}

	@Override
	public int hashCode() {
		return Id;
	}
}
