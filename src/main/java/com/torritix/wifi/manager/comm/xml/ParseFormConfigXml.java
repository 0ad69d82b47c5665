/*
 * Reads formConfig.xml into FormMo objects keyed by configId; each form holds one grid per items
 * element and one TableFormMo per item element. getFiedlConfigByType keeps the map in a static
 * cache and reloads it while system debug is on. getRefresh always reparses the file without
 * touching that cache. An isArray attribute on an items element regroups its fields into
 * fixed-size arrays, one per row of a multi-column layout. Parse and number errors are rethrown as
 * WiFiRuntimeException with the form-config error code.
 */
package com.torritix.wifi.manager.comm.xml;

import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.exception.ErrorCode;
import com.torritix.wifi.manager.exception.WiFiRuntimeException;
import com.torritix.wifi.manager.web.mo.form.FormGridsMo;
import com.torritix.wifi.manager.web.mo.form.FormMo;
import com.torritix.wifi.manager.web.mo.form.ParamsPopupMo;
import com.torritix.wifi.manager.web.mo.form.TableFormMo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;

public class ParseFormConfigXml {

    private static String fileName = "formConfig.xml";

    private static final Logger log = Logger.getLogger(ParseReportXml.class);

    /**
     * Shared cache, also read by ParseFieldConfigXml when it resolves a table's filter form.
     */
    private static Map<String, FormMo> mapFormMo = null;

    /**
     * Returns null for an unknown configId.
     */
    public static FormMo getFiedlConfigByType(String configId) {
        if (mapFormMo == null || PropertiesUtils.getSystemDebug()) {
            mapFormMo = ParseFormConfigXml.getAllFormConfigMo();
        }
        return mapFormMo.get(configId);
    }


    /**
     * 重新读取配置文件，根据 configId 获取FormMo 对象
     */
    public static FormMo getRefresh(String configId) {
        // The local map shadows the cache field and is never stored, so the cache keeps its old
        // content.
        Map<String, FormMo> mapFormMo = getAllFormConfigMo();
        return mapFormMo.get(configId);
    }

    private static synchronized Map<String, FormMo> getAllFormConfigMo() {
        Map<String, FormMo> m = new HashMap<String, FormMo>();
        try {
            String p = PropertiesUtils.getSystemPath() + "WEB-INF/properties/" + fileName;
            log.debug("-----------------------------------" + p);
            File file = new File(p);
            Document document = ParseSqlXml.read(file.getPath());
            Element root = document.getRootElement();
            for (Iterator i = root.elementIterator("form"); i.hasNext(); ) {
                Element element = (Element) i.next();
                // elementText gives null when the child is missing, so a form without configId is
                // stored under a null key.
                String configId = element.elementText("configId");
                String configAction = element.elementText("configAction");
                Element isEditForm = element.element("isEditForm");
                boolean isEditFormFlag = false;
                if (isEditForm != null) {
                    // Boolean.valueOf is true only for the text "true", ignoring case. Any other
                    // text leaves the form non-editable.
                    isEditFormFlag = Boolean.valueOf(isEditForm.getText());
                }
                List<FormGridsMo> grids = new ArrayList<FormGridsMo>();
                for (Iterator items = element.elementIterator("items"); items.hasNext(); ) {
                    List<TableFormMo> listFromMos = new ArrayList<TableFormMo>();
                    Element itemsV = (Element) items.next();
                    Attribute isArray = itemsV.attribute("isArray");
                    // 0 means no regrouping. isArray="true" means rows of 2, and other text is
                    // parsed as the row size, so non-numeric text fails the load. A parsed value
                    // below 2 also leaves the list flat.
                    int arrayFlag = 0;
                    if (isArray != null) {
                        if ("true".equals(isArray.getText())) {
                            arrayFlag = 2;
                        } else {
                            arrayFlag = Integer.valueOf(isArray.getText());
                        }
                    }
                    for (Iterator itemA = itemsV.elementIterator("item"); itemA.hasNext(); ) {
                        Element item = (Element) itemA.next();
                        Element config = item.element("config");
                        Element type = item.element("type");
                        Element oldkey = item.element("oldkey");
                        Element key = item.element("key");
                        Element maxlength = item.element("maxlength");
                        Element prompt = item.element("prompt");
                        Element necessary = item.element("necessary");
                        Element patern = item.element("patern");
                        Element valueLangue = item.element("valueLangue");
                        Element url = item.element("url");
                        Element urlType = item.element("urlType");
                        Element paramNames = item.element("paramNames");
                        Element paramValues = item.element("paramValues");
                        Element iconValue = item.element("iconValue");
                        Element iconSrc = item.element("iconSrc");

                        // Missing selectKey or resourceKey becomes "", just as every missing
                        // builder field below does.
                        String selectKey = item.element("selectKey") == null ? "" : item.elementText("selectKey");
                        String resourceKey = item.element("resourceKey") == null ? "" : item.elementText("resourceKey");

                        TableFormMo tableFormMo = new TableFormMo.Builder()
                                .config(config == null ? "" : config.getText())
                                .type(type == null ? "" : type.getText())
                                .key(key == null ? "" : key.getText())
                                .oldkey(oldkey == null ? "" : oldkey.getText())
                                .maxlength(maxlength == null ? "" : maxlength.getText())
                                .prompt(prompt == null ? "" : prompt.getText())
                                .necessary(necessary == null ? "" : necessary.getText())
                                .patern(patern == null ? "" : patern.getText())
                                .valueLangue(valueLangue == null ? "" : valueLangue.getText())
                                .urlType(urlType == null ? "" : urlType.getText())
                                .url(url == null ? "" : url.getText())
                                .paramNames(paramNames == null ? "" : paramNames.getText())
                                .paramValues(paramValues == null ? "" : paramValues.getText())
                                .build();
                        tableFormMo.setSelectKey(selectKey);
                        tableFormMo.setResourceKey(resourceKey);

                        // Pairs the n-th comma-separated icon value with the n-th source. iconSrc
                        // needs at least as many entries as iconValue, or the index goes out of
                        // bounds and the load fails. Extra sources are ignored, and a repeated
                        // value keeps its last source.
                        if (iconValue != null && iconSrc != null) {
                            String iconV = iconValue.getText();
                            String iconS = iconSrc.getText();
                            String[] iconVa = iconV.split(",");
                            String[] iconSa = iconS.split(",");
                            Map<String, String> mapIcons = new HashMap<String, String>();
                            for (int si = 0, size = iconVa.length; si < size; si++) {
                                mapIcons.put(iconVa[si], iconSa[si]);
                            }
                            tableFormMo.setMapIcons(mapIcons);
                        }
                        //设置新加字段
                        setAddNewAttri(item, tableFormMo);
                        setParams(item.element("params"), tableFormMo);
                        //设置可编辑字段属性
                        if (isEditFormFlag) {
                            tableFormMo.setEditFlag(true);
                            Element value = item.element("value");
                            if (value != null) {
                                tableFormMo.setValue(value.getText());
                            }
                        }
                        listFromMos.add(tableFormMo);
                    }
                    // Each items element becomes one grid with an optional caption. Its body
                    // starts as the flat list of fields.
                    FormGridsMo mo = new FormGridsMo();
                    Attribute caption = itemsV.attribute("caption");
                    if (caption != null) {
                        mo.setCaption(caption.getText());
                    }
                    mo.setTbody(listFromMos);
                    // Fills arrays of arrayFlag fields in order; for example with isArray="3" and
                    // five items the rows are [i0,i1,i2] and [i3,i4,?], leaving arrayIndex at 2.
                    // An items group with no item under isArray makes the step below throw and
                    // fails the load.
                    if (arrayFlag >= 2) {
                        List<Object> listFromMoArrays = new ArrayList<Object>();
                        TableFormMo[] formArray = null;
                        int arrayIndex = 0;
                        for (int index = 0; index < listFromMos.size(); index++) {
                            if (index % arrayFlag == 0) {
                                formArray = new TableFormMo[arrayFlag];
                                arrayIndex = 0;
                                listFromMoArrays.add(formArray);
                            }
                            formArray[arrayIndex] = listFromMos.get(index);
                            arrayIndex++;
                        }
                        if (arrayIndex != arrayFlag) {
                            // isArray is non-null here because arrayFlag only reaches 2 or more
                            // from the attribute. With "true" and five items, the last row
                            // [i4,null] is dropped and i4 is added on its own, so the body mixes
                            // arrays and a single TableFormMo.
                            if (isArray.getText().equals("true")) {
                                listFromMoArrays.remove(listFromMoArrays.size() - 1);
                                listFromMoArrays.add(listFromMos.get(listFromMos.size() - 1));
                            } else {
                                // With a numeric isArray the short last row is padded with empty,
                                // editable html fields, so every row has exactly arrayFlag cells.
                                for (int index = arrayIndex; index < arrayFlag; index++) {
                                    TableFormMo tableForm = new TableFormMo();
                                    tableForm.setType("html");
                                    tableForm.setLabel("");
                                    tableForm.setValue("");
                                    tableForm.setText("");
                                    tableForm.setEditFlag(true);
                                    formArray[index] = tableForm;
                                }
                            }

                        }
                        mo.setTbody(listFromMoArrays);
                    }
                    grids.add(mo);
                }

                FormMo fromMo = new FormMo();
                fromMo.setConfigId(configId);
                fromMo.setAction(configAction);
                fromMo.setGrids(grids);
                // A later form with the same configId replaces the earlier one.
                m.put(configId, fromMo);
            }
        } catch (Exception e) {
            if (PropertiesUtils.getSystemDebug()) {
                e.printStackTrace();
            }
            throw new WiFiRuntimeException(ErrorCode.ERROR_XML_FormConfig202);
        }
        log.debug("----------HashMap------------" + m);
        return m;
    }

    /**
     * Copies optional item children onto the field only when they are present. size must be
     * integer text, or the load fails.
     */
    private static void setAddNewAttri(Element item, TableFormMo tableFormMo) {
        Element size = item.element("size");
        if (size != null) {
            tableFormMo.setSize(Integer.valueOf(size.getText()));
        }
        Element offsetLeft = item.element("offsetLeft");
        if (offsetLeft != null) {
            tableFormMo.setOffsetLeft(offsetLeft.getText());
        }
        Element button = item.element("button");
        if (button != null) {
            tableFormMo.setButton(button.getText());
        }
        Element labelConfig = item.element("labelConfig");
        if (labelConfig != null) {
            tableFormMo.setLableConfig(labelConfig.getText());
        }
        Element text = item.element("text");
        if (text != null) {
            tableFormMo.setText(text.getText());
        }
        Element disabled = item.element("disabled");
        if (disabled != null) {
            tableFormMo.setDisabled(disabled.getText());
        }
        Element maxValue = item.element("max");
        if (maxValue != null) {
            tableFormMo.setMax(maxValue.getText());
        }
        Element minValue = item.element("min");
        if (minValue != null) {
            tableFormMo.setMin(minValue.getText());
        }
        Element linkageValue = item.element("linkage");
        if (linkageValue != null) {
            tableFormMo.setLinkage(linkageValue.getText());
        }
        Element urlValue = item.element("url");
        if (urlValue != null) {
            tableFormMo.setUrl(urlValue.getText());
        }
    }


    /**
     * A params element always gives a map, which is empty when it has no popup child. A popup
     * needs both title and width children, with width as an integer; otherwise the load fails.
     */
    private static void setParams(Element params, TableFormMo tableFormMo) {
        if (params != null) {
            Map<String, Object> mapParams = new HashMap<String, Object>();
            Element popup = params.element("popup");
            if (popup != null) {
                ParamsPopupMo popupMap = new ParamsPopupMo();
                Element title = popup.element("title");
                Element width = popup.element("width");
                popupMap.setTitle(title.getText());
                popupMap.setWidth(Integer.valueOf(width.getText()));
                mapParams.put("popup", popupMap);
            }
            tableFormMo.setParams(mapParams);
        }
    }


    /**
     * Parses the file and prints the grid bodies of the form queryDeviceSimple. Arrayed grids
     * print as their arrays of fields.
     */
    public static void main(String[] args) {
        Map<String, FormMo> mapForm = ParseFormConfigXml.getAllFormConfigMo();
        for (String key : mapForm.keySet()) {
            FormMo fromMo = mapForm.get(key);
            if (key.equals("queryDeviceSimple")) {
                List<FormGridsMo> listGrids = fromMo.getGrids();
                for (FormGridsMo grid : listGrids) {
                    System.out.println(grid.getTbody());
                }
            }
        }
    }
}
