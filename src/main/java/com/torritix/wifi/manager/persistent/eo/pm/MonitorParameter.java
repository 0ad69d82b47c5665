/*
 * A serializable record for one monitored parameter: which configuration and monitor it belongs
 * to, its name, enable flags, unit and summary type. Besides plain accessors, it derives a display
 * label and description by looking up a message key built from monitorId and parameterName through
 * SpringUtils, and it exposes the name again as a value.
 */
package com.torritix.wifi.manager.persistent.eo.pm;

import com.torritix.wifi.manager.comm.spring.SpringUtils;

import java.io.Serializable;

public class MonitorParameter implements Serializable {
	private Long paramId;
	private Long configId;
	private String monitorId;
	private String parameterName;
	/**
	 * Boxed Boolean, so besides true and false this flag can be null when it was never set.
	 */
	private Boolean thresholdEnable;
	private Boolean parameterEnable;
	private String unit;
	private Integer summaryType;

	public Long getParamId() {
		return paramId;
	}

	public void setParamId(Long paramId) {
		this.paramId = paramId;
	}

	public Long getConfigId() {
		return configId;
	}

	public void setConfigId(Long configId) {
		this.configId = configId;
	}

	public String getParameterName() {
		return parameterName;
	}

	public void setParameterName(String parameterName) {
		this.parameterName = parameterName;
	}
	public Boolean getThresholdEnable() {
		return thresholdEnable;
	}

	public void setThresholdEnable(Boolean thresholdEnable) {
		this.thresholdEnable = thresholdEnable;
	}

	public Boolean getParameterEnable() {
		return parameterEnable;
	}

	public void setParameterEnable(Boolean parameterEnable) {
		this.parameterEnable = parameterEnable;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public Integer getSummaryType() {
		return summaryType;
	}

	public void setSummaryType(Integer summaryType) {
		this.summaryType = summaryType;
	}

    /**
     * @return the monitorId
     */
    public String getMonitorId() {
        return monitorId;
    }

    /**
     * @param monitorId the monitorId to set
     */
    public void setMonitorId(String monitorId) {
        this.monitorId = monitorId;
    }

    public String getLabel() {
        // Builds the key "heads.monitor." + monitorId + "." + parameterName, so monitorId "cpu"
        // with parameterName "usage" looks up "heads.monitor.cpu.usage". A null field is
        // concatenated as the text "null".
        return SpringUtils.getMessage("heads.monitor."+monitorId+"."+parameterName, null);
    }

    /**
     * Uses the same key as getLabel, so the label and the description always resolve to the same
     * message.
     */
    public String getDescription() {
        return SpringUtils.getMessage("heads.monitor."+monitorId+"."+parameterName, null);
    }

    /**
     * @return the parameter name
     */
    public String getValue() {
        return parameterName;
    }
}
