/*
 * Keeps per-request state in static ThreadLocal slots so code handling a request can read it
 * without passing it along. The state covers the locale, the logged-in user and profile, the
 * paging limit and page, error messages, queued audit entries, node group and list ids, and a
 * replace flag. Each value is seen only by the thread that set it. The audit list, error list and
 * Limit are created on first read, so callers get an empty list or a fresh Limit rather than null.
 * The interceptor fills the user and locale before a handler runs, and it clears most slots after
 * completion.
 */
package com.torritix.wifi.manager.web;

import com.torritix.wifi.manager.persistent.eo.UserInfo;
import com.torritix.wifi.manager.persistent.eo.UserProfile;
import com.torritix.wifi.manager.web.mo.admin.AuditLogMo;
import com.torritix.wifi.manager.web.page.Limit;
import com.torritix.wifi.manager.web.page.Page;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;

public class ContextContainer
{
	private static final Logger log = Logger.getLogger(ContextContainer.class);

	/**
	 * Read through getSessionlocal, which falls back to en_US when this slot is unset.
	 */
	private static final ThreadLocal<Locale> sessionLocal = new ThreadLocal<Locale>();

	private static final ThreadLocal<UserInfo> sessionUserInfo = new ThreadLocal<UserInfo>();

	private static final ThreadLocal<UserProfile> sessionUserProfile = new ThreadLocal<UserProfile>();

	private static final ThreadLocal<Limit> limitThreadLocal = new ThreadLocal<Limit>();

	private static final ThreadLocal<Page> pageThreadLocal = new ThreadLocal<Page>();
    
	private static final ThreadLocal<Boolean> needReplace = new ThreadLocal<Boolean>();

	private static final ThreadLocal<Integer> nodeGroupId = new ThreadLocal<Integer>();

	private static final ThreadLocal<String> nodeListId = new ThreadLocal<String>();

	// 写入审计日志信息保存
	private static final ThreadLocal<List<AuditLogMo>> aulitLogInfo = new ThreadLocal<List<AuditLogMo>>();
    
	/**
	 * Raw List that holds only Strings; getErrorMsgs casts it back to List<String>.
	 */
	private static final ThreadLocal<List> errorThreadLocal = new ThreadLocal<List>();

	// 写入审计日志信息保存
	public static void addAuditLog(AuditLogMo auditLog)
	{
		// getAuditLog creates the list on first use, so this add never meets null; the entries are
		// written out after the request completes.
		getAuditLog().add(auditLog);
	}
	// 写入审计日志信息保存
	public static List<AuditLogMo> getAuditLog()
	{
		List<AuditLogMo> auditLogs = aulitLogInfo.get();
		// The new list is stored before it is returned, so later calls on the same thread add to
		// and read the same list.
		if (auditLogs == null)
		{
			auditLogs = new ArrayList<AuditLogMo>();
			aulitLogInfo.set(auditLogs);
		}
		return auditLogs;
	}
	
	public static void setSessionlocal(Locale local)
	{
		sessionLocal.set(local);
	}

	public static Locale getSessionlocal()
	{
		Locale local = sessionLocal.get();
		// When unset, a new en_US Locale is returned on every call without being stored, and an
		// info line is logged each time.
		if (local == null)
		{
			log.info("get default locale!");
			local = new Locale("en", "US");
			return local;
		}
		return local;
	}

	public static void setSessionUserInfo(UserInfo user)
	{
		sessionUserInfo.set(user);
	}

	public static UserInfo getSessionUserInfo()
	{
		return sessionUserInfo.get();
	}

	public static void setSessionUserProfile(UserProfile userProfile)
	{
		sessionUserProfile.set(userProfile);
	}

	public static UserProfile getSessionUserProfile()
	{
		return sessionUserProfile.get();
	}
	
	public static Limit getCurrentLimit()
	{
		Limit limit = limitThreadLocal.get();
		// Lazily creates and stores a default Limit, so repeated calls on one thread share it
		// until clearLimit or setLimit replaces it.
		if (limit == null)
		{
			limit = new Limit();
			limitThreadLocal.set(limit);
		}
		return limit;
	}

	public static  void clearLimit()
	{
		Limit limit = limitThreadLocal.get();
		// Both branches store a new Limit, so after any call getCurrentLimit returns a fresh
		// default one.
		if (limit == null)
		{
			limit = new Limit();
			limitThreadLocal.set(limit);
		}
		else
		{
			limit = new Limit();
			limitThreadLocal.set(limit);
		}
	}
	public static void setLimit(Limit limit)
	{
		limitThreadLocal.set(limit);
	}

	public static Page getCurrentPage()
	{
		// Unlike the Limit, no default is created here, so this returns null until setPage is
		// called on this thread.
		return pageThreadLocal.get();
	}

	public static void setPage(Page page)
	{
		pageThreadLocal.set(page);
	}
	
	public static void addErrorMsg(String msg)
	{
		List<String> list = getErrorMsgs();
		list.add(msg);
		if (log.isDebugEnabled())
		{
			log.debug("错误消息:" + msg);
		}

	}

	public static List<String> getErrorMsgs()
	{
		List<String> list = (List<String>) errorThreadLocal.get();
		if (list == null)
		{
			list = new ArrayList<String>();
			errorThreadLocal.set(list);
		}
		return list;
	}

	public static String getErrorMsgsToString()
	{

		List<String> list = getErrorMsgs();
		StringBuffer messages = new StringBuffer();
		for (String me : list)
		{
			// Each message is followed by a newline, so ["a","b"] gives "a\nb\n" and an empty list
			// gives "".
			messages.append(me + "\n");
		}
		return messages.toString();
	}

	public static boolean hasErrorMsgs()
	{
		List list = getErrorMsgs();
		return list.size() > 0;
	}

	public static void clearErrorMsgs()
	{
		// Empties the existing list in place, so the thread keeps the same list object.
		List list = getErrorMsgs();
		list.clear();
	}
	

	public static void clearNodeListId()
	{
		// Has the same effect as an unconditional set(null).
		if (nodeListId.get() != null)
		{
			nodeListId.set(null);
		}
	}

	public static void setNodeListId(String listId)
	{
		nodeListId.set(listId);
	}

	public static void clearNodeGroupId()
	{
		if (nodeGroupId.get() != null)
		{
			nodeGroupId.set(null);
		}
	}

	public static void setNodeGroupId(Integer grouId)
	{
		nodeGroupId.set(grouId);
	}

	/**
	 * Resets the locale, user, profile and audit list to null and the replace flag to false; the
	 * limit, page, error list and node ids have their own clear methods.
	 */
	public static void clearUserAll()
	{
		sessionLocal.set(null);
		sessionUserInfo.set(null);
		sessionUserProfile.set(null);
		aulitLogInfo.set(null);
		needReplace.set(false);
	}
	
	public static void setNeedReplace(Boolean replase)
	{
		// The value is stored whether or not one was already set, and null is accepted;
		// getNeedReplace maps null to false.
		if (needReplace.get() != null)
		{
			needReplace.set(replase);
		}
		needReplace.set(replase);
	}

	public static Boolean getNeedReplace()
	{
		// An unset flag reads as false, so callers never receive null.
		if (needReplace.get() != null)
		{
			return needReplace.get();
		}
		return false;
	}  
	
	public static Integer getNodegroupId()
	{
		return nodeGroupId.get();
	}
	
	public static String getNodeListId()
	{
		return nodeListId.get();
	}
	
}
