/*
 * Generic persistence base on Spring's HibernateDaoSupport, offering entity CRUD through
 * HibernateTemplate, HQL through the current session, and plain SQL through a JdbcTemplate built
 * over the session factory's DataSource. Most statement methods first hand the text and parameters
 * to PagedStatement, together with the request's current limit from ContextContainer, then run its
 * rewritten query with its bound parameters. The two paging methods fill the request's current
 * Page with a total count through PageUtil.createPage, then fetch one page of rows and wrap page
 * and rows in a Result. Most read paths pass their final text to
 * SQLInjectionUtils.validateSqlInjection before execution.
 */
package com.torritix.wifi.manager.comm.dao;

import com.torritix.wifi.manager.utils.SQLInjectionUtils;
import com.torritix.wifi.manager.web.ContextContainer;
import com.torritix.wifi.manager.web.page.Page;
import com.torritix.wifi.manager.web.page.PageUtil;
import com.torritix.wifi.manager.web.page.PagedStatement;
import com.torritix.wifi.manager.web.page.Result;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.hibernate.Query;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.orm.hibernate3.SessionFactoryUtils;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

@SuppressWarnings({ "unchecked" })
public class BaseDao extends HibernateDaoSupport {
    // Named after the runtime class, so subclasses log under their own category.
    private Logger log = Logger.getLogger(this.getClass());

    public Object getSingleObject(Class clazz,Serializable id) {
        // Returns null when no row has this id.
        return getHibernateTemplate().get(clazz, id);
    }

    public Object loadSingleObject(Class clazz,Serializable id) {
        return getHibernateTemplate().load(clazz, id);
    }

    public void saveSingleObject(Object obj) {
        getHibernateTemplate().save(obj);
    }

    public void saveOrUpdateSingleObject(Object obj) {
        getHibernateTemplate().saveOrUpdate(obj);
    }

    public void saveOrUpdateAll(Collection objs){
        getHibernateTemplate().saveOrUpdateAll(objs);
    }

    public void update(Object obj)
    {
        getHibernateTemplate().update(obj);
    }

    public void delete(Object obj) {
        getHibernateTemplate().delete(obj);
    }

    public void deleteAll(Collection objs)
    {
        getHibernateTemplate().deleteAll(objs);
    }
    protected int updateWithHibernateHql(String hql,Object ... params){
        // The -1 starting value is always overwritten by executeUpdate's count before returning.
        int c = -1;
        PagedStatement ps = new PagedStatement(hql,
                ContextContainer.getCurrentLimit(),params);
        String sql = ps.getQuerySQL();
        log.debug("updateWithHql："+sql);

        Query query = getSession().createQuery(ps.getQuerySQL());
        Object[] boundParams = ps.getBoundParams();
        // Binds positional parameters from index 0 in the order PagedStatement produced them.
        for(int i =0;i< boundParams.length;i++)
        {
            query.setParameter(i, boundParams[i]);
        }
        // Returns the number of entities the HQL update or delete affected.
        c = query.executeUpdate();
        log.debug("updateWithHql："+c);
        return c;
    }

    protected int updateWithJdbcSql(String sql, Object ... params)
    {
        int c = -1;
        PagedStatement ps = new PagedStatement(sql,
                ContextContainer.getCurrentLimit(), params);
        logParams(params, ps);

        // A fresh JdbcTemplate is built on each call over the DataSource behind the Hibernate
        // session factory.
        JdbcTemplate jdbcTemplate = new JdbcTemplate(SessionFactoryUtils.getDataSource(this.getSessionFactory()));
        // Returns the JDBC update count for the rewritten statement.
        c = jdbcTemplate.update(ps.getQuerySQL(), ps.getBoundParams());
        if(log.isDebugEnabled()){
        	log.debug("updateWithJdbcSql:" +sql+" count："+ c);
        }
        return c;
    }

    /**
     * 执行不带参数的查询
     * @param sql
     * @return
     */
    protected List find(String sql) {
        SQLInjectionUtils.validateSqlInjection(sql);
        return getHibernateTemplate().find(sql);
    }

    /**
     * find with params
     * @param sql
     * @return
     */
    protected List find(String sql,Object ... parms) {
        SQLInjectionUtils.validateSqlInjection(sql);
        log.debug("sql:"+sql);
        // With no PagedStatement, only the raw parameters are logged.
        logParams(parms, null);
        return getHibernateTemplate().find(sql,parms);
    }


    // Package-private so BaseCrudDao in the same package can call it.
    List getAllListByConditionWithoutPagination(String sql, Object[] params) {
        PagedStatement ps = new PagedStatement(sql,
                ContextContainer.getCurrentLimit(), params);
        String finalSQL = ps.getQuerySQL();

        // Validates the rewritten text, so the checked string is the one that runs.
        SQLInjectionUtils.validateSqlInjection(finalSQL);

        logParams(params, ps);

        List list = getHibernateTemplate().find(finalSQL,
                ps.getBoundParams());
        return list;
    }

    /**
     * 根据sql获取分页数据
     * @param sql
     * @param countSql (可以为空或者null)
     * @param params
     * @return
     */
    protected Result getListByPagination(String sql, String countSql,
            Object[] params) {
        org.hibernate.Query query;
        org.hibernate.Query queryCount;
        int start, limit;
        int totalRecords;

        //取出分页信息，并将它放入到PageUtil中
        Page page = ContextContainer.getCurrentPage();
        PagedStatement ps = new PagedStatement(sql,
                ContextContainer.getCurrentLimit(), params);
        String finalSQL = ps.getQuerySQL();
        logParams(params, ps);
        
        SQLInjectionUtils.validateSqlInjection(finalSQL);

        //对主结果集进行查询
        query = getSession().createQuery(finalSQL);

        //当countSql为null的时候，自动形成要统计的sql
        if(StringUtils.isBlank(countSql)){
            // Only takes the substring when "from" sits at index 5 or later, meaning a select list
            // comes first. Otherwise the whole query is prefixed. The match ignores case, so
            // "FROM" is found as well. The index is read from the untrimmed text.
            String lowerFinalSQL = finalSQL.toLowerCase(Locale.ENGLISH);
            if (lowerFinalSQL.trim().indexOf("from") >= 5) {
                countSql = "select count(*) "
                        + finalSQL.substring(lowerFinalSQL.indexOf("from"));
            } else {
                countSql = "select count(*) " + finalSQL;
            }
        }
 
        // Checks the count text whether the caller supplied it or it was derived above.
        SQLInjectionUtils.validateSqlInjection(countSql);

        //用countSql执行查询，得到所有记录数
        queryCount = getSession().createQuery(countSql);
        Object[] boundParams = ps.getBoundParams();
        // Binds the same parameters to both queries, so a caller-supplied count query must use the
        // same placeholders in the same order as the main query.
        for (int i = 0; i < boundParams.length; i++) {
            query.setParameter(i, boundParams[i]);
            queryCount.setParameter(i, boundParams[i]);
        }
        // Reads the single count row and narrows it to int, so a total above Integer.MAX_VALUE
        // would wrap.
        totalRecords = (int) (((Long) (queryCount.iterate().next()))
                .longValue());

        //将totalRecords放入到分页信息中，通过PageUtil里的方法生成分
        //页信息中的start和limit。
        PageUtil.createPage(page, totalRecords);

        //从分页信息中得到start和limit，设置给query。
        start = page.getBeginIndex();
        // Offset and page size come from the page that PageUtil filled. Unlike getPageByJdbcSql,
        // this path takes getBeginIndex directly as the row offset.
        limit = page.getEveryPage();

        //装配query对象，query查询出来的结果集就是本次页面显示的记录
        query.setFirstResult(start);
        query.setMaxResults(limit);
        List list = query.list();

        return new Result(page, list);
    }

    /**
     *
     * @param hql
     * @return with params function,hql
     */
    long getRecordsCount(String hql, Object... parms) {
        log.debug("getCount hql= "+hql);
        // The prefix means hql must begin at "from"; e.g. "from User where age > ?" becomes
        // "select count(*) from User where age > ?".
        PagedStatement ps = new PagedStatement("select count(*) "+hql,
                ContextContainer.getCurrentLimit(), parms);

        SQLInjectionUtils.validateSqlInjection(ps.getQuerySQL());
        Query queryCount = getSession().createQuery(ps.getQuerySQL());
        Object[] boundParams = ps.getBoundParams();
        for (int i = 0; i < boundParams.length; i++) {
            queryCount.setParameter(i, boundParams[i]);
        }
        // Stays -1 when the count row is null.
        long totalRecords = -1;
        Object count = queryCount.iterate().next();
        if (count != null) {
            totalRecords = ((Long) count).longValue();
        }

        return totalRecords;
    }

    // Only acts when debug is on. A null ps skips the rewritten query and its parameters, and the
    // raw params are logged either way.
    private void logParams(Object[] params, PagedStatement ps) {
        if(log.isDebugEnabled()){
            if (ps != null && ps.getBoundParams() != null){
                log.debug("params :" + ps.getQuerySQL());
                for (Object o : ps.getBoundParams()){

                    log.debug("ps.getBoundParams() :" + o);
                }
            }
            if(params != null){
                for (Object o : params){
                    log.debug("params :" + o);
                }
            }
        }
    }

    /**
     * 根据参数过滤
     * @param sql
     * @return
     */
    public List<Map<String,Object>> getObjectsByJdbcSql(String sql,Object ... params) {
        JdbcTemplate jdbcTemplate = new JdbcTemplate(SessionFactoryUtils.getDataSource(this.getSessionFactory()));
        log.debug("getObjectsByJdbcSql:"+sql);
        SQLInjectionUtils.validateSqlInjection(sql);
        logParams(params, null);
        // Runs the text as given, with no PagedStatement rewrite.
        return jdbcTemplate.queryForList(sql, params);
    }

    /**
     * 根据参数过滤
     * @param sql
     * @return
     */
    public List<Map<String,Object>> getObjectsByJdbcSqlTh(String sql,Object ...parms) {
        JdbcTemplate jdbcTemplate = new JdbcTemplate(SessionFactoryUtils.getDataSource(this.getSessionFactory()));

        PagedStatement ps = new PagedStatement(sql,
                ContextContainer.getCurrentLimit(), parms);

        sql = ps.getQuerySQL();
        SQLInjectionUtils.validateSqlInjection(sql);
        log.debug("sql:"+sql);
        logParams(ps.getBoundParams(), null);
        return jdbcTemplate.queryForList(sql, ps.getBoundParams());
    }

    /**
     * 根据参数统计记录数
     * @param sql
     * @return
     */
    public List<Map<String,Object>> getCountByJdbcSql(String sql,Object ... parms) {
        JdbcTemplate jdbcTemplate = new JdbcTemplate(SessionFactoryUtils.getDataSource(this.getSessionFactory()));

        PagedStatement ps = new PagedStatement(sql,
                ContextContainer.getCurrentLimit(), parms);
        // Wraps the query as derived table tab1, e.g. "select id from t where a=?" becomes "select
        // count(*) countObject from (select id from t where a=?) as tab1"; the single row's
        // countObject column holds the total.
        sql = "select count(*) countObject from ("+ps.getQuerySQL()+") as tab1";

        SQLInjectionUtils.validateSqlInjection(sql);
        log.debug("sql:"+sql);
        logParams(ps.getBoundParams(),null);
        return jdbcTemplate.queryForList(sql, ps.getBoundParams());
    }

    /**
     * 根据sql获取分页数据
     * @param sql
     * @param params
     * @return
     */
    public Result getPageByJdbcSql(String sql,Object ... params){
        JdbcTemplate jdbcTemplate = new JdbcTemplate(SessionFactoryUtils.getDataSource(this.getSessionFactory()));

        PagedStatement ps = new PagedStatement(sql,
                ContextContainer.getCurrentLimit(), params);
        logParams(params, ps);
        // The count query keeps everything after the first "from" in the lower-cased text, so it
        // runs on lower-cased text while the data query below keeps the original case.
        String lowerSql = ps.getQuerySQL().toLowerCase();
        sql = "select Count(*) count "
                + lowerSql.substring(lowerSql.indexOf("from"));

        SQLInjectionUtils.validateSqlInjection(sql);
        List<Map<String, Object>> list = getObjectsByJdbcSql(sql,ps.getBoundParams());
        Map<String,Object> maps = list.get(0);
        // Reads back the "count" alias from the first row and parses its string form.
        Integer totalRecords = Integer.valueOf(maps.get("count").toString());

        //取出分页信息，并将它放入到PageUtil中
        Page page = ContextContainer.getCurrentPage();

        //将totalRecords放入到分页信息中，通过PageUtil里的方法生成分
        //页信息中的start和limit。
        PageUtil.createPage(page, totalRecords);

        //从分页信息中得到start和limit，设置给query。
        int start, limit;
        // Uses the 1-based page number, and anything below 1 is clamped to 1 before the offset is
        // computed.
        start = page.getCurrentPage();
        limit = page.getEveryPage();

        sql = ps.getQuerySQL();
        if(start < 1) start = 1;
        log.debug("page:"+limit+":"+start);
        // Appends the offset-first LIMIT form; e.g. 20 rows per page on page 3 gives " limit 40
        // ,20".
        sql +=" limit "+(limit * (start -1)) + " ," + limit;

        SQLInjectionUtils.validateSqlInjection(sql);
        log.debug("sql:"+sql);

        List<Map<String, Object>> listObject = jdbcTemplate.queryForList(sql,ps.getBoundParams());

        Result result = new Result(page, listObject);

        return result;
    }

}
