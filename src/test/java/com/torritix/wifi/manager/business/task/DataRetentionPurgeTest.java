/*
 * Collects the cron tasks of every ScheduledTaskRegistrar in the root context through a private
 * field, and expects exactly one task, whose next run is at 02:00. It then inserts one syslog row
 * and one audit_log row on each side of their retention periods and runs the task's Runnable
 * directly. Finally it checks that only the newer row of each pair remains.
 */
package com.torritix.wifi.manager.business.task;

import static org.junit.Assert.assertEquals;

import com.torritix.wifi.manager.testsupport.TestWebApp;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.scheduling.config.CronTask;
import org.springframework.scheduling.config.ScheduledTaskRegistrar;
import org.springframework.scheduling.support.CronSequenceGenerator;

/**
 * The data-retention purge is on the root context's scheduler, nightly, and the task it runs
 * deletes syslog and audit log rows older than their retention settings and keeps newer ones.
 */
public class DataRetentionPurgeTest {

	private JdbcTemplate db;
	/**
	 * nanoTime makes the marker unique to this test instance, so the counts and the cleanup touch
	 * only the rows this run inserted.
	 */
	private final String marker = "purge test " + System.nanoTime();

	@Test
	@SuppressWarnings("unchecked")
	public void nightlyPurgeDeletesRowsPastTheirRetention() throws Exception {
		// the cron tasks the registrar of <task:scheduled-tasks> put on the scheduler (no getter in 3.2)
		Field cronTasks = ScheduledTaskRegistrar.class.getDeclaredField("cronTasks");
		cronTasks.setAccessible(true);
		List<CronTask> tasks = new ArrayList<CronTask>();
		for (ScheduledTaskRegistrar registrar : TestWebApp.rootContext().getBeansOfType(ScheduledTaskRegistrar.class)
				.values()) {
			// Tasks from every registrar bean are gathered, so the single-task assertion covers
			// the whole context.
			tasks.addAll((List<CronTask>) cronTasks.get(registrar));
		}
		assertEquals(1, tasks.size());
		Calendar next = Calendar.getInstance();
		// The next fire time after now is computed in the default time zone; hour 2 and minute 0
		// confirm the 02:00 schedule.
		next.setTime(new CronSequenceGenerator(tasks.get(0).getExpression()).next(new Date()));
		assertEquals(2, next.get(Calendar.HOUR_OF_DAY));
		assertEquals(0, next.get(Calendar.MINUTE));

		// Assigned only here, so removeRows skips cleanup when the scheduler checks fail before
		// any row is inserted.
		db = TestWebApp.db();
		int syslogDays = db.queryForObject("select syslog from config_data_retention", Integer.class);
		int auditDays = db.queryForObject("select auditlog from config_data_retention", Integer.class);
		// Two days on each side keeps clear of the boundary; for example, with 30 days of
		// retention the rows are 32 and 28 days old.
		for (int days : new int[] { syslogDays + 2, syslogDays - 2 }) {
			db.update("insert into syslog (sourceIp, message, receiveTime) values ('127.0.0.9', ?, ?)", marker,
					daysAgo(days));
		}
		for (int days : new int[] { auditDays + 2, auditDays - 2 }) {
			db.update("insert into audit_log (userName, operation, operationTime) values ('admin', ?, ?)", marker,
					daysAgo(days));
		}

		// The Runnable runs on the test thread, so the deletes are finished when it returns.
		tasks.get(0).getRunnable().run();

		assertEquals(1, count("select count(*) from syslog where message = ?"));
		// The one row left must be the newer row, inside the retention window.
		assertEquals(1, count("select count(*) from syslog where message = ? and receiveTime > now() - interval "
				+ syslogDays + " day"));
		assertEquals(1, count("select count(*) from audit_log where operation = ?"));
		assertEquals(1, count("select count(*) from audit_log where operation = ? and operationTime > now() - interval "
				+ auditDays + " day"));
	}

	private int count(String sql) {
		return db.queryForObject(sql, Integer.class, marker);
	}

	private static Date daysAgo(int days) {
		// 24L keeps the product long; int arithmetic would overflow from 25 days on, since 25 ×
		// 86,400,000 ms is 2,160,000,000.
		return new Date(System.currentTimeMillis() - days * 24L * 3600 * 1000);
	}

	@After
	public void removeRows() {
		if (db != null) {
			db.update("delete from syslog where message = ?", marker);
			db.update("delete from audit_log where operation = ?", marker);
		}
	}
}
