/*
 * Serializable record that joins one NodeInfo to one SystemCredential under its own id, and can
 * tell whether the attached credential uses an SNMP protocol code.
 */
package com.torritix.wifi.manager.persistent.eo.credential;

import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import java.io.Serializable;

public class NodeCredential
  implements Serializable
{
  private Long nodeCreId;

  private NodeInfo nodeInfo;

  private SystemCredential systemCredential;

  public Long getNodeCreId()
  {
    return this.nodeCreId;
  }

  public void setNodeCreId(Long poCreId)
  {
    this.nodeCreId = poCreId;
  }

  public NodeInfo getNodeInfo()
  {
    return this.nodeInfo;
  }

  public void setNodeInfo(NodeInfo nodeInfo)
  {
    this.nodeInfo = nodeInfo;
  }

  public SystemCredential getSystemCredential()
  {
    return this.systemCredential;
  }

  public void setSystemCredential(SystemCredential systemCredential)
  {
    this.systemCredential = systemCredential;
  }

  /**
   * Returns false when no credential is attached. Otherwise it returns true only for protocol
   * codes 0, 1 and 3, the same set that SystemCredential.isSNMPCredential checks.
   */
  public boolean isSNMPCredential() {
    if ((this.systemCredential != null) && ((this.systemCredential.getProtocol().intValue() == 0) || (this.systemCredential.getProtocol().intValue() == 1) || (this.systemCredential.getProtocol().intValue() == 3))) {
      return true;
    }
    return false;
  }
}
