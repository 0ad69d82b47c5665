/*
 * Timer task that, each time its timer fires it, asks the wrapped CommonHttpSession to refresh its
 * session.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.common;

import java.util.TimerTask;

public class TokenTimer extends TimerTask {
    
    private CommonHttpSession runner;
    
    public TokenTimer(CommonHttpSession runner) {
        this.runner = runner;
    }
    
    @Override
    public void run() {
        runner.refreshSession();
    }
}
