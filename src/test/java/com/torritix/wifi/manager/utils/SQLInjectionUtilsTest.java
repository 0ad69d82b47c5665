/*
 * Checks the SQL guard against statements the application itself builds and against injected ones,
 * by calling validateSqlInjection and validateAllCommandSqlInjection directly. A refused statement
 * appears as a WiFiRuntimeException whose error code must be SQL_SCAN_DENY. Building that
 * exception needs a message lookup, so the class setup places a one-entry message map into
 * SpringUtils by reflection before any test runs. The two tests share only that static map, so
 * they can run in either order.
 */
package com.torritix.wifi.manager.utils;

import static org.junit.Assert.fail;

import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.exception.ErrorCode;
import com.torritix.wifi.manager.exception.WiFiRuntimeException;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/** The guard must pass the statements the app builds and stop injected ones. */
public class SQLInjectionUtilsTest {

    /** Outside the web app the exception's message lookup has no message files: give it the one it reads. */
    @BeforeClass
    public static void messages() throws Exception {
        Properties en = new Properties();
        en.setProperty("wifi.runtime.label", "{0}.{1}:{2}");
        Map<String, Properties> map = new HashMap<String, Properties>();
        map.put("en_US", en);
        // mapProperties is static, since it is set with a null target, and private, hence
        // setAccessible; the planted map replaces whatever SpringUtils held, for every later test
        // in the same JVM.
        Field field = SpringUtils.class.getDeclaredField("mapProperties");
        field.setAccessible(true);
        field.set(null, map);
    }

    @Test
    public void appStatementsPass() {
        // Each accepted statement returns normally and any refusal throws and fails the test;
        // these are the shapes the app builds, such as a count over an aliased subquery and a
        // comma-separated limit.
        SQLInjectionUtils.validateSqlInjection("select count(*) countObject from (select * from nodeinfo where name like ?) as tab1");
        SQLInjectionUtils.validateSqlInjection("select * from nodeinfo t where 1=1 order by t.name asc limit 20 ,10");
        SQLInjectionUtils.validateSqlInjection("select Count(*) count from current_alert e where e.nodeId = ? and e.severity != '0'");
        // The markers --, ; and # sit inside a quoted alias here, so the guard must skip quoted
        // text rather than scan it.
        SQLInjectionUtils.validateSqlInjection("select a.updtime as Time,a.cpu as 'CPU -- load; # %' from pm_cpu a where a.updtime >= ?");
        // A doubled quote is an escaped quote inside the literal, so o''brien keeps the literal
        // closed and the statement passes.
        SQLInjectionUtils.validateSqlInjection("from UserInfo e where e.userName = 'o''brien'");
        // A single trailing semicolon with nothing after it is accepted, unlike the first refused
        // statement, where a second statement follows it.
        SQLInjectionUtils.validateSqlInjection("select 1;");
        // The id-list check accepts numbers separated by commas, with or without spaces.
        SQLInjectionUtils.validateAllCommandSqlInjection("12, 13,14");
    }

    @Test
    public void injectedStatementsAreStopped() {
        // One statement per technique: a second statement after a semicolon, a union, a line
        // comment, a block comment, a delay function, an unclosed quote, a file-reading function
        // and the schema catalogue.
        String[] bad = { "select * from nodeinfo order by name; drop table user_info",
                "select * from nodeinfo where id = 1 union select password from user_info",
                "select * from nodeinfo where 1=1 -- and tenantId = ?", "select * from nodeinfo /* x */",
                "select * from nodeinfo where name = 'a' or sleep(5)", "select * from nodeinfo where name = 'a",
                "select load_file('/etc/passwd')", "select * from information_schema.tables" };
        for (String sql : bad) {
            try {
                SQLInjectionUtils.validateSqlInjection(sql);
                fail("passed: " + sql);
            } catch (WiFiRuntimeException expected) {
                // Requiring SQL_SCAN_DENY means a WiFiRuntimeException thrown for any other reason
                // does not count as a refusal.
                Assert.assertEquals(ErrorCode.SQL_SCAN_DENY, expected.getErrorCode());
            }
        }
        try {
            // A value with parentheses and an or clause must be refused; unlike the loop above,
            // only the exception type is checked, not its code.
            SQLInjectionUtils.validateAllCommandSqlInjection("1) or (1=1");
            fail();
        } catch (WiFiRuntimeException expected) {
        }
    }
}
