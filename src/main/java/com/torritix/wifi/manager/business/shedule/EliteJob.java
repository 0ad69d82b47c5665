/*
 * Base Quartz interruptible job: interrupt() only raises an atomic flag, and execute does nothing
 * here, so a run stops only if the running code polls isInterrupted() itself.
 */
package com.torritix.wifi.manager.business.shedule;

import java.util.concurrent.atomic.AtomicBoolean;

import org.quartz.InterruptableJob;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.UnableToInterruptJobException;

/**
 * Abstract Job Class
 */
public abstract class EliteJob implements InterruptableJob {

    /**
     * Atomic so that a scheduler thread calling interrupt() and the worker thread reading the flag
     * see the same value.
     */
    protected AtomicBoolean interrupted = new AtomicBoolean(false);
    
    public boolean isInterrupted() {

        return interrupted.get();
    }
    
    public void interrupt() throws UnableToInterruptJobException {
        this.interrupted.set(true);
    }

    
	public void execute(JobExecutionContext context)
		throws JobExecutionException {
	}
}
