/*
 * Stores one user's display preferences: alert colour, title image, network and main home pages,
 * default dashboard id, refresh interval, top-10 page, creation time and a sound flag. Unlike the
 * other entities it does not implement Serializable. getSoundEnable is the only accessor with
 * logic.
 */
package com.torritix.wifi.manager.persistent.eo;

import java.util.Date;

public class UserCustome {
	private Long customeId;

	private Long userId;

	private String alertColor;

	private String titleImage;

	private String netHomePage;

	private String homePage;

	/**
	 * Id of the dashboard to show by default; null when none is chosen.
	 */
	private Long defaultDashboard;

	/**
	 * Integer with no unit stated in this class; null when unset.
	 */
	private Integer refreshTime;

	private String top10Page;

	private Date createTime;
	
	/**
	 * The raw field may be null; only the getter maps that to 0.
	 */
	private Integer soundEnable;

	public Long getCustomeId() {
		return customeId;
	}

	public void setCustomeId(Long customeId) {
		this.customeId = customeId;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public String getTitleImage() {
		return titleImage;
	}

	public void setTitleImage(String titleImage) {
		this.titleImage = titleImage;
	}

	public String getNetHomePage() {
		return netHomePage;
	}

	public String getAlertColor() {
		return alertColor;
	}

	public void setAlertColor(String alertColor) {
		this.alertColor = alertColor;
	}

	public void setNetHomePage(String netHomePage) {
		this.netHomePage = netHomePage;
	}

	public String getHomePage() {
		return homePage;
	}

	public void setHomePage(String homePage) {
		this.homePage = homePage;
	}


	public Integer getRefreshTime() {
		return refreshTime;
	}

	public void setRefreshTime(Integer refreshTime) {
		this.refreshTime = refreshTime;
	}

	public String getTop10Page() {
		return top10Page;
	}

	public void setTop10Page(String top10Page) {
		this.top10Page = top10Page;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	/**
	 * Turns a missing value into 0, so callers never get null. setSoundEnable(null) is still
	 * stored, so the field and the getter can disagree.
	 */
	public Integer getSoundEnable() {
		if (soundEnable == null) {
			return 0;
		}
		return soundEnable;
	}

	public void setSoundEnable(Integer soundEnable) {
		this.soundEnable = soundEnable;
	}

	public Long getDefaultDashboard() {
		return defaultDashboard;
	}

	public void setDefaultDashboard(Long defaultDashboard) {
		this.defaultDashboard = defaultDashboard;
	}

	
}
