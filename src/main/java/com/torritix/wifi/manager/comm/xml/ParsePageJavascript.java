/*
 * Generates per-locale JavaScript files from the page script definitions in
 * WEB-INF/properties/pageJavascript.xml, and can also write a definition list back to that XML.
 * Both public generators unmarshal the XML with JAXB into PageScripts and split the configured
 * system languages into language_country locales. For each locale they pass every PageJSObject to
 * generalJsFile. That method builds and creates the target directory, then hands the locale's text
 * from getLanguageKeys to setFileInfo, which returns 0 on failure, 1 when the file was written and
 * 2 when it already existed and was kept.
 */
package com.torritix.wifi.manager.comm.xml;

import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.utils.FileOptionUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

public class ParsePageJavascript {

		/**
		 * Backslash-separated directory, appended to the system path, under which one folder per
		 * locale is created.
		 */
		private static String scriptPath="default\\_config\\";
		private static final Logger log = Logger.getLogger("elite.config");
		
		/**
		 * generate multi languages js. 
		 * @param generalFlag flag to indicate execute or not when file exits
		 * @throws Exception
		 */
		public static void generalJSfile(boolean generalFlag) throws Exception{
	        String javascriptConfig=PropertiesUtils.getSystemPath()+"WEB-INF/properties/pageJavascript.xml";
	        JAXBContext context = JAXBContext.newInstance(PageScripts.class);
	        Unmarshaller unmarshaller = context.createUnmarshaller();
	        PageScripts pageScript = (PageScripts) unmarshaller.unmarshal(new File(javascriptConfig));
	        String languages=PropertiesUtils.getSystemLanguage();
	        // The language setting is a comma list such as "zh_CN,en_US". Each entry must contain
	        // "_", otherwise lgs[1] throws outside the try block and aborts the whole run.
	        String[] languageStr=languages.split(",");
	        for (String langu : languageStr) {
				String[] lgs=langu.split("_");
				String language=lgs[0];
				String country=lgs[1];
				Locale local = new Locale(language, country);
				int status=0;
				for (PageJSObject pageJs : pageScript.getPageJS()) {
					try{
						status=generalJsFile(pageJs, local,generalFlag);
						// Status 2 comes back only when the file exists and generalFlag is false.
						// The loop then stops for this locale, so the remaining pages of that
						// language are not generated either.
						if(status==2){
							log.error("general " + language + " js file is executed.");
							break;
						}
						log.debug("general js:"+pageJs.getPath()+"/"+pageJs.getJsName()+" success!");
					}catch(Throwable ee){
						// A failure on one page is logged and the loop moves on to the next page.
						log.error("general js error:"+pageJs.getPath()+"/"+pageJs.getJsName());
						log.error(ee);
					}
				}
			}
	    }
		/**
		 * generate js file by name
		 * @param fileName java script name
		 * @throws Exception
		 */
		public static void generalJSfile(String fileName) throws Exception{
	        String javascriptConfig=PropertiesUtils.getSystemPath()+"WEB-INF/properties/pageJavascript.xml";
	        JAXBContext context = JAXBContext.newInstance(PageScripts.class);
	        Unmarshaller unmarshaller = context.createUnmarshaller();
	        PageScripts pageScript = (PageScripts) unmarshaller.unmarshal(new File(javascriptConfig));
	        String languages=PropertiesUtils.getSystemLanguage();
	        String[] languageStr=languages.split(",");
	        for (String langu : languageStr) {
				String[] lgs=langu.split("_");
				String language=lgs[0];
				String country=lgs[1];
				Locale local = new Locale(language, country);
				for (PageJSObject pageJs : pageScript.getPageJS()) {
					// Only definitions whose jsName equals fileName exactly are regenerated, once
					// per locale, and an existing file is always overwritten because needDelete is
					// true.
					if(!fileName.equals(pageJs.getJsName()))continue;
					try{
						generalJsFile(pageJs, local,true);
						log.error("general js:"+pageJs.getPath()+"/"+pageJs.getJsName()+" success!");
					}catch(Throwable ee){
						log.error("general js error:"+pageJs.getPath()+"/"+pageJs.getJsName());
						log.error(ee);
					}
				}
			}
	    }
		

		/**
		 * Writes fileContext as UTF-8 to fileName. Returns 2 without touching the file when it
		 * exists and needDelete is false, 1 after a successful write, and 0 when any error was
		 * caught and logged.
		 */
		private static int setFileInfo(String fileName, StringBuffer fileContext, boolean needDelete) {
			try {
				File existsFile = new File(fileName);
				if (existsFile.exists()) {
					if (!needDelete) {
						return 2;
					}
					try {
						// The result of delete is not checked; the FileOutputStream opened next
						// truncates an existing file anyway.
						existsFile.delete();
					} catch (Throwable ee) {
					}
				}
				FileOutputStream outStream = new FileOutputStream(existsFile);
				IOUtils.write(fileContext, outStream, "UTF-8");
				IOUtils.closeQuietly(outStream);
				return 1;
			} catch (FileNotFoundException e) {
				log.error(e);
			} catch (IOException e) {
				log.error(e);
			} catch (Throwable e) {
				log.error(e);
			}
			return 0;
		}

		/**
		 * Example: system path "/app/", locale zh_CN, page path "js" and jsName "login.js" give
		 * "/app/default\_config\zh_CN\js\login.js".
		 */
		private static int generalJsFile(PageJSObject pageJs, Locale local, boolean needDelete) {
			String path=PropertiesUtils.getSystemPath() + scriptPath + local.getLanguage()+"_"+local.getCountry() + "\\"+pageJs.getPath()+"\\";
			// With a blank page path the file goes straight into the locale folder, e.g.
			// "/app/default\_config\\zh_CN\login.js".
			if(pageJs.getPath().trim().length()==0){
				path=PropertiesUtils.getSystemPath() + scriptPath +"\\"+ local.getLanguage()+"_"+local.getCountry() + "\\";
			}
			String fileName = path + pageJs.getJsName();
			// The directory is made before writing so that opening the output stream does not fail
			// on a missing folder.
			FileOptionUtils.fileDirMake(path);
			return setFileInfo(fileName, pageJs.getLanguageKeys(local), needDelete);
		}
		
		/**
		 * generate xml by the property list.
		 * @param listPagejs javascript object list
		 * @throws Exception
		 */
	    public static void generalConfigByJS(List<PageJSObject> listPagejs) throws Exception {
	        // Marshals the given list as the new PageScripts root, replacing the whole content of
	        // the same file the generators read.
	        String javascriptConfig=PropertiesUtils.getSystemPath()+"WEB-INF/properties/pageJavascript.xml";
	        JAXBContext context = JAXBContext.newInstance(PageScripts.class); 
	        Marshaller marshaller = context.createMarshaller(); 
	        PageScripts pageScrips=new PageScripts();
	        pageScrips.setPageJS(listPagejs);
	        marshaller.marshal(pageScrips, new File(javascriptConfig));
	    }
	    
	    /**
	     * Regenerates login.js for every configured locale.
	     */
	    public static void main(String[] args) {
			try {
				generalJSfile("login.js");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
}
