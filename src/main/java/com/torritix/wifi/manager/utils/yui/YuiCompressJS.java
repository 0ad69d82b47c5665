package com.torritix.wifi.manager.utils.yui;

import com.yahoo.platform.yui.compressor.JavaScriptCompressor;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.mozilla.javascript.ErrorReporter;
import org.mozilla.javascript.EvaluatorException;

/**
 * Minifies the page scripts with the YUI Compressor before they are merged.
 */
public class YuiCompressJS {
	private static Logger log = Logger.getLogger(YuiCompressJS.class);

	/**
	 * Writes the minified inFile to outFile (UTF-8): comments and white space removed, local names
	 * shortened. A script that does not parse ends in an IOException.
	 */
	public static void compressJavaScript(String inFile, String outFile) throws IOException {
		Reader in = new InputStreamReader(new FileInputStream(inFile), "UTF-8");
		Writer out = null;
		try {
			// Built before outFile is opened, so a script that fails to parse here leaves outFile
			// untouched.
			JavaScriptCompressor compressor = new JavaScriptCompressor(in, new Reporter(inFile));
			out = new OutputStreamWriter(new FileOutputStream(outFile), "UTF-8");
			// no line break, munge names, no verbose, keep semicolons, keep optimisations
			compressor.compress(out, -1, true, false, true, false);
		} catch (EvaluatorException e) {
			// The parse error is rethrown as an IOException with the cause kept.
			throw new IOException("Can not compress " + inFile + ": " + e.getMessage(), e);
		} finally {
			IOUtils.closeQuietly(in);
			// out is null if the compressor could not be built; closeQuietly accepts null.
			IOUtils.closeQuietly(out);
		}
	}

	/**
	 * Logs against inFile instead of sourceName; warnings go to debug, errors to error.
	 */
	private static class Reporter implements ErrorReporter {
		private String file;

		Reporter(String file) {
			this.file = file;
		}

		public void warning(String message, String sourceName, int line, String lineSource, int lineOffset) {
			log.debug(file + ":" + line + ": " + message);
		}

		public void error(String message, String sourceName, int line, String lineSource, int lineOffset) {
			log.error(file + ":" + line + ": " + message);
		}

		public EvaluatorException runtimeError(String message, String sourceName, int line, String lineSource,
				int lineOffset) {
			// Returned, not thrown; the compressor throws it, and compressJavaScript wraps it.
			return new EvaluatorException(message, file, line, lineSource, lineOffset);
		}
	}
}
