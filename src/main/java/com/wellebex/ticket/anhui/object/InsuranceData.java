/*
 * Holds one insurance option as nine strings plus the inherited selection flag, and lets it travel
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor mirror each
 * other field by field, and CREATOR hands each incoming parcel to that constructor. OrderData
 * ships whole lists of these objects through the same CREATOR. Every value stays the raw string it
 * was given, so any numeric or flag meaning is left to callers.
 */
package com.wellebex.ticket.anhui.object;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 保险数据
 */
public class InsuranceData extends SelectedBaseData implements
        Parcelable {
    /**
     * 保险ID
     */
    private String insuranceId;
    /**
     * 保险名称
     */
    private String insuranceName;
    /**
     * 保险费
     */
    private String insurancePermium;
    /**
     * 保险额
     */
    private String insuranceAmount;
    /**
     * 保险描述
     */
    private String insuranceDesc;
    /**
     * 保险默认状态
     */
    private String insuranceDefault;
    /**
     * 保险状态
     */
    private String insuranceState;
    /**
     * 保险状态描述值
     */
    private String insuranceStateValue;
    /**
     * 保险单号
     */
    private String insurancePolicyNo;

    public String getInsuranceId() {
        return insuranceId;
    }

    public void setInsuranceId(String insuranceId) {
        this.insuranceId = insuranceId;
    }

    public String getInsuranceName() {
        return insuranceName;
    }

    public void setInsuranceName(String insuranceName) {
        this.insuranceName = insuranceName;
    }

    public String getInsurancePermium() {
        return insurancePermium;
    }

    public void setInsurancePermium(String insurancePermium) {
        this.insurancePermium = insurancePermium;
    }

    public String getInsuranceAmount() {
        return insuranceAmount;
    }

    public void setInsuranceAmount(String insuranceAmount) {
        this.insuranceAmount = insuranceAmount;
    }

    public String getInsuranceDesc() {
        return insuranceDesc;
    }

    public void setInsuranceDesc(String insuranceDesc) {
        this.insuranceDesc = insuranceDesc;
    }

    public String getInsuranceDefault() {
        return insuranceDefault;
    }

    public void setInsuranceDefault(String insuranceDefault) {
        this.insuranceDefault = insuranceDefault;
    }

    public String getInsuranceState() {
        return insuranceState;
    }

    public void setInsuranceState(String insuranceState) {
        this.insuranceState = insuranceState;
    }

    public String getInsuranceStateValue() {
        return insuranceStateValue;
    }

    public void setInsuranceStateValue(String insuranceStateValue) {
        this.insuranceStateValue = insuranceStateValue;
    }

    public String getInsurancePolicyNo() {
        return insurancePolicyNo;
    }

    public void setInsurancePolicyNo(String insurancePolicyNo) {
        this.insurancePolicyNo = insurancePolicyNo;
    }

    /**
     * Leaves all nine string fields null; they are filled afterwards through the setters.
     */
    public InsuranceData() {
    }

    @Override
    public int describeContents() {
        // Zero tells Android the parcel carries no special objects such as file descriptors.
        return 0;
    }

    /**
     * Writes the nine strings in declaration order and then the selection flag as a single byte.
     * The Parcel constructor below reads them back by position alone, so adding, removing or
     * moving a field means changing both places together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.insuranceId);
        dest.writeString(this.insuranceName);
        dest.writeString(this.insurancePermium);
        dest.writeString(this.insuranceAmount);
        dest.writeString(this.insuranceDesc);
        dest.writeString(this.insuranceDefault);
        dest.writeString(this.insuranceState);
        dest.writeString(this.insuranceStateValue);
        dest.writeString(this.insurancePolicyNo);
        // isSelected comes from SelectedBaseData; it is stored as byte 1 or 0 because Parcel gets
        // it through writeByte here.
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
    }

    protected InsuranceData(Parcel in) {
        this.insuranceId = in.readString();
        this.insuranceName = in.readString();
        this.insurancePermium = in.readString();
        this.insuranceAmount = in.readString();
        this.insuranceDesc = in.readString();
        this.insuranceDefault = in.readString();
        this.insuranceState = in.readString();
        this.insuranceStateValue = in.readString();
        this.insurancePolicyNo = in.readString();
        // Any non-zero byte reads back as selected, so a written 1 becomes true and 0 becomes
        // false.
        this.isSelected = in.readByte() != 0;
    }

    /**
     * Android finds this field by its exact name CREATOR when rebuilding objects; newArray only
     * allocates an array of nulls of the requested size.
     */
    public static final Parcelable.Creator<InsuranceData> CREATOR = new Parcelable.Creator<InsuranceData>() {
        @Override
        public InsuranceData createFromParcel(Parcel source) {
            return new InsuranceData(source);
        }

        @Override
        public InsuranceData[] newArray(int size) {
            return new InsuranceData[size];
        }
    };
}
