/*
 * Keeps an in-memory map from monitor id to PMConfigMO, built once when the singleton is first
 * requested. It reads every MonitorConfig through the Spring bean "monitorConfigService" and
 * converts each one, with its parameters, into PMConfigMO and PMParameterMO objects. Callers then
 * read that cached map by monitor id or by owner, and changePMConfig edits the cached objects in
 * place. Static helpers read an XML file with dom4j and answer per-parameter delta and threshold
 * questions for a given config.
 */
package com.torritix.wifi.manager.business.pm;

import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.dbservice.monitor.MonitorConfigService;
import com.torritix.wifi.manager.persistent.eo.pm.MonitorConfig;
import com.torritix.wifi.manager.persistent.eo.pm.MonitorParameter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class PMConfigService
{

  private static final Logger log = Logger.getLogger(PMConfigService.class);

  /**
   * Created lazily under the class lock in getInstance and then returned on every later call.
   */
  static PMConfigService instance = null;

  //key:monitor id, value: pm config mo
  Map<String, PMConfigMO> configs = null;
  /**
   * Fetched from Spring on the first call to geMonitorConfigService and reused after that.
   */
  private static MonitorConfigService monitorConfigService = null;
  /**
   * geMonitorConfigService
   * 
   * @return MonitorConfigService
   */
  public static MonitorConfigService geMonitorConfigService()
  {
    if (monitorConfigService == null)
    {
      monitorConfigService =
          (MonitorConfigService) SpringUtils.getBean("monitorConfigService");
    }
    return monitorConfigService;
  }

  public static synchronized PMConfigService getInstance()
  {
    if (instance == null)
    {
      instance = new PMConfigService();
    }
    return instance;
  }

  /**
   * If loading fails, the error is logged and configs stays null, so the lookups below return null
   * or an empty list instead of throwing.
   */
  private PMConfigService()
  {
    try
    {
      configs = getAllConfigs();
    }
    catch (Exception e)
    {
      log.error(e);
    }
  }

  /**
   * Builds one PMConfigMO for each MonitorConfig that has a non-blank monitor id and at least one
   * parameter with a non-blank name; other configs are left out. A later config with the same
   * monitor id replaces the earlier entry. Errors are logged and rethrown to the constructor.
   */
  private Map<String, PMConfigMO> getAllConfigs() throws Exception
  {
    Map<String, PMConfigMO> m = new HashMap<String, PMConfigMO>();
    try
    {
      List<MonitorConfig> configs = geMonitorConfigService().getAllMonitorConfigs();

      if (configs != null && configs.size() > 0)
      {
        String monitorID = null;

        for (MonitorConfig config : configs)
        {
          monitorID = config.getMonitorId();
          if (monitorID == null || monitorID.trim().equals(""))
            continue;

          PMConfigMO mo = null;

          Element child = null;

          mo = new PMConfigMO();
          mo.setMonitorID(monitorID);
          mo.setAllDeviceFlag(config.getAllFlag());
          mo.setTableName(config.getTableName());
          // The interval is kept as text, so 300 becomes "300".
          mo.setInterval(config.getInterval() + "");
          mo.setPmClassName(config.getPmClass());
          // The device type becomes the owner string that getPMConfigs and getPMConfigOwner split
          // on commas.
          mo.setOwner(config.getDeviceType());
          mo.setDescription(config.getDescription());
          mo.setEnabled(config.getEnable());
          mo.setSourceType(config.getSourceType());

          //parameter list
          Set<MonitorParameter> monitorParas = config.getParameters();
          List<PMParameterMO> paras = new ArrayList<PMParameterMO>();
          if (monitorParas != null)
          {
            for (MonitorParameter para : monitorParas)
            {
              String parameter_id = para.getParameterName();

              if (parameter_id == null || parameter_id.trim().equals(""))
                continue;
              PMParameterMO paraMO = new PMParameterMO();

              // Only summary type 2 sets the delta flag; any other value, including null, leaves
              // it false. Calling equals on the constant avoids unboxing a null summary type.
              if (new Integer(2).equals(para.getSummaryType()))
              {
                paraMO.setDeltaFlag(true);
              }
              // PMParameterMO.setEnabled ignores null, so a missing flag leaves the parameter
              // enabled.
              paraMO.setEnabled(para.getParameterEnable());
              paraMO.setParameterID(parameter_id);
              // The column name is the same string as the parameter id.
              paraMO.setColumnName(para.getParameterName());
              paraMO.setThresholdEnable(para.getThresholdEnable());
              paras.add(paraMO);
            }
          }

          // A monitor with no usable parameters is skipped, so getPMConfig later returns null for
          // it.
          if (paras.size() < 1)
            continue;
          mo.setPMParameters(paras);

          if (mo != null)
          {
            m.put(monitorID, mo);
          }
        }
      }
    }
    catch (Exception e)
    {
      log.error(e);
      throw e;
    }
    return m;
  }



  /**
   * Returns the pm config for a monitor.
   */
  public PMConfigMO getPMConfig(String monitorID)
  {
    if (configs != null)
    {
      return configs.get(monitorID);
    }
    return null;
  }

  /**
   * Changes the configuration for a monitor.
   */
  public synchronized void changePMConfig(String monitorID, boolean enabled, Integer interval, Boolean allDeviceFlag,
      Map<String, Boolean> paramConfig)
  {
    // Only an already loaded monitor can be changed, and an unknown id is ignored. enabled is
    // always applied, while a null interval or allDeviceFlag keeps the current value.
    if (configs != null)
    {

      PMConfigMO configMO = configs.get(monitorID);
      if (configMO != null)
      {
        configMO.setEnabled(enabled);
        if (allDeviceFlag != null)
        {
          configMO.setAllDeviceFlag(allDeviceFlag);
        }
        if (interval != null)
        {
          configMO.setInterval("" + interval);
        }
        if (paramConfig != null)
        {
          Iterator iter = paramConfig.keySet().iterator();
          Object para = null;
          PMParameterMO paraConfig = null;
          while (iter.hasNext())
          {
            para = iter.next();
            // Keys are matched to parameter ids through toString, and unknown keys are skipped. A
            // null value leaves that parameter's enabled flag as it was.
            paraConfig = configMO.getParameter(para.toString());
            if (paraConfig != null)
            {
              paraConfig.setEnabled(paramConfig.get(para));
            }
          }
        }
      }
    }

  }

  /**
   * Finds all pm configs for the owner; owner "-1" in a config matches every owner.
   */
  public List<PMConfigMO> getPMConfigs(String owner)
  {
    // Returns a new list, which is empty when nothing is loaded or owner is null.
    List<PMConfigMO> configMOs = new Vector<PMConfigMO>();
    if (configs != null && owner != null)
    {
      PMConfigMO configMO = null;

      Iterator iter = configs.keySet().iterator();
      Object key = null;
      String[] ownerType = null;
      while (iter.hasNext())
      {
        key = iter.next();
        configMO = configs.get(key);
        // The owner is a comma-separated list whose entries are trimmed: "1, -1" matches any
        // owner, and "1, 3" matches owner "3". The break keeps a config from being added twice.
        ownerType = configMO.getOwner().split(",");

        for (int i = 0; i < ownerType.length; i++)
        {
          if (ownerType[i].trim().equals("-1"))
          {
            configMOs.add(configMO);
            break;
          }
          if (ownerType[i].trim().equals(owner))
          {
            configMOs.add(configMO);
            break;
          }
        }

      }
    }

    return configMOs;
  }

  /**
   * Returns the ids of all loaded monitors.
   */
  public List<String> getAllMonitorIDs()
  {
    if (configs != null)
    {
      // Returns a copy of the keys, so changes to the returned list leave the map alone.
      return new Vector<String>(configs.keySet());
    }
    return null;
  }

  public String[] getPMConfigOwner(String monitorID)
  {
    if (configs != null)
    {

      PMConfigMO configMO = configs.get(monitorID);
      if (configMO != null)
      {
        // Entries are not trimmed here, unlike in getPMConfigs, so "1, 3" gives "1" and " 3".
        return configMO.getOwner().split(",");
      }
    }
    return null;
  }

  /**
   * 得到根节点
   * 
   * @param doc
   * @return
   */
  public static Element getRootElement(Document doc)
  {

    return doc.getRootElement();
  }

  /**
   * 读取文件
   * 
   * @param fileName
   *          文件路径
   * @return
   */
  public static Document read(String fileName) throws Exception
  {
    SAXReader reader = new SAXReader();
    // do not resolve external entities or DTDs
    reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
    reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    Document document = null;
    try
    {
      // A DocumentException from a missing or malformed file goes to the caller unchanged.
      document = reader.read(new File(fileName));
    }
    catch (DocumentException ie)
    {
      throw ie;
    }
    return document;
  }

  /**
   * Linear search by parameter id: the first match decides, and an unknown id gives false.
   */
  public static boolean paraIsDeltaFlag(PMConfigMO monitorInfo, String param)
  {
    List<PMParameterMO> monitorParas = monitorInfo.getPMParameters();
    for (PMParameterMO para : monitorParas)
    {
      if (para.getParameterID().equals(param))
      {
        return para.getDeltaFlag();
      }
    }
    return false;
  }

  public static boolean isThresholdEnable(PMConfigMO monitorInfo, String param)
  {
    // For every other monitor, the first parameter with this id decides, and an unknown id gives
    // false.
    if ("device_status".equals(monitorInfo.getMonitorID()))
    {
      // device_status 特殊处理，不走阈值
      return false;
    }
    List<PMParameterMO> monitorParas = monitorInfo.getPMParameters();
    for (PMParameterMO para : monitorParas)
    {
      if (para.getParameterID().equals(param))
      {
        return para.isThresholdEnable();
      }
    }
    return false;
  }
}
