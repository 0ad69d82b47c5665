package com.torritix.wifi.manager.web.mo.form;

import com.torritix.wifi.manager.business.neconnection.HHNEConnection;
import com.torritix.wifi.manager.comm.cache.PropertyCache;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.utils.ReflectUtils;
import com.torritix.wifi.manager.web.mo.PropertyMo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

/**
 * <p>
 * DBTable Form的MO.
 * </p>
 */
public class TableFormMo implements Serializable {
	/**
	 * <p>
	 * 构建对象.
	 * </p>
	 * 
	 */
	public static class Builder {
		/**
		 * <p>
		 * 国际化对应类型.
		 * </p>
		 */
		private String config;
		/**
		 * <p>
		 * page.xml中的type，与页面标签的类型相对应，对应为Dbtable组件，或者DbForm组件.
		 * </p>
		 */
		private String type;
		/**
		 * <p>
		 * 实体中的属性.
		 * </p>
		 */
		private String oldkey;
		/**
		 * <p>
		 * 字段名称.
		 * </p>
		 */
		private String key;
		/**
		 * <p>
		 * 字符长度限制.
		 * </p>
		 */
		private Integer maxlength;
		/**
		 * <p>
		 * 文本输入提示.
		 * </p>
		 */
		private String prompt;
		/**
		 * <p>
		 * 是否必填项.
		 * </p>
		 */
		private String necessary;
		/**
		 * <p>
		 * 正则判断.
		 * </p>
		 */
		private String patern;
		/**
		 * <p>
		 * 路径.
		 * </p>
		 */
		private String url;

		/**
		 * <p>
		 * 路径类型.
		 * </p>
		 */
		private String urlType;
		/**
		 * 值对应显示语言.
		 */
		private String valueLangue;
		/**
		 * 参数名称.
		 */
		private String paramNames;
		/**
		 * 参数字段.
		 */
		private String paramValues;

		/**
		 * <p>
		 * 国际化对应类型.
		 * </p>
		 * 
		 * @param config
		 *            国际化对应类型
		 * @return 对象
		 */
		public Builder config(String config) {
			this.config = config;
			return this;
		}

		/**
		 * <p>
		 * page.xml中的type，与页面标签的类型相对应，对应为Dbtable组件，或者DbForm组件.
		 * </p>
		 * 
		 * @param type
		 *            type
		 * @return 对象
		 */
		public Builder type(String type) {
			this.type = type;
			return this;
		}

		/**
		 * <p>
		 * 实体中的属性.
		 * </p>
		 * 
		 * @param oldkey
		 *            实体中的属性
		 * @return 对象
		 */
		public Builder oldkey(String oldkey) {
			this.oldkey = oldkey;
			return this;
		}

		/**
		 * <p>
		 * 字段名称.
		 * </p>
		 * 
		 * @param key
		 *            字段名称
		 * @return 对象
		 */
		public Builder key(String key) {
			this.key = key;
			return this;
		}

		/**
		 * <p>
		 * 字符长度限制.
		 * </p>
		 * 
		 * @param maxlength
		 *            字符长度限制
		 * @return 对象
		 */
		public Builder maxlength(String maxlength) {
			// A null or blank string leaves the limit unset (null). Any other text must parse as
			// an int, or Integer.valueOf throws NumberFormatException.
			if (maxlength != null && maxlength.trim().length() > 0)
				this.maxlength = Integer.valueOf(maxlength);
			return this;
		}

		/**
		 * <p>
		 * 文本输入提示.
		 * </p>
		 * 
		 * @param prompt
		 *            文本输入提示
		 * @return 对象
		 */
		public Builder prompt(String prompt) {
			this.prompt = prompt;
			return this;
		}

		/**
		 * <p>
		 * 是否必填项.
		 * </p>
		 * 
		 * @param necessary
		 *            是否必填项
		 * @return 对象
		 */
		public Builder necessary(String necessary) {
			this.necessary = necessary;
			return this;
		}

		/**
		 * <p>
		 * 正则判断.
		 * </p>
		 * 
		 * @param patern
		 *            正则判断
		 * @return 对象
		 */
		public Builder patern(String patern) {
			this.patern = patern;
			return this;
		}

		/**
		 * <p>
		 * 路径类型.
		 * </p>
		 * 
		 * @param urlType
		 *            url类型
		 * @return 对象
		 */
		public Builder urlType(String urlType) {
			this.urlType = urlType;
			return this;
		}

		/**
		 * <p>
		 * 路径.
		 * </p>
		 * 
		 * @param url
		 *            路径
		 * @return 对象
		 */
		public Builder url(String url) {
			this.url = url;
			return this;
		}

		/**
		 * <p>
		 * 值对应显示语言.
		 * </p>
		 * 
		 * @param valueLangue
		 *            值对应显示语言
		 * @return 对象
		 */
		public Builder valueLangue(String valueLangue) {
			this.valueLangue = valueLangue;
			return this;
		}

		/**
		 * <p>
		 * 参数名称.
		 * </p>
		 * 
		 * @param paramNames
		 *            参数名称
		 * @return 对象
		 */
		public Builder paramNames(String paramNames) {
			this.paramNames = paramNames;
			return this;
		}

		/**
		 * <p>
		 * 参数字段.
		 * </p>
		 * 
		 * @param paramValues
		 *            参数字段
		 * @return 对象
		 */
		public Builder paramValues(String paramValues) {
			this.paramValues = paramValues;
			return this;
		}

		/**
		 * <p>
		 * 构建对象.
		 * </p>
		 * 
		 * @return 对象
		 */
		public TableFormMo build() {
			// Only the fields the builder carries are filled. Value, list, selectKey, resourceKey,
			// labelConfig and the icon map stay unset until their setters run.
			return new TableFormMo(this);
		}

	}

	/**
	 * 是否执行为编辑添加标志.
	 */
	private boolean isEditFlag = false;
	/**
	 * <p>
	 * 国际化对应类型.
	 * </p>
	 */

	private String config;

	/**
	 * <p>
	 * 标签类型.
	 * </p>
	 */
	private String type;

	/**
	 * <p>
	 * 设置标签类下拉框内容key.
	 * </p>
	 */
	private String selectKey;

	/**
	 * <p>
	 * 设置标签类下拉框内容的资源文件key.
	 * </p>
	 */
	private String resourceKey;

	/**
	 * 列表list.
	 */
	private List<PropertyMo> list = null;
	/**
	 * <p>
	 * 字段名称.
	 * </p>
	 */
	private String key;
	/**
	 * <p>
	 * 字符长度限制.
	 * </p>
	 */
	private Integer maxlength;
	/**
	 * <p>
	 * 文本输入提示.
	 * </p>
	 */
	private String prompt;
	/**
	 * <p>
	 * 是否是必须项.
	 * </p>
	 */
	private String necessary;
	/**
	 * <p>
	 * 标签长度.
	 * </p>
	 */
	private Integer size;
	/**
	 * <p>
	 * 左偏移.
	 * </p>
	 */
	private String offsetLeft;
	/**
	 * <p>
	 * 最小长度判断.
	 * </p>
	 */
	private String min;
	/**
	 * <p>
	 * 最大长度判断.
	 * </p>
	 */
	private String max;
	/**
	 * <p>
	 * 是否禁用.
	 * </p>
	 */
	private String disabled;
	/**
	 * <p>
	 * 操作按钮.
	 * </p>
	 */
	private String button;
	/**
	 * <p>
	 * 国际化配置.
	 * </p>
	 */
	private String labelConfig;
	/**
	 * <p>
	 * 样式配置.
	 * </p>
	 */
	private String style;
	/**
	 * <p>
	 * 内容.
	 * </p>
	 */
	private String text;
	/**
	 * <p>
	 * 参数Map.
	 * </p>
	 */
	private Map<String, Object> params;
	/**
	 * <p>
	 * 正则判断.
	 * </p>
	 */
	private String patern;
	/**
	 * 值对应显示语言.
	 */
	private String valueLangue;
	/**
	 * <p>
	 * 路径类型.
	 * </p>
	 */
	private String urlType;
	/**
	 * 路径.
	 */
	private String url;
	/**
	 * 链接.
	 */
	private String linkage;

	/**
	 * 参数名称.
	 */
	private String paramNames;
	/**
	 * 参数字段.
	 */
	private String paramValues;

	/**
	 * <p>
	 * 图标显示.
	 * </p>
	 */
	private Map<String, String> mapIcons;

	/**
	 * <p>
	 * 标签说明.
	 * </p>
	 */
	private String label;
	/**
	 * <p>
	 * 标签值.
	 * </p>
	 */
	private Object value;
	/**
	 * 实体中的属性.
	 */
	private String oldkey;
	/**
	 * 图标HTML字符串.
	 */
	private String imageStr = "";
	/**
	 * 标签值是否已生成为链接HTML.
	 */
	private boolean valueIsLink = false;

	/**
	 * <p>
	 * 构造函数.
	 * </p>
	 */
	public TableFormMo() {
		super();
	}

	/**
	 * <p>
	 * 构造函数.
	 * </p>
	 * 
	 * @param builder
	 *            builder
	 */
	public TableFormMo(Builder builder) {
		// The builder's maxlength is already an Integer, parsed or left null by Builder.maxlength.
		super();
		this.config = builder.config;
		this.type = builder.type;
		this.oldkey = builder.oldkey;
		this.key = builder.key;
		this.maxlength = builder.maxlength;
		this.prompt = builder.prompt;
		this.necessary = builder.necessary;
		this.patern = builder.patern;
		this.url = builder.url;
		this.valueLangue= builder.valueLangue;
		this.paramNames = builder.paramNames;
		this.paramValues = builder.paramValues;
		this.urlType = builder.urlType;
	}

	/**
	 * <p>
	 * 获取国际化对应类型.
	 * </p>
	 * 
	 * @return 国际化对应类型
	 */
	public String getConfig() {
		return config;
	}

	/**
	 * <p>
	 * 设置是编辑还是添加 true为编辑 false为添加.
	 * </p>
	 * 
	 * @param isEditFlag
	 *            是否是编辑
	 */
	public void setEditFlag(boolean isEditFlag) {
		this.isEditFlag = isEditFlag;
	}

	/**
	 * <p>
	 * 设置国际化对应类型.
	 * </p>
	 * 
	 * @param config
	 *            国际化对应类型
	 */
	public void setConfig(String config) {
		this.config = config;
	}

	/**
	 * <p>
	 * 获取标签类型.
	 * </p>
	 * 
	 * @return 标签类型
	 */
	public String getType() {
		return type;
	}

	/**
	 * <p>
	 * 设置标签类型.
	 * </p>
	 * 
	 * @param type
	 *            标签类型
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * <p>
	 * 设置标签下拉框的内容Key.
	 * </p>
	 * 
	 * @param selectKey
	 *            Key值
	 */
	public void setSelectKey(String selectKey) {
		this.selectKey = selectKey;
	}

	/**
	 * <p>
	 * 设置标签类下拉框内容的资源文件key.
	 * </p>
	 * 
	 * @param resourceKey
	 *            资源key
	 */
	public void setResourceKey(String resourceKey) {
		this.resourceKey = resourceKey;
	}

	/**
	 * 内容.
	 * 
	 * @return text 内容
	 */
	public String getText() {
		return text;
	}

	/**
	 * 设置内容.
	 * 
	 * @param text
	 *            内容
	 */
	public void setText(String text) {
		this.text = text;
	}

	/**
	 * <p>
	 * 获取列表.
	 * </p>
	 * 
	 * @return 列表
	 */
	public List<PropertyMo> getList() {
		// 如果校验组件中list不存在
		if (list == null) {
			// Sources are tried in order while no list has been set: selectKey, then resourceKey,
			// then an empty list for a "select" field. Any other type gets null. The result is not
			// stored, so it is rebuilt on each call.
			if (StringUtils.isNotEmpty(this.selectKey)) {
				// 如果选择类型是包含所有的
				if (this.selectKey.startsWith("all,")) {
					// The "all," prefix is four characters. For example, "all,status" looks up
					// "status" with the contain-all variant.
					return PropertyCache.getPropertyCache()
							.getContainAllProperty(this.selectKey.substring(4));
				}
				return PropertyCache.getPropertyCache().getProperty(
						this.selectKey);
			} else if (StringUtils.isNotEmpty(this.resourceKey)) {
				// 直接从properties中获取下拉框的标签和值
				String labels = PropertiesUtils.getPropertyValue(
						PropertiesUtils.FileResource, this.resourceKey
								+ ".label", false);
				String values = PropertiesUtils.getPropertyValue(
						PropertiesUtils.FileResource, this.resourceKey
								+ ".value", false);
				// Labels and values are paired by position, and the label count drives the loop.
				// The ".value" entry therefore needs at least as many items as ".label". For
				// example, labels "On,Off" and values "1,0" give (1, On) and (0, Off).
				String[] labelsArr = labels.split(",");
				String[] valuesArr = values.split(",");
				List<PropertyMo> dim = new ArrayList<PropertyMo>();
				for (int i = 0; i < labelsArr.length; i++) {
					PropertyMo mo = new PropertyMo(valuesArr[i], labelsArr[i]);
					dim.add(mo);
				}
				return dim;
			} else if ("select".equals(type)) {
				// A select field with no configured source yields an empty list rather than null.
				return new ArrayList<PropertyMo>();
			}
		}
		return list;
	}

	/**
	 * 设置列表.
	 * 
	 * @param list
	 *            列表
	 */
	public void setList(List<PropertyMo> list) {
		this.list = list;
	}

	/**
	 * 获取字段.
	 * 
	 * @return 字段
	 */
	public String getKey() {
		return key;
	}

	/**
	 * 设置字段.
	 * 
	 * @param key
	 *            字段
	 */
	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * 获取说明.
	 * 
	 * @return 说明
	 */
	public String getLabel() {
		// 如果配置了标签的国际化配置,则优先使用
		if (labelConfig != null) {
			// labelConfig takes precedence over both the "heads." key and the plain label.
			String labeString = labelConfig;
			// 正则表达式
			Pattern placeholderPattern = Pattern.compile("\\{([^\\}]+)\\}");
			Matcher placeholderMatcher = placeholderPattern.matcher(labelConfig);
			// 将所有{key}替换为国际化信息
			while (placeholderMatcher.find()) {
				String oldChar = placeholderMatcher.group(0);
				String key = placeholderMatcher.group(1);
				placeholderMatcher = placeholderPattern.matcher(labelConfig);
				labeString = labeString.replace(oldChar,
						SpringUtils.getMessage(key, null));
				// Matching restarts on the updated text, so resolved messages are scanned again
				// for further {key} placeholders. String.replace swaps every occurrence of the
				// same placeholder at once. For example, "{a} / {b}" becomes the text of a, " / ",
				// then the text of b.
				placeholderMatcher = placeholderPattern.matcher(labeString);
			}
			return labeString;
		} else {
			// The fallback key is "heads.<config>.<key>", so config "ap" and key "name" give
			// "heads.ap.name". It is used only when config is not blank; otherwise the plain
			// label, or "" for null, is returned.
			String lab = "heads." + config + "." + this.key;
			// 如果有config,则先查国际化中找,没有的话，从Domain中取标签
			if (config != null && config.trim().length() != 0) {
				lab = SpringUtils.getMessage(lab, null);
			} else {
				if (label == null) {
					return "";
				}
				return label;
			}
			return lab;
		}
	}

	/**
	 * 设置说明.
	 * 
	 * @param label
	 *            说明
	 */
	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * 获取长度.
	 * 
	 * @return 长度
	 */
	public Integer getMaxlength() {
		if (maxlength == null) {
			return null;
		} else {
			return maxlength;
		}
	}

	/**
	 * 设置最大长度.
	 * 
	 * @param maxlength
	 *            最大长度
	 */
	public void setMaxlength(Integer maxlength) {
		this.maxlength = maxlength;
	}

	/**
	 * 获取提示文本.
	 * 
	 * @return 提示文本
	 */
	public String getPrompt() {
		// Null gives "". Otherwise the stored message key is resolved on each call.
		if (prompt == null) {
			return "";
		} else {
			return SpringUtils.getMessage(prompt, null);
		}
	}

	/**
	 * 设置提示文本.
	 * 
	 * @param prompt
	 *            提示文本
	 */
	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}

	/**
	 * 获取是否必填.
	 * 
	 * @return 是否必填
	 */
	public String getNecessary() {
		// Same rule as getPrompt: null gives "", anything else is treated as a message key.
		if (necessary == null) {
			return "";
		} else {
			return SpringUtils.getMessage(necessary, null);
		}
	}

	/**
	 * 设置是否必填.
	 * 
	 * @param necessary
	 *            是否必填
	 */
	public void setNecessary(String necessary) {
		this.necessary = necessary;
	}

	/**
	 * 获取栅格.
	 * 
	 * @return 栅格
	 */
	public Integer getSize() {
		return size;
	}

	/**
	 * 设置栅格.
	 * 
	 * @param size
	 *            栅格
	 */
	public void setSize(Integer size) {
		this.size = size;
	}

	/**
	 * 设置偏移.
	 * 
	 * @param offsetLeft
	 *            偏移
	 */
	public void setOffsetLeft(String offsetLeft) {
		this.offsetLeft = offsetLeft;
	}

	/**
	 * 获取参数.
	 * 
	 * @return 参数
	 */
	public Map<String, Object> getParams() {
		return params;
	}

	/**
	 * 设置参数.
	 * 
	 * @param params
	 *            参数
	 */
	public void setParams(Map<String, Object> params) {
		this.params = params;
	}

	/**
	 * 获取按钮.
	 * 
	 * @return 按钮
	 */
	public String getButton() {
		// Same rule as getPrompt: null gives "", anything else is treated as a message key.
		if (button == null) {
			return "";
		} else {
			return SpringUtils.getMessage(button, null);
		}
	}

	/**
	 * 设置按钮.
	 * 
	 * @param button
	 *            按钮
	 */
	public void setButton(String button) {
		this.button = button;
	}

	/**
	 * 禁用属性.
	 * 
	 * @return 禁用属性
	 */
	public String getDisabled() {
		// Unlike prompt and button, this value is returned as stored, not resolved as a message
		// key.
		if (disabled == null) {
			return "";
		}
		return disabled;
	}

	/**
	 * 设置禁用属性.
	 * 
	 * @param disabled
	 *            禁用属性
	 */
	public void setDisabled(String disabled) {
		this.disabled = disabled;
	}

	/**
	 * <p>
	 * 标签的国际化配置.
	 * </p>
	 * 
	 * @param labelConfig
	 *            国际化配置
	 */
	public void setLableConfig(String labelConfig) {
		// Setting this makes getLabel ignore config and label entirely.
		this.labelConfig = labelConfig;
	}

	/**
	 * 初正则表达式验证.
	 * 
	 * @return 正则表达式
	 */
	public String getPatern() {
		if (patern == null) {
			return "";
		}
		return patern;
	}

	/**
	 * 设置正则表达式验证.
	 *
	 * @param patern
	 *            正则表达式验证
	 */
	public void setPatern(String patern) {
		this.patern = patern;
	}

	/**
	 * <p>
	 * 获取标签的值.
	 * </p>
	 * 
	 * @return 标签的值
	 * 
	 */
	public Object getValue() {

		// In edit mode the value is returned as text with its {key} placeholders expanded. It gets
		// no icon and no HTML escaping, and a null value stays null.
		if (isEditFlag) {
			if (value == null) {
				return null;
			} else {
				String labeString = value.toString();
				// 正则表达式
				Pattern placeholderPattern = Pattern.compile("\\{([^\\}]+)\\}");
				Matcher placeholderMatcher = placeholderPattern.matcher(labeString);
				// 将所有{key}替换为国际化信息
				while (placeholderMatcher.find()) {
					String oldChar = placeholderMatcher.group(0);
					String key = placeholderMatcher.group(1);
					placeholderMatcher = placeholderPattern.matcher(labeString);
					labeString = labeString.replace(oldChar,
							SpringUtils.getMessage(key, null));
					placeholderMatcher = placeholderPattern.matcher(labeString);
				}
				return labeString;
			}
		} else {
			// Outside edit mode the result is the icon HTML followed by the value. With a null
			// value only the icon remains, which is "" by default.
			String strValue = null;
			if (value == null) {
				strValue = this.imageStr;
			} else {
				// Link HTML built by setUrlObject is already escaped piecewise, so it is passed
				// through. Any other value is escaped here.
				strValue = this.imageStr + (valueIsLink ? value : escapeHtml(value));
			}
			return strValue;
		}
	}

	/**
	 * <p>
	 * 设置标签的Icon值.
	 * </p>
	 * 
	 * @param imageValue
	 *            Icon的HTML,为空时根据图标映射生成
	 * 
	 */
	public void setValueIcon(String imageValue) {
		// A non-null argument is used verbatim as HTML. Null builds the icon from mapIcons or the
		// deviceType rule. Call this after setValue and setMapIcons, and before setUrlObject,
		// which replaces the value with link HTML.
		if (imageValue != null) {
			imageStr = imageValue;
		} else {
			imageStr = "";
			if (mapIcons != null && value != null
					&& !StringUtils.isEmpty(value.toString().trim())) {
				// The value's string is matched exactly against the map keys. With no match, the
				// first value the map iterates is used, so the fallback icon depends on the map's
				// order.
				if (mapIcons.containsKey(value.toString())) {
					imageStr = "<img class='xt-table-icon' src='/default/_themes/images/icons/"
							+ mapIcons.get(value.toString()) + "' />";
				} else {
					imageStr = "<img class='xt-table-icon' src='/default/_themes/images/icons/"
							+ mapIcons.values().iterator().next() + "' />";
				}
			} else if ("deviceType".equals(getOldkey())) {
				imageStr = new StringBuilder()
						.append("<img class='xt-table-icon' src='/default/_themes/images/icons/icon_16x16_device_")
						.append(escapeHtml(value)).append(".png").append("' />").toString();
			}
		}
	}

	/**
	 * <p>
	 * 设置对应实例.
	 * </p>
	 * 
	 * @param object
	 *            对应实例
	 */
	public void setUrlObject(Object object) {
		// Nothing changes unless both url and the current value are non-empty. On success, value
		// becomes anchor HTML and valueIsLink is set; a later setValue clears it.
		Object valueStr = value;
		if (valueStr == null) {
			valueStr = "";
		}
		if (!StringUtils.isEmpty(url) && url.length() > 0) {
			if (!StringUtils.isEmpty(valueStr.toString())
					&& !"".equals(valueStr.toString())) {
				if (url.equals("monitNode_ap")) {
					// apNodeId is preferred, and nodeId is used only when it is empty. The id must
					// parse as a long, or Long.valueOf throws NumberFormatException.
					String nodeId = ReflectUtils.getStringPropertyValue(object,
							"apNodeId");
					if (StringUtils.isEmpty(nodeId)) {
						nodeId = ReflectUtils.getStringPropertyValue(object,
								"nodeId");
					}
					if (!StringUtils.isEmpty(nodeId) && !nodeId.equals("")) {
						NodeInfo nodeInfo = HHNEConnection.getInstance()
								.getNode(Long.valueOf(nodeId));
						String type = PropertiesUtils
								.getMonitorDetailNameByDeviceType(
										nodeInfo.getDeviceType(),
										nodeInfo.getSupportType());
						// For node id 12 the href ends in "Information!type=<type>|nodeId=12". The
						// detail name appears twice: once in the page name and once as the type
						// parameter.
						String strvalue = "<a class='xt-linkage' href='#monitNode_"
								+ type
								+ "Information!type="
								+ type
								+ "|nodeId="
								+ escapeHtml(nodeId)
								+ "'>"
								+ escapeHtml(valueStr)
								+ " </a>";
						value = strvalue;
						valueIsLink = true;
					}
				} else if (url.equals("monitNode_ac")) {
					// Unlike the AP case, only nodeId is read here.
					String nodeId = ReflectUtils.getStringPropertyValue(object,
							"nodeId");
					if (!StringUtils.isEmpty(nodeId) && !nodeId.equals("")) {
						NodeInfo nodeInfo = HHNEConnection.getInstance()
								.getNode(Long.valueOf(nodeId));
						String type = PropertiesUtils
								.getMonitorDetailNameByDeviceType(
										nodeInfo.getDeviceType(),
										nodeInfo.getSupportType());
						String strvalue = "<a class='xt-linkage' href='#monitNode_"
								+ type
								+ "Information!type="
								+ type
								+ "|nodeId="
								+ escapeHtml(nodeId)
								+ "'>"
								+ escapeHtml(valueStr)
								+ " </a>";
						value = strvalue;
						valueIsLink = true;
					}
				} else {
					// Names and property paths are paired by position, so paramValues needs at
					// least as many entries as paramNames. For example, names "nodeId,mac" and
					// paths "id,macAddress" append "|nodeId=<id>|mac=<macAddress>", each value
					// HTML-escaped.
					String[] paramValues = this.paramValues.split(",");
					String[] paramNames = this.paramNames.split(",");
					int size = 0;
					String pramStr = "";
					for (String key : paramNames) {
						pramStr = pramStr
								+ "|"
								+ key
								+ "="
								+ escapeHtml(ReflectUtils.getStringPropertyValue(object,
										paramValues[size++]));
					}
					String strvalue = null;

					String url = this.url;
					// 如果为AP
					if (url.indexOf("type=ap") > 0) {
						String deviceType = ReflectUtils
								.getStringPropertyValue(object,
										"deviceType");
						String supportType = ReflectUtils
								.getStringPropertyValue(object,
										"supportType");
						String type = PropertiesUtils
								.getMonitorDetailNameByDeviceType(deviceType,
										supportType);
						if (type != null) {
							url = url.replace("ap", type);
						}
					}
					// The configured url is inserted unescaped; only the parameter values and the
					// link text are escaped.
					strvalue = "<a class='xt-linkage' href='" + url + pramStr
							+ "'>" + escapeHtml(valueStr) + " </a>";
					value = strvalue;
					valueIsLink = true;
				}
			}
		}
	}

	/**
	 * 将文本转义为HTML内容.
	 * 
	 * @param text
	 *            文本
	 * @return 转义后的HTML
	 */
	private static String escapeHtml(Object text) {
		// The commons-lang escapeHtml leaves apostrophes alone, and the generated attributes are
		// single-quoted, so ' becomes &#39; here. A null argument becomes the text "null" through
		// String.valueOf.
		return StringEscapeUtils.escapeHtml(String.valueOf(text)).replace("'",
				"&#39;");
	}

	/**
	 * 设置标签值.
	 * 
	 * @param value
	 *            标签值
	 */
	public void setValue(Object value) {
		this.value = value;
		// Clearing the flag makes a newly set value be escaped again in getValue.
		this.valueIsLink = false;
	}

	/**
	 * 获取oldkey.
	 * 
	 * @return oldkey
	 */
	public String getOldkey() {
		// A null or blank oldkey falls back to key, so the entity property name defaults to the
		// field name.
		if (oldkey == null || oldkey.trim().length() == 0) {
			return key;
		} else {
			return oldkey;
		}
	}

	/**
	 * 设置oldkey.
	 * 
	 * @param oldkey
	 *            oldkey
	 */
	public void setOldkey(String oldkey) {
		this.oldkey = oldkey;
	}

	/**
	 * Value对应语言包.
	 * 
	 * @return valueLangue
	 */
	public String getValueLangue() {
		// Null is returned as "".
		if (valueLangue == null) {
			return "";
		}
		return valueLangue;
	}

	/**
	 * 设置Value对应语言包.
	 * 
	 * @param valueLangue
	 *            valueLangue
	 */
	public void setValueLangue(String valueLangue) {
		this.valueLangue = valueLangue;
	}

	/**
	 * 设置MAP图标.
	 * 
	 * @param mapIcons
	 *            map图标
	 */
	public void setMapIcons(Map<String, String> mapIcons) {
		this.mapIcons = mapIcons;
	}

	/**
	 * 获取最小值.
	 * 
	 * @return 最小值
	 */
	public String getMin() {
		return min;
	}

	/**
	 * 设置最小值.
	 * 
	 * @param min
	 *            最小值
	 */
	public void setMin(String min) {
		this.min = min;
	}

	/**
	 * 获取最大值.
	 * 
	 * @return 最大值
	 */
	public String getMax() {
		return max;
	}

	/**
	 * 设置最大值.
	 * 
	 * @param max
	 *            最大值
	 */
	public void setMax(String max) {
		this.max = max;
	}

	/**
	 * 获取网络地址.
	 * 
	 * @return 网络地址
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * 设置网络地址.
	 * 
	 * @param url
	 *            网络地址
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * 获取链接.
	 * 
	 * @return 链接
	 */
	public String getLinkage() {
		return linkage;
	}

	/**
	 * 设置链接.
	 * 
	 * @param linkage
	 *            链接
	 */
	public void setLinkage(String linkage) {
		this.linkage = linkage;
	}

}
