/*
 * Reads fieldsConfig.xml from the application's WEB-INF/properties folder into FieldConfigMo
 * objects keyed by each ConfigType's value attribute, then turns one entry into a TableMo for a
 * list page. getFiedlConfigByType keeps the parsed map in a static cache and reparses the file on
 * every call while system debug is on. getDefaultTableByType adds a per-user default field list
 * from the Spring bean userCustomeService. It also maps the comma-separated operate text to
 * operator constants and fetches the filter form from ParseFormConfigXml. Any failure while
 * parsing is rethrown as WiFiRuntimeException with the field-config error code.
 */
package com.torritix.wifi.manager.comm.xml;

import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.constant.WiFiConstants;
import com.torritix.wifi.manager.dbservice.user.UserCustomeService;
import com.torritix.wifi.manager.exception.ErrorCode;
import com.torritix.wifi.manager.exception.WiFiRuntimeException;
import com.torritix.wifi.manager.web.mo.fields.FieldConfigMo;
import com.torritix.wifi.manager.web.mo.fields.TableMo;
import com.torritix.wifi.manager.web.mo.form.FormMo;
import com.torritix.wifi.manager.web.mo.form.Operate;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.Element;

/**
 * Parse Field Config Xhtml
 * 根据Config Type 获取到对应的对象，配置了如何展示，前端应该如何写，SQL是什么等信息
 *
 */
public class ParseFieldConfigXml {

    /**
     * Resolved against the system path plus WEB-INF/properties. Inside the loop of
     * getAllFieldsConfigMo a local variable of the same name shadows this field and holds each
     * entry's fileName element text instead.
     */
    private static String fileName = "fieldsConfig.xml";
    private static final Logger log = Logger.getLogger(ParseReportXml.class);
    //自定义的默认字段信息
    private static UserCustomeService userCustomeService;


    /**
     * Looks up the Spring bean on first use and keeps it, so the first call needs the Spring
     * context to be started.
     */
    private static UserCustomeService getUserCustomeService() {
        if (userCustomeService == null) {
            userCustomeService = (UserCustomeService) SpringUtils.getBean("userCustomeService");
        }
        return userCustomeService;
    }

    /**
     * Stays null until the first lookup. A reload replaces the whole map instead of merging into
     * it.
     */
    private static Map<String, FieldConfigMo> mapForFieldsConfig = null;

    /**
     * Returns null for a configType that is not in the file. In debug mode each call rereads the
     * file, so edits show up without a restart.
     */
    public static FieldConfigMo getFiedlConfigByType(String configType) {
        if (mapForFieldsConfig == null || PropertiesUtils.getSystemDebug()) {
            mapForFieldsConfig = ParseFieldConfigXml.getAllFieldsConfigMo();
        }
        return mapForFieldsConfig.get(configType);
    }

    /**
     * 根据 configType 获取TableMo 对象
     */
    public static TableMo getDefaultTableByType(String configType) {
        // The configType must exist in the file: a null mo makes the calls below throw
        // NullPointerException.
        FieldConfigMo mo = getFiedlConfigByType(configType);
        //先去查是否有默认的配置
        String defaultFields = getUserCustomeService().getUserDefaultFields(configType);
        // A saved user default wins. A null, empty or whitespace-only value falls back to the
        // defaultFields element from the XML.
        if (defaultFields == null || defaultFields.trim().length() == 0) {
            defaultFields = mo.getDefaultFields();
        }
        TableMo tableMo = new TableMo(configType, defaultFields, mo.getListHeads());
        if (mo.getCaptionKey() != null) {
            tableMo.setCaptionKey(mo.getCaptionKey());
        }
        // Operators are only filled in when the TableMo has none yet. Tokens are matched exactly
        // and in order, and unknown tokens are skipped; for example "add,edit,foo" gives
        // AddOperator then EditOperator, while "add, edit" keeps only AddOperator because " edit"
        // has a leading space.
        if (mo.getOperate() != null && tableMo.getOperates() == null) {
            List<Operate> operators = new ArrayList<Operate>();
            for (String operate : mo.getOperate().split(",")) {
                if ("add".equals(operate)) {
                    operators.add(WiFiConstants.AddOperator);
                } else if ("remove".equals(operate)) {
                    operators.add(WiFiConstants.RemoveOperator);
                } else if ("edit".equals(operate)) {
                    operators.add(WiFiConstants.EditOperator);
                } else if ("addDevice".equals(operate)) {
                    operators.add(WiFiConstants.AddDeviceOperator);
                } else if ("addGroup".equals(operate)) {
                    operators.add(WiFiConstants.AddGroupOperator);
                } else if ("delete".equals(operate)) {
                    operators.add(WiFiConstants.DeleteOperator);
                } else if ("addInterface".equals(operate)) {
                    operators.add(WiFiConstants.addInterfaceOperator);
                }
            }
            tableMo.setOperates(operators);
        }
        // filterForm names a configId in formConfig.xml. If no form has that id, the filters stay
        // null.
        if (tableMo.getFilters() == null && mo.getFilterForm() != null) {
            //获取Formcofig (在formConfig.xml里面)
            if (tableMo.getFilters() == null) {
                FormMo from = ParseFormConfigXml.getFiedlConfigByType(mo.getFilterForm());
                if (from != null) {
                    tableMo.setFilters(from);
                }
            }
        }
        return tableMo;
    }

    /**
     * Builds a fresh map on every call and returns it, leaving the cache to the caller. The
     * allFields, defaultFields, fileName, fixedFields, specialFields, specialKeys, sqlType,
     * baseSql, linkFields, linkUrls, convertFields and fileFields children are required: a missing
     * one throws NullPointerException, which is caught below. A ConfigType whose value repeats an
     * earlier one replaces it.
     */
    public static synchronized Map<String, FieldConfigMo> getAllFieldsConfigMo() {
        Map<String, FieldConfigMo> m = new HashMap<String, FieldConfigMo>();
        try {
            String p = PropertiesUtils.getSystemPath() + "WEB-INF/properties/" + fileName;
            log.debug("-----------------------------------" + p);
            File file = new File(p);
            Document document = ParseSqlXml.read(file.getPath());
            Element root = document.getRootElement();
            for (Iterator i = root.elementIterator("ConfigType"); i.hasNext(); ) {

                Element element = (Element) i.next();
                String configValue = element.attributeValue("value");
                String configName = element.attributeValue("name");
                String allFields = element.element("allFields").getText();
                String defaultFields = element.element("defaultFields").getText();
                String fileName = element.element("fileName").getText();
                String fixedFields = element.element("fixedFields").getText();
                String specialFields = element.element("specialFields").getText();
                String specialKeys = element.element("specialKeys").getText();
                String sqlType = element.element("sqlType").getText();
                String baseSql = element.element("baseSql").getText();
                String linkFields = element.element("linkFields").getText();
                String linkUrls = element.element("linkUrls").getText();
                Element descFields = element.element("descFields");
                // sortFields is the only optional element here that goes to the constructor, and
                // it becomes "" when absent.
                String sortFields = element.element("sortFields") == null ? "" : element.element("sortFields").getText();
                String convertFields = element.element("convertFields").getText();
                String fileFields = element.element("fileFields").getText();

                FieldConfigMo fieldConfig = new FieldConfigMo(configValue, configName, fileName, allFields,
                        sortFields, convertFields,
                        fixedFields, defaultFields, fileFields,
                        specialFields, specialKeys, sqlType,
                        baseSql, linkFields, linkUrls);
                // The remaining elements are optional and are only set when present.
                if (descFields != null) {
                    fieldConfig.setDescFields(descFields.getText());
                }
                Element captionKey = element.element("captionKey");
                if (captionKey != null) {
                    fieldConfig.setCaptionKey(captionKey.getText());
                }
                Element fixedWidth = element.element("fixedWidth");
                if (fixedWidth != null) {
                    fieldConfig.setFixedWidth(fixedWidth.getText());
                }
                Element maxHeight = element.element("maxHeight");
                if (maxHeight != null) {
                    // maxHeight must be integer text. Anything else throws NumberFormatException
                    // and fails the whole load.
                    fieldConfig.setMaxHeight(Integer.valueOf(maxHeight.getText()));
                }
                Element operate = element.element("operate");
                if (operate != null) {
                    fieldConfig.setOperate(operate.getText());
                }
                Element filterForm = element.element("filterForm");
                if (filterForm != null) {
                    fieldConfig.setFilterForm(filterForm.getText());
                }

                fieldConfig.setConfigName(configName);
                fieldConfig.setFileName(fileName);


                m.put(configValue, fieldConfig);
            }
        } catch (Exception e) {
            // The stack trace is printed only in debug mode. Callers always get the
            // WiFiRuntimeException with ERROR_XML_FieldCofig201.
            if (PropertiesUtils.getSystemDebug()) {
                e.printStackTrace();
            }
            throw new WiFiRuntimeException(ErrorCode.ERROR_XML_FieldCofig201);
        }
        log.debug("----------HashMap------------" + m);
        return m;
    }


    /**
     * Parses the whole file once, so a malformed file shows up as the thrown WiFiRuntimeException.
     */
    public static void main(String[] args) {
        Map<String, FieldConfigMo> map = ParseFieldConfigXml.getAllFieldsConfigMo();
        for (String key : map.keySet()) {
            FieldConfigMo mapConfig = map.get(key);
        }
    }

}
