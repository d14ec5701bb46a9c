/*
 * Describes one custom-line station by code, name, the two spelling fields stationPy and
 * stationJp, and a partner code. copy gives a separate instance with the same five values, so a
 * caller can edit one without affecting the other.
 */
package com.wellebex.ticket.anhui.object;

import java.io.Serializable;

/**
 * the class of custom line station data
 * 
 */
public class CusLineStationDate implements Serializable {

	private String stationCode;
	private String stationName;
	private String stationPy;
	private String stationJp;
	private String partnerCode;

	/**
	 * Leaves all five fields null, to be filled through the setters.
	 */
	public CusLineStationDate() {
	}

	public CusLineStationDate(String stationCode, String stationName, String stationPy, String stationJp,
			String partnerCode) {
		this.stationCode = stationCode;
		this.stationName = stationName;
		this.stationPy = stationPy;
		this.stationJp = stationJp;
		this.partnerCode = partnerCode;
	}

	public String getStationCode() {
		return stationCode;
	}

	public void setStationCode(String stationCode) {
		this.stationCode = stationCode;
	}

	public String getStationName() {
		return stationName;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	public String getStationPy() {
		return stationPy;
	}

	public void setStationPy(String stationPy) {
		this.stationPy = stationPy;
	}

	public String getStationJp() {
		return stationJp;
	}

	public void setStationJp(String stationJp) {
		this.stationJp = stationJp;
	}

	public String getPartnerCode() {
		return partnerCode;
	}

	public void setPartnerCode(String partnerCode) {
		this.partnerCode = partnerCode;
	}

	/**
	 * Strings are immutable, so sharing their references keeps the copy separate; changes made
	 * through the setters of either object leave the other unchanged.
	 */
	public CusLineStationDate copy() {
		return new CusLineStationDate(stationCode, stationName, stationPy, stationJp, partnerCode);
	}

}
