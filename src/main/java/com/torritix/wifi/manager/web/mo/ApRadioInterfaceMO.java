/*
 * Serializable holder for one radio interface: a channel and a type string plus six nullable
 * Double values, each reached only through its own getter and setter, with no value derived from
 * another.
 */
package com.torritix.wifi.manager.web.mo;

import java.io.Serializable;

public class ApRadioInterfaceMO implements Serializable {
	private String channel;
	private String type;

	public String getType() {
		return type;
	}

	private Double rf;
	private Double pt;
	private Double gt;
	private Double lft;
	private Double gr;

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setType(String type) {
		this.type = type;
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

	/**
	 * Declared after the accessors that use it; field position has no effect on the getLfr/setLfr
	 * pair above.
	 */
	private Double lfr;
}
