/*
 * Describes a table column by name and optional fixed width. The single-argument and two-argument
 * constructors remove every dot from the name (for example "a.b" becomes "ab").
 */
package com.torritix.wifi.manager.web.mo.fields;

public class HeadInfoMo{
    private String column;
    private Integer fixedwidth;

    public HeadInfoMo() {
    }

    /**
     * The column must be non-null here, or replaceAll throws. The two-argument constructor skips
     * the strip for null instead.
     */
    public HeadInfoMo(String column) {
        this.column = column.replaceAll("\\.","");
    }

    public HeadInfoMo(String column, Integer fixedwidth) {
        if(column!=null){
            this.column = column.replaceAll("\\.","");
        }
        this.fixedwidth = fixedwidth;
    }

    public String getColumn() {
        return column;
    }

    /**
     * Stores the name unchanged, without removing dots.
     */
    public void setColumn(String column) {
        this.column = column;
    }

    public Integer getFixedwidth() {
        return fixedwidth;
    }

    public void setFixedwidth(Integer fixedwidth) {
        this.fixedwidth = fixedwidth;
    }
}
