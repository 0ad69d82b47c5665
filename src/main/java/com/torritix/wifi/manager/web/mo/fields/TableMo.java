/*
 * Carries everything one rendered table needs: name, columns, headers, paging, body rows, height,
 * operations and filters. The constructor wraps the header list in a new HeadsMo. page starts as a
 * fresh PageMo, so the default page sizes apply unless it is replaced. The caption is not stored;
 * getCaption resolves it from captionKey on each call.
 */
package com.torritix.wifi.manager.web.mo.fields;

import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.web.mo.form.FormMo;
import com.torritix.wifi.manager.web.mo.form.Operate;

import java.io.Serializable;
import java.util.List;

/**
 * 表格实体
 */
public class TableMo implements Serializable{
    private String name;
    private String columns;
    private String captionKey;
    private HeadsMo thead;
    /**
     * Starts with a step-less PageMo, so getStep yields the shared default sizes.
     */
    private PageMo page =new PageMo();
    private List<?> tbody;
    private Integer maxHeight;
    /**
     * Both stay null until set, so readers must allow for no operations or filters.
     */
    private List<Operate> operates = null;
    private FormMo filters=null;


    public TableMo() {
    }

    /**
     * Builds a new HeadsMo around the given grids. The list itself is stored by reference.
     */
    public TableMo(String name, String columns, List<TableHeadMo> grids) {
        this.name = name;
        this.thead =new HeadsMo();
        thead.setGrids(grids);
        this.columns = columns;
    }

    /**
     * Only the key is stored. The caption text comes from getCaption.
     */
    public void setCaptionKey(String captionKey) {
        this.captionKey = captionKey;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColumns() {
        return columns;
    }

    public void setColumns(String columns) {
        this.columns = columns;
    }

    /**
     * Returns null without a lookup when no key is set. Otherwise it calls SpringUtils.getMessage
     * with the key and null arguments each time it is called.
     */
    public String getCaption() {
        if(captionKey == null){
            return null;
        }
        return SpringUtils.getMessage(captionKey,null);
    }

    public HeadsMo getThead() {
        return thead;
    }

    public void setThead(HeadsMo thead) {
        this.thead = thead;
    }

    public PageMo getPage() {
        return page;
    }

    public void setPage(PageMo page) {
        this.page = page;
    }

    public List<?> getTbody() {
        return tbody;
    }

    public void setTbody(List<?> tbody) {
        this.tbody = tbody;
    }

    /**
     * maxHeight has a setter but no getter in this class.
     */
    public void setMaxHeight(Integer maxHeight) {
        this.maxHeight = maxHeight;
    }

    public List<Operate> getOperates() {
        return operates;
    }

    public void setOperates(List<Operate> operates) {
        this.operates = operates;
    }

    public FormMo getFilters() {
        return filters;
    }

    public void setFilters(FormMo filters) {
        this.filters = filters;
    }
}
