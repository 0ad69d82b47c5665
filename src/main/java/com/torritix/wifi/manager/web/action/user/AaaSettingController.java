/*
 * Builds the AAA setting list for the UI from the comma-separated "aaa.setting.model" property.
 * Each model name becomes one entry, numbered by its position and labelled with a localized
 * message. Only the entry named "local" is marked enabled.
 */
package com.torritix.wifi.manager.web.action.user;

import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.web.mo.admin.AaaSetMo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value="/data/user/aaaSet.do")
public class AaaSettingController {
    
    @RequestMapping(params = "method=getList")
    @ResponseBody
    public Map<String, Object> getList() {
        Map<String, Object> map = new HashMap<String, Object>();
        List<AaaSetMo> aaaSets = new ArrayList<AaaSetMo>();
        // Holds the model names in display order. For example, "local,ldap" yields two entries.
        String aaModel = PropertiesUtils.getPropertyValue("aaa.setting.model");
        int i = 0;
        // Splits on commas only, so names must not carry spaces. " local" would not match "local"
        // and would look up a different message key.
        for(String model : aaModel.split(",")) {
            AaaSetMo setMo = new AaaSetMo();
            if(model.equals("local")) {
                setMo.setIsEnabled(true);
            }
            // Ids follow property order and start at 0 through the post-increment. With
            // "local,ldap", local gets 0 and ldap gets 1.
            setMo.setServerId(i++);
            // Builds the message key from the model name, e.g. "aaa.setting.model.local".
            setMo.setMode(SpringUtils.getMessage("aaa.setting.model." + model, null));
            aaaSets.add(setMo);
        }
        map.put("list", aaaSets);
        map.put("success", true);
        return map;
    }

    @RequestMapping(params = "method=reorder")
    @ResponseBody
    public Map<String, Object> reorder() {
        Map<String, Object> map = new HashMap<String, Object>();
        return map;
    }
    
    @RequestMapping(params = "method=disable")
    @ResponseBody
    public Map<String, Object> disable() {
        Map<String, Object> map = new HashMap<String, Object>();
        return map;
    }
    
    @RequestMapping(params = "method=enable")
    @ResponseBody
    public Map<String, Object> enable() {
        Map<String, Object> map = new HashMap<String, Object>();
        return map;
    }
}
