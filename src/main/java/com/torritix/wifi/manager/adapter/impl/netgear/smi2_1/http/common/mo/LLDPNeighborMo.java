/*
 * Holds an LLDP neighbor table: the outer object wraps one LLDP record, whose list carries one
 * LLDPInfo entry per neighbor. Two derived getters turn tuple-like type strings into their second
 * field.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.http.common.mo;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class LLDPNeighborMo {

	private LLDP data;

	/**
	 * This is a non-static inner class, so an instance needs an enclosing LLDPNeighborMo, and
	 * neighbors stays null until it is set.
	 */
	public class LLDP {
		private List<LLDPInfo> neighbors;

		public List<LLDPInfo> getNeighbors() {
			return neighbors;
		}

		public void setNeighbors(List<LLDPInfo> neighbors) {
			this.neighbors = neighbors;
		}

	}

	public class LLDPInfo {
		private String chassisId;
		private String chassisType;
		private Integer localPort;
		private Integer mSAPIndex;
		private String portID;
		private String portIdType;
		private String sysName;

		public String getChassisId() {
			return chassisId;
		}

		public void setChassisId(String chassisId) {
			this.chassisId = chassisId;
		}

		public String getChassisType() {
			return chassisType;
		}

		public void setChassisType(String chassisType) {
			this.chassisType = chassisType;
		}

		/**
		 * Strips single quotes and parentheses, splits on commas, and returns the second part only
		 * when exactly two parts remain. For example, "('mac',4)" becomes "mac,4" and yields "4",
		 * while null, empty, one-part or three-part input yields null. Spaces are kept, so
		 * "('mac', 4)" yields " 4".
		 */
		public String getChassisTypeId() {
			if (StringUtils.isNotEmpty(chassisType)) {
				String originalId = chassisType.replaceAll("('|\\(|\\))", "");
				String[] values = originalId.split(",");

				if (values.length == 2) {
					return values[1];
				}
			}

			return null;
		}

		public Integer getLocalPort() {
			return localPort;
		}

		public void setLocalPort(Integer localPort) {
			this.localPort = localPort;
		}

		public Integer getmSAPIndex() {
			return mSAPIndex;
		}

		public void setmSAPIndex(Integer mSAPIndex) {
			this.mSAPIndex = mSAPIndex;
		}

		public String getPortID() {
			return portID;
		}

		public void setPortID(String portID) {
			this.portID = portID;
		}

		public String getPortIdType() {
			return portIdType;
		}

		public void setPortIdType(String portIdType) {
			this.portIdType = portIdType;
		}

		/**
		 * Uses the same parsing as getChassisTypeId, applied to portIdType. A trailing comma such
		 * as "(x,)" yields null, because split drops the trailing empty part.
		 */
		public String getPortIdTypeId() {
			if (StringUtils.isNotEmpty(portIdType)) {
				String originalId = portIdType.replaceAll("('|\\(|\\))", "");
				String[] values = originalId.split(",");

				if (values.length == 2) {
					return values[1];
				}
			}

			return null;
		}

		public String getSysName() {
			return sysName;
		}

		public void setSysName(String sysName) {
			this.sysName = sysName;
		}

		@Override
		public String toString() {
			// Includes both derived ids, so printing reruns their parsing.
			return "LLDPInfo [chassisId=" + chassisId + ", chassisType=" + chassisType
					+ ", localPort=" + localPort + ", mSAPIndex=" + mSAPIndex
					+ ", portID=" + portID + ", portIdType="
					+ portIdType + ", sysName=" + sysName + ", chassisTypeId="
					+ getChassisTypeId() + ", portIdTypeId=" + getPortIdTypeId()
					+ "]";
		}

	}

	public LLDP getData() {
		return data;
	}

	public void setData(LLDP data) {
		this.data = data;
	}

}
