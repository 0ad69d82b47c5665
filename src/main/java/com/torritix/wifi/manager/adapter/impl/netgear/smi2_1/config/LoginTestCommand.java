/*
 * Tests an HTTP login to the node. set builds an LG_Action_Common, passes it the node's IP address
 * and a one-element list holding the given credential, and reports the outcome as an Integer. The
 * other methods return null.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.config;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonLoginAction;
import com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.http.login.LG_Action_Common;
import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class LoginTestCommand extends ConfigCMD
{
    private static Logger log = Logger.getLogger(LoginTestCommand.class);
    
    public LoginTestCommand(NodeInfo node) {
        super(node);
    }
    
    /**
     * Returns 1 only when the argument is a SystemCredential marked as an HTTP credential and the
     * login returns without throwing; any other argument yields 0.
     */
    public Object set(Object obj) throws Exception {
        System.out.println("---------------------- : LoginTestCommand login step1");
        if(obj != null && obj instanceof SystemCredential){
            SystemCredential credential = (SystemCredential)obj;
            if(credential.isHTTPCredential()){
                System.out.println("---------------------- : LoginTestCommand login step2");
                try{
                    CommonLoginAction loginAction = new LG_Action_Common();
                    System.out.println("---------------------- : LoginTestCommand login step3");
                    if(loginAction != null){
                        List aList = new ArrayList();
                        System.out.println("---------------------- : LoginTestCommand login step4");
                        aList.add(credential);
                        // The value returned by login is not checked, so success means only that
                        // no throwable escaped the call.
                        loginAction.login(node.getIpAddress(),aList);
                    }
                }catch(Throwable e){
                    e.printStackTrace();
                    System.out.println("---------------------- : LoginTestCommand login step6");
                    return 0;
                }
                System.out.println("---------------------- : LoginTestCommand login step7");
                return 1;
            }
        }
        
        return 0;
    }
    @Override
    public Object get(Object obj) {
        return null;
    }


    @Override
    public Object getAll() throws Exception {
        return null;
    }


    public Object create(Object obj) throws Exception {
      return null;
    }

    public Object delete(Object obj) throws Exception {
        return null;
    }
}
