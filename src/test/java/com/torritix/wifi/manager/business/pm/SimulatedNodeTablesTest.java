package com.torritix.wifi.manager.business.pm;

import static org.junit.Assert.assertNull;

import com.torritix.wifi.manager.adapter.impl.netgear.smi4.pm.STPPortStatusCommand;
import com.torritix.wifi.manager.adapter.impl.standard.Dot1qVlanStaticCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.testsupport.TestWebApp;

import org.junit.Before;
import org.junit.Test;

/**
 * The table rows a node marked as a simulator gives for the real-time pages: the simulator holds
 * traffic data only, so the spanning-tree and VLAN tables have none.
 */
public class SimulatedNodeTablesTest {

	private final NodeInfo node = new NodeInfo();

	@Before
	public void simulatedNode() throws Exception {
		// the simulator's data is made for the nodes of the running program
		TestWebApp.start();
		node.setNodeId(-1L);
		node.setSimulatorFlag(1);
	}

	@Test
	public void simulatedSwitchHasNoPortStatusRows() throws Exception {
		assertNull(new STPPortStatusCommand(node).collect());
	}

	@Test
	public void simulatedNodeHasNoVlanRows() throws Exception {
		assertNull(new Dot1qVlanStaticCommand(node).collect());
	}
}
