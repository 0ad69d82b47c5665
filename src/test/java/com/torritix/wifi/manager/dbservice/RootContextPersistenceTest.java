/*
 * Checks that rows written through the root context's services come back intact: a user, a node
 * with two interfaces and one active alert are saved, then read back by name, node id and alert
 * filter. Every row is keyed on one timestamp tag. Deletion runs in a finally block, so a failed
 * assertion still removes the rows.
 */
package com.torritix.wifi.manager.dbservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.torritix.wifi.manager.comm.dao.BaseCrudDao;
import com.torritix.wifi.manager.dbservice.alert.AlertTypeService;
import com.torritix.wifi.manager.dbservice.alert.CurrentAlertService;
import com.torritix.wifi.manager.dbservice.device.NodeService;
import com.torritix.wifi.manager.dbservice.user.UserProfileService;
import com.torritix.wifi.manager.dbservice.user.UserService;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.NodeInterface;
import com.torritix.wifi.manager.persistent.eo.UserInfo;
import com.torritix.wifi.manager.persistent.eo.alert.AlertType;
import com.torritix.wifi.manager.persistent.eo.alert.CurrentAlert;
import com.torritix.wifi.manager.testsupport.TestWebApp;
import com.torritix.wifi.manager.web.mo.alert.AlertMonitorMo;

import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.springframework.context.ApplicationContext;

/**
 * The root context against MariaDB with the shipped schema: a user, a node with its interfaces
 * and an alert are saved and read back through the calls the login, discovery and alert jobs make.
 * The rows are removed afterwards.
 */
public class RootContextPersistenceTest {

	@Test
	public void savesAndReadsBackUserNodeAndAlert() {
		ApplicationContext ctx = TestWebApp.rootContext();
		UserService users = ctx.getBean(UserService.class);
		NodeService nodes = ctx.getBean(NodeService.class);
		CurrentAlertService alerts = ctx.getBean(CurrentAlertService.class);
		BaseCrudDao crud = ctx.getBean(BaseCrudDao.class);
		// The millisecond tag makes the user name, node name and alert source key unique per run,
		// so rows left by earlier runs cannot match the lookups below.
		String tag = "t" + System.currentTimeMillis();

		UserInfo user = new UserInfo(tag, "secret");
		user.setStatus(UserService.UserStatus_Valid_1);
		user.setEmail(tag + "@example.com");
		// Profile 1 must already exist in the schema; the profileId assertion below checks the
		// same row.
		user.setProfile(ctx.getBean(UserProfileService.class).getUserProfileById(1));
		users.saveUserInfo(user);

		// as discovery hands a new switch to HHNEConnection.createDevice
		NodeInfo node = new NodeInfo();
		node.setName(tag);
		node.setIpAddress("127.0.0.1");
		node.setDeviceType(NodeService.Device_Type_Switch);
		node.setVendor("test");
		node.setStatus(NodeService.Device_STATUS_UP);
		node.getNodeinterfaces().add(new NodeInterface(node, 1, "port1", "1", "1", "6", "first", 1000000000L, new Date()));
		node.getNodeinterfaces().add(new NodeInterface(node, 2, "port2", "1", "2", "6", "second", 100000000L, new Date()));
		// The node id comes from the entity that saveNodeInfo returns. Both interfaces were added
		// to the node's collection before saving, so they are expected to be stored with it.
		Long nodeId = nodes.saveNodeInfo(node).getNodeId();

		// as ActiveAlertService.generateStatusAlert raises "node_down" for it
		AlertType down = ctx.getBean(AlertTypeService.class).getAlertyTypBySourceId("node_down").get(0);
		CurrentAlert alert = new CurrentAlert();
		alert.setAlertType(down);
		alert.setAcknowledge(false);
		alert.setNodeId(nodeId);
		alert.setIpAddress(node.getIpAddress());
		alert.setSourceType("1");
		alert.setSourceKey(tag);
		alert.setAlertName(down.getAlertName());
		alert.setSeverity(down.getSeverity());
		alert.setAlertTime(new Date());
		alert.setCategory(String.valueOf(down.getCategory()));
		alert.setDeviceName(tag);
		alerts.addForActiveAlert(alert);

		// These reads happen before the try block so the finally block has the lists to delete; if
		// one of them throws, no cleanup runs.
		UserInfo savedUser = users.getByUserName(tag);
		List<NodeInterface> interfaces = nodes.getNodeInterface(nodeId);
		// The filter is built from the same node id, "node_down", source type "1" and tag given to
		// the alert above, so exactly one row is expected.
		List<CurrentAlert> active = alerts.findForActiveAlert(new AlertMonitorMo(nodeId, "node_down", "1", tag, null, null));
		try {
			assertNotNull(savedUser);
			assertEquals(tag + "@example.com", savedUser.getEmail());
			assertEquals(Integer.valueOf(1), savedUser.getProfile().getProfileId());
			assertEquals(tag, nodes.getNodeById(nodeId).getName());
			assertEquals(2, interfaces.size());
			// These index checks assume getNodeInterface returns port1 before port2.
			assertEquals("port1", interfaces.get(0).getName());
			assertEquals(Integer.valueOf(2), interfaces.get(1).getInterfaceIndex());
			assertEquals(1, active.size());
			assertEquals(down.getAlertName(), active.get(0).getAlertName());
			assertEquals(down.getAlertTypeId(), active.get(0).getAlertType().getAlertTypeId());
		} finally {
			// Alerts and interfaces are deleted before the node they point at, and the user is
			// deleted only when it was read back.
			crud.deleteAll(active);
			crud.deleteAll(interfaces);
			crud.delete(nodes.getNodeById(nodeId));
			if (savedUser != null) {
				crud.delete(savedUser);
			}
		}
	}
}
