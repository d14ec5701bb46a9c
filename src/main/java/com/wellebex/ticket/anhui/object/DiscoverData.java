package com.wellebex.ticket.anhui.object;

import java.io.Serializable;
import java.util.List;

/**
 * the class of discovery data
 * 
 */
public class DiscoverData implements Serializable {
	/**
	 * Changing this value makes instances serialized earlier unreadable. StationData, HotLineData,
	 * TourSpotData and TourBusData must be Serializable, as must each list implementation, or
	 * writing throws NotSerializableException.
	 */
	private static final long serialVersionUID = 4262614306758304611L;
	/**
	 * request status
	 */
	private int status = 0;
    /**
	 * station data
	 */
	private List<StationData> stationList;
	/**
	 * hotline data
	 */
	private List<HotLineData> hotLineList;
	/**
	 * scenic data
	 */
	private List<TourSpotData> scenicList;
	/**
	 * tour bus data
	 */
	private List<TourBusData> tourBusList;

	/**
	 * station data
	 * 
	 */
	public List<StationData> getStationList() {
		return stationList;
	}

	/**
	 * Lists are stored and returned by reference, not copied, so changes through either side are
	 * shared; each list stays null until set.
	 */
	public void setStationList(List<StationData> stationList) {
		this.stationList = stationList;
	}

	/**
	 * get the list of hotline data
	 * 
	 * @return the list of hotline data
	 */
	public List<HotLineData> getHotLineList() {
		return hotLineList;
	}

	/**
	 * set the list of hotline data
	 * 
	 * @param hotLineList the list of hotline data
	 */
	public void setHotLineList(List<HotLineData> hotLineList) {
		this.hotLineList = hotLineList;
	}

	/**
	 * get the list of scenic data
	 * 
	 * @return the list of scenic data
	 */
	public List<TourSpotData> getScenicList() {
		return scenicList;
	}

	/**
	 * set the list of scenic data
	 * 
	 * @param scenicList the list of scenic data
	 */
	public void setScenicList(List<TourSpotData> scenicList) {
		this.scenicList = scenicList;
	}

	/**
	 * get the list of tour bus data
	 * 
	 * @return the list of tour bus data
	 */
	public List<TourBusData> getTourBusList() {
		return tourBusList;
	}

	/**
	 * set the list of tour bus data
	 * 
	 * @param tourBusList the list of tour bus data
	 */
	public void setTourBusList(List<TourBusData> tourBusList) {
		this.tourBusList = tourBusList;
	}

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
