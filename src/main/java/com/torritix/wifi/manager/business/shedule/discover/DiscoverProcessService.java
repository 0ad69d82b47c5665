/*
 * Background thread that feeds steady progress steps to a DiscoverListener while a discovery runs.
 * Every 600 ms it adds a fraction that shrinks as the task count grows. Once the total passes 1,
 * it reports the whole part and restarts from zero. It ends when stopProcess is called or no
 * listener was given.
 */
package com.torritix.wifi.manager.business.shedule.discover;

import com.torritix.wifi.manager.business.discover.DiscoverListener;

public class DiscoverProcessService extends Thread{
	
	int taskNumbers = 0;
	DiscoverListener listener = null;
	boolean valid = true;
	
	public DiscoverProcessService(int taskNumbers,DiscoverListener listener){
		this.taskNumbers = taskNumbers;
		this.listener = listener;
	}

	@Override
	public void run() {
		int number = taskNumbers*2/10;
		
		if(taskNumbers>200&&taskNumbers<=500)
			number = taskNumbers/20;
		else if(taskNumbers>500&&taskNumbers<=1000)
			number = taskNumbers/40;
		else if(taskNumbers>1000&&taskNumbers<=2000)
			number = taskNumbers/80;
		else if(taskNumbers>2000)
			number = taskNumbers/160;
		// With no tasks the thread ends at once.
		if(taskNumbers<1)
			return;
		float unit = 1;
		if(taskNumbers<5)
			unit = 1;
		// For example, with 30 tasks the step is 0.6. The first tick leaves 0.6, and the second
		// reaches 1.2, so the listener gets 1 about every 1.2 seconds.
		if(taskNumbers<10)
			unit = (float) 0.8;
		else if(taskNumbers<50)
			unit = (float) 0.6;
		else if(taskNumbers<100)
			unit = (float) 0.4;
		else if(taskNumbers<255)
			unit = (float) 0.2;
		else if(taskNumbers<500)
			unit = (float) 0.1;
		else unit = (float) 0.08;
		float process = 0;
		while(valid){
			try{
				process+=unit;
				Thread.sleep(600);
				if(listener!=null){
					if(process>1){
						listener.increaseInnerProcess(null, (int)process);
						process = 0;
					}
				}
				else
					valid = false;
			}catch (Exception ex) {
			}
		}
	}
	
	public void stopProcess(){
		this.valid = false;
	}	

}
