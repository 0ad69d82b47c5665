/*
 * Holds one String key with a String value, and the value can be extended in place by appending
 * text.
 */
package com.torritix.wifi.manager.persistent.eo;

import java.io.Serializable;

public class NodeExtend implements Serializable {


     private String keyCode;
     private String valueObj;

    public NodeExtend() {
    }
	
    public NodeExtend(String keyCode, String valueObj) {
       this.keyCode = keyCode;
       this.valueObj = valueObj;
    }
   
    public String getKeyCode() {
        return this.keyCode;
    }
    
    public void setKeyCode(String keyCode) {
        this.keyCode = keyCode;
    }
    public String getValueObj() {
        return this.valueObj;
    }
    
    public void setValueObj(String valueObj) {
        this.valueObj = valueObj;
    }

	/**
	 * Joins with one space, so "a" then "b" gives "a b"; by Java string concatenation a null
	 * valueObj gives "null b", and a null argument gives "a null".
	 */
	public void appendValueObj (String addValueObj)
	{
        this.valueObj = this.valueObj + " " + addValueObj;
		
	}

}
