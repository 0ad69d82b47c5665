/*
 * Reads and writes one fixed XML file in WEB-INF/mibs/company/ with JAXB, using MibConfigAll as
 * the root that holds a list of MibConfigObject. getMibConfigObjects unmarshals the file and
 * returns that list. generalConfigXML wraps a given list in a new MibConfigAll and marshals it
 * over the same file. Neither method catches exceptions; they propagate to the caller.
 */
package com.torritix.wifi.manager.comm.xml;

import com.torritix.wifi.manager.comm.properties.PropertiesUtils;

import java.io.File;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

public class ParseMibConfigXml {
	private static String  scriptPath="WEB-INF/mibs/company/";
	
	public static List<MibConfigObject> getMibConfigObjects() throws Exception{
		String javascriptConfig=PropertiesUtils.getSystemPath()+scriptPath+"netgear.xml";
		 // A new JAXBContext is created on every call, and no result is cached.
		 JAXBContext context = JAXBContext.newInstance(MibConfigAll.class);
		 Unmarshaller unmarshaller = context.createUnmarshaller(); 
		 MibConfigAll mibConfigAll  = (MibConfigAll) unmarshaller.unmarshal(new File(javascriptConfig)); 
		return mibConfigAll.getMibType();
	}

	public static void generalConfigXML(List<MibConfigObject> mibTypes)throws Exception {
		// The write target is the same netgear.xml file in the mibs folder
		// that getMibConfigObjects reads.
		String javascriptConfig=PropertiesUtils.getSystemPath()+scriptPath+"netgear.xml";
		JAXBContext context = JAXBContext.newInstance(MibConfigAll.class);
		Marshaller marshaller = context.createMarshaller();
		MibConfigAll mibConfig = new MibConfigAll();
		mibConfig.setMibType(mibTypes);
		// Writes the whole file, so any entries not in mibTypes are no longer in it afterwards.
		marshaller.marshal(mibConfig,new File(javascriptConfig));
	}

	public static void main(String[] args) {
		try {
			// Prints the path of each configured MIB object, and prints the stack trace on any
			// failure.
			List<MibConfigObject> objects=getMibConfigObjects(); 
			for(MibConfigObject object:objects){
				System.out.println(object.getPath());
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
