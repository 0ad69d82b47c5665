/*
 * Converts any Throwable into entries of a caller's response map: success is always false, and
 * message and usually errorCode depend on the kind of exception. Application exceptions supply
 * their own code and text, and two known database failure types map to fixed codes. Anything else
 * is logged with its stack trace, which getExceptionDetail renders through exceptionFile.
 */
package com.torritix.wifi.manager.exception;

import com.torritix.wifi.manager.comm.spring.SpringUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

public class ExceptionUtils {
	
	 private static Logger  log = Logger.getLogger(ExceptionUtils.class);
	 /**
	  * Private, and assigned nowhere else in this class. While it is false, unrecognized
	  * exceptions get only a generic message and no errorCode.
	  */
	 private static boolean enable=false;
	 
	 /**
	  * <pre>
	  * type exception 
	  * WiFiException
	  * WiFiRuntimeException
	  * QuerySyntaxException
	  * CannotCreateTransactionException / CommunicationsException
	  * </pre>
	  */
	 public static void setExceptionMessage(Throwable ex,Map<String, Object> mapReturn){
		 
		  // Only the simple class name is compared for the non-WiFiException branches, so a
		  // subclass of WiFiRuntimeException, whose simple name differs, falls through to the
		  // final branch.
		  String simpleName=ex.getClass().getSimpleName();
		  mapReturn.put("success",false);
		 
	      // instanceof also matches subclasses such as SNMPTimeoutException, so their own codes
	      // and messages pass through unchanged.
	      if(ex instanceof WiFiException){
	         WiFiException myException=(WiFiException)ex;
	         mapReturn.put("message",myException.getMessage());
	         mapReturn.put("errorCode",myException.getErrorCode());
	         
	      }else if ("WiFiRuntimeException".equals(simpleName)) {
	    	  
	    	  WiFiRuntimeException e=(WiFiRuntimeException)ex;
	          mapReturn.put("message",e.getMessage());
	          mapReturn.put("errorCode",e.getErrorCode()); 
	       }
	       else if("QuerySyntaxException".equals(simpleName)){
	    	   // Example: the key "wifi.error.105" is looked up, and the exception's text is
	    	   // appended after a newline.
	    	   mapReturn.put("message",SpringUtils.getMessage(ErrorCode.MessageErrorCode+ErrorCode.ERROR_DATABASE_ACCESS_105
	                                                                                               ,null)+ "\n "+ ex.getMessage());
	           mapReturn.put("errorCode",ErrorCode.ERROR_DATABASE_ACCESS_105); 
	    	   
	       }else if("CannotCreateTransactionException".equals(simpleName)||"CommunicationsException".equals(simpleName)){
	    	   
	    	   mapReturn.put("message", SpringUtils.getMessage(ErrorCode.MessageErrorCode+ErrorCode.ERROR_DATABASE_ACCESS_100, null));         
	           mapReturn.put("errorCode",ErrorCode.ERROR_DATABASE_ACCESS_100); 
	    	   
	       }else{
	    	   
	    	   // No errorCode is put in this branch, so the map ends up with only success and
	    	   // message.
	    	   if(!enable){
	    		 log.error(getExceptionDetail(ex));
	    		 mapReturn.put("message", SpringUtils.getMessage("operation.failure",null));
	    	   }
	    	   else{
	    		// unknownException is a String, so errorCode here is "001", while the other
	    		// branches put an int.
	    		mapReturn.put("message", SpringUtils.getMessage(ErrorCode.MessageErrorCode+ErrorCode.unknownException,null));
	    		mapReturn.put("errorCode", ErrorCode.unknownException);
	    		mapReturn.put("exceptionFile", getExceptionDetail(ex));
	    	  }
	      }
	     
		 
	 }
   	 /**
      * Returns the stack trace of the exception as text.
      * @param ex
      * @return
      */
     public static String getExceptionDetail(Throwable ex){
      try{
          return exceptionFile(ex);
      }catch(Throwable e){
    	 // If rendering the trace itself throws, the returned text is that failure's message,
    	 // which may be null.
    	 log.error("general exception error!");
     	 log.error(e);
     	 return e.getMessage();
      }
 	}

    private static String exceptionFile(Throwable ex) throws Exception{
    	
    	StringWriter str=new StringWriter();
    	PrintWriter  out=new PrintWriter(str);
    	ex.printStackTrace(out);
    	// Closing flushes the PrintWriter into the StringWriter before the text is read.
    	IOUtils.closeQuietly(out);
    	return str.toString();
	   
    }
}
