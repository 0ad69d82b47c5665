package com.torritix.wifi.manager.web.mo.chart;

/**
 * One default chart series color, as line color and fill color ("0xRRGGBB").
 */
public class ChartColorMo {
	private String color;
	private String fillColor;

	/**
	 * There are no setters; both colors are fixed when the object is built.
	 */
	public ChartColorMo(String color, String fillColor) {
		this.color = color;
		this.fillColor = fillColor;
	}

	public String getColor() {
		return color;
	}

	public String getFillColor() {
		return fillColor;
	}
}
