/*
 * Carries one collected sample, made of a target table, parameter values, node id, source id and
 * time, for queuing in PMDataProcesser, whose worker reads these package-private fields directly.
 */
package com.torritix.wifi.manager.business.pm;

import java.util.Date;
import java.util.Map;

public class PMData
{
  String tableName = null;
  Map<String, Object> mapParamters = null;
  Long nodeId = null;
  String sourceId = null;
  Date date = null;

  public PMData(String tableName, Map<String, Object> mapParamters, Long nodeId, String sourceId, Date date)
  {
    this.tableName = tableName;
    this.mapParamters = mapParamters;
    this.nodeId = nodeId;
    this.sourceId = sourceId;
    this.date = date;
  }
}
