/*
 * Maps the security device URL to a controller that declares only a logger and no request
 * handlers.
 */
package com.torritix.wifi.manager.web.action.deivice;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("data/device/security.do")
public class SecurityController {
    static Logger log = Logger.getLogger(SecurityController.class);
    
}
