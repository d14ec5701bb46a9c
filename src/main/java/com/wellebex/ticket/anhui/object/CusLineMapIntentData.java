/*
 * Carries a list of map locations, a title, the shift, organization and leave date, and two flags
 * for showing the current location and for driver mode. Both flags default to false, and the list
 * is stored by reference, not copied.
 */
package com.wellebex.ticket.anhui.object;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * the class of custom line map intent data
 * 
 */
public class CusLineMapIntentData implements Serializable {

	private ArrayList<MapLocationData> mapLocationDatas;
	private boolean showLocation = false;
	private boolean isDriverMode = false;
	private String title;
	private String shiftBusId;       //班次
	private String orgId;            //所属机构 orgId
	private String leaveDate;

	public ArrayList<MapLocationData> getMapLocationDatas() {
		return mapLocationDatas;
	}

	public void setMapLocationDatas(ArrayList<MapLocationData> mapLocationDatas) {
		this.mapLocationDatas = mapLocationDatas;
	}

	public boolean isShowLocation() {
		return showLocation;
	}

	public void setShowLocation(boolean showLocation) {
		this.showLocation = showLocation;
	}

	public boolean isDriverMode() {
		return isDriverMode;
	}

	/**
	 * The setter drops the "is" prefix to pair with isDriverMode(), following the JavaBeans
	 * pattern for boolean properties.
	 */
	public void setDriverMode(boolean isDriverMode) {
		this.isDriverMode = isDriverMode;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getShiftBusId() {
		return shiftBusId;
	}

	public void setShiftBusId(String shiftBusId) {
		this.shiftBusId = shiftBusId;
	}

	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public String getLeaveDate() {
		return leaveDate;
	}

	public void setLeaveDate(String leaveDate) {
		this.leaveDate = leaveDate;
	}
}
