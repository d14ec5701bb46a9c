/*
 * Describes one entry in a custom-line station list, tagged by CusStationType as a located
 * station, a group of history stations or a normal station, with one field for each kind. The
 * class does not check that the field matching type is the one that is set.
 */
package com.wellebex.ticket.anhui.object;

import java.util.List;

/**
 * the class of custom line station list data
 * 
 */
public class CusLineStationListData {

    public enum CusStationType {
        LOCATION, HISTORY, NORMAL
    }

    private CusStationType type;
    private CusLineStationDate location;
    private List<CusLineStationDate> history;
    private CusLineStationDate normal;

    public CusStationType getType() {
        return type;
    }

    public void setType(CusStationType type) {
        this.type = type;
    }

    public CusLineStationDate getLocation() {
        return location;
    }

    public void setLocation(CusLineStationDate location) {
        this.location = location;
    }

    public List<CusLineStationDate> getHistory() {
        return history;
    }

    public void setHistory(List<CusLineStationDate> history) {
        this.history = history;
    }

    public CusLineStationDate getNormal() {
        return normal;
    }

    public void setNormal(CusLineStationDate normal) {
        this.normal = normal;
    }

}
