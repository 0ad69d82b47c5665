/*
 * Package-private tree node holding an id, display text, parent id and child list, plus a find
 * flag that callers set and read. Nothing here links nodes together or keeps the parent id
 * consistent with the child lists.
 */
package com.torritix.wifi.manager.mib.tree;

import java.util.List;

class NodeObject {
    String id = "";
    String text = "";
    String parentID="";
    List<NodeObject> children;
    boolean findFlag = false;

    /**
     * Stores the given list reference itself, so later changes to that list show through
     * getChildren. The list may be null.
     */
    public NodeObject(String id,String text,String parentID,List<NodeObject> children){
        this.id = id;
        this.text = text;
        this.parentID = parentID;
        this.children = children;
    }
    public String getID(){
        return this.id;
    }
    public String getText(){
        return this.text;
    }

    public String getParenttID(){
        return parentID;
    }

    public List<NodeObject> getChildren(){
        return children;
    }

    public boolean getFindFlag(){
        return findFlag;
    }
    public void setFindFlag(boolean flag){
        findFlag = flag;
    }
}
