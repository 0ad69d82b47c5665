package com.torritix.wifi.manager.web.action.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torritix.wifi.manager.business.neconnection.HHNEConnection;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.testsupport.TestWebApp;
import com.torritix.wifi.manager.testsupport.WebClient;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The heat map tree built as the heat map page saves it: a campus under the root, a building under
 * the campus, a floor under the building, then the floor's scale and unit. Each save changes the
 * row it was given and adds the new child under it; no copy of a parent is inserted. An access
 * point placed on the floor shows in the colour of its status.
 */
public class HeatMapSaveTest {

	private static final String PATH = "data/heat/heatMap.do?method=";

	@Test
	@SuppressWarnings("unchecked")
	public void eachSaveUpdatesItsParentAndTheTreeShowsIt() throws Exception {
		WebClient browser = new WebClient();
		browser.login("admin", "password");
		JdbcTemplate db = TestWebApp.db();
		// The time makes every label unique to this run, so the lookups by label below find only
		// rows this run made.
		String name = "heat " + System.currentTimeMillis();
		// Needs a maproot row; on an empty table min(id) is null and "null" is posted as the id.
		Integer rootId = db.queryForObject("select min(id) from maproot", Integer.class);

		assertSuccess(browser.post(PATH + "saveCampuss", "id", String.valueOf(rootId), "items",
				"[{\"label\":\"" + name + " campus\",\"x\":10,\"y\":20}]"));
		Integer campusId = db.queryForObject("select id from mapcampus where label = ? and rootId = ?", Integer.class,
				name + " campus", rootId);

		assertSuccess(browser.post(PATH + "saveBuilding", "id", String.valueOf(campusId), "items",
				"[{\"label\":\"" + name + " building\",\"x\":30,\"y\":40}]"));
		// One campus row with this label shows saveBuilding changed the campus it was given and
		// inserted no copy.
		assertEquals(Integer.valueOf(1), db.queryForObject("select count(*) from mapcampus where label = ?",
				Integer.class, name + " campus"));
		Integer buildingId = db.queryForObject("select id from mapbuilding where label = ? and campusId = ?",
				Integer.class, name + " building", campusId);

		assertSuccess(browser.post(PATH + "saveFloors", "id", String.valueOf(buildingId), "items",
				"[{\"floorName\":\"" + name + " floor\",\"url\":\"floor.png\"}]"));
		assertEquals(Integer.valueOf(1), db.queryForObject("select count(*) from mapbuilding where label = ?",
				Integer.class, name + " building"));
		Integer floorId = db.queryForObject("select id from mapfloor where label = ? and buildingId = ?",
				Integer.class, name + " floor", buildingId);

		// apId -1516 is the node put into HHNEConnection below.
		assertSuccess(browser.post(PATH + "saveFloorDtl", "id", String.valueOf(floorId), "scale", "2.5", "unit", "m",
				"walls", "{}", "aps", "[{\"apId\":-1516,\"x\":5,\"y\":6}]"));
		Map<String, Object> floor = db.queryForMap("select count(*) n, max(scale) scale, max(unit) unit from mapfloor where label = ?",
				name + " floor");
		assertEquals(floor.toString(), 1L, ((Number) floor.get("n")).longValue());
		// 2.5 is exact in binary, so a delta of 0 holds.
		assertEquals(floor.toString(), 2.5, ((Number) floor.get("scale")).doubleValue(), 0);
		assertEquals(floor.toString(), "m", floor.get("unit"));

		Map<String, Object> tree = browser.post(PATH + "getRightTree");
		String xml = String.valueOf(tree.get("xml"));
		assertTrue(xml, xml.contains("label=\"" + name + " campus\""));
		assertTrue(xml, xml.contains("label=\"" + name + " building\""));
		assertTrue(xml, xml.contains("label=\"" + name + " floor\""));

		// the access point is up (status 1, pie.device.status.1)
		NodeInfo ap = new NodeInfo();
		ap.setNodeId(-1516L);
		ap.setStatus("1");
		// The node goes into the shared connection instance, so it is removed in finally even when
		// an assertion fails.
		HHNEConnection.getInstance().setNodeById(ap);
		try {
			Map<String, Object> floors = browser.post(PATH + "getFloors", "id", String.valueOf(buildingId));
			List<Map<String, Object>> items = (List<Map<String, Object>>) ((Map<String, Object>) floors.get("nodes")).get("items");
			List<Map<String, Object>> aps = (List<Map<String, Object>>) items.get(0).get("items");
			// The building is new, so its only floor is this run's, holding the one access point
			// saved above.
			assertEquals(floors.toString(), "0x33CC33", aps.get(0).get("color"));
		} finally {
			HHNEConnection.getInstance().removeNodeById(-1516L);
		}
	}

	private static void assertSuccess(Map<String, Object> reply) {
		// The reply must hold the string "true"; a Boolean true fails here.
		assertEquals(reply.toString(), "true", reply.get("success"));
	}
}
