/*
 * Manages user profiles, each holding read and write permission sets: listing, lookup by name or
 * id, creation, deletion and permission updates. Creation rejects duplicate names. Deletion
 * refuses default profiles and profiles still assigned to users. Updates are refused while any
 * user of the profile is online per the session cache. Refusals are thrown as WiFiRuntimeException
 * with an ErrorCode, which rolls back the class-wide transaction.
 */
package com.torritix.wifi.manager.dbservice.user;

import com.torritix.wifi.manager.comm.cache.UserSessionCache;
import com.torritix.wifi.manager.constant.WiFiConstants;
import com.torritix.wifi.manager.exception.ErrorCode;
import com.torritix.wifi.manager.exception.WiFiRuntimeException;
import com.torritix.wifi.manager.persistent.dao.UserInfoDAO;
import com.torritix.wifi.manager.persistent.dao.UserProfileDao;
import com.torritix.wifi.manager.persistent.eo.UserInfo;
import com.torritix.wifi.manager.persistent.eo.UserProfile;
import com.torritix.wifi.manager.web.ContextContainer;
import com.torritix.wifi.manager.web.page.Result;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.hibernate.tool.hbm2x.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(propagation = Propagation.REQUIRED,rollbackFor={Exception.class, RuntimeException.class})
public class UserProfileService {
	
	@Autowired
	private UserProfileDao userProfileDao;
	
	@Autowired
	private UserSessionCache userSessionCache;
	
	@Autowired
	private UserInfoDAO userInfoDao;
	
	public List<UserProfile> getAllProfile(){
		return userProfileDao.getAllUserProfile();
	}
	
	public Result getPageProfileResult(){
		return userProfileDao.getPageProfileResult();
	}
	
	public UserProfile getUserProfileByName(String profileName){
		List<UserProfile> listPro = userProfileDao.findByProperty("profileName", profileName);
		if(listPro.size()>0){
			return listPro.get(0);
		}
		return null;
	}
	
	public UserProfile getUserProfileById(Integer profileId){
		return userProfileDao.getUserProfileById(profileId);
	}
	
	// Parses a comma list of ids and skips empty tokens, so "3,,5" handles 3 and 5. All ids are
	// checked before anything is deleted, so one default or in-use profile aborts the whole batch.
	// Each id must resolve to an existing profile. The return value is always 0.
	public int deleteUserProfile(String profileIds){
		String[] profileArray = profileIds.split(",");
		List<UserProfile> profiles=new ArrayList<UserProfile>();
		for (String strId : profileArray) {
			if(!StringUtils.isEmpty(strId)){
				Integer profileId = Integer.valueOf(strId);
				UserProfile profile = getUserProfileById(profileId);
				String profileName = profile.getProfileName();
				if(profile.getIsDefault()){
					throw new WiFiRuntimeException(ErrorCode.UserProfile_Delete_Default, profileName);
				}
				if(userProfileDao.existsUser(profileId)){
					throw new WiFiRuntimeException(ErrorCode.UserProfile_Delete_HaveUser, profileName);
				}
				profiles.add(profile);
			}
		}
		userProfileDao.deleteAll(profiles);
		return 0;
	}

	public void deleteUserProfile(UserProfile userProfile) {
		userProfileDao.deleteProfile(userProfile);
	}

	// Rejects a name that is already taken, then stamps the creator name, creator id and time from
	// the session user.
	public boolean addUserProfile(UserProfile userProfile) {
		UserProfile oldProfile = this.getUserProfileByName(userProfile.getProfileName());
		if(oldProfile!=null){
			throw new WiFiRuntimeException(ErrorCode.UserProfile_ExistsName, userProfile.getProfileName());
		}
		UserInfo userInfo = ContextContainer.getSessionUserInfo();
		userProfile.setCreateBy(userInfo.getUserName());
		userProfile.setCreateId(userInfo.getUserId());
		userProfile.setCreateTime(new Date());
		userProfileDao.saveProfile(userProfile);
		return true;
	}
	
	// Blocks the update when any user assigned this profile appears in the session cache, matched
	// by user name, with logFired equal to loginFired_0. Only readProfiles and writeProfiles are
	// copied onto the stored profile; other fields of the argument are ignored.
	public boolean updateUserProfile(UserProfile userProfile ){
		UserProfile oldProfile = this.getUserProfileById(userProfile.getProfileId());
		List<UserInfo> users = userInfoDao.findByProperty("profile.profileId", userProfile.getProfileId());
		Collection<UserInfo> onLineUsers = userSessionCache.getCurrentUsers();
		for(UserInfo user:users){
			for(UserInfo onUser:onLineUsers){
				if((onUser.getLogFired()==WiFiConstants.loginFired_0)&&(user.getUserName().equals(onUser.getUserName()))){
					throw new WiFiRuntimeException(ErrorCode.UserProfile_ExistsOnLineUser);
				}
			}
		}
		oldProfile.setReadProfiles(userProfile.getReadProfiles());
		oldProfile.setWriteProfiles(userProfile.getWriteProfiles());
		userProfileDao.attachDirty(oldProfile);
		return true;
	}
}
