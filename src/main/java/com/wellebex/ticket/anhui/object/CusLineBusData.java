/*
 * Nested read-only model of a custom bus line: the line holds its departure and arrival city names
 * and a list of ShiftBus trips, and each trip lists Stowage boarding points and Berth drop-off
 * points. Every getter returns its field as stored. List getters therefore hand back the lists
 * themselves, or null when never set, and changing a returned list changes this object.
 */
package com.wellebex.ticket.anhui.object;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 定制班车线路及其班次（specBusList 列表项）
 */
public class CusLineBusData implements Serializable {
	private static final long serialVersionUID = -8532276960263880817L;

	/** 线路ID */
	private String lineId;
	/** 机构ID */
	private String orgId;
	/** 车站ID */
	private String depotId;
	/** 出发城市 */
	private String beginCityName;
	/** 到达城市 */
	private String endCityName;
	/** 班次列表 */
	private ArrayList<ShiftBus> shiftBusDtos;

	public String getLineId() {
		return lineId;
	}

	public String getOrgId() {
		return orgId;
	}

	public String getDepotId() {
		return depotId;
	}

	public String getBeginCityName() {
		return beginCityName;
	}

	public String getEndCityName() {
		return endCityName;
	}

	/**
	 * The field is an ArrayList, which is Serializable, and it is returned as a List without
	 * copying.
	 */
	public List<ShiftBus> getShiftBusDtos() {
		return shiftBusDtos;
	}

	/**
	 * 班次：上车点（Stowage）、下车点（Berth）
	 */
	public static class ShiftBus implements Serializable {
		private static final long serialVersionUID = 5072617994393447110L;

		/** 班次ID */
		private String shiftBusId;
		/** 车型名称 */
		private String busTypeName;
		/** 发车日期 */
		private String leaveDate;
		/** 发车时间 */
		private String leaveTime;
		/** 余座数 */
		private int surplusSeatCount;
		/** 上车点 */
		private ArrayList<Stowage> stowageDtos;
		/** 下车点 */
		private ArrayList<Berth> berthDtos;

		public String getShiftBusId() {
			return shiftBusId;
		}

		public String getBusTypeName() {
			return busTypeName;
		}

		public String getLeaveDate() {
			return leaveDate;
		}

		public String getLeaveTime() {
			return leaveTime;
		}

		/**
		 * 0 when never set, since the field is a primitive int.
		 */
		public int getSurplusSeatCount() {
			return surplusSeatCount;
		}

		public List<Stowage> getStowageDtos() {
			return stowageDtos;
		}

		public List<Berth> getBerthDtos() {
			return berthDtos;
		}

		/**
		 * 上车点
		 */
		public static class Stowage extends SelectedBaseData implements Serializable {
			private static final long serialVersionUID = -1207385542908934290L;

			/** 上车点ID */
			private String stowageId;
			/** 上车点名称 */
			private String stowageName;
			/** 约定上车时间 */
			private String startTime;
			/** 详细地址 */
			private String detailAddress;
			/** 纬度 */
			private double latitude;
			/** 经度 */
			private double longitude;

			public String getStowageId() {
				return stowageId;
			}

			public String getStowageName() {
				return stowageName;
			}

			public String getStartTime() {
				return startTime;
			}

			public String getDetailAdderss() {
				return detailAddress;
			}

			public double getLatitude() {
				return latitude;
			}

			public double getLongitude() {
				return longitude;
			}
		}

		/**
		 * 下车点
		 */
		public static class Berth extends SelectedBaseData implements Serializable {
			private static final long serialVersionUID = 4409470460377331254L;

			/** 下车点ID */
			private String berthId;
			/** 下车点名称 */
			private String berthName;
			/** 详细地址 */
			private String detailAddress;
			/** 全票价 */
			private String fullPrice;
			/** 半票价 */
			private String halfPrice;
			/** 纬度 */
			private double latitude;
			/** 经度 */
			private double longitude;

			public String getBerthId() {
				return berthId;
			}

			public String getBerthName() {
				return berthName;
			}

			public String getDetailAddress() {
				return detailAddress;
			}

			public String getFullPrice() {
				return fullPrice;
			}

			public String getHalfPrice() {
				return halfPrice;
			}

			public double getLatitude() {
				return latitude;
			}

			public double getLongitude() {
				return longitude;
			}
		}
	}
}
