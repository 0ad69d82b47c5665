/*
 * Checks that ConfigRestoreManager rejects a second restore request for a node while the first
 * request's task for that node still waits in FILE_POOL's queue. It registers a node, fills the
 * pool's threads with tasks blocked on a latch, submits one request per user, and reads the second
 * user's progress. The finally block releases the latch, waits for both users' tasks, then removes
 * their progress entries and the node.
 */
package com.torritix.wifi.manager.business.config;

import static org.junit.Assert.assertEquals;

import com.torritix.wifi.manager.business.neconnection.HHNEConnection;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.UserInfo;
import com.torritix.wifi.manager.pool.ThreadPoolManager;
import com.torritix.wifi.manager.testsupport.TestWebApp;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;

/**
 * Batch restores through ConfigRestoreManager while FILE_POOL's 10 core threads are held, so a
 * handed-on restore task waits in the queue and has not begun.
 */
public class ConfigRestoreManagerTest {

	private static final Long NODE_ID = -39L;

	@Test
	public void secondRequestFailsWhileTheFirstTaskForTheNodeIsQueued() throws Exception {
		TestWebApp.rootContext();
		NodeInfo node = new NodeInfo(); // no simulator flag, so its restore fails at once when run
		node.setNodeId(NODE_ID);
		node.setIpAddress("127.0.0.39");
		HHNEConnection.getInstance().setNodeById(node);
		CountDownLatch hold = new CountDownLatch(1);
		ThreadPoolExecutor pool = ThreadPoolManager.getInstance().getPool("FILE_POOL");
		// Without these blocked tasks the first restore would run at once and, failing for a
		// non-simulated node, could finish before the second request, which would then not be
		// rejected.
		for (int i = 0; i < 10; i++) {
			pool.execute(() -> { try { hold.await(); } catch (InterruptedException e) { } });
		}
		ConfigRestoreManager manager = ConfigRestoreManager.getInstance();
		UserInfo user1 = new UserInfo(), user2 = new UserInfo();
		List<Map> values = Arrays.<Map>asList(new HashMap());
		try {
			manager.addConfigRestoreService(Arrays.asList(NODE_ID), Arrays.asList("127.0.0.39"), values, user1);
			manager.addConfigRestoreService(Arrays.asList(NODE_ID), Arrays.asList("127.0.0.39"), values, user2);
			RestoreStatusMO status = manager.getConfigRestoreProgress(user2).get(NODE_ID);
			assertEquals(RestoreStatusMO.RestoreStatus.FAILED, status.getStatus());
			assertEquals("The node is running configurate restore by other progress", status.getDetail());
		} finally {
			hold.countDown();
			// Polls every 50 ms for up to 10 s; running out of time does not fail the test, and
			// cleanup goes on regardless.
			for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end
					&& !(manager.taskISComplete(user1) && manager.taskISComplete(user2));) {
				Thread.sleep(50);
			}
			// The manager is a singleton whose status map outlives this test, so entries left here
			// would show up in later tests.
			manager.configRestoreProcessStatus.remove(user1);
			manager.configRestoreProcessStatus.remove(user2);
			HHNEConnection.getInstance().removeNodeById(NODE_ID);
		}
	}
}
