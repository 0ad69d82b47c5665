/*
 * Builds the model for a multi-step wizard from configuration properties. Step titles come from
 * message keys listed under the step type. Each step's content is a list of form or append-list
 * entries described under "<type>.form". getStepMap returns a map with "tabs" holding the titles
 * and "contents" holding one entry per step.
 */
package com.torritix.wifi.manager.utils;

import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.comm.xml.ParseFieldConfigXml;
import com.torritix.wifi.manager.comm.xml.ParseFormConfigXml;
import com.torritix.wifi.manager.web.mo.fields.TableMo;
import com.torritix.wifi.manager.web.mo.form.FormMo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StepUtils {

	/**
	 * The item types recognised inside a "<type>.form" property value. Items with any other type
	 * are skipped.
	 */
	public static String SetTypeForm="form";
	public static String SetTypeAppendList="appendList";

	public static String StepFor_DeviceGroup="step.deviceGroup";
	
	public static String StepFor_discover="step.discover";
	/**
	 * This type reads its own step-key property but resolves titles under the step.discover
	 * message prefix.
	 */
	public static String StepFor_discoverQuilk="step.discoverQuilk";

	/**
	 * Reads the comma-separated keys stored under property type and resolves each as the message
	 * config.key. For example, keys "a,b" with config step.discover give the messages
	 * step.discover.a and step.discover.b.
	 */
	private static List<String> getSteps(String type,String config) {
		String keys = PropertiesUtils.getPropertyValue(type);
		List<String> steps = new ArrayList<String>();
		for (String key : keys.split(",")) {
			steps.add(SpringUtils.getMessage(config+"."+key, null));
		}
		return steps;
	}

	/**
	 * The form property lists steps separated by commas, and items within a step separated by "|",
	 * each written as type=name, e.g. "form=x|appendList=y,form=z".
	 */
	public static Map<String, Object> getStepMap(String type) {
		Map<String, Object> mapStep = new HashMap<String, Object>();
		List<String> steps = null;
		if (StepFor_discoverQuilk.equals(type)) {
			steps=getSteps(type, StepFor_discover);
		} else {
			steps=getSteps(type, type);
		}
		mapStep.put("tabs", steps);

		String froms = PropertiesUtils.getPropertyValue(type + ".form");
		List<Object> contents = new ArrayList<Object>();
		if (froms != null) {
			String[] formArrays = froms.split(",");

			for (String form : formArrays) {
				List<Map<String, Object>> listMyForms = new ArrayList<Map<String, Object>>();

				String types[] = form.split("\\|");
				for (String key : types) {
					if (key == null || key.trim().length() == 0)
						continue;
					String[] keys = key.split("=");

					if (keys[0].equals(SetTypeForm)) {
						FormMo formMo = ParseFormConfigXml.getFiedlConfigByType(keys[1]);

						Map<String, Object> mapGrids = new HashMap<String, Object>();
						mapGrids.put("type", "form");
						Map<String, Object> mapOptions = new HashMap<String, Object>();
						mapOptions.put("grids", formMo.getGrids());
						mapOptions.put("field", "xt-input-field");
						mapGrids.put("options", mapOptions);
						listMyForms.add(mapGrids);
						
					}else if (keys[0].equals(SetTypeAppendList)) {
						Map<String, Object> mapGrids = new HashMap<String, Object>();
						mapGrids.put("type", SetTypeAppendList);

						TableMo table=ParseFieldConfigXml.getDefaultTableByType(keys[1]);
						mapGrids.put("options", table);
						listMyForms.add(mapGrids);
					}

				}
				contents.add(listMyForms);
			}
			// Pads contents with nulls so it has an entry for every tab, e.g. 3 steps and 1 form
			// group give [group, null, null]. If the form property is missing, contents stays
			// empty.
			for(int i=formArrays.length;i<steps.size();i++){
				contents.add(null);
			}
		}
		mapStep.put("contents", contents);

		return mapStep;
	}


}
