package com.torritix.wifi.manager.utils;

import java.io.File;
import java.util.List;

import org.apache.commons.io.FileUtils;

import com.github.difflib.text.DiffRow;
import com.github.difflib.text.DiffRowGenerator;

/**
 * Side-by-side comparison of two configuration files for the compare page.
 */
public class CompareListUtils {

	/**
	 * An HTML table with one row per line: line number and text of the first file, then of the
	 * second. Changed, removed and added lines are shaded; the text is HTML-escaped.
	 */
	public static String compareFileToHtml(String path1, String path2) throws Exception {
		// Both files are read whole into memory as UTF-8. A missing file throws an IOException.
		List<String> left = FileUtils.readLines(new File(path1), "UTF-8");
		List<String> right = FileUtils.readLines(new File(path2), "UTF-8");
		List<DiffRow> rows = DiffRowGenerator.create().build().generateDiffRows(left, right);

		StringBuilder html = new StringBuilder("<table class='compare-table' style='width:100%;white-space:pre;font-family:monospace'>");
		int leftNo = 0;
		int rightNo = 0;
		for (DiffRow row : rows) {
			DiffRow.Tag tag = row.getTag();
			String color = tag == DiffRow.Tag.CHANGE ? "#fff2b3" : tag == DiffRow.Tag.DELETE ? "#ffd6d6"
					: tag == DiffRow.Tag.INSERT ? "#d6f5d6" : "";
			html.append("<tr class='compare-").append(tag.name().toLowerCase()).append("'")
					.append(color.length() > 0 ? " style='background:" + color + "'" : "").append(">");
			// Each counter advances only on rows that hold a line of its file: INSERT rows have no
			// old line, and DELETE rows have no new one.
			html.append("<td>").append(tag == DiffRow.Tag.INSERT ? "" : String.valueOf(++leftNo)).append("</td>");
			// Appended as is. The escaping comes from the generator's defaults.
			html.append("<td>").append(row.getOldLine()).append("</td>");
			html.append("<td>").append(tag == DiffRow.Tag.DELETE ? "" : String.valueOf(++rightNo)).append("</td>");
			html.append("<td>").append(row.getNewLine()).append("</td></tr>");
		}
		return html.append("</table>").toString();
	}
}
