/*
 * Links one NodeGroup to one NodeInfo, so each instance records a single membership of a node in a
 * group. It has its own Long id beside the two references, and plain getters and setters expose
 * all three.
 */
package com.torritix.wifi.manager.persistent.eo;

import java.io.Serializable;

public class NodeGroupDtl implements Serializable {

     /**
      * Neither constructor sets it, so it stays null until setDtlId is called.
      */
     private Long dtlId;
     private NodeGroup nodegroup;
     private NodeInfo nodeinfo;

    public NodeGroupDtl() {
    }

    /**
     * Stores both references as given, without null checks; dtlId is left null.
     */
    public NodeGroupDtl(NodeGroup nodegroup, NodeInfo nodeinfo) {
       this.nodegroup = nodegroup;
       this.nodeinfo = nodeinfo;
    }
   
    public Long getDtlId() {
        return this.dtlId;
    }

    public void setDtlId(Long dtlId) {
        this.dtlId = dtlId;
    }
    public NodeGroup getNodegroup() {
        return this.nodegroup;
    }

    public void setNodegroup(NodeGroup nodegroup) {
        this.nodegroup = nodegroup;
    }
    public NodeInfo getNodeinfo() {
        return this.nodeinfo;
    }

    public void setNodeinfo(NodeInfo nodeinfo) {
        this.nodeinfo = nodeinfo;
    }
   
}
