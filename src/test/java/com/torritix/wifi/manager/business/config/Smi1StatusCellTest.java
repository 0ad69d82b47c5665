package com.torritix.wifi.manager.business.config;

import static org.junit.Assert.assertEquals;

import com.torritix.wifi.manager.adapter.impl.netgear.smi1.http.reboot.RB_Action_Common;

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
		assertEquals(Arrays.asList("rebooting", "done", "ready"), statuses);
	}
}
