/*
 * Looks up Spring beans and localized message text from one of two sources. If a
 * WebApplicationContext was passed in through setWc, beans come from it and messages come from its
 * messageSource1 bean. Otherwise, the first bean request builds a standalone context from XML
 * files, and messages come from per-language XML property files loaded once into a static map. All
 * state is static and filled lazily.
 */
package com.torritix.wifi.manager.comm.spring;

import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.web.ContextContainer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.springframework.context.ApplicationContext;
import org.springframework.context.MessageSource;
import org.springframework.context.support.FileSystemXmlApplicationContext;
import org.springframework.web.context.WebApplicationContext;

/**
 * 获取spring配置文件中的Bean、和国际化文件Message
 * 描述:已设置WebApplicationContext时从中获取，
 * 否则根据配置文件创建ApplicationContext。
 * 
 * */
public class SpringUtils {

	/**
	 * Set from outside through setWc; while it is null, every lookup takes the standalone path.
	 */
	private static WebApplicationContext wc;
	private static  ApplicationContext ac;

	public static void setWc(WebApplicationContext wc) {
		SpringUtils.wc = wc;
	}
	
	private static Logger log = Logger.getLogger(SpringUtils.class);
	
	/**
	 * 功能描述：取得指定bean name的bean
	 * 
	 * @return Object
	 * */
	public static Object getBean(String beanName) {
		if (wc == null) {
			if(ac==null){
				// The "file:" prefix makes Spring read the servlet XML from the filesystem under
				// the system path, while the second file comes from the classpath; the resulting
				// context is built once and cached in ac.
				String file1 = "file:" + PropertiesUtils.getSystemPath()+ "WEB-INF/spring-servlet.xml";
				String[] xmlCfg = new String[] { file1, "classpath:application-context.xml" };
				ac = new FileSystemXmlApplicationContext(xmlCfg);
			}
			return ac.getBean(beanName);
		} else {
			return wc.getBean(beanName);
		}
	}
	
	
	private static MessageSource messageSource = null;
	private static Map<String,Properties> mapProperties=null;
	
	private static void setPropertiesStream(Properties propLanguages,String fileName){
		try {
			// A missing or unreadable file is only logged, so the language keeps the entries
			// loaded from its other files.
			InputStream in = new FileInputStream(PropertiesUtils.getSystemPath()+ "WEB-INF/messages/"+fileName+".xml");
			propLanguages.loadFromXML(in);
			IOUtils.closeQuietly(in);
		}catch (Throwable e) {
			log.error("fileName:"+fileName + " error!");
			log.error(e);
		}
	}
	
	
	//加入多个properties类型 文件 pro 文件
	private static void setMapProperties(){
		mapProperties= new HashMap<String, Properties>();
		String languages = PropertiesUtils.getSystemLanguage();
		String[] myLanguages=languages.split(",");
		// For each comma-separated language, such as zh_CN, the files list_zh_CN.xml,
		// page_zh_CN.xml and wifi_java_zh_CN.xml are merged into one Properties, and a key in a
		// later file replaces the same key from an earlier one.
		for(String language:myLanguages){
			Properties propLanguages = new Properties();
			setPropertiesStream(propLanguages, "list_"+language);
			setPropertiesStream(propLanguages, "page_"+language);
			setPropertiesStream(propLanguages, "wifi_java_"+language);
			mapProperties.put(language, propLanguages);
		}
	}
	
	
	private static String getFileMessage(String messageKey, Object[] args, Locale locale){
		if(mapProperties==null){
			setMapProperties();
		}
		// The lookup key is language_country, so Locale.US gives "en_US". An unloaded language
		// returns the key itself, while a key missing from a loaded language returns null.
		Properties properties= mapProperties.get(locale.getLanguage()+"_"+locale.getCountry());
		if(properties==null){
			return messageKey;
		}
		String message=properties.getProperty(messageKey);
		if(args!=null && message!=null){
			// Placeholders are replaced by position, so "Saved {0} of {1}" with args [3, 5]
			// becomes "Saved 3 of 5".
			for(int i=0;i<args.length;i++){
				message=message.replace("{"+i+"}", args[i].toString());
			}
		}
		return message;
    }
	
	public static String getMessage(String messageKey, Locale locale, Object[] args){
		
		if (messageKey == null || messageKey.trim().length() == 0) {
			return "";
		}
		
		if(wc==null){
			return getFileMessage(messageKey, args, locale);
		}else{
			// The bean is fetched once and cached. Any lookup failure, such as an unknown key,
			// returns the key instead of throwing.
			if(messageSource==null){
				messageSource=(MessageSource)getBean("messageSource1");
			}
			try{
				return messageSource.getMessage(messageKey,args, locale);
			}catch(Throwable ex){
				log.debug("not found message:"+messageKey);
				return messageKey;
			}
		}
	}
	
	
	/**
	 * Works like the overload above, but the locale comes from ContextContainer.getSessionlocal().
	 */
	public static String getMessage(String messageKey, Object[] args) {

		if (messageKey == null || messageKey.trim().length() == 0) {
			return "";
		}
		
		if (wc == null) {
			return getFileMessage(messageKey, args, ContextContainer.getSessionlocal());
		} else {
			if(messageSource==null){
				messageSource=(MessageSource)getBean("messageSource1");
			}
			try{
				return messageSource.getMessage(messageKey,args, ContextContainer.getSessionlocal());
			}catch(Throwable ex){
				log.debug("not found message:"+messageKey);
				return messageKey;
			}
		}
	}
	

	
}
