/*
 * One sampled monitor value for a node, tagged with source parameters, type, key and a detail
 * string. AlertTypeUtils compares the threahold field of recent samples against an alert type's
 * threshold.
 */
package com.torritix.wifi.manager.web.mo.alert;

public class AlertMonitorMo {
	private Long nodeId;
	private String sourcePrames;
	/**
	 * Holds the sampled value itself. AlertTypeUtils compares it to the alert threshold and
	 * unboxes it, so a null value there throws.
	 */
	private Double threahold;
	private String sourceType;
	private String sourceKey;

	private String comma;

	public AlertMonitorMo() {
	}

	/**
	 * Parameter order differs from field order: the threshold comes fifth, after the key, and
	 * detail is stored in comma.
	 */
	public AlertMonitorMo(Long nodeId, String sourcePrames, String sourceType, String sourceKey, Double threahold,
			String detail) {
		this.nodeId = nodeId;
		this.sourcePrames = sourcePrames;
		this.sourceType = sourceType;
		this.sourceKey = sourceKey;
		this.threahold = threahold;
		this.comma = detail;
	}

	public Long getNodeId() {
		return nodeId;
	}

	public void setNodeId(Long nodeId) {
		this.nodeId = nodeId;
	}

	public String getSourceType() {
		return sourceType;
	}

	public void setSourceType(String sourceType) {
		this.sourceType = sourceType;
	}

	public String getSourceKey() {
		return sourceKey;
	}

	public void setSourceKey(String sourceKey) {
		this.sourceKey = sourceKey;
	}

	public Double getThreahold() {
		return threahold;
	}

	public void setThreahold(Double threahold) {
		this.threahold = threahold;
	}

	public String getComma() {
		return comma;
	}

	public void setComma(String comma) {
		this.comma = comma;
	}

	public String getSourcePrames() {
		return sourcePrames;
	}

	public void setSourcePrames(String sourcePrames) {
		this.sourcePrames = sourcePrames;
	}
}
