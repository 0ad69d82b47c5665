/*
 * Feeds one-line pages through the checkResonse method of each smi1 action and checks what each
 * records from the bold status cell. Within a test the statuses list is shared across calls, so
 * entries build up in call order.
 */
package com.torritix.wifi.manager.business.config;

import static org.junit.Assert.assertEquals;

import com.torritix.wifi.manager.adapter.impl.netgear.common.CommonHttpSession;
import com.torritix.wifi.manager.adapter.impl.netgear.smi1.http.backup.BK_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.smi1.http.login.LG_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.smi1.http.reboot.RB_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.smi1.http.restore.RS_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.smi1.http.upgrade.UD_Action_Common;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The smi1 switch pages show a job's status in a bold cell, either as plain text or inside "<b>".
 */
public class Smi1StatusCellTest {

	/**
	 * Joins the lines with newlines into an in-memory reader, so the code under test reads the
	 * page line by line as it would a response body.
	 */
	private static BufferedReader page(String... lines) {
		return new BufferedReader(new StringReader(String.join("\n", lines)));
	}

	@Test
	public void statusCellGivesItsText() throws Exception {
		List<String> statuses = new ArrayList<String>();
		assertEquals("rebooting", new RB_Action_Common().checkResonse(
				page("<td class='font10bold spacer40percent' nowrap>rebooting</td>"), statuses, false).get("upload_status"));
		new RB_Action_Common().checkResonse(page("<td class='font10bold spacer40percent' nowrap><b>Done</b></td>"), statuses, false);
		new RB_Action_Common().checkResonse(page("<td class='font10bold spacer40percent' width='157'>Ready</td>"), statuses, false);
		// Entries are stored in lower case, so "Done" becomes "done" and "Ready" becomes "ready".
		// The cell is found both with a nowrap attribute and with a width attribute in its place.
		assertEquals(Arrays.asList("rebooting", "done", "ready"), statuses);
	}

	@Test
	public void otherActionsRecordTheStatusCellText() throws Exception {
		for (CommonHttpSession action : new CommonHttpSession[] { new RS_Action_Common("1"), new LG_Action_Common(),
				new BK_Action_Common("1"), new UD_Action_Common("1") }) {
			// A fresh list for each action keeps one action's entry from counting against the
			// next. The class name is the assertion message, so a failure names the action.
			List<String> statuses = new ArrayList<String>();
			action.checkResonse(page("<td class='font10bold spacer40percent' nowrap>File transfer operation started</td>"), statuses, false);
			assertEquals(action.getClass().getName(), Arrays.asList("file transfer operation started"), statuses);
		}
	}
}
