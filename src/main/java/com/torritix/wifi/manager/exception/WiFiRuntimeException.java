/*
 * Unchecked counterpart of WiFiException, with the same fields and key lookup. Because DEBUG is
 * true, both constructors overwrite errorMessage with a label naming the creating location. For a
 * nonzero code, getMessage returns the lookup result directly and never falls back to the given
 * text.
 */
package com.torritix.wifi.manager.exception;

import com.torritix.wifi.manager.comm.spring.SpringUtils;

public class WiFiRuntimeException extends RuntimeException {
	
	private static final Boolean DEBUG = true;
	
	private int errorCode;
	private String errorMessage="";
	private String message;
	/**
	 * Left null when no arguments or an empty array is passed, so the lookup receives null.
	 */
	private Object[] params=null;
	
	public WiFiRuntimeException(int errorCode,Object... params) {
		this.errorCode=errorCode;
		if (null!=params&&params.length>0) {
			 
			this.params=params;
		}
		
		if (DEBUG.booleanValue()) {
			
			// Three separate Throwables are built, each capturing a full stack trace, to read the
			// class, method and line of frame 1, which is the caller of this constructor.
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
     * With DEBUG true the given errorMessage is always overwritten by the caller location, while
     * getMessage with code 0 returns the given text.
     */
    public WiFiRuntimeException(int errorCode,String errorMessage,Object... params) {
		this.errorCode=errorCode;
		this.errorMessage=errorMessage;
		this.message=errorMessage;
		if (null!=params&&params.length>0){
			
			this.params=params;
		}
		
		if (DEBUG.booleanValue()) {
			this.errorMessage= SpringUtils.getMessage(
					"wifi.runtime.label",
					new Object[]{new 
							Throwable().getStackTrace()[1].getClassName(),
							new Throwable().getStackTrace()[1].getMethodName(),
							new Throwable().getStackTrace()[1].getLineNumber()}													
			);
		}
				
	}




	public int getErrorCode(){
		return this.errorCode;
    }


	@Override
	public String getMessage() {
		
		 // Example: new WiFiRuntimeException(4002) yields the message for key "wifi.error.4002"
		 // with no arguments, since params stayed null.
		 if (errorCode!=0) {
			 return SpringUtils.getMessage(ErrorCode.MessageErrorCode + errorCode, params);
		 }

		// Reached only for code 0. It returns the text given to the second constructor, or null
		// after the first.
		return this.message;
	}
	
	public String getErrorMessage() {
        return this.errorMessage;
    } 
}
