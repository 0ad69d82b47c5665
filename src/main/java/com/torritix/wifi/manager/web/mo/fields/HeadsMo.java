/*
 * Wraps the table's column header list under the name grids. TableMo holds it as its thead.
 */
package com.torritix.wifi.manager.web.mo.fields;

import java.io.Serializable;
import java.util.List;

/**
 * 表格标题
 */
public class HeadsMo implements Serializable{
    private List<TableHeadMo> grids;

    public List<TableHeadMo> getGrids() {
        return grids;
    }

    public void setGrids(List<TableHeadMo> grids) {
        this.grids = grids;
    }
}
