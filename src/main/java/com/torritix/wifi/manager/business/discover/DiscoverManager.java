/*
 * Process-wide singleton that allows one discovery run at a time: beginDiscover claims a single
 * slot and throws Process_Running if it is taken, endDiscover frees it, and discoverIsRunning
 * reports whether it is taken; all three synchronize on the one instance.
 */
package com.torritix.wifi.manager.business.discover;

import com.torritix.wifi.manager.exception.ErrorCode;
import com.torritix.wifi.manager.exception.WiFiException;
import com.torritix.wifi.manager.persistent.eo.UserInfo;

import java.util.Hashtable;
import java.util.Map;

/**
 * discover manager.
 */
public class DiscoverManager
{
   static DiscoverManager instance = null;
   
   Map discoverProcess = new Hashtable();

   synchronized public static DiscoverManager getInstance()
   {
        if (instance == null)
        {
            instance = new DiscoverManager();
        }

        return instance;
    }
   
   /**
    * The only key ever stored, so the map holds at most one entry.
    */
   Object obj = new Object();
   
   synchronized public void beginDiscover(int taskNumbers,UserInfo user) throws WiFiException
   {
       if (discoverProcess.size() > 0 )
       {
     	  throw new WiFiException(ErrorCode.Discover_Process_Running,"Other discover task is running",new Object[]{});
       }
       
       discoverProcess.put(obj, obj);
       
   }
   
   synchronized public void endDiscover(UserInfo user)
   {
       discoverProcess.remove(obj);
   }
   
   synchronized public  boolean discoverIsRunning()
   {
	   if(discoverProcess.size()>0)
	   {
		  return true;
	   }
	   else
	   {
	      return false;
	   }
   }
}
