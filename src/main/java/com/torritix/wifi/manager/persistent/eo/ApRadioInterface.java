/*
 * Holds one radio interface of a node as a serializable, mutable bean: the owning NodeInfo, radio
 * and WLAN indices, MAC address, mode, channel, power, bandwidth and six Double values. All state
 * lives in private fields of boxed or reference types, so any of them may be null. Access goes
 * only through plain getter and setter pairs, with no validation and no derived values.
 */
package com.torritix.wifi.manager.persistent.eo;

import java.io.Serializable;

public class ApRadioInterface implements Serializable {


     /**
      * Not set by either constructor, so it stays null until setRadioId is called.
      */
     private Long radioId;
     private NodeInfo nodeinfo;
     private Short radioIndex;
     /**
      * Kept as a String while radioIndex is a Short; the field-filling constructor does not set
      * it, so it starts null.
      */
     private String wlanIndex;
     private String macAddress;
     private Short mode;
     /**
      * Stored as a String rather than a number, so callers parse it themselves if they need
      * arithmetic.
      */
     private String channel;
     private Short transmittedPower;
     private Short channelBandwidth;
     
     /**
      * The six Double fields below have no constructor parameter and no default, so each reads
      * null until its setter runs; unboxing one to double before it is set throws
      * NullPointerException.
      */
     private Double rf;
     private Double pt;
     private Double gt;
     private Double lft;
     private Double gr;
     private Double lfr;

    /**
     * Leaves every field null, so all values must then come through the setters.
     */
    public ApRadioInterface() {
    }

    /**
     * Stores each argument as given, with no null or range checks; radioId, wlanIndex and the six
     * Double values stay null.
     */
    public ApRadioInterface(NodeInfo nodeinfo, Short radioIndex, String macAddress, Short mode, String channel, Short transmittedPower, Short channelBandwidth) {
       this.nodeinfo = nodeinfo;
       this.radioIndex = radioIndex;       
       this.macAddress = macAddress;
       this.mode = mode;
       this.channel = channel;
       this.transmittedPower = transmittedPower;
       this.channelBandwidth = channelBandwidth;
    }
   
    public Long getRadioId() {
        return this.radioId;
    }

    public void setRadioId(Long radioId) {
        this.radioId = radioId;
    }
    public NodeInfo getNodeinfo() {
        return this.nodeinfo;
    }

    public void setNodeinfo(NodeInfo nodeinfo) {
        this.nodeinfo = nodeinfo;
    }
    public Short getRadioIndex() {
        return this.radioIndex;
    }

    public void setRadioIndex(Short radioIndex) {
        this.radioIndex = radioIndex;
    }
    public String getWlanIndex() {
        return this.wlanIndex;
    }

    public void setWlanIndex(String wlanIndex) {
        this.wlanIndex = wlanIndex;
    }
    public String getMacAddress() {
        return this.macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }
    public Short getMode() {
        return this.mode;
    }

    public void setMode(Short mode) {
        this.mode = mode;
    }
    public String getChannel() {
        return this.channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
    public Short getTransmittedPower() {
        return this.transmittedPower;
    }

    public void setTransmittedPower(Short transmittedPower) {
        this.transmittedPower = transmittedPower;
    }
    public Short getChannelBandwidth() {
        return this.channelBandwidth;
    }

    public void setChannelBandwidth(Short channelBandwidth) {
        this.channelBandwidth = channelBandwidth;
    }

	public Double getRf() {
		return rf;
	}

	public void setRf(Double rf) {
		this.rf = rf;
	}

	public Double getPt() {
		return pt;
	}

	public void setPt(Double pt) {
		this.pt = pt;
	}

	public Double getGt() {
		return gt;
	}

	public void setGt(Double gt) {
		this.gt = gt;
	}

	public Double getLft() {
		return lft;
	}

	public void setLft(Double lft) {
		this.lft = lft;
	}

	public Double getGr() {
		return gr;
	}

	public void setGr(Double gr) {
		this.gr = gr;
	}

	public Double getLfr() {
		return lfr;
	}

	public void setLfr(Double lfr) {
		this.lfr = lfr;
	}
   
}
