/*
 * Manages console user accounts through UserInfoDAO: login checking, lookup, creation, update,
 * bulk delete and forced logout. Each public method runs in a Spring transaction that joins any
 * current one and rolls back on any exception. Login upgrades unsalted stored passwords to AES
 * with a fresh salt, then compares a salted SHA-256 hash sent by the client. Delete and fire
 * compare each target with the session user from ContextContainer and with its online state in
 * UserSessionCache.
 */
package com.torritix.wifi.manager.dbservice.user;

import com.torritix.wifi.manager.business.shedule.bkrs.NMS300Handle;
import com.torritix.wifi.manager.comm.cache.UserSessionCache;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.constant.WiFiConstants;
import com.torritix.wifi.manager.dbservice.admin.AdminConfigService;
import com.torritix.wifi.manager.exception.ErrorCode;
import com.torritix.wifi.manager.exception.WiFiRuntimeException;
import com.torritix.wifi.manager.persistent.dao.UserInfoDAO;
import com.torritix.wifi.manager.persistent.eo.UserInfo;
import com.torritix.wifi.manager.utils.AESSaltEncryptUtil;
import com.torritix.wifi.manager.utils.SHA256Util;
import com.torritix.wifi.manager.utils.SecretConstant;
import com.torritix.wifi.manager.web.ContextContainer;
import com.torritix.wifi.manager.web.page.Result;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.tool.hbm2x.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(propagation=Propagation.REQUIRED,rollbackFor={Exception.class,RuntimeException.class})
public class UserService{
	
	@Autowired
	private UserInfoDAO userInfoDao;
	@Autowired
	private AdminConfigService adminConfigService;
	@Autowired
	private UserSessionCache userSessionCache;
		
	// Status "0" marks an inactive account: userLogin rejects it and fireUserById sets it on each
	// user it logs out.
	public static String UserStatus_InValid_0="0";
	public static String UserStatus_Valid_1="1";
	
	private final Logger log =  Logger.getLogger(UserService.class);
	
	public UserInfo userLogin(String userName, String password) {
		
		// Only the first match is used; an unknown name gets the same User_Login_ErrorPassword as
		// a wrong password.
		List<UserInfo> listUser = userInfoDao.findByProperty("userName", userName);
		if(listUser.size()>0){
			
			UserInfo userInfo = listUser.get(0);
			
			//update password
			if(StringUtils.isEmpty(userInfo.getSalt())){
				String passwordDB = userInfo.getPassword();
				String salt = AESSaltEncryptUtil.generateSalt();
				passwordDB = AESSaltEncryptUtil.encrypt(passwordDB, SecretConstant.AESServerKey, salt);
				if(StringUtils.isNotEmpty(passwordDB)){
					userInfo.setPassword(passwordDB);
					userInfo.setSalt(salt);
					userInfoDao.attachDirty(userInfo);
				}
			}
			// The upgrade above runs before these checks, so inactive users are converted too.
			log.debug("status:"+userInfo.getStatus());
			if(UserStatus_InValid_0.equals(userInfo.getStatus())){
				throw new WiFiRuntimeException(ErrorCode.User_Login_Inactive);
			}
			if(NMS300Handle.isBackupTransfer()){
				throw new WiFiRuntimeException(ErrorCode.SYSTEM_BACKUP);
			}
			if(NMS300Handle.isRestoreTransfer()){
				throw new WiFiRuntimeException(ErrorCode.SYSTEM_RESTORE);
			}
			
			// Input shorter than 20 characters makes substring throw. For an 84-character input,
			// the first 64 characters are the expected hash and the last 20 the salt, of which
			// substring(5,15) takes the 10 at indices 5 to 14.
			String fullSalt = password.substring(password.length()-20);
			String encodedPassowrd = password.substring(0, password.length()-20);
			String passwordDB = AESSaltEncryptUtil.decrypt(userInfo.getPassword(), SecretConstant.AESServerKey, userInfo.getSalt());
			//the submitted password is a hash followed by a 20-character salt; characters 5..15 of the salt are hashed in
			if(SHA256Util.shar256(passwordDB+fullSalt.substring(5,15)).equals(encodedPassowrd)){	
				return userInfo;
			}else{
				throw new WiFiRuntimeException(ErrorCode.User_Login_ErrorPassword);
			}
		}else{
			throw new WiFiRuntimeException(ErrorCode.User_Login_ErrorPassword);
		}
	}
	
	public Result  getPageResult(){
		
		return userInfoDao.getPageResult();
	}
	
	public UserInfo getByUserId(Long userId){
		return userInfoDao.findById(userId);
	}	
	
	public UserInfo getByUserName(String userName){
		List<UserInfo> listUser = userInfoDao.findByProperty("userName", userName);
		if(listUser.size()>0){
			return listUser.get(0);
		}else{
			return null;
		}
	}

	
	public void saveUserInfo(UserInfo userInfo){
		
		String userName = userInfo.getUserName();
		//判断相同姓名的用户是否存在
		List<UserInfo> listUser = userInfoDao.findByProperty("userName", userName);
		if(listUser.size()>0){
			throw new WiFiRuntimeException(ErrorCode.User_Add_ExistsName,userName);
		}
		userInfoDao.save(userInfo);
	}
	
	public void updateUserInfo(UserInfo userInfo){
		
		userInfoDao.attachDirty(userInfo);
	}
	
	/**
	 * delete selected users
	 * @param userIds
	 */	
	public void deleteUserByIds(String userIds){
		// Empty entries are skipped, so "3,,5," handles users 3 and 5; a non-numeric entry makes
		// Long.valueOf throw NumberFormatException.
		String[] ids = userIds.split(",");
		UserInfo user = ContextContainer.getSessionUserInfo();
		List<UserInfo> listUsers = new ArrayList<UserInfo>();   //存放应该被删除的用户
		for( String strId : ids ){
			if(StringUtils.isEmpty(strId)){
				continue;
			}
			Long userId = Long.valueOf(strId);
			
			// Each id must exist; any failed check throws before deleteAll, so nothing is deleted.
			UserInfo userInfo = getByUserId(userId);
			String userName = userInfo.getUserName();
			
			/*超级管理不能被删除*/
			Boolean isSuperUser = PropertiesUtils.isSuperUserName(userName, false);if(isSuperUser){
				throw new WiFiRuntimeException(ErrorCode.User_Delete_Super,userName);
			}
			
			/*自己也不能删自己*/
			if(userName.equals(user.getUserName())){
				throw new WiFiRuntimeException(ErrorCode.User_Delete_Self,userName);
			}
			
			/*在线用户不能被删除*/
			UserInfo onLineUser = userSessionCache.existsUserSession(userName);
			// Only a session still at loginFired_0 blocks deletion; fired users may be removed.
			if(onLineUser!=null && onLineUser.getLogFired()==WiFiConstants.loginFired_0){
				throw new WiFiRuntimeException(ErrorCode.User_Delete_Online,userName);
			}
			
			listUsers.add(userInfo);
			
		}
		userInfoDao.deleteAll(listUsers);// this method can roll back 
	}
	
	/**
	 * fire selected users
	 * @param userIds
	 */	
	public void fireUserById(String userIds){
		List<UserInfo> listUsers = new ArrayList<UserInfo>();   //存放应该被踢出的用户
		
		UserInfo user = ContextContainer.getSessionUserInfo();
		
		for( String strId : userIds.split(",") ){
			if(StringUtils.isEmpty(strId)){
				continue;
			}
			
			Long userId = Long.valueOf(strId);
			UserInfo userInfo = getByUserId(userId);
			String userName = userInfo.getUserName();
			
			/*自己也不能 fire 自己*/
			if(userName.equals(user.getUserName())){
				throw new WiFiRuntimeException(ErrorCode.User_Online_aboutSelf,userName);
			}
			
			/*用户不在线,不能fire */
			UserInfo onLineUser = userSessionCache.existsUserSession(userName);
			// The target needs a cached session that is not yet marked fired.
			if(onLineUser==null){
				throw new WiFiRuntimeException(ErrorCode.User_Online_ExistAlready,userName);
			}
			
			/*用户已经 fire */
			if(onLineUser.getLogFired()!=WiFiConstants.loginFired_0){
				throw new WiFiRuntimeException(ErrorCode.User_Online_AboutAlready,userName);
			}
			
			// Flagging the cached session and setting status "0" means a later login by this user
			// fails with User_Login_Inactive.
			onLineUser.setLogFired(WiFiConstants.loginFired_1);  //  fire user
			userInfo.setStatus(UserStatus_InValid_0);
			
			listUsers.add(userInfo);
			
		}
		userInfoDao.saveAll(listUsers);// this method can roll back 
	}
	
}
