package com.torritix.wifi.manager.web.mo.form;

import com.torritix.wifi.manager.comm.spring.SpringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取FORM MO 列表.
 * 
 * 
 */
public class FormMo implements Serializable {

	/**
	 * 请求路径.
	 */
	private String configId;

	/**
	 * 跳转.
	 */
	private String action;
	/**
	 * 表格列表.
	 */
	private List<FormGridsMo> grids = null;

	/**
	 * 构造函数.
	 */
	public FormMo() {

	}

	/**
	 * 构造函数.
	 * 
	 * @param configId
	 *            请求路径
	 * @param action
	 *            跳转
	 * @param listFromMos
	 *            表单信息表
	 */
	public FormMo(String configId, String action,
			List<Object> listFromMos) {
		this.configId = configId;
		this.action = action;
		this.grids = new ArrayList<FormGridsMo>();
		// Each constructor always builds exactly one grid holding the whole list; a null caption
		// means the grid has no caption.
		FormGridsMo tbody = new FormGridsMo(listFromMos, null);
		this.grids.add(tbody);
	}

	/**
	 * 构造函数.
	 * 
	 * @param configId
	 *            请求路径
	 * @param action
	 *            跳转
	 * @param caption
	 *            标题
	 * @param listFromMos
	 *            表单信息表
	 */
	public FormMo(String configId, String action, String caption,
			List<Object> listFromMos) {
		this.configId = configId;
		this.action = action;
		this.grids = new ArrayList<FormGridsMo>();
		FormGridsMo tbody = new FormGridsMo(listFromMos, caption);
		this.grids.add(tbody);
	}

	/**
	 * 获取请求路径.
	 * 
	 * @return 请求路径
	 */
	public String getConfigId() {
		return configId;
	}

	/**
	 * 设置请求路径.
	 * 
	 * @param configId
	 *            请求路径
	 */
	public void setConfigId(String configId) {
		this.configId = configId;
	}

	/**
	 * 获取跳转.
	 * 
	 * @return 跳转
	 */
	public String getAction() {
		// A null action reads as empty text; the field itself stays null.
		if (action == null) {
			return "";
		}
		return action;
	}

	/**
	 * 获取帮助说明.
	 * 
	 * @return 帮助说明
	 */
	public String getHelp() {
		// With no configId there is no message key, so empty text is returned instead of looking
		// up "form.help.null".
		if (configId == null){
			return "";
		}
		return SpringUtils
				.getMessage("form.help." + configId, null);
	}

	/**
	 * 获取标题.
	 * 
	 * @return 标题
	 */
	public String getCaption() {
		if (configId == null){
			return "";
		}
		// Caption text comes from the "form.title." + configId message, not from the caption
		// passed to the grid constructor.
		return SpringUtils.getMessage("form.title." + configId,
				null);
	}

	/**
	 * 设置跳转.
	 * 
	 * @param action
	 *            跳转
	 */
	public void setAction(String action) {
		this.action = action;
	}

	/**
	 * 获取表格列表.
	 * 
	 * @return 表格列表
	 */
	public List<FormGridsMo> getGrids() {
		// Returns the live list, so caller changes alter this form; it is null after the
		// no-argument constructor.
		return grids;
	}

	/**
	 * 设置表格列表.
	 * 
	 * @param grids
	 *            表格列表
	 */
	public void setGrids(List<FormGridsMo> grids) {
		this.grids = grids;
	}

}
