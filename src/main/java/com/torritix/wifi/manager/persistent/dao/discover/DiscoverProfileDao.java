/*
 * Persists and queries discovery profiles and the DiscoverCredential rows that link a profile to
 * system credentials, passing all work to one shared BaseCrudDao. Most methods log at debug, call
 * the helper, and on a RuntimeException log an error and rethrow the same exception, so callers
 * still see the failure. Queries are HQL strings with positional "?" placeholders, and their
 * values go in an Object array in placeholder order.
 */
package com.torritix.wifi.manager.persistent.dao.discover;

import com.torritix.wifi.manager.comm.dao.BaseCrudDao;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;
import com.torritix.wifi.manager.persistent.eo.discover.DiscoverCredential;
import com.torritix.wifi.manager.persistent.eo.discover.DiscoverProfile;
import com.torritix.wifi.manager.web.page.Result;

import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DiscoverProfileDao
{
	/**
	 * Spring-injected helper shared by every method here; no method opens sessions or transactions
	 * itself.
	 */
	@Autowired
	private BaseCrudDao baseCurdDao;
	
	private static final Logger log = Logger
			.getLogger(DiscoverProfileDao.class);

	public void save(DiscoverProfile discoverProfile)
	{
		log.debug("saving DiscoverProfile instance");
		try
		{
			baseCurdDao.save(discoverProfile);
		} catch (RuntimeException re)
		{
			log.error("save failed", re);
			throw re;
		}
	}
	
	
	public List<DiscoverProfile> findByJobId(Long jobId)
	{
		try {
			String sql=" from DiscoverProfile e where e.jobId=? ";
			// jobId fills the single "?" placeholder. Unlike most other methods, the catch here
			// rethrows without logging.
			return baseCurdDao.getListWidthoutWebLimit(sql, new Object[]{jobId});
		} catch (RuntimeException re) {
			throw re;
		}
		 
	}
	
	public void saveAll(Collection<DiscoverProfile> discoverProfiles)
	{
		// size() runs before the try, so a null collection throws NullPointerException that is not
		// logged as "save failed".
		log.debug("saving DiscoverProfile instance:"+discoverProfiles.size());
		try
		{
			// Profiles go through saveOrUpdateAll, whereas the single-profile save() uses the
			// helper's save.
			baseCurdDao.saveOrUpdateAll(discoverProfiles);
		} catch (RuntimeException re)
		{
			log.error("save failed", re);
			throw re;
		}
	}
	
	public void saveAllDiscoverCredentials(Collection<DiscoverCredential> discoverCredentials)
	{
		log.debug("saving DiscoverCredential instance:"+discoverCredentials.size());
		try
		{
			baseCurdDao.saveOrUpdateAll(discoverCredentials);
		} catch (RuntimeException re)
		{
			log.error("save failed", re);
			throw re;
		}
	}

	public void delete(DiscoverProfile discoverProfile)
	{
		log.debug("deleting DiscoverProfile instance");
		try
		{
			baseCurdDao.delete(discoverProfile);
			log.debug("delete successful");
		} catch (RuntimeException re)
		{
			log.error("delete failed", re);
			throw re;
		}
	}
	
	public void deleteAll(Collection<DiscoverProfile> discoverProfiles)
	{
		log.debug("batch deleting DiscoverProfile instance:"+discoverProfiles.size());
		try
		{
			baseCurdDao.deleteAll(discoverProfiles);
			log.debug("delete successful");
		} catch (RuntimeException re)
		{
			log.error("delete failed", re);
			throw re;
		}
	}
	
	public void deleteAllCredentials(Collection<DiscoverCredential> discoverCredentials)
	{
		log.debug("batch deleting DiscoverCredential instance:"+discoverCredentials.size());
		try
		{
			baseCurdDao.deleteAll(discoverCredentials);
			log.debug("delete successful");
		} catch (RuntimeException re)
		{
			log.error("delete failed", re);
			throw re;
		}
	}

	public DiscoverProfile findById(Long id) {
		log.debug("findById DiscoverProfile:"+id);
		try {
			// The entity class is passed with the id so the helper knows which mapping to load.
			DiscoverProfile instance = (DiscoverProfile) baseCurdDao
					.get(DiscoverProfile.class, id);
			return instance;
		} catch (RuntimeException re) {
			log.error("get failed", re);
			throw re;
		}
	}
	
	public List<DiscoverProfile> findByProperty(String propertyName,
			Object value) {
		log.debug("finding DiscoverProfile instance with property: "
				+ propertyName + ", value: " + value);
		try {
			// Only the value is bound as a parameter, while propertyName becomes part of the query
			// text, so it must name a mapped DiscoverProfile property. For example, ("jobId", 5L)
			// yields "from DiscoverProfile as model where model.jobId= ?" bound to 5.
			String queryString = "from DiscoverProfile as model where model."
					+ propertyName + "= ?";
			return baseCurdDao.getListWidthoutWebLimit(queryString, new Object[]{value});
		} catch (RuntimeException re) {
			log.error("find by property name failed", re);
			throw re;
		}
	}
	
	public List<DiscoverProfile> findAll() {
		log.debug("finding all DiscoverProfile instances");
		try {
			String queryString = "from DiscoverProfile";
			// The query has no placeholders, so an empty parameter array is passed.
			return baseCurdDao.getListWidthoutWebLimit(queryString, new Object[]{});
		} catch (RuntimeException re) {
			log.error("find all failed", re);
			throw re;
		}
	}
	
	public void attachDirty(DiscoverProfile discoverProfile) {
		log.debug("attaching dirty DiscoverProfile instance");
		try {
			// Goes through saveOrUpdate, unlike save(), which uses the helper's save.
			baseCurdDao.saveOrUpdate(discoverProfile);
		} catch (RuntimeException re) {
			log.error("attach failed", re);
			throw re;
		}
	}
	public Result getPageDiscoverProfiles(){
		log.debug("get page DiscoverProfile");
		String sql = "from DiscoverProfile where 1=1 ";
			// No paging values are passed, so page bounds are decided inside getPageListBySql.
			return baseCurdDao.getPageListBySql(sql,new Object[]{});		
	}
	public List<DiscoverCredential> getDiscoverCredentials(Long credentialId){
		// Follows the systemCredential association to return every link row that uses the given
		// credential.
		String sql=" from DiscoverCredential e where e.systemCredential.credentialId=?";
		return baseCurdDao.getListWidthoutWebLimit(sql, new Object[]{credentialId});
	}
	public  List<SystemCredential>  getSystemCredentialByDiscoverId(Long discoverId){
		// The EXISTS subquery returns each matching SystemCredential once, even if several
		// DiscoverCredential rows link it to the same profile.
		String sql=" from SystemCredential e where exists(select 1 from DiscoverCredential e1 where "
				+" e1.discoverProfile.discoverId=? "
				+" and e1.systemCredential.credentialId=e.credentialId"
				+ ")";
		return baseCurdDao.getListWidthoutWebLimit(sql, new Object[]{discoverId});
	}
}
