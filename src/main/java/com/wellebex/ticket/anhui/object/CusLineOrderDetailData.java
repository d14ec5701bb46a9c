/*
 * Read-only view of one custom-bus order detail: identifiers, route, departure, pickup
 * credentials, vehicle position, a nested depot, ticket entries and two coupon lists. Flag fields
 * arrive as strings and become booleans by comparison with "1". Counts and amounts stay as strings
 * for the caller to parse. The nested TicketInfo and CustDepotDto types are plain holders reached
 * through getTicketList and getCustDepotDto.
 */
package com.wellebex.ticket.anhui.object;

import java.util.ArrayList;
import java.util.List;

/**
 * 定制班车订单详情（/customizeBusOrder/orderDetail.htm）
 */
public class CusLineOrderDetailData {
	/** 订单号 */
	private String custOrderNo;
	/** 订单状态说明 */
	private String statusMsg;
	/** 是否已出票："1" 已出票 */
	private String isPay;
	/** 是否允许支付："1" 允许 */
	private String canPay;
	/** 支付剩余时间（毫秒） */
	private String remainTime;
	/** 订单金额 */
	private String amount;
	/** 全票价 */
	private String fullPrice;
	/** 全票张数 */
	private String fullCount;
	/** 班次ID */
	private String shiftBusId;
	/** 机构ID */
	private String orgId;
	/** 车站ID */
	private String depotId;
	/** 出发城市 */
	private String beginCity;
	/** 上车点 */
	private String beginStation;
	/** 到达城市 */
	private String endCity;
	/** 下车点 */
	private String endStation;
	/** 发车日期 */
	private String leaveDate;
	/** 发车时间 */
	private String leaveTime;
	/** 下单时间 */
	private String lockDate;
	/** 出票时间 */
	private String saleDate;
	/** 取票人姓名 */
	private String fetchName;
	/** 取票人手机 */
	private String fetchMobile;
	/** 验票号 */
	private String fetchNo;
	/** 验票密码 */
	private String fetchPassword;
	/** 车牌号 */
	private String busLicence;
	/** 车辆纬度 */
	private double latitude;
	/** 车辆经度 */
	private double longitude;
	/** 车站 */
	private CustDepotDto custDepotDto;
	/** 车票 */
	private ArrayList<TicketInfo> ticketList;
	/** 已使用的优惠券 */
	private ArrayList<CouponData> hasUsedCouponList;
	/** 可用的优惠券 */
	private ArrayList<CouponData> canUseCouponList;

	public String getCustOrderNo() {
		return custOrderNo;
	}

	public String getStatusMsg() {
		return statusMsg;
	}

	/**
	 * True only for the exact string "1", which the field comment reads as ticket issued; a
	 * missing value also reads as false, so unknown cannot be told from not issued.
	 */
	public boolean isPay() {
		return "1".equals(isPay);
	}

	/**
	 * Same rule: only "1" allows payment, and null gives false.
	 */
	public boolean getCanPay() {
		return "1".equals(canPay);
	}

	/**
	 * Returns the remaining pay time raw, as a string of milliseconds; parsing and null or
	 * non-numeric values are left to the caller.
	 */
	public String getRemainTime() {
		return remainTime;
	}

	public String getAmount() {
		return amount;
	}

	public String getFullPrice() {
		return fullPrice;
	}

	/**
	 * The count is a string, so any total built with fullPrice needs parsing by the caller first.
	 */
	public String getFullCount() {
		return fullCount;
	}

	public String getShiftBusId() {
		return shiftBusId;
	}

	public String getOrgId() {
		return orgId;
	}

	public String getDepotId() {
		return depotId;
	}

	public String getBeginCity() {
		return beginCity;
	}

	public String getBeginStation() {
		return beginStation;
	}

	public String getEndCity() {
		return endCity;
	}

	public String getEndStation() {
		return endStation;
	}

	public String getLeaveDate() {
		return leaveDate;
	}

	public String getLeaveTime() {
		return leaveTime;
	}

	public String getLockDate() {
		return lockDate;
	}

	public String getSaleDate() {
		return saleDate;
	}

	public String getFetchName() {
		return fetchName;
	}

	public String getFetchMobile() {
		return fetchMobile;
	}

	public String getFetchNo() {
		return fetchNo;
	}

	public String getFetchPassword() {
		return fetchPassword;
	}

	public String getBusLicence() {
		return busLicence;
	}

	/**
	 * Primitive doubles default to 0.0 when no position was set, so 0 cannot be told apart from a
	 * real coordinate of zero.
	 */
	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/**
	 * Null when no depot object was set; callers must check for it before calling getAddress.
	 */
	public CustDepotDto getCustDepotDto() {
		return custDepotDto;
	}

	/**
	 * Returns the stored ArrayList itself, typed as List, so changes made through it alter this
	 * object; it is null when no tickets were set.
	 */
	public List<TicketInfo> getTicketList() {
		return ticketList;
	}

	/**
	 * Same sharing and null rule as getTicketList.
	 */
	public List<CouponData> getHasUsedCouponList() {
		return hasUsedCouponList;
	}

	/**
	 * Same sharing and null rule as getTicketList.
	 */
	public List<CouponData> getCanUseCouponList() {
		return canUseCouponList;
	}

	/**
	 * 车票
	 */
	public static class TicketInfo {
		/** 车票ID */
		private String id;
		/** 乘客姓名 */
		private String passName;
		/** 乘客证件号 */
		private String passIdCode;
		/** 座位号 */
		private String seatNo;
		/** 车票状态说明 */
		private String statusMsg;

		public String getId() {
			return id;
		}

		public String getPassName() {
			return passName;
		}

		public String getPassIdCode() {
			return passIdCode;
		}

		public String getSeatNo() {
			return seatNo;
		}

		public String getStatusMsg() {
			return statusMsg;
		}
	}

	/**
	 * 车站
	 */
	public static class CustDepotDto {
		/** 车站地址 */
		private String address;

		public String getAddress() {
			return address;
		}
	}
}
