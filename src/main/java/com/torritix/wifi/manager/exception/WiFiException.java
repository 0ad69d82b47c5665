/*
 * Checked exception for errors meant to reach the page, carrying a code from ErrorCode, optional
 * message arguments and a fallback text. getMessage prefers the localized text found under
 * MessageErrorCode plus the code and falls back to the given text. getErrorMessage returns either
 * that given text or, after the code-only constructor, a label naming where the exception was
 * created.
 */
package com.torritix.wifi.manager.exception;

import com.torritix.wifi.manager.comm.spring.SpringUtils;

/**
 * 用于需要返回给页面的错误信息
 */
public class WiFiException extends Exception {
	
	/**
	 * Always true, so the code-only constructor always records where it was called from.
	 */
	private static final Boolean DEBUG = true;
	
    private int errorCode;
    private String errorMessage="";  
    /**
     * Stays null after the code-only constructor, so getMessage can then return null.
     */
    private String message;
    /**
     * Left null when no arguments or an empty array is passed, so lookups receive null rather than
     * an empty array.
     */
    private Object [] params=null;
    
    /**
     * the message is looked up by the error code
     * @param errorCode
     * @param params
     */
    public WiFiException (int errorCode,Object... params) {

        this.errorCode = errorCode;
        if (params!=null&& params.length>0) {
        	this.params=params;
        }	        
        
		if (DEBUG.booleanValue()) {
			// Index 1 of a fresh stack trace is the frame that invoked this constructor, so the
			// label gets that class, method and line. If a subclass constructor calls super, the
			// subclass constructor is that frame.
			this.errorMessage= SpringUtils.getMessage(
					"wifi.runtime.label",
					new Object[]{new 
							Throwable().getStackTrace()[1].getClassName(),
							new Throwable().getStackTrace()[1].getMethodName(),
							new Throwable().getStackTrace()[1].getLineNumber()}													
			);
		}
    }
    
    /**
     * Unlike the code-only constructor, this one records no location, and the message serves both
     * as errorMessage and as getMessage's fallback. A call with an int and a String resolves to
     * this constructor because its signature is more specific.
     */
    public WiFiException (int errorCode,String message,Object... params) {

        this.errorCode = errorCode;
        this.errorMessage = message;
        this.message=message;
        if (params!=null&& params.length>0) {
            this.params=params;
        }   
    }

    public int getErrorCode() {
        return this.errorCode;
    }
    
    @Override
    public String getMessage() {
    	
    	// Code 0 skips the lookup and returns the given text. Example: code 7000 looks up
    	// "wifi.error.7000" with params and falls back to the given text only if that lookup
    	// returns null.
    	if (errorCode!=0) {
    		
    		 String localMsg = SpringUtils.getMessage( ErrorCode.MessageErrorCode + errorCode, params);
    		 
    				     if (localMsg != null) {
    				            return localMsg;
    				     }
    				  }
    	return message;
    }
    
    public String getErrorMessage() {
        return this.errorMessage;
    } 
  
}
