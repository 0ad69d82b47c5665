/*
 * Blocks its own thread until a shared count of finished threads reaches the expected total. It
 * waits on a shared lock, so finishing threads must notify that lock after updating the count.
 */
package com.torritix.wifi.manager.business.pm;

public class MultiThreadInstance extends Thread {
	Integer totalThreads;
	ThreadNumberObj completeThreads;
	Object lockObj;
    
	
	public MultiThreadInstance(Object lockObj,ThreadNumberObj completeThreads,Integer totalThreads){
	  this.lockObj=lockObj;
      this.totalThreads=totalThreads;
      this.completeThreads=completeThreads;
	}
	@Override
	public void run() {
		boolean f=true;
		while(f){
			synchronized (lockObj) {
		    if(this.completeThreads.getNumber()<totalThreads){
		    	try {
					  // An interrupt is ignored; the loop re-checks the count under the lock
					  // either way.
					  lockObj.wait();
					} catch (InterruptedException e) {
					}
		    }else{
		    	f=false;
		    }
			}
		}
	}
}
