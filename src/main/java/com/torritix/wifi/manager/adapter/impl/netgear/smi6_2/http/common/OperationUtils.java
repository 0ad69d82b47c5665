package com.torritix.wifi.manager.adapter.impl.netgear.smi6_2.http.common;

import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.dbservice.device.NodeService;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class OperationUtils
{

    /**
     * Looked up from Spring once, when the class is initialised.
     */
    private static NodeService nodeService = (NodeService) SpringUtils.getBean("nodeService");

    public static String NMS_Version_1 = "";

    public static String NMS_Version_2 = "/v1";

    private static String Device_Version_1 = "7.0.0.0";

    private static String[] Device_Version_1_Split = Device_Version_1.split("\\.");

    public static String generatePrexPath(String host)
    {
        // An optional ":port" suffix is dropped so the lookup matches the stored address; for
        // example, "host:8443" becomes "host".
        String actualHost = host;
        if (host.contains(":"))
        {

            actualHost = host.split(":")[0];
        }

        List<NodeInfo> nodes = nodeService.findByProperty("ipAddress", actualHost);

        if (nodes == null || nodes.size() == 0)
        {

            return NMS_Version_1;
        }
        NodeInfo node = nodes.get(0);

        if (StringUtils.isNotEmpty(node.getFirmwareVersion()))
        {
            String[] arr = node.getFirmwareVersion().trim().split("\\.");

            if (node.getFirmwareVersion().startsWith("N"))
            {

                return NMS_Version_1;
            }

            if (arr.length == 4)
            {

                /* 逐段比较固件版本，高于 7.0.0.0 时使用新路径 */
                for (int i = 0; i < arr.length; i++)
                {

                    if (Integer.parseInt(arr[i]) > Integer.parseInt(Device_Version_1_Split[i]))
                    {

                        return NMS_Version_2;
                    }
                    if (Integer.parseInt(arr[i]) < Integer.parseInt(Device_Version_1_Split[i]))
                    {

                        break;
                    }
                }
            }
        }
        return NMS_Version_1;
    };

    public static String generateUrlByVerison(String host, String link)
    {
        return generatePrexPath(host) + link;
    }

}
