/*
 * Builds per-language XML properties files from the localized strings held in JavaScript page
 * files. generalAllLanguage opens one output per configured language, treating the first as the
 * base, writes the XML header, walks the config folder through readFileInfo, then writes the
 * footer, closes the streams and hands descriptors of base-language files to ParsePageJavascript.
 * For each file, coverJsXmlNoPath scans lines, tracks brace depth with countStringLeft and
 * countStringRight, hands nested objects to covertJsObjects and bracketed lists to covertJsForms,
 * and turns plain "key: value" lines into entries through getChangeString. Header, walk and footer
 * must run in that order, since the walk writes into the open streams.
 */
package com.torritix.wifi.manager.utils;

import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.comm.xml.PageJSObject;
import com.torritix.wifi.manager.comm.xml.ParsePageJavascript;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

public class JScoventXMLanuage {

	private static Logger log = Logger.getLogger(JScoventXMLanuage.class);

	private static String languageFileName = "page";
	/**
	 * Backslash separators: readFileInfo splits paths on "\\" and skips files whose relative path
	 * has none.
	 */
	private static String languagePath = "default\\_config";

	/**
	 * Handles a "key: [a, b]" line: each element becomes an entry keyed keyLabel.key.index and the
	 * indexes are added to the forms string. E.g. btns: ["OK","Cancel"], gives entries L.btns.0 =
	 * OK and L.btns.1 = Cancel and appends ";btns=0,1,". Returns true only when the line was
	 * handled; any exception, such as a line with no colon, gives false.
	 */
	public static boolean covertJsForms(String currentString, String keyLabel,
			StringBuffer fileContext, PageJSObject jsObject) {

		try {

			int indexFH = currentString.indexOf(":");

			String key = currentString.substring(0, indexFH).trim();

			String values = currentString.substring(indexFH + 1).trim();

			int valuesB = values.indexOf("[");
			int valuesE = values.indexOf("]");

			// The value must start with "[" and its first "]" must come after index 1, so "[]" is
			// not taken as a list.
			if (valuesB == 0 && valuesE > 1) {

				// Accepts a list ending in "]" or in "]" plus one trailing character such as a
				// comma.
				if (values.substring(0, values.length() - 1).endsWith("]")
						|| values.endsWith("]")) {

					// Only text up to the first "]" is kept, and the split below breaks on every
					// comma, including commas inside quoted elements.
					values = values.substring(1, valuesE);

					int i = 0;

					StringBuffer objectForms = new StringBuffer();
					// 表单处理下
					objectForms.append(key + "=");

					for (String value : values.split(",")) {

						fileContext.append("<entry key=\"" + keyLabel + "."
								+ key + "." + i + "\"><![CDATA["
								+ value.trim().replace("\"", "") + "]]></entry>\n");

						objectForms.append(i + ",");

						i++;
					}

					jsObject.setForms(jsObject.getForms() + ";"
							+ objectForms.toString());

					return true;

				}

			}
		} catch (Throwable e) {

		}
		return false;
	}

	/**
	 * Called when a "key: {" line opens a nested object; reads further lines from the shared
	 * reader until the depth returns to zero, so the caller resumes after the object. E.g. msg: {,
	 * ok: "Done", } with label L gives entry L.msg.ok = Done and objects "msg=ok,". Entries are
	 * added to fileContext only after the whole object is read.
	 */
	public static boolean covertJsObjects(BufferedReader reader,
			String currentString, String keyLabel, StringBuffer fileContext,
			PageJSObject jsObject) {

		try {
			String tempString;
			// Depth starts at 1 for the opening line the caller already consumed.
			int objectLength = 1;

			int indexFH = currentString.indexOf(":");

			StringBuffer objects = new StringBuffer(1000);

			String beginKey = currentString.substring(0, indexFH).trim();

			objects.append(beginKey + "=");

			tempString = null;
			String thisKey = beginKey;
			StringBuffer objectContext = new StringBuffer();
			while ((tempString = reader.readLine()) != null) {

				int inndexFh = tempString.indexOf(":");
				int indexDCH = tempString.indexOf("{");
				int indexYH_begin = tempString.indexOf("\"");

				int indexDCHEND = tempString.indexOf("}");
				int indexYHEND = tempString.lastIndexOf("\"");
				// A deeper "key: {" line, with the brace after the colon and before any quote,
				// raises the depth and extends the key prefix.
				if ((indexDCH > 0) && (indexDCH > inndexFh)
						&& ((indexDCH < indexYH_begin) || (indexYH_begin < 0))) {

					objectLength++;

					String nextKey = tempString.substring(0, inndexFh).trim();
					thisKey = thisKey + "." + nextKey;

					// 表单处理下
					objects.append(nextKey + "=");

				} else if (inndexFh > 0) {

					String valueKey = tempString.substring(0, inndexFh).trim();

					objects.append(valueKey.replace("\"", "") + ",");

					objectContext.append(getChangeString(tempString, keyLabel,
							thisKey));

				}

				// A closing brace after the last quote lowers the depth; at zero the object is
				// done, otherwise the prefix resets to the outer key and "==" marks the end of the
				// inner block in objects.
				if ((indexDCHEND >= 0) && (indexDCHEND > indexYHEND)) {
					objectLength--;

					if (objectLength == 0) {

						thisKey = "";
						break;
					}

					thisKey = beginKey;

					objects.append("==");
				}

			}

			fileContext.append(objectContext);

			jsObject.addObjects(objects.toString());

			return false;
		} catch (Throwable e) {
		}
		return false;

	}

	/**
	 * Returns one PageJSObject per language block, or null if none is found. A block starts at a
	 * line with "XT.apply(" or "$T.setContext" followed by a line naming language, en_US or zh_CN,
	 * and ends when brace depth falls to zero on a line holding "}". Each further block needs a
	 * new start line, since beginStart is cleared when a block ends.
	 */
	public static List<PageJSObject> coverJsXmlNoPath(
			String fileName, String keyLabel) throws Exception {

		BufferedReader reader = null;

		try {

			List<PageJSObject> listObjects = new ArrayList<PageJSObject>();

			PageJSObject pageJsObject = null;

			InputStreamReader read = new InputStreamReader(
					new FileInputStream(fileName), "utf-8");

			reader = new BufferedReader(read);

			String tempString = null;

			StringBuffer fileContext = null;

			boolean beginStart = false;

			boolean isGenerate = false;

			int splitCount = 0;

			String startKeys = "";

			String newKey = keyLabel;
			while ((tempString = reader.readLine()) != null) {

				if ((tempString.indexOf("XT.apply(") >= 0)
						|| (tempString.indexOf("$T.setContext") >= 0)) {
					startKeys = tempString;
					beginStart = true;

				}

				if (beginStart) {

					if (!isGenerate) {

						if ((tempString.indexOf("language:") >= 0)
								|| (tempString.indexOf("en_US:") >= 0)
								|| (tempString.indexOf("zh_CN:") >= 0)) {

							// A new language block closes the previous one, so its text is saved
							// before a fresh object and buffer replace it.
							if (pageJsObject != null) {

								pageJsObject.setMyJsConfig(fileContext
										.toString());

								listObjects.add(pageJsObject);
							}

							isGenerate = true;

							pageJsObject = new PageJSObject();

							fileContext = new StringBuffer();

							startKeys += "\\n " + tempString.trim();

							pageJsObject.setStartKeys(startKeys);

							pageJsObject.setConfig(keyLabel);

							// Depth starts at 1 when the language line opens its brace.
							splitCount = countStringLeft(tempString);

						}

					} else if (splitCount > 0) {

						if ((tempString != null)
								&& (tempString.trim().length() != 0)
								&& (tempString.trim().indexOf("//") != 0)) {
							if (tempString.trim().indexOf("/*") == 0) {

							} else {

							}
						}

						splitCount += countStringLeft(tempString);

						splitCount -= countStringRight(tempString);

						

						tempString = tempString.trim();

						// At the closing line, text from the last "}" on is cut so any key on that
						// line is still read below.
						if ((splitCount <= 0)
								&& (tempString.lastIndexOf("}") >= 0)) {

							isGenerate = false;

							beginStart = false;

							if ((tempString != null)
									&& (tempString.trim().length() > 0)) {
							
								
								
								if(tempString.lastIndexOf("}") >= 0){
									tempString = tempString.substring(0,tempString.lastIndexOf("}"));

								}
								
							}
						}

						int inndexFh = tempString.indexOf(":");
						int indexDCH = tempString.indexOf("{");
						int indexYH_begin = tempString.indexOf("\"");
						if ((indexDCH > 0) && (inndexFh > 0)
								&& (indexDCH > inndexFh)
								&& ((indexDCH < indexYH_begin)
										|| (indexYH_begin < 0))) {

							// covertJsObjects consumes the object's lines up to its closing brace,
							// which this loop never sees, so the depth added for the opening line
							// is taken back here.
							covertJsObjects(reader, tempString, newKey,
									fileContext, pageJsObject);

							splitCount--;
							continue;

						}

						boolean coverObjects = covertJsForms(tempString,
								newKey, fileContext, pageJsObject);
						if (coverObjects) {

							continue;

						} else {

							// Any other line with a colon is recorded as a key and written as an
							// unprefixed entry; a line without a colon adds nothing, since
							// getChangeString returns "".
							if (inndexFh > 0) {

								String key = tempString.substring(0, inndexFh)
										.trim();

								pageJsObject.addKeys(key.replace("\"", ""));

							} 
							
							

							fileContext.append(getChangeString(tempString,
									newKey, ""));

						}

					}
				}
			}
			if (pageJsObject == null) {

				return null;
			}

			// The last block is never closed inside the loop, so it is finished and added here.
			if (pageJsObject != null) {

				if (listObjects.size() > 0) {

					pageJsObject.setConfig(newKey);

				} else {

					pageJsObject.setConfig(keyLabel);
				}
				pageJsObject.setMyJsConfig(fileContext.toString());

				listObjects.add(pageJsObject);
			}

			return listObjects;

		} catch (UnsupportedEncodingException e) {

			throw e;
		} catch (FileNotFoundException e) {

			throw e;
		} catch (IOException e) {

			throw e;
		} finally {
			// Runs for success and for every exception, which all propagate unchanged.
			IOUtils.closeQuietly(reader);
		}

	}

	/**
	 * Turns "key: value" into an entry, splitting at the first colon so later colons stay in the
	 * value. E.g. title: "Hello", with label L and no prefix gives key L.title and value Hello,
	 * after the trailing comma and all quotes are removed; full-width punctuation becomes ASCII
	 * plus a space.
	 */
	private static String getChangeString(String tempString, String keyLabel,
			String startKey) {

		int startSize = tempString.indexOf(":");
		if (startSize > 0) {
			String key = tempString.substring(0, startSize).trim()
					.replace("\"", "");

			String tempLgs = tempString.substring(startSize + 1,
					tempString.length()).trim();

			if (tempLgs.trim().endsWith(",")) {
				tempLgs = tempLgs.substring(0, tempLgs.length() - 1);
			}

			tempLgs = tempLgs.replace("\n", "\\n");

			tempLgs = tempLgs.replace("，", ", ");

			tempLgs = tempLgs.replace("？", "?");

			tempLgs = tempLgs.replace("、", ". ");

			tempLgs = tempLgs.replace("：", ": ");

			tempLgs = tempLgs.replace("！", "! ");

			tempLgs = tempLgs.replace("\"", "");

			if ((startKey != null) && (startKey.trim().length() > 0)) {

				return "<entry key=\"" + keyLabel + "." + startKey + "." + key
						+ "\"><![CDATA[" + tempLgs.trim() + "]]></entry>\n";

			} else {
				return "<entry key=\"" + keyLabel + "." + key + "\"><![CDATA["
						+ tempLgs.trim() + "]]></entry>\n";

			}

		}
		return "";

	}

	// 1 when the line opens a brace that is not preceded by a quote
	private static int countStringLeft(String tempString) {
		int indexYH = tempString.indexOf("\"");
		int indexLeft = tempString.indexOf("{");
		// Only the first "{" on a line is checked, so a line opening two braces still counts as 1.
		if (((indexLeft >= 0) && (indexLeft < indexYH))
				|| ((indexLeft >= 0) && (indexYH < 0))) {
			return 1;
		}

		return 0;
	}

	// 1 when the line closes a brace that comes before any quote
	private static int countStringRight(String tempString) {
		int indexYH = tempString.indexOf("\"");
		int indexRight = tempString.indexOf("}");

		// Only the first "}" on a line is checked, so "}}" counts as 1.
		if (((indexRight >= 0) & (indexYH > indexRight))
				|| ((indexYH < 0) && (indexRight >= 0))) {
			return 1;

		}

		return 0;
	}

	private static void readFileInfo(String path,
			Map<String, FileOutputStream> mapLanguageFile,
			List<PageJSObject> listPageJs, String basicLangauge)
			throws Throwable {

		File file = new File(path);
		File[] files = file.listFiles();

		for (File f : files) {
			if (f.getPath().indexOf(".svn") <= 0) {
				if (f.isDirectory()) {

					readFileInfo(f.getPath(), mapLanguageFile, listPageJs,
							basicLangauge);
				} else {

					String fileName = f.getPath();

					try {
						int subInt = fileName.indexOf(languagePath)
								+ languagePath.length();

						String key = fileName.substring(subInt + 1);

						int lastIndex = key.lastIndexOf("\\");

						if (lastIndex >= 0) {

							String fileP = key.substring(basicLangauge.length(),
									lastIndex);

							String fileN = key.substring(lastIndex + 1);

							log.debug(fileName + " key:" + key + " fileP:"
									+ fileP + " fileN:" + fileN);

							String labeKey = (fileP.trim().length() == 0 ? "label.comm"
									: "label." + fileP)
									+ "." + fileN.substring(0, fileN.length() - 3);

							labeKey = labeKey.replace("\\", ".");

							List<PageJSObject> pageJsObjects = JScoventXMLanuage
									.coverJsXmlNoPath(fileName, labeKey);

							if ((pageJsObjects == null)
									|| (pageJsObjects.size() == 0)) {

								log.error(labeKey + " general error!");

							} else {

								StringBuffer in = null;

								PageJSObject pageJsObject;

								FileOutputStream languageStream = mapLanguageFile
										.get(key.substring(0,
												basicLangauge.length()));
								if (languageStream == null) {

									log.error("not general file path=" + key);

								} else {

									// Base-language files also register a descriptor; when a file
									// has exactly two blocks, the second's start keys, keys,
									// config, objects and forms are joined to the first with "|".
									if (key.startsWith(basicLangauge)) {

										for (PageJSObject jsObject : pageJsObjects) {

											in = new StringBuffer("\n" + "<!-- "
													+ labeKey + ".js -->"
													+ "\n"
													+ jsObject.getMyJsConfig()

													+ "\n");

											IOUtils.write(in, languageStream,
													"UTF-8");
										}

										pageJsObject = pageJsObjects.get(0);

										if (pageJsObjects.size() == 2) {// 2个组装为一个

											PageJSObject pageJsObject2 = pageJsObjects
													.get(1);

											pageJsObject
													.setStartKeys(pageJsObject
															.getStartKeys()
															+ "|"
															+ pageJsObject2
																	.getStartKeys());

											pageJsObject.setKeys(pageJsObject
													.getKeys()
													+ "|"
													+ pageJsObject2.getKeys());

											pageJsObject.setConfig(pageJsObject
													.getConfig()
													+ "|"
													+ pageJsObject2
															.getConfig());

											pageJsObject
													.setObjects(pageJsObject
															.getObjects()
															+ "|"
															+ pageJsObject2
																	.getObjects());

											pageJsObject.setForms(pageJsObject
													.getForms()
													+ "|"
													+ pageJsObject2.getForms());
										}

										pageJsObject.setPath(fileP);

										pageJsObject.setJsName(fileN);

										// The block text is cleared here because it was already
										// written to the language file above.
										pageJsObject.setMyJsConfig("");

										listPageJs.add(pageJsObject);

									} else {

										for (PageJSObject jsObject : pageJsObjects) {
											in = new StringBuffer("\n" + " <!-- "
													+ labeKey + ".js --> "
													+ "\n"
													+ jsObject.getMyJsConfig()
													+ "\n");

											IOUtils.write(in, languageStream,
													"UTF-8");
										}

									}

									in = null;
								}

							}

						}
					} catch (Throwable e) {

						// Logs the failing file and rethrows, which stops the whole walk.
						log.error("fileName:" + fileName);
						throw e;
					}

				}

			}
		}

	}

	public static void generalAllLanguage() throws Throwable {

		Map<String, FileOutputStream> mapLanguageFile = new HashMap<String, FileOutputStream>();

		PropertiesUtils.getSystemLanguage();

		String languages = PropertiesUtils.getSystemLanguage();

		String[] languageStr = languages.split(",");

		String basicLangauge = null;

		for (String langu : languageStr) {

			// The first language in the list is the base one that readFileInfo uses for path
			// splitting and for descriptors.
			if (basicLangauge == null) {
				basicLangauge = langu;
			}

			String fileName = PropertiesUtils.getSystemPath() + "WEB-INF/messages/"
					+ languageFileName + "_" + langu + ".xml";

			// An existing file is removed before the new stream is opened; a failed delete is
			// ignored.
			delete(fileName);

			FileOutputStream outFileStream = new FileOutputStream(fileName);

			mapLanguageFile.put(langu, outFileStream);
		}

		// The header must reach every stream before readFileInfo writes any entry.
		addInitMessageStart(mapLanguageFile);

		List<PageJSObject> listPageJs = new ArrayList<PageJSObject>();

		log.debug("basicLangauge:" + basicLangauge + " path:"
				+ PropertiesUtils.getSystemPath());

		JScoventXMLanuage.readFileInfo(PropertiesUtils.getSystemPath() + languagePath
				+ "\\", mapLanguageFile, listPageJs, basicLangauge);

		// Writes the closing tag and closes every stream, so nothing may be written to them
		// afterwards.
		addInitMessageEnd(mapLanguageFile);

		log.error("size:" + listPageJs.size());
		// Only base-language files were added to listPageJs, so the config is built from those.
		ParsePageJavascript.generalConfigByJS(listPageJs);

	}

	/**
	 * Writes the XML properties declaration, DOCTYPE and opening tag to each language stream; a
	 * write error is logged and that stream is left without a header.
	 */
	private static void addInitMessageStart(
			Map<String, FileOutputStream> mapLanguageFile) {

		StringReader in;

		for (String key : mapLanguageFile.keySet()) {
			in = new StringReader("<?xml version='1.0' encoding='UTF-8'?>\n"
					+ "<!DOCTYPE properties SYSTEM \"http://java.sun.com/dtd/properties.dtd\"> \n"
					+ "<properties>\n");

			try {
				IOUtils.copy(in, mapLanguageFile.get(key));
			} catch (IOException e) {
				log.error(e);
			}

		}
	}

	/**
	 * Appends the closing tag to each stream and then closes it quietly; a write error is logged
	 * and that stream is left without the tag.
	 */
	private static void addInitMessageEnd(
			Map<String, FileOutputStream> mapLanguageFile) {

		StringReader in;

		for (String key : mapLanguageFile.keySet()) {
			in = new StringReader("</properties>\n");
			try {

				IOUtils.copy(in, mapLanguageFile.get(key));
				IOUtils.closeQuietly(mapLanguageFile.get(key));
			} catch (IOException e) {
				log.error(e);
			}

		}
	}

	private static void delete(String enFile) {

		File existsFile = new File(enFile);
		if (existsFile.exists()) {
			try {
				existsFile.delete();
			} catch (Throwable e) {

			}
		}
	}

	/**
	 * Runs the whole generation and prints any failure's stack trace.
	 */
	public static void main(String[] args) {

		try {
			generalAllLanguage();
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

}
