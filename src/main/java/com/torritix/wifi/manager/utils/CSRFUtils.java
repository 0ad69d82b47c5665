/*
 * Flags input containing an HTML start tag by checking both the raw text and its URL-decoded form,
 * and holds a shared reply map for denied requests.
 */
package com.torritix.wifi.manager.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class CSRFUtils {
	public static Map<String,Object> DeniedMap = new HashMap<String, Object>();
	static{
		DeniedMap.put("success", false);
		DeniedMap.put("message", "CSRF Denied.");
	}
 
	// the opener of any HTML start tag (<script, <img, <svg ...), which can carry event handler attributes
	private static Pattern tag;
	static{
		tag =  Pattern.compile("<[a-z]", Pattern.CASE_INSENSITIVE);
	}
	
	public static void main(String[] args) {
		System.out.println(validateCSRF("<script>alert(\"TMSR:\"+document.cookie)</script>"));
		System.out.println(validateCSRF("3D%3Cscript%3Ealert%28%22TMSR%3A%20%22%2Bdocument.cookie%29%3C%2Fscript%3E"));
		System.out.println(validateCSRF("alert(11)"));		
	}
	
	/**
	 * Returns true when a tag opener is found, and false for null or empty input or when none is
	 * found.
	 */
	public static boolean validateCSRF(String value) {
				 
		if (org.apache.commons.lang.StringUtils.isEmpty(value)){			 
			 return Boolean.FALSE;
		}
		
		String source = value.toLowerCase();
		String decode = "";
		try {
			// Escaping stray % signs to %25 lets "50%" decode to "50%" instead of throwing; if
			// decoding still fails, decode stays empty and only the raw text is checked.
			decode = URLDecoder.decode(value.replaceAll("%(?![0-9a-fA-F]{2})", "%25"), "UTF-8").toLowerCase();
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			e.printStackTrace();
		}
		
		if(tag.matcher(source).find() || (org.apache.commons.lang.StringUtils.isNotEmpty(decode) && tag.matcher(decode).find())){
			return Boolean.TRUE;
		}
		else{
			return Boolean.FALSE;
		}
		 
	   
	}
}
