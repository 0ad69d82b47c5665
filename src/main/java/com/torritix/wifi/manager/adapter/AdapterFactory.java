/*
 * Resolves device adapters from the entries that AdaptersParser loads from adapterConfig.xml. The
 * lazily created shared instance reads the adapter list once in its constructor and also triggers
 * loading of the vendor configuration. Lookups by sysOID scan the list for an entry whose
 * discoverAllow is "yes" and whose OID list matches, falling back to the first standard_snmp
 * entry. They then either return that entry or reflectively create its adapter class as an
 * AdapterInterface. containSysOID holds the OID matching rules that VendorParser also uses.
 */
package com.torritix.wifi.manager.adapter;

import com.torritix.wifi.manager.adapter.mo.AdapterConfigMO;

import java.util.List;

import org.apache.log4j.Logger;

public class AdapterFactory {

	private static final Logger log = Logger.getLogger(AdapterFactory.class);

	static AdapterFactory instance = null;

	/**
	 * Null only when loading the configuration threw; every lookup then fails with an exception.
	 */
	List<AdapterConfigMO> adapters = null;

	/**
	 * Holds the first standard_snmp entry seen by either sysOID lookup and is kept across calls;
	 * it is consulted only after every other entry has failed to match.
	 */
	AdapterConfigMO standardAdapter = null;

	public List<AdapterConfigMO> getAdapters() throws Exception {
		if (adapters == null) {
			throw new Exception(
					"Can not get any adapters. Please check config file!");
		}
		return adapters;
	}

	/**
	 * Parser errors are logged rather than thrown, so the factory is still created and adapters
	 * stays null.
	 */
	public AdapterFactory() {
		try {
			adapters = AdaptersParser.getInstance().getAllAdapters();
		} catch (Exception e) {
			log.error(e);
		}
		// Load vendor configuration as well
		VendorParser.getInstance();

	}

	/**
	 * Synchronized so that concurrent first calls create only one factory.
	 */
	public synchronized static AdapterFactory getInstance() {
		if (instance == null) {
			instance = new AdapterFactory();
		}
		return instance;
	}

	public AdapterInterface getAdapterByClassName(String adapterClass)
			throws Exception {
		if (adapterClass == null) {
			throw new Exception(
					"Can not find the adapter as the adapter class name is null");
		}
		try {
			if (adapters == null) {
				throw new Exception(
						"Can not get any adapter configuration. Please check logs");
			}
			Class c = null;
			try {
				c = Class.forName(adapterClass);
			} catch (Exception ex) {
				throw new Exception("Can not find the adapter class :"
						+ adapterClass);
			}
			// Needs an accessible no-argument constructor; the object is created before the type
			// check, so a class that is not an adapter is still instantiated once.
			Object businessAdapter = c.newInstance();
			if (businessAdapter instanceof AdapterInterface) {
				return (AdapterInterface) businessAdapter;
			} else {
				throw new Exception(adapterClass + " is not BusinessAdapter");
			}

		} catch (Exception ex) {
			throw ex;
		}
	}

	public AdapterInterface getAdapterBySysOID(String sysOID) throws Exception {
		try {
			if (adapters == null) {
				throw new Exception(
						"Can not get any adapter configuration. Please check logs");
			}
			Object key = null;
			AdapterConfigMO adapter = null;
			String discoverAllow = null;
			String adapterSysOID = null;
			for (AdapterConfigMO adapterMO : adapters) {
				if (adapterMO == null)
					continue;
				// put standard snmp adapter last
				if (adapterMO.getadapterType().equals("standard_snmp")) {
					if (standardAdapter == null) {
						standardAdapter = adapterMO;
					}
					continue;
				}
				discoverAllow = adapterMO.getDiscoverAllow();
				adapterSysOID = adapterMO.getSysOID();

				// The first matching entry in file order wins; a discoverAllow of " Yes " also
				// counts because it is trimmed and compared ignoring case.
				if (discoverAllow != null
						&& discoverAllow.trim().equalsIgnoreCase("yes")
						&& containSysOID(sysOID, adapterSysOID)) {
					adapter = adapterMO;
					break;
				}
			}
			if (adapter == null && standardAdapter != null) {
				// if can not find the device specific adapter, use standard
				// adapter.

				discoverAllow = standardAdapter.getDiscoverAllow();
				adapterSysOID = standardAdapter.getSysOID();

				if (discoverAllow != null
						&& discoverAllow.trim().equalsIgnoreCase("yes")
						&& containSysOID(sysOID, adapterSysOID)) {
					adapter = standardAdapter;
				}
			}

			// A null sysOID never matches, so it ends here with an exception, while
			// getAdapterConfigMOBySysOID returns null for it.
			if (adapter == null) {
				throw new Exception("Can not find the adapter for sys oid:"
						+ sysOID);
			}

			Object businessAdapter = Class.forName(
					adapter.getAdapterClassName()).newInstance();
			if (businessAdapter instanceof AdapterInterface) {
				return (AdapterInterface) businessAdapter;
			} else {
				throw new Exception(adapter.getAdapterClassName()
						+ " is not BusinessAdapter");
			}

		} catch (Exception ex) {
			throw ex;
		}
	}

	public AdapterConfigMO getAdapterConfigMOBySysOID(String sysOID)
			throws Exception {
		try {
			if (adapters == null) {
				throw new Exception(
						"Can not get any adapter configuration. Please check logs");
			}
			if (sysOID == null)
				return null;
			Object key = null;
			String discoverAllow = null;
			String adapterSysOID = null;
			for (AdapterConfigMO adapterMO : adapters) {
				if (adapterMO == null)
					continue;
				// put standard snmp adapter last
				if (adapterMO.getadapterType().equals("standard_snmp")) {
					if (standardAdapter == null) {
						standardAdapter = adapterMO;
					}
					continue;
				}
				discoverAllow = adapterMO.getDiscoverAllow();
				adapterSysOID = adapterMO.getSysOID();

				if (discoverAllow != null
						&& discoverAllow.trim().equalsIgnoreCase("yes")
						&& containSysOID(sysOID, adapterSysOID)) {
					return adapterMO;
				}
			}
			if (standardAdapter != null) {
				// if can not find the device specific adapter, use standard
				// adapter.
				discoverAllow = standardAdapter.getDiscoverAllow();
				adapterSysOID = standardAdapter.getSysOID();

				if (discoverAllow != null
						&& discoverAllow.trim().equalsIgnoreCase("yes")
						&& containSysOID(sysOID, adapterSysOID)) {
					return standardAdapter;
				}
			}
			// Returns null rather than throwing when nothing matches, including the standard
			// entry.
			return null;

		} catch (Exception ex) {
			throw ex;
		}
	}

	public List getDeviceModels(String vendor, String deviceType) {
		return AdaptersParser.getInstance().getDeviceModels(vendor, deviceType);
	}

	/**
	 * Matches sysOID against a comma-separated list of OIDs, each either exact or ending in .* for
	 * a prefix. The raw list must begin with "1.3", so leading whitespace fails it. For the entry
	 * 1.3.6.1.4.1.9.*, both 1.3.6.1.4.1.9.5 (starts with 1.3.6.1.4.1.9.) and 1.3.6.1.4.1.9 itself
	 * match, while 1.3.6.1.4.1.95 does not.
	 */
	public static boolean containSysOID(String sysOID, String allSysOID) {
		if (sysOID == null || allSysOID == null)
			return false;
		if (!allSysOID.startsWith("1.3"))
			return false;
		sysOID = sysOID.trim();
		allSysOID = allSysOID.trim();
		if (sysOID.equals(allSysOID))
			return true;
		String[] sysOIDs = allSysOID.split(",");
		String oid = null;
		for (int i = 0; i < sysOIDs.length; i++) {
			oid = sysOIDs[i].trim();
			if (sysOID.trim().equals(oid))
				return true;
			if (oid.endsWith(".*")) {
				if (sysOID.startsWith(oid.substring(0, oid.length() - 1)))
					return true;
				if (sysOID.equals(oid.substring(0, oid.length() - 2)))
					return true;
			}// end if
		}// end for
		return false;
	}
}
