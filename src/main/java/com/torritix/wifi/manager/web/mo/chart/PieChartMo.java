/*
 * Carries one pie-chart slice: a name, an Integer count, a value string, a color and a URL, all
 * set and read through plain accessors with no defaults.
 */
package com.torritix.wifi.manager.web.mo.chart;

public class PieChartMo {
    private String pieName;
    private Integer number;
    private String pieValue;
    private String color;
    private String url;


    public PieChartMo() {
    }

    /**
     * Sets only the name and count. pieValue, color and url stay null until their setters run.
     */
    public PieChartMo(String pieName, Integer number) {
        this.pieName = pieName;
        this.number = number;
    }

    public String getPieName() {
        return pieName;
    }

    public void setPieName(String pieName) {
        this.pieName = pieName;
    }

    public Integer getNumber() {
        return number;
    }

    public void setNumber(Integer number) {
        this.number = number;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getPieValue() {
        return pieValue;
    }

    public void setPieValue(String pieValue) {
        this.pieValue = pieValue;
    }

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
    
}
