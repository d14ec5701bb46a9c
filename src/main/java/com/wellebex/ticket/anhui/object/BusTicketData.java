/*
 * Describes one bus schedule entry, with every value held as a string. The entry covers station
 * and route ids, departure date and times, depot, price, remaining seats, the sale flag and its
 * message, route name and vehicle model. The @Table annotation maps the class to the busList table
 * of the ioc database layer, and toInfoData copies part of an entry into a BusTicketInfoData.
 */
package com.wellebex.ticket.anhui.object;

import com.android.pc.ioc.db.annotation.Table;

import java.io.Serializable;

/**
 * The table name is fixed here, so renaming it points the mapping at a different table.
 */
@Table(name = "busList")
public class BusTicketData implements Serializable
{

	/**
	 * A fixed version id keeps serialized instances readable while the field layout is unchanged.
	 */
	private static final long serialVersionUID = 3196314047916448958L;

	private String depotId; // 车站Id
	private String sbId; // 起点站ID
	private String stId; // 终点站ID
	private String busId; // 班次ID
	private String busType; // 班车类型
	private String leaveDate; // 乘车日期
	/**
	 * Scheduled departure time, kept apart from realLeaveTime; toInfoData passes only this one.
	 */
	private String leaveTime; // 车次发车时间(基准时间)
	private String realLeaveTime; // 实际发车时间
	private String depotName; // 车站名称
	private String fullPrice; // 全价
	private String remainCount; // 余票
	private String beginStationId; // 起点站ID
	private String beginStation; // 起点站
	private String endStationId; // 终点站ID
	private String endStation; // 到达地点
	/**
	 * Kept as a string, and this class does no conversion to a boolean.
	 */
	private String allowTicket; // 是否允许售票
	private String notAllowTicketsMsg;// 不允许售票提示
	private String routeName;
	private String vehicleModel;// 车辆模型

	/**
	 * Leaves every field null until the setters fill them.
	 */
	public BusTicketData()
	{
	}

	/**
	 * Static accessor that exposes the serial version id.
	 */
	public static long getSerialVersionUID()
	{
		return serialVersionUID;
	}

	public String getDepotId()
	{
		return depotId;
	}

	public void setDepotId(String depotId)
	{
		this.depotId = depotId;
	}

	public String getSbId()
	{
		return sbId;
	}

	public void setSbId(String sbId)
	{
		this.sbId = sbId;
	}

	public String getStId()
	{
		return stId;
	}

	public void setStId(String stId)
	{
		this.stId = stId;
	}

	public String getBusId()
	{
	    return busId;
    }

	public void setBusId(String busId)
	{
	    this.busId = busId;
    }

	public String getBusType()
	{
	    return busType;
    }

	public void setBusType(String busType)
	{
	    this.busType = busType;
    }

	public String getLeaveDate()
	{
	    return leaveDate;
    }

	public void setLeaveDate(String leaveDate)
	{
	    this.leaveDate = leaveDate;
    }

	public String getLeaveTime()
	{
	    return leaveTime;
    }

	public void setLeaveTime(String leaveTime)
	{
	    this.leaveTime = leaveTime;
    }

	public String getRealLeaveTime()
	{
	    return realLeaveTime;
    }

	public void setRealLeaveTime(String realLeaveTime)
	{
	    this.realLeaveTime = realLeaveTime;
    }

	public String getDepotName()
	{
	    return depotName;
    }

	public void setDepotName(String depotName)
	{
	    this.depotName = depotName;
    }

	public String getFullPrice()
	{
	    return fullPrice;
    }

	public void setFullPrice(String fullPrice)
	{
	    this.fullPrice = fullPrice;
    }

	public String getRemainCount()
	{
	    return remainCount;
    }

	public void setRemainCount(String remainCount)
	{
	    this.remainCount = remainCount;
    }

	public String getBeginStationId()
	{
	    return beginStationId;
    }

	public void setBeginStationId(String beginStationId)
	{
	    this.beginStationId = beginStationId;
    }

	public String getBeginStation()
	{
	    return beginStation;
    }

	public void setBeginStation(String beginStation)
	{
	    this.beginStation = beginStation;
    }

	public String getEndStationId()
	{
	    return endStationId;
    }

	public void setEndStationId(String endStationId)
	{
	    this.endStationId = endStationId;
    }

	public String getEndStation()
	{
	    return endStation;
    }

	public void setEndStation(String endStation)
	{
	    this.endStation = endStation;
    }

	public String getAllowTicket()
	{
	    return allowTicket;
    }

	public void setAllowTicket(String allowTicket)
	{
	    this.allowTicket = allowTicket;
    }

	public String getNotAllowTicketsMsg()
	{
		return notAllowTicketsMsg;
	}

	public void setNotAllowTicketsMsg(String notAllowTicketsMsg)
	{
		this.notAllowTicketsMsg = notAllowTicketsMsg;
	}

	public String getRouteName()
    {
    	return routeName;
    }

	public void setRouteName(String routeName)
    {
    	this.routeName = routeName;
    }

	public String getVehicleModel()
    {
    	return vehicleModel;
    }

	public void setVehicleModel(String vehicleModel)
    {
    	this.vehicleModel = vehicleModel;
    }
	
	/**
	 * 将BusTicketData转为BusTicketInfoData
	 */
	public BusTicketInfoData toInfoData()
	{
		// Passes, in order: leave date, vehicle model, an empty string, begin station, an empty
		// string, end station, bus id, leave time and two zeros. Station ids, prices, depot,
		// remaining count and realLeaveTime are not carried over.
		return new BusTicketInfoData(this.leaveDate, this.vehicleModel, "", this.beginStation, "", this.endStation, this.busId, this.leaveTime, 0, 0);
	}
}
