/*
 * Reads client data for the web layer by running plain SQL through the shared BaseCrudDao and
 * returns raw row maps, paged Results, counts or pie-chart models. The active_client table is read
 * both per access point and per node, and history_client is only paged. Paged queries depend on
 * the request's current Limit from ContextContainer, and getPageActiveClients edits that Limit's
 * filter map before it delegates. Per-node counts first look the node up through HHNEConnection,
 * because the node's device type decides which column to match.
 */
package com.torritix.wifi.manager.persistent.dao;

import com.torritix.wifi.manager.business.neconnection.HHNEConnection;
import com.torritix.wifi.manager.comm.dao.BaseCrudDao;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.web.ContextContainer;
import com.torritix.wifi.manager.web.mo.chart.ChartUtils;
import com.torritix.wifi.manager.web.mo.chart.PieChartMo;
import com.torritix.wifi.manager.web.page.Limit;
import com.torritix.wifi.manager.web.page.Result;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ActiveClientDAO
{
  @Autowired
  private BaseCrudDao baseCurdDao;
  public static final String AUTH_TYPE = "auth_type";
  public static final String CONNECT_MODE = "connect_mode";
  private static final Logger log = Logger.getLogger(ActiveClientDAO.class);
  private static final String sql_page_active_clients = "select active_client.* from active_client , nodeInfo ,nodeInfo ap  where   active_client.Node_id=nodeInfo.nodeId and ap.parentId=active_client.Node_id " +
    " and ap.macAddress = active_client.associated_ap ";

  /**
   * Returns one row per distinct connect_mode among the AP's clients, each map holding a "count"
   * and a "connect_mode" key.
   */
  public List<Map<String, Object>> getClientCountByAP(String apMac)
  {
    String sql = "select count(*) count,t.connect_mode from active_client t where t.associated_ap = ? group by t.connect_mode";
    return this.baseCurdDao.getObjectsByJdbcSql(sql, new Object[] { apMac });
  }

  public Result getPageActiveClients() {
    List params = new ArrayList();
    Limit limit = ContextContainer.getCurrentLimit();
    // Keeps only clients whose Node_id exists in nodeInfo and that have an AP node whose parent is
    // that same node and whose MAC equals associated_ap; clients without such an AP are left out.
    String sql = "select active_client.* from active_client , nodeInfo ,nodeInfo ap  where   active_client.Node_id=nodeInfo.nodeId and ap.parentId=active_client.Node_id  and ap.macAddress = active_client.associated_ap ";
    Map filter = limit.getFilter();
    // The floor filter is turned into an EXISTS on floorap with its value bound as a parameter,
    // then removed from the request's shared filter map, so later readers of the same Limit no
    // longer see eq_floor_id.
    if (filter.containsKey("eq_floor_id")) {
      sql = sql + " and EXISTS (select 1 from floorap floor where floor.apId = ap.nodeId and floor.floorId= ? )";
      params.add(filter.get("eq_floor_id"));
      filter.remove("eq_floor_id");
    }
    return this.baseCurdDao.getPageByJdbcSql(sql, params.toArray());
  }

  public List<PieChartMo> getGroupValues(String property) {
    log.debug("saving ApClient instance");
    try {
      // The property is appended into the SQL as a column name, so only these two column names are
      // accepted; anything else fails before any SQL is built.
      if (!AUTH_TYPE.equals(property) && !CONNECT_MODE.equals(property)) {
        throw new IllegalArgumentException("Unsupported group property: " + property);
      }
      // For "connect_mode" this builds select model.connect_mode, count(*) count from
      // active_client as model group by model.connect_mode ORDER BY model.connect_mode desc.
      String queryString = new StringBuilder().append("select  model.").append(property).append(", count(*) count from active_client as model ").append("group by model.").append(property).append(" ORDER BY model.").append(property).append(" desc").toString();

      List<Map<String, Object>> list = this.baseCurdDao.getObjectsByJdbcSql(queryString, new Object[0]);
      List listPie = new ArrayList();
      String key = "";
      if (property.equals("auth_type"))
        key = "pieChartClientAuthType";
      else {
        key = "pieChartClientProtocol";
      }
      for (Map<String, Object> obj : list) {
        // Appending "" turns a null column value into the text "null", which then becomes both the
        // slice label and the URL suffix.
        String propertyValue = obj.get(property) + "";
        PieChartMo mo = new PieChartMo(propertyValue, Integer.parseInt(
          obj.get("count").toString()));
        mo.setPieValue(propertyValue);
        // Each slice links to the chart URL for its key followed by the raw group value, so a mode
        // value "n" gives getPieUrl("pieChartClientProtocol") + "n".
        mo.setUrl(ChartUtils.getPieUrl(key) + propertyValue);
        listPie.add(mo);
      }
      return listPie;
    } catch (RuntimeException re) {
      log.error("save failed", re);
      throw re;
    }
  }

  /**
   * Returns at most limitSize of the client MAC's rows, newest updtime first; the int is written
   * into the LIMIT clause while the MAC stays a bound parameter.
   */
  public List<Map<String, Object>> getLimitSessionClients(int limitSize, String clientMac)
  {
    return this.baseCurdDao.getObjectsByJdbcSql("select * from active_client where client_mac=?  order by updtime desc limit " + limitSize, new Object[] { clientMac });
  }

  public Result getPageHistoryClients() {
    return this.baseCurdDao.getPageByJdbcSql("select * from history_client  ", null);
  }

  /**
   * A node whose device type is "2" is counted by its MAC against associated_ap; any other type is
   * counted by its id against node_id. No row, or a null or blank count, gives 0.
   */
  public Integer getClientCountByNodeId(Long nodeId)
  {
    NodeInfo node = HHNEConnection.getInstance().getNode(nodeId);
    List listParams = new ArrayList();
    String deviceType = node.getDeviceType();
    String sql = "select count(*) countSql from active_client where node_id=?  ";
    if ("2".equals(deviceType)) {
      sql = "select count(*) countSql from active_client where associated_ap=?  ";
      listParams.add(node.getMacAddress());
    } else {
      listParams.add(nodeId);
    }
    List list = this.baseCurdDao.getObjectsByJdbcSql(sql, listParams.toArray());
    if (list.size() > 0) {
      Map mapClient = (Map)list.get(0);
      if ((mapClient.get("countSql") != null) && (mapClient.get("countSql").toString().trim().length() > 0)) {
        return Integer.valueOf(Integer.parseInt(mapClient.get("countSql").toString()));
      }
    }
    return Integer.valueOf(0);
  }
}
