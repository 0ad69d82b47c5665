/*
 * Data-access facade whose methods each forward to a BaseDao helper. The name-based variants first
 * resolve a stored statement text through the injected SqlCache, so setSqlCache must run before
 * any of them. It also builds multi-row parameterised inserts from row lists and runs row-capped
 * HQL queries directly on the current Hibernate session.
 */
package com.torritix.wifi.manager.comm.dao;

import com.torritix.wifi.manager.comm.cache.SqlCache;
import com.torritix.wifi.manager.web.ContextContainer;
import com.torritix.wifi.manager.web.page.PagedStatement;
import com.torritix.wifi.manager.web.page.Result;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.hibernate.Query;

@SuppressWarnings({ "unchecked", "unchecked" })
public class BaseCrudDao extends BaseDao {
    // Uses the fixed BaseCrudDao category, while BaseDao keeps its own private logger named after
    // the runtime class.
    protected Logger log = Logger.getLogger(BaseCrudDao.class);
    // Null until setSqlCache is called; every *Name method dereferences it.
    private SqlCache sqlCache;


    public void setSqlCache(SqlCache sqlCache)
    {
        this.sqlCache = sqlCache;
    }

    /**
     * 返回 " from " + 类名
     * @param className
     * @return
     */
    private String getHisqlFromClass(Class className)
    {
        // Uses the fully qualified name, e.g. class com.a.Foo gives " from com.a.Foo"; the leading
        // space lets it be appended to other text.
        return " from " + className.getName();
    }

    public Object get(Class clazz,Serializable id) {
        // HibernateTemplate.get returns null when no row has this id.
        return super.getSingleObject(clazz, id);
    }

    /**
     * 获取记录
     *
     * @param entity
     *            基类entity
     * @param code
     *            对象的id(serializable)
     * @return Object 封装后的对象
     */
    public Object getById(Class entity,Serializable code) {
        return this.get(entity, code);
    }

    public Object load(Class clazz,Serializable id) {
        // Hibernate's load may hand back an uninitialised proxy, so a missing row surfaces only
        // when the proxy is first used.
        return super.loadSingleObject(clazz, id);
    }


    public void addData(Object data) {
        save(data);
    }

    public void save(Object obj) {
        super.saveSingleObject(obj);
    }


    public void updateData(Object data) {
        update(data);
    }

    public void saveOrUpdate(Object obj) {
        super.saveOrUpdateSingleObject(obj);
    }

    public void saveOrUpdateBatch(Collection objs) {
        super.saveOrUpdateAll(objs);
    }

    public int updateBySql(String sql) {
        // Passing null means the statement is run with no bound parameters.
        return super.updateWithJdbcSql(sql, null);
    }

    public int updateBySql(String sql, Object[] params) {
        return super.updateWithJdbcSql(sql, params);
    }


    /**
     * 批量插入数据
     * @param sql
     * @param params
     * @return
     */
    public int updateByBatchSql(String sql, List<List<Object>> params) {

        // Gives each row its own group of placeholders and flattens all values in row order. For
        // example, rows [[1,"a"],[2,"b"]] append " values (?,?),(?,?)" with parameters
        // [1,"a",2,"b"], so sql must stop just before VALUES, as in "insert into t(a,b)". An empty
        // list appends " values " with no groups, and rows of different lengths give groups of
        // different widths.
        StringBuffer values = new StringBuffer();
        List<Object> paramsList = new ArrayList<Object>();
        boolean firstBool = true;
        for (int i = 0; i < params.size(); i++) {
            // Puts a comma before every group except the first; the inner flag does the same for
            // placeholders within a row.
            if(!firstBool) values.append(",");
            values.append("(");
            boolean first = true;
            for (Object obj : params.get(i)) {
                if(!first) values.append(",");
                values.append("?");
                paramsList.add(obj);
                first = false;
            }
            values.append(")");
            firstBool = false;
        }

        // Runs through updateWithJdbcSql, so PagedStatement may still rewrite the text and
        // parameters before execution.
        return super.updateWithJdbcSql(sql + " values " +values.toString(), paramsList.toArray());
    }

    public int updateByHql(String hql) {
        return super.updateWithHibernateHql(hql, null);
    }

    public int updateByHql(String hql, Object[] params) {
        return super.updateWithHibernateHql(hql, params);
    }


    public int updateBySqlName(String sqlName,Object ... params)
    {
        // The varargs arrive as an Object[] and are bound positionally to the resolved statement.
        return updateBySql(sqlCache.getSql(sqlName),params);
    }

    public int updateByHqlName(String hqlName,Object ... params)
    {
        return updateByHql(sqlCache.getSql(hqlName), params);
    }

    public void deleteBatch(Collection data) {
        super.deleteAll(data);
    }

    public void deleteObject(Object data) {
        super.delete(data);
    }

    public Result getMultiTableResult(String hql, String countSql,
                                      Object... params) {
        return super.getListByPagination(hql, countSql, params);
    }

    public Result getMultiTableResultByHqlName(String hqlName, String countSqlName,
                                               Object... params) {
        // Both names go through the cache. If the count text is blank, getListByPagination derives
        // a count query from the main one.
        return getMultiTableResult(sqlCache.getSql(hqlName), sqlCache.getSql(countSqlName), params);
    }

    public Result getPageListBySqlName(String sqlName,Object ... parms)
    {
        return getPageListBySql(sqlCache.getSql(sqlName),parms);
    }
    public Result getPageListBySql(String sql,Object ... parms)
    {
         // A null count text makes the base helper derive the count query by itself.
         return super.getListByPagination(sql,null,parms);
    }

    public List getAllListBySqlName(String sqlName,Object ... parms)
    {
        return getAllListBySql(sqlCache.getSql(sqlName),parms);
    }
    public List getAllListBySql(String sql,Object ... parms)
    {
        return super.getAllListByConditionWithoutPagination(sql, parms);
    }

    public List getListWithLimit(String sql, int limitSize, Object ... param){
        // The request's current limit from ContextContainer goes into the PagedStatement rewrite.
        // limitSize is applied separately as the row cap.
        PagedStatement ps = new PagedStatement(sql, ContextContainer.getCurrentLimit(), param);
        String finalSQL = ps.getQuerySQL();
        log.debug("get limit List:"+finalSQL);
        Query query = super.getSession().createQuery(finalSQL);
        Object[] boundParams = ps.getBoundParams();
        if (boundParams != null) {
            for (int i = 0; i < boundParams.length; i++) {
                // Positional parameters are bound from index 0 in the order PagedStatement returns
                // them; a null array binds nothing.
                query.setParameter(i, boundParams[i]);
            }
        }
        // Always starts at the first row, so a limitSize of 10 returns at most the first 10
        // matches.
        query.setFirstResult(0);
        query.setMaxResults(limitSize);
        return query.list();
    }


    public List getListWidthoutWebLimit(String sql, Object ... parms)
    {
        // find checks the text with SQLInjectionUtils before HibernateTemplate runs it with the
        // raw parameters.
        return super.find(sql, parms);
    }

    public List getListWidthoutWebLimitBySqlName(String sqlName, Object ... parms)
    {
        return getListWidthoutWebLimit(sqlCache.getSql(sqlName), parms);
    }

    public long getCountBySqlName(String sqlName,Object ... params)
    {
        return getCountBySql(sqlCache.getSql(sqlName),params);
    }
    public long getCountBySql(String sql,Object ... params)
    {
        // getRecordsCount prefixes "select count(*) ", so sql must start at its "from" clause,
        // e.g. "from User u where u.age > ?".
        return super.getRecordsCount(sql,params);
    }

    public List<Map<String,Object>> getObjectsByJdbcSqlName(String sqlName,Object[] params)
    {

        // Goes straight to the JDBC query without a PagedStatement rewrite, so the parameters bind
        // exactly as given.
        return super.getObjectsByJdbcSql(sqlCache.getSql(sqlName),params);
    }

    @Override
    public List<Map<String,Object>> getObjectsByJdbcSql(String sql,Object[] params)
    {

        return super.getObjectsByJdbcSql(sql,params);
    }

    public List<Map<String,Object>> getCountByJdbcSqlTh(String sql,Object[] params)
    {

        // The base method wraps the rewritten query in a derived table and returns one row whose
        // countObject column holds the total.
        return super.getCountByJdbcSql(sql,params);
    }

    @Override
    public Result getPageByJdbcSql(String sql,Object[] params)
    {
        return super.getPageByJdbcSql(sql,params);
    }
}
