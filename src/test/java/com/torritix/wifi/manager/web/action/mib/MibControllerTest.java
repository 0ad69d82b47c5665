/*
 * Exercises the MIB browser controller over HTTP as admin and checks the mib_config group rows and
 * mib_file rows by JDBC. login runs before each test to give a new client and the database
 * template. The upload test stores its group name in a field so removeGroup can delete that
 * group's rows and files after the test, whether it passed or not. Uploads are made by writing a
 * renamed copy of a test-resource MIB straight into the MIB upload folder.
 */
package com.torritix.wifi.manager.web.action.mib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.testsupport.TestWebApp;
import com.torritix.wifi.manager.testsupport.WebClient;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The MIB browser page (mib.do): the built-in standard group shows the system and interfaces
 * trees, and a group made by an upload takes a second file, takes a file again under its name,
 * and goes with its last file.
 */
public class MibControllerTest {

	private WebClient browser;
	private JdbcTemplate db;
	private String group;

	@Before
	public void login() throws Exception {
		browser = new WebClient();
		assertEquals(Boolean.TRUE, browser.login("admin", "password").get("success"));
		db = TestWebApp.db();
	}

	@Test
	@SuppressWarnings("unchecked")
	public void builtInGroupShowsSystemAndInterfaces() throws Exception {
		// queryForObject throws unless exactly one built-in row has this group name.
		Long id = db.queryForObject("select id from mib_config where `group` = 'RFC Standard MIBs' and buildin = '1'", Long.class);
		Map<String, Object> reply = browser.post("data/mib/mib.do?method=loadMibsByGroup", "id", String.valueOf(id));
		List<String> names = new ArrayList<String>();
		// Each child of the reply is one file of the group; every file must be built in, and names
		// collects the labels of its whole subtree.
		for (Map<String, Object> file : (List<Map<String, Object>>) reply.get("children")) {
			assertEquals("1", file.get("buildin"));
			names(file, names);
		}
		assertTrue(names.toString(), names.contains("sysName") && names.contains("sysUpTime"));
		assertTrue(names.toString(), names.contains("ifTable") && names.contains("ifOperStatus") && names.contains("ifName"));
	}

	@Test
	public void uploadedGroupTakesFilesAndGoesWithItsLast() throws Exception {
		// Setting the field also arms removeGroup's cleanup for this group.
		group = "mibtest " + System.currentTimeMillis();
		upload("MIBTEST-A");
		// An empty groupId with mibType 1 and the new name as vendor makes a group, found next as
		// the non-built-in mib_config row with that name.
		Map<String, Object> reply = browser.post("data/mib/mib.do?method=addMibFile", "mibType", "1", "vendor", group,
				"groupId", "", "autoname", "MIBTEST-A", "realName", "MIBTEST-A.txt");
		assertEquals(reply.toString(), Boolean.TRUE, reply.get("success"));
		Long groupId = db.queryForObject("select id from mib_config where `group` = ? and buildin = '0'", Long.class, group);

		upload("MIBTEST-B");
		// mibType 0 with the found groupId adds this file to that existing group.
		reply = browser.post("data/mib/mib.do?method=addMibFile", "mibType", "0", "vendor", "", "groupId",
				String.valueOf(groupId), "autoname", "MIBTEST-B", "realName", "MIBTEST-B.txt");
		assertEquals(reply.toString(), Boolean.TRUE, reply.get("success"));
		// The same module under the same name is added again; the count of two below (A and B)
		// shows the repeat did not add a third file.
		upload("MIBTEST-B");
		reply = browser.post("data/mib/mib.do?method=addMibFile", "mibType", "0", "vendor", "", "groupId",
				String.valueOf(groupId), "autoname", "MIBTEST-B", "realName", "MIBTEST-B.txt");
		assertEquals(reply.toString(), Boolean.TRUE, reply.get("success"));

		List<Long> files = db.queryForList("select id from mib_file where parentId = ? and buildin = '0'", Long.class, groupId);
		assertEquals(2, files.size());
		// Files are deleted one at a time; once the last one goes, the group row must be gone and
		// neither file left in the upload folder.
		for (Long file : files) {
			reply = browser.post("data/mib/mib.do?method=delMibFile", "id", String.valueOf(file));
			assertEquals(reply.toString(), Boolean.TRUE, reply.get("success"));
		}
		assertEquals(0, db.queryForList("select id from mib_config where id = ?", groupId).size());
		assertTrue(!customized("MIBTEST-A").exists() && !customized("MIBTEST-B").exists());
	}

	/** The MIB file as fileUpload.do leaves it in the upload folder. */
	private void upload(String module) throws Exception {
		// Every occurrence of TINY-SYSTEM-MIB becomes the module name, so each copy declares its
		// own module.
		String text = new String(Files.readAllBytes(new File(MibControllerTest.class.getResource("/mib/TINY-SYSTEM-MIB.txt")
				.toURI()).toPath()), StandardCharsets.UTF_8).replace("TINY-SYSTEM-MIB", module);
		File file = customized(module);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	private static File customized(String module) {
		// Upload and cleanup both use this path, the system path followed by the MIB upload
		// resource path, with the file named after the module.
		return new File(PropertiesUtils.getSystemPath() + PropertiesUtils.getUploadResourcePath("mib", false), module + ".txt");
	}

	@SuppressWarnings("unchecked")
	private static void names(Map<String, Object> node, List<String> names) {
		names.add((String) node.get("text"));
		List<Map<String, Object>> children = (List<Map<String, Object>>) node.get("children");
		for (int i = 0; children != null && i < children.size(); i++) {
			names(children.get(i), names);
		}
	}

	@After
	public void removeGroup() throws Exception {
		// A null group means no upload test ran, so nothing is removed; for each matching group
		// its file rows are deleted before the group row.
		if (group != null) {
			for (Long id : db.queryForList("select id from mib_config where `group` = ?", Long.class, group)) {
				db.update("delete from mib_file where parentId = ?", id);
				db.update("delete from mib_config where id = ?", id);
			}
			customized("MIBTEST-A").delete();
			customized("MIBTEST-B").delete();
		}
	}
}
