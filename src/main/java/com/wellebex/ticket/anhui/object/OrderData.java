/*
 * Collects what the ticket booking flow knows about one trip and buyer: user, route and stations,
 * prices, passenger identity, ticket limits, insurance options and bus details. It travels between
 * Android components as a Parcelable, with writeToParcel and the Parcel constructor mirroring each
 * other field for field. setOrderDetailData copies bus fields in from an OrderDetailData's
 * BusInfo, and toInfoData packs route and time fields out into a BusTicketInfoData. Flag fields
 * such as allowTicket stay raw strings; only isDbarcode is turned into a boolean by its getter.
 */
package com.wellebex.ticket.anhui.object;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class OrderData implements Parcelable {
    private String userId;
    private String userName;
    private String depotId;
    private String sbId;
    private String stId;
    private String busId;
    private String busType;
    private String leaveTime;
    private String leaveDate;
    private String beginStationId;
    private String beginStation;
    private String endStationId;
    private String endStation;
    private String beginCity;
    private String endCity;
    private String phone;
    /**
     * Both prices start as the string "0", so a fresh object reports zero instead of null;
     * restoring from a Parcel replaces them with whatever was written, which is null if a setter
     * stored null.
     */
    private String fullPrice = "0";
    private String halfPrice = "0";
    private String allowHalfTicket;
    private String allowHasChild;
    private String passenger;
    private String idType;
    private String idCode;
    private String allowTicket;//是否允许购票   0 不允许 1允许
    /**
     * An int field, so it is 0 until set, and it is parcelled with writeInt rather than as a
     * string.
     */
    private int ticketMaxCount;//票的最大张数
    private String remainCount;//剩余票数
    private String notAllowTicketsMsg;
    private String isAllowHalfTicketMsg;

    private ArrayList<InsuranceData> insuranceList;
    private String canCancelTicket;
    private String isDbarcode;
    /**
     * Kept as the raw int here and handed unchanged to toInfoData, unlike OrderCreateData, whose
     * getter turns its value into a boolean.
     */
    private int circleRun;
    private String vehicleMode;

    /**
     * Copies six values from the detail's BusInfo (bus code into busId, begin and end city, bus
     * type, vehicle mode and the run flag) and leaves every other field untouched, so stations,
     * dates and prices must be set separately. Both the detail and its BusInfo must be non-null,
     * since each is dereferenced straight away.
     */
    public void setOrderDetailData(OrderDetailData mOrderDetailData) {
        BusInfo busInfo=mOrderDetailData.getBusInfo();
        busId=busInfo.getBusCode();
        beginCity=busInfo.getBeginCity();
        endCity=busInfo.getEndCity();
        busType=busInfo.getBusType();
        vehicleMode=busInfo.getVehicleMode();
        circleRun=busInfo.getCircleRun();
    }

    public String getAllowTicket() {
        return allowTicket;
    }

    public void setAllowTicket(String allowTicket) {
        this.allowTicket = allowTicket;
    }

    public String getNotAllowTicketsMsg() {
        return notAllowTicketsMsg;
    }

    public void setNotAllowTicketsMsg(String notAllowTicketsMsg) {
        this.notAllowTicketsMsg = notAllowTicketsMsg;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDepotId() {
        return depotId;
    }

    public void setDepotId(String depotId) {
        this.depotId = depotId;
    }

    public String getSbId() {
        return sbId;
    }

    public void setSbId(String sbId) {
        this.sbId = sbId;
    }

    public String getStId() {
        return stId;
    }

    public void setStId(String stId) {
        this.stId = stId;
    }

    public String getBusId() {
        return busId;
    }

    public void setBusId(String busId) {
        this.busId = busId;
    }

    public String getBusType() {
        return busType;
    }

    public void setBusType(String busType) {
        this.busType = busType;
    }

    public String getLeaveTime() {
        return leaveTime;
    }

    public void setLeaveTime(String leaveTime) {
        this.leaveTime = leaveTime;
    }

    public String getLeaveDate() {
        return leaveDate;
    }

    public void setLeaveDate(String leaveDate) {
        this.leaveDate = leaveDate;
    }

    public String getBeginStationId() {
        return beginStationId;
    }

    public void setBeginStationId(String beginStationId) {
        this.beginStationId = beginStationId;
    }

    public String getBeginStation() {
        return beginStation;
    }

    public void setBeginStation(String beginStation) {
        this.beginStation = beginStation;
    }

    public String getEndStationId() {
        return endStationId;
    }

    public void setEndStationId(String endStationId) {
        this.endStationId = endStationId;
    }

    public String getEndStation() {
        return endStation;
    }

    public void setEndStation(String endStation) {
        this.endStation = endStation;
    }

    public String getBeginCity() {
        return beginCity;
    }

    public void setBeginCity(String beginCity) {
        this.beginCity = beginCity;
    }

    public String getEndCity() {
        return endCity;
    }

    public void setEndCity(String endCity) {
        this.endCity = endCity;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getFullPrice() {
        return fullPrice;
    }

    public void setFullPrice(String fullPrice) {
        this.fullPrice = fullPrice;
    }

    public String getHalfPrice() {
        return halfPrice;
    }

    public void setHalfPrice(String halfPrice) {
        this.halfPrice = halfPrice;
    }

    public String getAllowHalfTicket() {
        return allowHalfTicket;
    }

    public void setAllowHalfTicket(String allowHalfTicket) {
        this.allowHalfTicket = allowHalfTicket;
    }

    public String getAllowHasChild() {
        return allowHasChild;
    }

    public void setAllowHasChild(String allowHasChild) {
        this.allowHasChild = allowHasChild;
    }

    public String getPassenger() {
        return passenger;
    }

    public void setPassenger(String passenger) {
        this.passenger = passenger;
    }

    public String getIdType() {
        return idType;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public String getIdCode() {
        return idCode;
    }

    public void setIdCode(String idCode) {
        this.idCode = idCode;
    }

    public ArrayList<InsuranceData> getInsuranceList() {
        return insuranceList;
    }

    public void setInsuranceList(ArrayList<InsuranceData> insuranceList) {
        this.insuranceList = insuranceList;
    }

    public String getCanCancelTicket() {
        return canCancelTicket;
    }

    public void setCanCancelTicket(String canCancelTicket) {
        this.canCancelTicket = canCancelTicket;
    }

    public int getTicketMaxCount() {
        return ticketMaxCount;
    }

    public void setTicketMaxCount(int ticketMaxCount) {
        this.ticketMaxCount = ticketMaxCount;
    }

    public String getRemainCount() {
        return remainCount;
    }

    public void setRemainCount(String remainCount) {
        this.remainCount = remainCount;
    }

    /**
     * Calling equals on the literal keeps a null field from throwing; only exactly "1" gives true,
     * and null, "0" or anything else gives false.
     */
    public boolean getIsDbarcode() {
        return "1".equals(isDbarcode);
    }

    public void setIsDbarcode(String isDbarcode) {
        this.isDbarcode = isDbarcode;
    }

    public int getCircleRun() {
        return circleRun;
    }

    public void setCircleRun(int circleRun) {
        this.circleRun = circleRun;
    }

    public String getVehicleMode() {
        return vehicleMode;
    }

    public void setVehicleMode(String vehicleMode) {
        this.vehicleMode = vehicleMode;
    }

    public String getIsAllowHalfTicketMsg() {
        return isAllowHalfTicketMsg;
    }

    public void setIsAllowHalfTicketMsg(String isAllowHalfTicketMsg) {
        this.isAllowHalfTicketMsg = isAllowHalfTicketMsg;
    }

    /**
     * Leaves every field null or zero apart from the two prices, which start at "0".
     */
    public OrderData() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 33 values in one fixed order. The Parcel constructor reads them back by position
     * only, so a field added, removed or moved here must change there too, or every later value
     * lands in the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userId);
        dest.writeString(this.userName);
        dest.writeString(this.depotId);
        dest.writeString(this.sbId);
        dest.writeString(this.stId);
        dest.writeString(this.busId);
        dest.writeString(this.busType);
        dest.writeString(this.leaveTime);
        dest.writeString(this.leaveDate);
        dest.writeString(this.beginStationId);
        dest.writeString(this.beginStation);
        dest.writeString(this.endStationId);
        dest.writeString(this.endStation);
        dest.writeString(this.beginCity);
        dest.writeString(this.endCity);
        dest.writeString(this.phone);
        dest.writeString(this.fullPrice);
        dest.writeString(this.halfPrice);
        dest.writeString(this.allowHalfTicket);
        dest.writeString(this.allowHasChild);
        dest.writeString(this.passenger);
        dest.writeString(this.idType);
        dest.writeString(this.idCode);
        dest.writeString(this.allowTicket);
        // Two ints sit among the strings, this one and circleRun; reading either with readString
        // instead of readInt would shift everything after it.
        dest.writeInt(this.ticketMaxCount);
        dest.writeString(this.remainCount);
        dest.writeString(this.notAllowTicketsMsg);
        dest.writeString(this.isAllowHalfTicketMsg);
        // Each insurance entry is flattened through InsuranceData.writeToParcel; a null list is
        // written as a marker and comes back null rather than empty.
        dest.writeTypedList(this.insuranceList);
        dest.writeString(this.canCancelTicket);
        dest.writeString(this.isDbarcode);
        dest.writeInt(this.circleRun);
        dest.writeString(this.vehicleMode);
    }

    /**
     * Mirrors writeToParcel step by step and is reached through CREATOR below.
     */
    protected OrderData(Parcel in) {
        this.userId = in.readString();
        this.userName = in.readString();
        this.depotId = in.readString();
        this.sbId = in.readString();
        this.stId = in.readString();
        this.busId = in.readString();
        this.busType = in.readString();
        this.leaveTime = in.readString();
        this.leaveDate = in.readString();
        this.beginStationId = in.readString();
        this.beginStation = in.readString();
        this.endStationId = in.readString();
        this.endStation = in.readString();
        this.beginCity = in.readString();
        this.endCity = in.readString();
        this.phone = in.readString();
        this.fullPrice = in.readString();
        this.halfPrice = in.readString();
        this.allowHalfTicket = in.readString();
        this.allowHasChild = in.readString();
        this.passenger = in.readString();
        this.idType = in.readString();
        this.idCode = in.readString();
        this.allowTicket = in.readString();
        this.ticketMaxCount = in.readInt();
        this.remainCount = in.readString();
        this.notAllowTicketsMsg = in.readString();
        this.isAllowHalfTicketMsg = in.readString();
        // Must pair with the writeTypedList call above; the entries are rebuilt by
        // InsuranceData.CREATOR into a new ArrayList, not the sender's instance.
        this.insuranceList = in.createTypedArrayList(InsuranceData.CREATOR);
        this.canCancelTicket = in.readString();
        this.isDbarcode = in.readString();
        this.circleRun = in.readInt();
        this.vehicleMode = in.readString();
    }

    /**
     * Android looks this field up by the name CREATOR when it needs to rebuild an OrderData from a
     * parcel.
     */
    public static final Parcelable.Creator<OrderData> CREATOR = new Parcelable.Creator<OrderData>() {
        @Override
        public OrderData createFromParcel(Parcel source) {
            return new OrderData(source);
        }

        @Override
        public OrderData[] newArray(int size) {
            return new OrderData[size];
        }
    };

    /**
     * Passes leaveDate, vehicleMode, begin city and station, end city and station, busId and
     * leaveTime in that order, then a fixed 0 and circleRun. The first eight are all strings, so a
     * swapped argument would still compile; the order has to follow the BusTicketInfoData
     * constructor.
     */
    public BusTicketInfoData toInfoData() {
        return new BusTicketInfoData(leaveDate, vehicleMode, beginCity, beginStation, endCity, endStation,
                busId, leaveTime, 0,circleRun);
    }
}
