/*
 * Pairs a device model string with a version string, and the main method turns a comma-separated
 * list of "model|version" entries into a list of these pairs. Only commas and pipes act as
 * separators, so model names keep their spaces, brackets and plus signs as written. No other code
 * in this class reads the list that main builds.
 */
package com.torritix.wifi.manager.web.mo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SystemModelVersionMo implements Serializable {

	/**
	 * Arguments come model first, then version; assigning them in the other order changes nothing.
	 */
	public SystemModelVersionMo(String deviceModel, String deviceVersion) {
		super();
		this.deviceVersion = deviceVersion;
		this.deviceModel = deviceModel;
	}

	private String deviceModel;
	private String deviceVersion;

	public String getDeviceModel() {
		return deviceModel;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public String getDeviceVersion() {
		return deviceVersion;
	}

	public void setDeviceVersion(String deviceVersion) {
		this.deviceVersion = deviceVersion;
	}

	public static void main(String[] args){

		// Each comma-separated entry must hold exactly one pipe with the model before it and the
		// version after it.
		String systeVersion="FSM726v3|8.0.1,GSM7224v2|8.0.1,GSM7248v2|8.0.1,GSM7228PS|10.0.0,GSM7252PS|10.0.0,GSM7328FS|8.0.3,GSM7328Sv2|10.0.0,GSM7352Sv2|10.0.0,XSM7224S|9.0.1,GSM5212P|10.0.1,GSM7212F|10.0.1,GSM7212P|10.0.1,GSM7224P|10.0.1,M5300-28G-POE+|10.0.0,M5300-52G-POE+|10.0.0,M5300-28G3|10.0.0,M5300-52G3|10.0.0,M5300-28GF|10.0.0,M5300-28G|10.0.0,M5300-52G|10.0.0,m7100 (xsm7224)|10.0.1,M4100-26G|10.0.1,M4100-50G|10.0.1,M4100-26-POE+|10.0.1,M4100-26G-POE|10.0.1,M4100-50G-POE+|10.0.1,M4100-50-POE|10.0.1,M4100-D12G|10.0.1,M4100-D10-POE|10.0.1,M4100-12GF|10.0.1,M4100-D12G-POE+|10.0.1,M4100-24G-POE+|10.0.1,M4100-12G-POE+|10.0.1,JGSM7224|9.2.0,FS728TPv2|5.0.2,FS752TP|5.0.2,GS108Tv2|5.0.5,GS110TP|5.0.5,GS716Tv2|5.4.1,GS724Tv3|5.4.1,GS748Tv4|5.4.1,GS724TP|5.2.0,GS748TP|5.2.0,GS724TS|5.2.0,GS748TS|5.2.0,GS724TPS|5.2.0,GS748TPS|5.2.0,GS752TXS|6.1.0,GS110T|5.4.0,GS510TP|5.4.0,GS728TS|5.3.0,GS728TPS|5.3.0,GS752TS|5.3.0,GS752TPS|5.3.0,GS728TXS|6.1.0,XS712T|6.1.0,GS728TP|6.0.0,GS728TPP|6.0.0,GS752TP|6.0.0";
		List<SystemModelVersionMo> listValues=new ArrayList<>();
		for (String modeVersion:systeVersion.split(",")){
			// split takes a regular expression, so the pipe is escaped; an unescaped "|" would
			// split between every character. An entry such as "A|1.0" gives model "A" and version
			// "1.0", while an entry with no pipe has no element [1] and throws
			// ArrayIndexOutOfBoundsException.
			String[] modeAndVersion=modeVersion.split("\\|");
			SystemModelVersionMo vers=new SystemModelVersionMo(modeAndVersion[0],modeAndVersion[1]);
			listValues.add(vers);
		}
		

	}
}
