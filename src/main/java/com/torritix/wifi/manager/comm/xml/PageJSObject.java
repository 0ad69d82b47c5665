/*
 * Holds one page's script settings read by JAXB and turns them into JavaScript source that carries
 * localized texts. keys, objects and forms are delimited specs that the add methods extend and
 * getLanguageKeys expands. Each name becomes a message key when prefixed with config; it is
 * resolved through SpringUtils.getMessage for the given locale and written as a property, a nested
 * object or an array. startKeys supplies the opening text of each block. A "|" in config marks
 * several pages merged into one, and every spec is then split on "|" into per-page segments.
 */
package com.torritix.wifi.manager.comm.xml;

import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.comm.spring.SpringUtils;

import java.util.Locale;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "pageJS", propOrder = { "path", "startKeys", "config", "jsName", "keys" ,"objects","forms","myJsConfig"})
public class PageJSObject {

		@XmlElement(required = false)
		private String path;
		
		@XmlElement(required = false)
		private String startKeys;
		
		@XmlElement(required = true)
		private String config;
		
		@XmlElement(required = false)
		private String jsName;
		
		@XmlElement(required = false)
		private String keys;
		
		@XmlElement(required = false)
		private String objects;
		
		@XmlElement(required = false)
		private String forms;
		
		@XmlElement(required = false)
		private String myJsConfig;

		// The path, jsName, keys, objects and forms getters return "" for null so callers can
		// split them; startKeys, config and myJsConfig may return null.
		public String getPath() {
			if(path==null){
				return "";
			}
			return path;
		}

		public void setPath(String path) {
			this.path = path;
		}

		public String getStartKeys() {
			return startKeys;
		}

		public void setStartKeys(String startKeys) {
			this.startKeys = startKeys;
		}

		public String getConfig() {
			return config;
		}

		public void setConfig(String config) {
			this.config = config;
		}

		public String getJsName() {
			if(jsName==null){
				return "";
			}
			return jsName;
		}

		public void setJsName(String jsName) {
			this.jsName = jsName;
		}

		public String getKeys() {
			if(keys==null){
				return "";
			}
			return keys;
		}

		public void setKeys(String keys) {
			this.keys = keys;
		}

		public String getObjects() {
			if(objects==null){
				return "";
			}
			return objects;
		}

		public void setObjects(String objects) {
			this.objects = objects;
		}

		public String getForms() {
			if(forms==null){
				return "";
			}
			return forms;
		}

		public void setForms(String forms) {
			this.forms = forms;
		}
		
		
		public String getMyJsConfig() {
			return myJsConfig;
		}

		public void setMyJsConfig(String myJsConfig) {
			this.myJsConfig = myJsConfig;
		}

		// Each added key ends with ",", and each added object or form entry ends with ";", which
		// are the separators the builders split on.
		public void addKeys(String key){
			if(keys==null){
				keys="";
			}
			keys=keys+key+",";
		}
		
		public void addObjects(String object){
			if(objects==null){
				objects="";
			}
			objects=objects+object+";";
		}
		
		public void addForms(String fromString){
			if(forms==null){
				forms="";
			}
			forms=forms+fromString+";";
		}
		
		// Empty keys produce nothing at all, even when objects or forms are set. Otherwise, any
		// listed system language code in startKeys, such as zh_CN, is replaced by the current
		// locale, literal two-character \n sequences become newlines, and each block is closed
		// with "\n}});".
		public StringBuffer getLanguageKeys(Locale local) {
			if (keys == null || keys.trim().length() == 0) {
				return new StringBuffer();
			}
			StringBuffer strBuffer = new StringBuffer(3000);
			String currentLocal = local.getLanguage() + "_"+ local.getCountry().toUpperCase();
			int startSplit=config.indexOf("|");
			// Only a "|" after the first character of config selects the merged mode, and
			// startKeys and config must then have at least as many "|" segments as keys.
			if(startSplit>0){
				//多个页面java Script合并在一起
				String[] startStr=this.startKeys.split("\\|");
				String[] keyConfig=this.config.split("\\|");
				String[] keyArray=this.keys.split("\\|");
				String[] objArray=this.getObjects().split("\\|");
				String[] formArray=this.getForms().split("\\|");
				int indexO=this.getObjects().indexOf("|");
				int indexF= this.getForms().indexOf("|");
				for(int i=0;i<keyArray.length;i++){
					String startL=startStr[i];
					for(String l_C:PropertiesUtils.getSystemLanguage().split(",")){
						startL=startL.replace(l_C,currentLocal);
					}
					
					strBuffer.append(startL.replace("\\n","\n "));
					strBuffer.append(getKeysAndObject(keyArray[i],keyConfig[i],local));
					//拼接 obejct 对象
					if(objArray.length==2){
						strBuffer.append(getStringObjects(local,objArray[i],keyConfig[i]));
					}else if(indexO==0&&i==1){
						strBuffer.append(getStringObjects(local,objArray[0],keyConfig[i]));
					}else if(indexO>0&&i==0){
						strBuffer.append(getStringObjects(local,objArray[0],keyConfig[i]));
					} 
					if(formArray.length==2){
						strBuffer.append(getStringForms(local,formArray[i],keyConfig[i]));
					}else if(indexF==0&&i==1){
						strBuffer.append(getStringForms(local,formArray[0],keyConfig[1]));
					}else if(indexF>0&&i==0){
						strBuffer.append(getStringForms(local,formArray[0],keyConfig[i]));
					}
					// Dropping the last character removes the trailing comma left by the final
					// property, object or array before the block is closed.
					strBuffer = new StringBuffer(strBuffer.substring(0, strBuffer.length() - 1));
					strBuffer.append("\n}});\n \n");
					 
				}
			}else{
				String startL=this.startKeys;
				for(String l_C:PropertiesUtils.getSystemLanguage().split(",")){
					startL=startL.replace(l_C,currentLocal);
				}
				strBuffer.append(startL.replace("\\n","\n "));
				strBuffer.append(getKeysAndObject(this.keys,this.config,local));
				strBuffer.append(getStringObjects(local,this.objects,this.config));
				strBuffer.append(getStringForms(local,this.forms,this.config));
				strBuffer = new StringBuffer(strBuffer.substring(0, strBuffer.length() - 1));
				strBuffer.append("\n}});\n");
			}
			return strBuffer; 
		}
		
		
		// For config "page.ap" and keys "save,cancel", this emits save : "<text of page.ap.save>"
		// and the same for cancel, with each line ending in a comma; blank keys are skipped.
		private StringBuffer getKeysAndObject(String keyAll,String keyConfig,Locale local) {
			StringBuffer strBuffer = new StringBuffer(1000);
			for(String key:keyAll.split(",")){
				if (key == null || key.trim().length() == 0) {continue;}
				strBuffer.append("\n   "+key+" : \""+ SpringUtils.getMessage(keyConfig+"."+key, local,null)+"\",");
			}
			return strBuffer; 
		}
		
		//obejct 对象进行拼接
		private StringBuffer getStringObjects(Locale local,String objectAll,String keyConfig) {
			if (objectAll == null || objectAll.trim().length() == 0) {return new StringBuffer();}
			StringBuffer strBuffer = new StringBuffer(1000);
			for(String object:objectAll.split(";")){
				if (object == null || object.trim().length() == 0) {continue;}
				int index1=object.indexOf("=");
				String beginKey=object.substring(0, index1);
				String values= object.substring(index1+1);
				StringBuffer objectString = new StringBuffer(1000);
				objectString.append("\n   " +beginKey+":{");
                if(values.indexOf("=")>0){
                	for(String vd:values.split("==")){
                		objectString.append(getStringObjects(local,vd,keyConfig+"."+beginKey));
                	}
                }else{
                	String otherKeys=values;
                	for(String oKey:otherKeys.split(",")){
                		if (oKey == null || oKey.trim().length() == 0) {continue;}
                		objectString.append("\n    \""+oKey+"\":\""+ SpringUtils.getMessage(keyConfig+"."+beginKey+"."+oKey, local,null)+"\",");
                	}
                }
                // Cuts the last comma inside the braces before closing them, and each object then
                // ends with "}," for the caller to trim.
                strBuffer.append(objectString.substring(0, objectString.length() - 1));
				strBuffer.append("\n   },");
			}
			
			return strBuffer; 
		}
		
		// An entry "name=a,b" becomes name:["<text of config.name.a>","<text of config.name.b>"],
		// and an entry without "=" has no second part and fails at formDetal[1].
		private StringBuffer getStringForms(Locale local,String formValue,String keyConfig) {
			StringBuffer strBuffer = new StringBuffer(1000);
			if (formValue == null || formValue.trim().length() == 0) {return new StringBuffer();}
			for(String form:formValue.split(";")){
				if (form == null || form.trim().length() == 0) {continue;}
				String[] formDetal=form.split("=");
				String beginKey=formDetal[0];
				String otherKeys=formDetal[1];
				strBuffer.append("\n    "+beginKey+":[");
            	for(String otherKey:otherKeys.split(",")){
            		if (otherKey == null || otherKey.trim().length() == 0) {continue;}
            		strBuffer.append( "\""+SpringUtils.getMessage(keyConfig+"."+beginKey+"."+otherKey, local,null)+"\",");
            	}
            	strBuffer = new StringBuffer(strBuffer.substring(0, strBuffer.length() - 1));
    			strBuffer.append("],");
			}
			return strBuffer; 
		}
		
		//获取Froms
		public  String getLanguageForms(Locale local) {
			// Returns the stored forms text as is, possibly null, without localizing it.
			return this.forms;
		}
	
}
