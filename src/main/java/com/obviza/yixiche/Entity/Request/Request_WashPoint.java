/*
 * Query holder for wash points: name, page, city and coordinates. With default Gson naming the
 * keys match the field names exactly, so the page key stays lowercase.
 */
package com.obviza.yixiche.Entity.Request;

public class Request_WashPoint {
	private String Name;
	private int currpage;
	private String City;
	private double Latitude;
	private double Longitude;

	public void setName(String name) {
		Name = name;
	}

	public void setCurrpage(int currpage) {
		this.currpage = currpage;
	}

	public void setCity(String city) {
		City = city;
	}

	public void setLatitude(double latitude) {
		Latitude = latitude;
	}

	public void setLongitude(double longitude) {
		Longitude = longitude;
	}
}
