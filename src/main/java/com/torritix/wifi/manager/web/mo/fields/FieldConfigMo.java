/*
 * Turns a table's comma-separated field configuration into the column headers and lookups used to
 * render it. Several getters build fallback chains: fileFields falls back to defaultFields, then
 * allFields, and convertFields falls back to allFields. getListHeads walks the convert list by
 * position, pairs each index with the same index in sortFields and fixedWidth, and keeps only the
 * columns found in the file-field list. The header list and the special-field map are built lazily
 * on first call and cached, so fields changed afterwards are not reflected unless the cache is
 * replaced through the setter.
 */
package com.torritix.wifi.manager.web.mo.fields;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class FieldConfigMo implements Serializable{
    private String configValue;
    private String configName;
    private String fileName;
    private String allFields;//所有可用字段，逗号分隔
    private String sortFields;//字段排序方式，按字段顺序对应；no为不排序，不赋值为拼音排序；可用numberLike，percent，numberSize，number
    private String fixedWidth; //字段固定宽度，按字段顺序对应，不用固定的赋值 no
    private String descFields;//要降序的字段
    private String convertFields;//前台可配置字段，为空时使用所有可用字段
    private String fixedFields;//必须展示的固定字段
    private String defaultFields;//默认展示字段，为空时为所有可用字段
    private String fileFields;//文件配置字段，为空时使用默认字段
    private String specialFields;//特殊配置的字段，与特殊key按顺序对应
    private String specialKeys;//特殊配置的field_key
    private String captionKey;

    private Integer maxHeight;
    private String operate;
    private String filterForm;//filterForm json
    /**
     * Maps each special field to its key by position. It is filled by the constructor, by
     * addSpecialMap, or lazily by getSpecialMap.
     */
    private Map<String,String> specialMap;

    private String sqlType;
    private String baseSql;
    private String linkFields;
    private String linkUrls;

    /**
     * Stays null until the first getListHeads call builds and caches it.
     */
    private List<TableHeadMo> listHeads =null;

    public FieldConfigMo() {
    }

    /**
     * fixedWidth, descFields, captionKey, maxHeight, operate and filterForm are not set here.
     * specialFields and specialKeys must be assigned before the split, because the null-safe
     * getters read those fields.
     */
    public FieldConfigMo(String configValue, String configName, String fileName,
                         String allFields, String sortFields,String convertFields,
                         String fixedFields,String defaultFields,String fileFields,String specialFields,String specialKeys,
                         String sqlType, String baseSql, String linkFields, String linkUrls){
        this.configValue = configValue;
        this.configName = configName;
        this.fileName = fileName;
        this.allFields = allFields;
        this.sortFields = sortFields;
        this.convertFields = convertFields;
        this.fixedFields = fixedFields;
        this.defaultFields = defaultFields;
        this.fileFields = fileFields;
        this.specialFields = specialFields;
        this.specialKeys = specialKeys;
        List<String> specialFieldList = Arrays.asList(getSpecialFields().split(","));
        List<String> specialKeyList = Arrays.asList(getSpecialKeys().split(","));
        // Pairs are added only when both lists have the same count. For example, "a,b" with
        // "k1,k2" gives {a=k1, b=k2}, while "a,b" with "k1" adds nothing and leaves specialMap
        // null.
        if(specialFieldList.size()  == specialKeyList.size()){
            int size =specialFieldList.size();
            for(int i=0;i<size;i++){
                addSpecialMap(specialFieldList.get(i),specialKeyList.get(i));
            }
        }
        this.sqlType =sqlType;
        this.baseSql = baseSql;
        this.linkFields = linkFields;
        this.linkUrls = linkUrls;
    }

    public String getFixedWidth() {
        return fixedWidth;
    }

    public void setFixedWidth(String fixedWidth) {
        this.fixedWidth = fixedWidth;
    }

    public String getConfigValue() {
        return configValue;
    }

    public void setConfigValue(String configValue) {
        this.configValue = configValue;
    }

    public String getConfigName() {
        return configName;
    }

    public void setConfigName(String configName) {
        this.configName = configName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getAllFields() {
        return allFields;
    }

    public void setAllFields(String allFields) {
        this.allFields = allFields;
    }

    public String getSortFields() {
        return sortFields;
    }

    public String getDescFields() {
        if(descFields==null){
            return "";
        }
        return descFields;
    }

    public void setDescFields(String descFields) {
        this.descFields = descFields;
    }

    public void setSortFields(String sortFields) {
        this.sortFields = sortFields;
    }

    public String getConvertFields() {
        // Null or whitespace-only values fall back to allFields. getListHeads checks with
        // StringUtils.isEmpty instead, so there a blank value is split as it stands.
        if(convertFields==null||convertFields.trim().length()==0){
            return allFields;
        }
        return convertFields;
    }

    public void setConvertFields(String convertFields) {
        this.convertFields = convertFields;
    }

    public String getFixedFields() {
        return fixedFields;
    }

    public void setFixedFields(String fixedFields) {
        this.fixedFields = fixedFields;
    }

    /**
     * Only null falls back to allFields. An empty string is returned as is.
     */
    public String getDefaultFields() {
        if(defaultFields == null){
            return  allFields;
        }
        return defaultFields;
    }

    public void setDefaultFields(String defaultFields) {
        this.defaultFields = defaultFields;
    }

    /**
     * Blank values fall through to getDefaultFields, giving the chain fileFields, then
     * defaultFields, then allFields.
     */
    public String getFileFields() {
        if(fileFields==null||fileFields.trim().length()==0){
            return  getDefaultFields();
        }
        return fileFields;
    }

    public void setFileFields(String fileFields) {
        this.fileFields = fileFields;
    }

    public String getCaptionKey() {
        return captionKey;
    }

    public void setCaptionKey(String captionKey) {
        this.captionKey = captionKey;
    }

    public String getSpecialFields() {
        if(specialFields==null){
            return "";
        }
        return specialFields;
    }

    public void setSpecialFields(String specialFields) {
        this.specialFields = specialFields;
    }

    public String getSpecialKeys() {
        if(specialKeys==null){
            return "";
        }
        return specialKeys;
    }

    public void setSpecialKeys(String specialKeys) {
        this.specialKeys = specialKeys;
    }

    public String getSqlType() {
        return sqlType;
    }

    public void setSqlType(String sqlType) {
        this.sqlType = sqlType;
    }

    public String getBaseSql() {
        return baseSql;
    }

    public void setBaseSql(String baseSql) {
        this.baseSql = baseSql;
    }

    public String getLinkFields() {
        return linkFields;
    }

    public void setLinkFields(String linkFields) {
        this.linkFields = linkFields;
    }

    public String getLinkUrls() {
        return linkUrls;
    }

    public void setLinkUrls(String linkUrls) {
        this.linkUrls = linkUrls;
    }

    /**
     * Built once and cached. sortFields must be non-null before the first call, since it is split
     * directly. Each fixedWidth entry other than "no" must parse as an int.
     */
    public List<TableHeadMo> getListHeads() {
        if(listHeads==null){
            listHeads = new ArrayList<>();
            TableHeadMo head;
            String sorts[] = sortFields.split(",");
            int sortSize= sorts.length;
            // Column order comes from this list. Index i is also used to read sorts and fixedWs,
            // so positions count every convert field, including ones skipped below.
            String covert[] = (StringUtils.isEmpty(convertFields)?allFields:convertFields).split(",");
            String fixedWs[]=StringUtils.isEmpty(fixedWidth)?null:fixedWidth.split(",");
            List<String> defaults= Arrays.asList(getFileFields().split(","));
            // This local list shadows the descFields field. It stays empty when the configured
            // value is blank.
            List<String> descFields = new ArrayList<>(0);
            if(getDescFields().trim().length()>=1){
                descFields=Arrays.asList(getDescFields().split(","));
            }
            String sortType;
            int size = covert.length;
            // Example: convert "a,b,c", file fields "a,c" and sorts "no,,percent". Column a gets a
            // null sort. Column b is skipped. Column c reads sorts[2]="percent", so it gets format
            // "percent" and sort "numberLike".
            for(int i=0;i<size;i++){
                if(defaults.contains(covert[i])){
                    sortType = "";
                    // Positions beyond the sort list stay "", which the next branch turns into
                    // "pinyin".
                    if(i<sortSize){
                        sortType= sorts[i];
                    }
                    if("no".equals(sortType)){
                        sortType=null;
                    }else if(StringUtils.isEmpty(sortType)){
                        sortType="pinyin";
                    }
                    head = new TableHeadMo(configName, covert[i], sortType);
                    // A missing, short or "no" width list leaves the header without a fixed width.
                    if(fixedWs!=null&&fixedWs.length>i&&!"no".equals(fixedWs[i])){
                        head.setFixedwidth(Integer.parseInt(fixedWs[i]));
                    }
                    // numberLike adds the dotSplit format. percent and numberSize set their
                    // formats and switch the sort to numberLike, and plain number only switches
                    // the sort.
                    if(!StringUtils.isEmpty(sortType)){
                        if("numberLike".equals(sortType)){
                            head.setFormat("dotSplit");
                        }else if("percent".equals(sortType)){
                            head.setFormat("percent");
                            head.setSort("numberLike");
                        }else if("numberSize".equals(sortType)){
                            head.setFormat("dotSize");
                            head.setSort("numberLike");
                        }else if("number".equals(sortType)){
                            head.setSort("numberLike");
                        }
                    }
                    // A column named ipAddress always sorts as "ip", overriding whatever the sort
                    // list gave it.
                    if( covert[i].equals("ipAddress")){
                        head.setSort("ip");
                    }
                    if(descFields.contains(covert[i])){
                        head.setDesc(true);
                    }
                    listHeads.add(head);
                }
            }
        }
        return listHeads;
    }

    public void setListHeads(List<TableHeadMo> listHeads) {
        this.listHeads = listHeads;
    }

    /**
     * If the constructor or addSpecialMap already created the map, it is returned without
     * re-reading the strings. Mismatched counts leave an empty map.
     */
    public Map<String, String> getSpecialMap() {
        if(specialMap==null){
            specialMap=new HashMap<>();
            List<String> specialFields = Arrays.asList(getSpecialFields().split(","));
            List<String> specialKeys = Arrays.asList(getSpecialKeys().split(","));
            if(specialFields.size()>0&&specialFields.size()==specialKeys.size()){
                for(int i=0;i< specialFields.size();i++){
                    specialMap.put(specialFields.get(i),specialKeys.get(i));
                }
            }
        }
        return specialMap;
    }

    /**
     * Creates the map on first use. A repeated key overwrites the earlier value.
     */
    public void addSpecialMap(String key,String value) {
        if(specialMap==null){
            specialMap=new HashMap<>();
        }
        specialMap.put(key,value);
    }

    public Integer getMaxHeight() {
        return maxHeight;
    }

    public void setMaxHeight(Integer maxHeight) {
        this.maxHeight = maxHeight;
    }

    public String getOperate() {
        return operate;
    }

    public void setOperate(String operate) {
        this.operate = operate;
    }

    public String getFilterForm() {
        return filterForm;
    }

    public void setFilterForm(String filterForm) {
        this.filterForm = filterForm;
    }
}
