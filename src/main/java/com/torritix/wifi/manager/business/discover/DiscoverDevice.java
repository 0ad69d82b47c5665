/*
 * Discovers network devices and registers them as managed nodes. discoverSingleDevice works
 * synchronously: it tries the credentials in turn to read the device's sysObjectID over SNMP or
 * HTTP, picks the adapter registered for that value, lets it build the node, fills in a blank
 * name, vendor or model, and persists it. The range, seed and profile methods instead turn address
 * text into a list through getIPList, getIPRange and getValidIPList, enforce
 * WiFiConstants.DiscoverMaxNumber, and queue one DiscoverRunningTask per address on the shared
 * DISCOVER_POOL executor. The single-argument discoverDevices does no probing itself: it records a
 * job and hands the profile to the job scheduler.
 */
package com.torritix.wifi.manager.business.discover;

import com.torritix.wifi.manager.adapter.AdapterFactory;
import com.torritix.wifi.manager.adapter.AdapterInterface;
import com.torritix.wifi.manager.adapter.mo.AdapterConfigMO;
import com.torritix.wifi.manager.adapter.mo.SnmpCredential;
import com.torritix.wifi.manager.business.neconnection.HHNEConnection;
import com.torritix.wifi.manager.business.shedule.JobScheduleService;
import com.torritix.wifi.manager.business.shedule.discover.DiscoverJobEntry;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.constant.DiscoverConstant;
import com.torritix.wifi.manager.constant.JobConstants;
import com.torritix.wifi.manager.constant.WiFiConstants;
import com.torritix.wifi.manager.dbservice.job.JobService;
import com.torritix.wifi.manager.exception.ErrorCode;
import com.torritix.wifi.manager.exception.WiFiException;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.UserInfo;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;
import com.torritix.wifi.manager.persistent.eo.discover.DiscoverProfile;
import com.torritix.wifi.manager.persistent.eo.job.WorkProcess;
import com.torritix.wifi.manager.pool.ThreadPoolManager;
import com.torritix.wifi.manager.protocol.snmp.HHHttpCmdAdapter;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;
import com.torritix.wifi.manager.utils.Utility;
import com.torritix.wifi.manager.web.ContextContainer;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

/**
 * Has only static members, so nothing here keeps state between calls apart from the logger.
 */
public class DiscoverDevice
{
	private static Logger log = Logger.getLogger(DiscoverDevice.class);

	/**
	 * Map key under which the SNMP get result for SYS_OID_VALUE is returned and read back in
	 * getDeviceSysOID.
	 */
	private static final String SYS_OID = "SYS_OID";

	/**
	 * Instance OID of the standard MIB-II sysObjectID object, whose value selects the adapter for
	 * the device.
	 */
	private static final OID SYS_OID_VALUE = new OID("1.3.6.1.2.1.1.2.0");

	/**
	 * discover a single device by its ip address.
	 * 
	 * @throws Exception
	 */
	public static void discoverSingleDevice(String deviceIdentify, String deviceType, SystemCredential[] credentials, UserInfo user) throws Exception
	{
		// A null or malformed address skips all probing and ends in the Invalid_IP exception of
		// the else branch.
		if (deviceIdentify != null && Utility.isValidIpAddress(deviceIdentify))
		{
			// check the NE number is allowed
			HHNEConnection.getInstance().checkNENumber();

			String sysOID = null;

			SystemCredential credential = null;

			// try each credential until the sysOID is retrieved
			for (int i = 0; i < credentials.length && sysOID == null; i++)
			{
				// The loop stops at the first credential that yields a sysOID, so afterwards
				// credential still refers to that credential and is the one handed to the adapter;
				// a failure with one credential is only logged and the next one is tried.
				credential = credentials[i];
				try
				{
					sysOID = getDeviceSysOID(deviceIdentify, credential);
				}
				catch (Exception ex)
				{
					log.error(ex);
				}
			}

			// Reached when no credential succeeded, including when the credentials array is empty.
			if (sysOID == null)
			{
				throw new WiFiException(ErrorCode.ERROR_Discover_Invalid_Message, "Discover device failed: can not retrieve the device information", new Object[]
				{});
			}

			AdapterInterface adapter = null;

			try
			{
				// The sysOID is trimmed before lookup; a lookup exception and a null adapter both
				// end in the same Unknown_Device error.
				adapter = AdapterFactory.getInstance().getAdapterBySysOID(sysOID.trim());
			}
			catch (Exception ex)
			{

				if (PropertiesUtils.getSystemDebug())
				{
					ex.printStackTrace();
				}

				log.error(ex);

				throw new WiFiException(ErrorCode.ERROR_Discover_Unknown_Device, "Discover device failed: Unknown device", new Object[] {});
			}

			if (adapter == null)
			{
				throw new WiFiException(ErrorCode.ERROR_Discover_Unknown_Device, "Discover device failed: Unknown device", new Object[] {});
			}

			AdapterConfigMO adapterConfigMO = null;
			try
			{
				// A failed config lookup is ignored: adapterConfigMO stays null and the vendor and
				// model defaults below are simply skipped.
				adapterConfigMO = AdapterFactory.getInstance().getAdapterConfigMOBySysOID(sysOID.trim());
			}
			catch (Exception e)
			{
				// empty.
			}

			// The result is typed Object; only a NodeInfo result is filled in and persisted, and
			// any other value, or null, is dropped without an error.
			Object device = adapter.discoverSingleDevice(deviceIdentify, credential, user);

			String temp = null;

			// set default value for name/vendor/deviceModel.
			if (device != null && device instanceof NodeInfo)
			{
				temp = ((NodeInfo) device).getName();
				// Blank means null or whitespace only; for example a name of "  " is replaced by
				// the device's IP address.
				if (temp == null || temp.trim().equals(""))
				{
					((NodeInfo) device).setName(((NodeInfo) device).getIpAddress());
				}

				temp = ((NodeInfo) device).getVendor();
				if (temp == null || temp.trim().equals(""))
				{
					if (adapterConfigMO != null)
					{
						((NodeInfo) device).setVendor(adapterConfigMO.getVendor());
					}
				}

				temp = ((NodeInfo) device).getDeviceModel();
				if (temp == null || temp.trim().equals(""))
				{
					if (adapterConfigMO != null)
					{
						((NodeInfo) device).setDeviceModel(adapterConfigMO.getDeviceModel());
					}
				}

				// Persisted only after the defaults above are applied, attributed to the calling
				// user.
				HHNEConnection.getInstance().createDevice((NodeInfo) device, user);
			}

		}
		else
		{
			throw new WiFiException(ErrorCode.ERROR_Discover_Invalid_IP, "Discover device failed: Incorrect IP format", new Object[]
			{});
		}
	}

	/**
	 * discover devices by a list of ip addresses.
	 * 
	 * @throws Exception
	 */
	public static void discoverDevice(String[] ipRange, String deviceType, String[] excludeIPs, SystemCredential[] credentials, UserInfo user) throws Exception
	{
		List<String> ips = null;
		if (ipRange != null)
		{
			// Entries are single addresses, not ranges; only the valid-address filter applies,
			// which also drops any ending in .0 or .255.
			ips = getValidIPList(ipRange);
		}

		if (ips == null || ips.size() < 1)
		{
			log.warn("Ignore discoverDeviceBySeed as the ip range is empty");
			throw new WiFiException(ErrorCode.ERROR_Discover_Empty_Range, "Discover devices failed. The valid IP range counter is 0", new Object[] {});
		}

		if (ips.size() > WiFiConstants.DiscoverMaxNumber)
		{
			throw new WiFiException(ErrorCode.ERROR_Discover_IP_Range_TooLarger_5003, "Discover devices failed. The valid IP range counter is greater than 5000", new Object[] { String
					.valueOf(WiFiConstants.DiscoverMaxNumber) });
		}

		String neIP = null;

		ThreadPoolExecutor threadPool = ThreadPoolManager.getInstance().getPool("DISCOVER_POOL");

		if (threadPool == null)
		{
			log.warn("ignore discoverDevice as the discover thread pool is empty");
			// A missing pool ends the call normally, without an exception and without starting any
			// task.
			return;
		}

		DiscoverMonitorService listener = null;

		// Created with the address count and shared by every task of this run.
		listener = new DiscoverMonitorService(ips.size(), user);

		for (int i = 0; i < ips.size(); i++)
		{
			neIP = ips.get(i);
			if (neIP != null)
			{
				// Tasks on this path get a null profile and a null completion notifier.
				DiscoverRunningTask task = new DiscoverRunningTask(neIP.toString(), null, user, listener, null);

				// execute returns at once, so discovery may still be running on pool threads when
				// this method returns.
				threadPool.execute(task);
			}
		}
	}

	/**
	 * @param discoverProfile
	 * @return work id
	 * @throws Exception
	 */
	public static Long discoverDevices(DiscoverProfile discoverProfile) throws Exception
	{
		UserInfo userInfo = ContextContainer.getSessionUserInfo();

		WorkProcess workProcess = null;

		try
		{
			JobService jobService = (JobService) SpringUtils.getBean("jobService");

			// Job owner defaults to "system" when there is no session user.
			String user = "system";

			if (userInfo != null)
			{
				user = userInfo.getUserName();
			}

			Long profileID = null;
			String profileName = null;
			if (discoverProfile != null)
			{
				profileID = discoverProfile.getDiscoverId();
				profileName = discoverProfile.getName();
			}

			// add job in the table first.
			workProcess = jobService.startJob(null, JobConstants.JOB_BUSINESS_DISCOVER, profileID, profileName, user, new Date(), null);

			// add job into the scheduler and execute immediately.

			try
			{
				// The job row is created first so its work and job ids can be given to the
				// scheduled entry; the entry always runs as "admin", not as the user recorded on
				// the job.
				DiscoverJobEntry discover = new DiscoverJobEntry(discoverProfile, workProcess.getWorkId(), workProcess.getJobId(), "admin");
				new JobScheduleService().addAndScheduleJob(discover);
			}
			catch (Exception e)
			{
				// A scheduling failure marks the already created job as failed with the exception
				// message before rethrowing, so the job row is not left running.
				jobService.stopJob(workProcess.getWorkId(), JobConstants.JOB_STATUS_Failure, e.getMessage());
				throw e;
			}

			// The work id lets callers follow the job that now runs under the scheduler.
			return workProcess.getWorkId();
		}
		catch (Exception ex)
		{

			// Every failure, including the rethrow above, is logged here and passed on unchanged.
			log.error(ex);

			throw ex;
		}
	}

	/**
	 * discover devices by the ranges or host name of a discover profile.
	 * 
	 * @param discoverProfile
	 * @return number of addresses to discover.
	 * @throws Exception
	 */
	public static int discoverDevices(DiscoverProfile discoverProfile, UserInfo user, DiscoverListener discoverListener, Object lockObj) throws Exception
	{
		// check if other task is running
		DiscoverManager.getInstance().beginDiscover(11, user);

		// This check comes after beginDiscover, so a concurrent run fails with Process_Running
		// before the profile is even examined.
		if (discoverProfile == null)
		{
			throw new WiFiException(-1, "Discover failed:discover profile is not found", new Object[] {});
		}

		int discoverType = discoverProfile.getDiscoverType();

		String seeds = discoverProfile.getIpAddresses();

		boolean byHostName = false;

		if (discoverType == DiscoverConstant.DiscoverType_byHostName)
		{
			byHostName = true;
		}

		List<String> ips = null;

		// Host-name profiles pass the whole address string through as a single entry, with no
		// parsing, filtering or size check.
		if (byHostName)
		{
			ips = new Vector<String>();
			ips.add(seeds);
		}
		else
		{
			// Only the valid list in result[0] is used on this path; the invalid-range text in
			// result[1] is not passed on.
			Object result[] = getIPList(seeds);

			ips = (List<String>) result[0];

			if (ips != null)
			{
				ips = getValidIPList(ips);
			}

			if (ips == null || ips.size() < 1)
			{
				log.warn("Ignore discoverDeviceBySeed as the ip range is empty");
				throw new WiFiException(ErrorCode.Discover_Seed_File_Invalid, "Discover devices failed. The valid IP range counter is 0", new Object[] {});
			}

			if (ips.size() > WiFiConstants.DiscoverMaxNumber)
			{
				throw new WiFiException(ErrorCode.ERROR_Discover_IP_Range_TooLarger_5003, "Discover devices failed. The valid IP range counter is greater than 5000", new Object[] { String
						.valueOf(WiFiConstants.DiscoverMaxNumber) });
			}
		}

		String neIP = null;

		ThreadPoolExecutor threadPool = ThreadPoolManager.getInstance().getPool("DISCOVER_POOL");

		if (threadPool == null)
		{
			log.warn("ignore discoverDevice as the discover thread pool is empty");
			return 0;
		}

		DiscoverMonitorService listener = null;

		// Built with the caller's lock object and the address count; every task receives it
		// together with the caller's listener.
		DiscoverTaskNotify taskNotify = new DiscoverTaskNotify(lockObj, ips.size());
		for (int i = 0; i < ips.size(); i++)
		{
			neIP = ips.get(i);
			if (neIP != null)
			{
				DiscoverRunningTask task = new DiscoverRunningTask(neIP.toString(), discoverProfile, user, discoverListener, taskNotify);
				threadPool.execute(task);
			}
		}

		// The pool shutdown is requested only after the loop, once every task has been handed to
		// the executor.
		ThreadPoolManager.getInstance().shutdownThreadPool("DISCOVER_POOL");

		// Number of addresses queued, which is 1 for a host-name profile; 0 is returned only when
		// the pool is missing.
		return ips.size();
	}

	/**
	 * Returns the sysObjectID read with the credential's protocol, or null when the credential is
	 * null or of neither type, when the device gives no value, or when any error occurs, because
	 * errors are logged and not rethrown.
	 */
	public static String getDeviceSysOID(String deviceIP, SystemCredential credential) throws Exception
	{
		SnmpCredential snmpCredential = null;

		if (credential != null && credential.isSNMPCredential())
		{
			snmpCredential = SnmpCredential.getSnmpCredential(credential);

			HHSnmpCmdAdapter snmpAdapter = null;

			try
			{
				// get snmp adapter.
				snmpAdapter = new HHSnmpCmdAdapter(deviceIP, snmpCredential);

				// get value.
				Map res = snmpAdapter.get(new String[]
				{ SYS_OID }, new OID[]
				{ SYS_OID_VALUE });

				// A missing map, a missing value and one specific sysObjectID value are all
				// treated as no answer, so the caller goes on to the next credential.
				if (res == null || res.get(SYS_OID) == null || res.get(SYS_OID).toString().equalsIgnoreCase("1.3.6.1.4.1.4526.100.6.10"))
				{
					return null;
				}

				return ((String) res.get(SYS_OID)).toString();
			}
			catch (Exception ex)
			{

				log.error("getDeviceSysOID error for " + deviceIP, ex);

			}
			finally
			{

				if (snmpAdapter != null)
				{
					// The SNMP session is closed whether the get succeeded, returned nothing or
					// threw.
					snmpAdapter.closeSession();
				}

				snmpAdapter = null;
			}
		}
		else if (credential != null && credential.isHTTPCredential())
		{

			HHHttpCmdAdapter httpAdapter = null;

			try
			{

				httpAdapter = new HHHttpCmdAdapter(deviceIP, credential);

				// The HTTP adapter's SYS_OID field is read right after construction; a null value
				// falls through to the final return null.
				if (httpAdapter.SYS_OID != null)
				{
					return httpAdapter.SYS_OID;
				}
			}
			catch (Exception ex)
			{
				log.error("getDeviceSysOID error for " + deviceIP, ex);
			}
			finally
			{

				httpAdapter = null;
			}
		}

		return null;
	}

	/**
	 * discover devices by seeds.
	 * 
	 * @param seeds
	 * @return invalid ip ranges
	 * @throws Exception
	 */
	public static String discoverDeviceBySeed(String seeds, SystemCredential[] credentials, UserInfo user) throws Exception
	{
		String invalidIPs = null;

		if (seeds != null)
		{
			String neIP = null;

			// The pool is checked before any parsing, so a missing pool fails with a generic
			// exception even when the seeds are bad.
			ThreadPoolExecutor threadPool = ThreadPoolManager.getInstance().getPool("DISCOVER_POOL");

			if (threadPool == null)
			{
				log.warn("ignore discoverDevice as the discover thread pool is empty");
				throw new Exception("Unkonw error.");
			}

			Object result[] = getIPList(seeds);

			List<String> ips = (List<String>) result[0];
			// Invalid entries come back as comma-joined text, possibly empty, which is also this
			// method's return value.
			invalidIPs = (String) result[1];

			if (ips != null)
			{
				ips = getValidIPList(ips);
			}

			if (ips == null || ips.size() < 1)
			{
				log.warn("Ignore discoverDeviceBySeed as the ip range is empty");
				throw new WiFiException(ErrorCode.Discover_Seed_File_Invalid, "Discover devices failed. The valid IP range counter is 0", new Object[] {});
			}
			else if (ips.size() > WiFiConstants.DiscoverMaxNumber)
			{
				throw new WiFiException(ErrorCode.ERROR_Discover_IP_Range_TooLarger_5003, "Discover devices failed. The valid IP range counter is greater than 5000", new Object[] { String
						.valueOf(WiFiConstants.DiscoverMaxNumber) });
			}

			DiscoverMonitorService listener = null;

			listener = new DiscoverMonitorService(ips.size(), user);
			// Invalid ranges are handed to the monitor before any task is queued.
			listener.reportInvalidIPRange(invalidIPs);

			for (int i = 0; i < ips.size(); i++)
			{
				neIP = ips.get(i);
				if (neIP != null)
				{
					DiscoverRunningTask task = new DiscoverRunningTask(neIP.toString(), null, user, listener, null);
					threadPool.execute(task);
				}
			}
		}
		else
		{
			log.warn("Ignore discoverDevice as the ip range is empty");
			throw new WiFiException(ErrorCode.ERROR_Discover_Empty_Range, "Discover devices failed. The valid IP range counter is 0", new Object[] {});
		}

		return invalidIPs;
	}

	// format 192.168.7.10/10,192.168.10.1/10,192.168.08.1
	private static Object[] getIPList(String seedStr) throws Exception
	{
		// result[0] holds the deduplicated address list and result[1] the invalid entries; a null
		// seed string returns an empty list with result[1] left null.
		Object result[] = new Object[2];

		List<String> ipList = new Vector<String>();

		StringBuffer tempBuffer = new StringBuffer();

		String invalidIP = "";
		result[0] = ipList;

		if (seedStr == null)
			return result;

		String ipRangeS = seedStr.toString().trim();

		// Each comma-separated entry is expanded on its own; a range over the size limit throws
		// out of getIPRange and aborts the whole parse.
		String[] ips = ipRangeS.split(",");

		List<String> ipRanges = null;

		for (int i = 0; i < ips.length; i++)
		{
			ipRanges = getIPRange(ips[i], tempBuffer);

			if (ipRanges != null && ipRanges.size() > 0)
			{
				for (String ip : ipRanges)
				{
					// Keeps the first-seen order and drops repeats produced by overlapping
					// entries.
					if (!ipList.contains(ip))
					{
						ipList.add(ip);
					}
				}
			}
		}

		invalidIP = tempBuffer.toString();

		if (invalidIP.startsWith(","))
		{
			invalidIP = invalidIP.substring(1);
		}

		if (invalidIP.endsWith(","))
		{
			invalidIP = invalidIP.substring(0, invalidIP.length() - 1);
		}

		result[1] = invalidIP;

		return result;
	}

	public static void main(String[] args)
	{
		for (int i = 1; i <= 255; i++)
		{
			final String ip = "192.168.0." + i;

			new Thread()
			{
				public void run()
				{
					System.out.println("discover ");

					try
					{
						DiscoverDevice.getDeviceSysOID(ip, null);
					}
					catch (Exception e)
					{
						// empty.
					}

				}
			}.start();
		}
	}

	/**
	 * get ip list from a range string.
	 * 
	 * @param ipRangeStr
	 *            . eg. 10.162.3.90/18 or 10.23.45.12-10.23.46.70
	 * @param invalidIP
	 *            collects the invalid ranges
	 * @return ip list
	 * @throws Exception
	 */
	private static List getIPRange(Object ipRangeStr, StringBuffer invalidIP) throws Exception
	{
		List<String> ipList = new Vector<String>();

		if (ipRangeStr == null)
		{
			return ipList;
		}

		String ipRangeS = ipRangeStr.toString().trim();
		// A separator counts only after the first character, so an entry starting with "/" or "-"
		// is tried as a single address and ends up in the invalid text.
		if (ipRangeS.indexOf("/") > 0)
		{
			String[] ipRanges = ipRangeS.split("/");

			if (ipRanges.length == 2)
			{
				String startIP = ipRanges[0].trim(); // startIP
				if (!Utility.isValidIpAddress(startIP))
				{

					invalidIP.append("," + ipRangeS);

					return ipList;
				}

				// subnet index
				int subnetIndex = Utility.convertToSubnetIndex(ipRanges[1].trim());
				// When convertToSubnetIndex returns -1, the suffix is read as a plain prefix
				// length such as "24"; if that also fails, subnetIndex stays -1 and the range
				// check below rejects the entry.
				if (subnetIndex == -1)
				{
					try
					{
						subnetIndex = Integer.parseInt(ipRanges[1].trim());
					}
					catch (Exception ex)
					{
						// empty.
					}
				}

				// Prefix lengths outside 1 to 32, such as "/0" or "/33", are added to the invalid
				// text rather than thrown.
				if (subnetIndex < 1 || subnetIndex > 32)
				{
					invalidIP.append("," + ipRangeS);
					return ipList;
				}

				// if start ip lies after the subnet address, start from the first host of the subnet.
				long long_beginip = Utility.convertIP(startIP);
				String subnetAddress = Utility.getSubnetAddress(startIP, subnetIndex);
				long long_subnetIP = Utility.convertIP(subnetAddress);
				if (long_subnetIP + 1 <= long_beginip)
				{
					startIP = subnetAddress.split("\\.")[0] + "." + subnetAddress.split("\\.")[1] + "." + subnetAddress.split("\\.")[2] + "." + (Integer.parseInt(subnetAddress.split("\\.")[3]) + 1);
				}

				String broadcastIP;
				long long_endip;
				String endIP;

				// get broadcast
				broadcastIP = Utility.getBrocadCastAddress(Utility.getSubnetAddress(startIP, subnetIndex), subnetIndex);

				long long_broadcastip = Utility.convertIP(broadcastIP);

				long_endip = long_broadcastip;
				endIP = broadcastIP;

				// The size check uses long_beginip from the address as typed, computed before any
				// rewrite of startIP.
				if ((long_endip - long_beginip) > WiFiConstants.DiscoverMaxNumber)
				{
					throw new WiFiException(ErrorCode.ERROR_Discover_IP_Range_TooLarger_5003, "Discover devices failed. The valid IP range counter is greater than 5000", new Object[] { String
							.valueOf(WiFiConstants.DiscoverMaxNumber) });
				}

				String ip[] = Utility.SetMoreIP(startIP, endIP);

				ipList.addAll(Arrays.asList(ip));
			}
			else
			{
				invalidIP.append("," + ipRangeS);
			}
		}
		else if (ipRangeS.indexOf("-") > 0)
		{
			String[] ipRanges = ipRangeS.split("-");
			if (ipRanges.length == 2)
			{
				if (!(Utility.isValidIpAddress(ipRanges[0].trim()) && Utility.isValidIpAddress(ipRanges[1].trim())))
				{
					invalidIP.append("," + ipRangeS);

					return ipList;
				}

				long long_beginip = Utility.convertIP(ipRanges[0].trim());
				long long_endip = Utility.convertIP(ipRanges[1].trim());

				if (long_endip >= long_beginip)
				{
					// Going over the limit throws, which aborts the whole seed parse instead of
					// marking only this entry invalid.
					if ((long_endip - long_beginip) > WiFiConstants.DiscoverMaxNumber)
					{
						throw new WiFiException(ErrorCode.ERROR_Discover_IP_Range_TooLarger_5003, "Discover devices failed. The valid IP range counter is greater than 5000", new Object[] { String
								.valueOf(WiFiConstants.DiscoverMaxNumber) });
					}

					String startIP = ipRanges[0].trim();

					String endIP = ipRanges[1].trim();

					String ip[] = Utility.SetMoreIP(startIP, endIP);

					ipList.addAll(Arrays.asList(ip));
				}
				else
				{
					invalidIP.append("," + ipRangeS);
				}
			}
			else
			{
				invalidIP.append("," + ipRangeS);
			}
		}
		else
		{
			// An entry with neither separator must be one valid address.
			if (Utility.isValidIpAddress(ipRangeS))
			{
				ipList.add(ipRangeS);
			}
			else
			{
				invalidIP.append("," + ipRangeS);
			}
		}
		return ipList;
	}

	public static List getValidIPList(List<String> list)
	{
		List newList = new Vector();

		if (list != null)
		{
			for (String s : list)
			{
				if (Utility.isValidIpAddress(s))
				{
					if (!s.trim().endsWith(".0") && !s.trim().endsWith(".255"))
					{
						newList.add(s);
					}
				}
			}

			return newList;
		}
		else
		{
			return newList;
		}
	}

	/**
	 * Same filtering as the List overload, applied to an array; null gives an empty list.
	 */
	public static List<String> getValidIPList(String[] list)
	{
		List<String> newList = new Vector<String>();
		if (list != null)
		{
			for (String s : list)
			{
				if (Utility.isValidIpAddress(s))
				{
					if (!s.trim().endsWith(".0") && !s.trim().endsWith(".255"))
					{
						newList.add(s);
					}
				}

			}

			return newList;
		}
		else
		{
			return newList;
		}
	}
}
