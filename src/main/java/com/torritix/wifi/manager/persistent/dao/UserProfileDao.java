/*
 * Stores, deletes and queries UserProfile entities, checks whether any UserInfo still references a
 * profile, and returns a paged Result of all profiles. getAllUserProfile, getUserProfileById and
 * existsUser have no try/catch, so their exceptions propagate without being logged here. The other
 * methods log and rethrow RuntimeExceptions.
 */
package com.torritix.wifi.manager.persistent.dao;

import com.torritix.wifi.manager.comm.dao.BaseCrudDao;
import com.torritix.wifi.manager.persistent.eo.UserProfile;
import com.torritix.wifi.manager.web.page.Result;

import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class UserProfileDao {
	private static final Logger log = Logger
			.getLogger(UserProfileDao.class);
	@Autowired
	private BaseCrudDao baseCurdDao;
	
	public void saveProfile(UserProfile userProfile){
		log.debug("saving UserProfile instance");
		try {
			baseCurdDao.save(userProfile);
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}
	
	/**
	 * There is no try/catch here, so a failure reaches the caller without being logged.
	 */
	public List<UserProfile> getAllUserProfile(){
		String queryString = "from UserProfile";
		return baseCurdDao.getListWidthoutWebLimit(queryString, new Object[]{});
	}
	
	/**
	 * profileId is an Integer key. The object returned is cast to UserProfile.
	 */
	public UserProfile getUserProfileById(Integer profileId){
		log.debug("getUserProfileById:"+profileId);
		return (UserProfile) baseCurdDao.get(UserProfile.class, profileId);
	}
	
	/**
	 * Queries UserInfo, not UserProfile, selecting the constant 1 for each user whose profile has
	 * this id. For profileId 5 with two such users the list has size 2, so the result is true.
	 * With no users it is false.
	 */
	public boolean existsUser(Integer profileId){
		log.debug("existsUser:"+profileId);
		String sql="select 1 from UserInfo e where e.profile.profileId=?";
		List list=baseCurdDao.getListWidthoutWebLimit(sql, new Object[]{profileId});
		if(list.size()>0){
			return true;
		}
		return false;
	}
	
	public List<UserProfile> findByProperty(String propertyName, Object value){
		log.debug("finding UserProfile instance with property: "
				+ propertyName + ", value: " + value);
		try {
			String queryString = "from UserProfile as model where model."
					+ propertyName + "= ?";
			return baseCurdDao.getListWidthoutWebLimit(queryString,
					new Object[] { value });
		} catch (RuntimeException re) {
			log.error("find by property name failed", re);
			throw re;
		}
	}
	
	/**
	 * Passes the query to getPageListBySql without parameters or paging arguments.
	 */
	public Result getPageProfileResult() {
		try {
			String queryString = "from UserProfile node where 1=1";
			return baseCurdDao.getPageListBySql(queryString, new Object[]{});
		} catch (RuntimeException re) {
			log.error("find by property name failed", re);
			throw re;
		}
	}
	
	public void deleteProfile(UserProfile userProfile){
		log.debug("saving UserProfile instance");
		try {
			baseCurdDao.delete(userProfile);
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}
	/**
	 * Unlike the other batch methods, it does not log the size, so a null collection goes straight
	 * to baseCurdDao.deleteAll.
	 */
	public void deleteAll(Collection<UserProfile> userProfiles){
		log.debug("saving UserProfile instance");
		try {
			baseCurdDao.deleteAll(userProfiles);
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}
	
	/**
	 * Uses saveOrUpdate, while saveProfile uses save.
	 */
	public void attachDirty(UserProfile userProfile) {
		log.debug("attaching dirty UserProfile instance");
		try {
			baseCurdDao.saveOrUpdate(userProfile);
		} catch (RuntimeException re) {
			log.error("attach failed", re);
			throw re;
		}
	}
	
}
