/*
 * Manages stored credential records and the links that tie them to network nodes, as a Spring
 * service whose public methods each run in one transaction that rolls back on any exception. A new
 * or changed credential is checked for a unique name and has the fields its protocol and security
 * level do not use cleared. Its remaining secrets are AES-encrypted into the matching *Encode
 * fields before it is saved through SystemCredentialDAO. Node links are NodeCredential rows: the
 * add, update and node-side methods rebuild a node's link set, write deletes before saves, and
 * then give the same set to the node object HHNEConnection returns for that id, when there is one.
 * Deleting a credential is refused while it is a default or still referenced.
 */
package com.torritix.wifi.manager.dbservice.credential;

import com.torritix.wifi.manager.business.neconnection.HHNEConnection;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.exception.ErrorCode;
import com.torritix.wifi.manager.exception.WiFiRuntimeException;
import com.torritix.wifi.manager.persistent.dao.NodeInfoDAO;
import com.torritix.wifi.manager.persistent.dao.credential.NodeCredentialDAO;
import com.torritix.wifi.manager.persistent.dao.credential.SystemCredentialDAO;
import com.torritix.wifi.manager.persistent.dao.discover.DiscoverProfileDao;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.UserInfo;
import com.torritix.wifi.manager.persistent.eo.credential.NodeCredential;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;
import com.torritix.wifi.manager.utils.AESSaltEncryptUtil;
import com.torritix.wifi.manager.utils.SecretConstant;
import com.torritix.wifi.manager.web.ContextContainer;
import com.torritix.wifi.manager.web.page.Result;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.apache.log4j.Logger;
import org.hibernate.tool.hbm2x.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * rollbackFor names Exception as well as RuntimeException, so a checked exception also rolls back
 * the whole method, not only unchecked ones.
 */
@Service
@Transactional(propagation = Propagation.REQUIRED, rollbackFor = { Exception.class, RuntimeException.class })
public class CredentialService {
	private static final Logger log = Logger.getLogger(CredentialService.class);
	// smpCredentialDao stores SystemCredential records; nodeCredentailDao stores the
	// NodeCredential rows that link a node to one of them.
	@Autowired
	private SystemCredentialDAO smpCredentialDao;
	@Autowired
	private NodeCredentialDAO nodeCredentailDao;
	@Autowired
	private DiscoverProfileDao discoverProfileDao;
	@Autowired
	private NodeInfoDAO nodeInfoDao;

	public Result getPageSnmpCredentail() {
		return this.smpCredentialDao.getPageCredentail();
	}

	public Result getPageNoeCredentail(Long nodeId) {
		return this.nodeCredentailDao.getPageNodeCredentail(nodeId);
	}

	public SystemCredential getSnmpCredentialById(Long credentialId) {
		return this.smpCredentialDao.findById(credentialId);
	}

	// Nothing in this class changes isDefault on an existing record: add always stores false, and
	// update carries the stored value forward.
	public List<SystemCredential> getDefaultCredentials() {
		return this.smpCredentialDao.findByProperty("isDefault", true);
	}

	public List<SystemCredential> getSystemCredentialByIds(String ids) {
		return this.smpCredentialDao.findByIds(ids);
	}

	// Takes a comma-separated id list such as "5,7" and checks and deletes each id in turn. If a
	// check fails on 7 after 5 was deleted, the thrown exception rolls back the delete of 5 too,
	// so the call removes all of the ids or none of them.
	public void deleteSnmpCredentialById(String credentialIds) {
		String[] credentialIdAs = credentialIds.split(",");
		for (String strId : credentialIdAs) {
			Long credentialId = Long.valueOf(strId);
			SystemCredential systemCredential = this.smpCredentialDao.findById(credentialId);
			// A default credential is never deleted; the error carries the credential's name for
			// the message.
			if (systemCredential.getIsDefault().booleanValue()) {
				throw new WiFiRuntimeException(ErrorCode.Credential_Del_IS_Default,
						new Object[] { systemCredential.getName() });
			}

			// A credential still used by a discovery profile, or by any node link in the next
			// check, cannot be deleted, so no profile or link is left pointing at a removed
			// record.
			if (this.discoverProfileDao.getDiscoverCredentials(credentialId).size() > 0) {
				throw new WiFiRuntimeException(ErrorCode.Credential_Del_Exists_Profile,
						new Object[] { systemCredential.getName() });
			}

			if (this.nodeCredentailDao.getNodeCredentials(credentialId).size() > 0) {
				throw new WiFiRuntimeException(ErrorCode.Credential_Del_Exists_Node,
						new Object[] { systemCredential.getName() });
			}

			this.smpCredentialDao.delete(systemCredential);
		}
	}

	public List<SystemCredential> getAllSnmpCredential() {
		return this.smpCredentialDao.findAll();
	}

	// Names are unique, so any stored record with the same name rejects the add before anything is
	// written.
	public void addSystemCredential(SystemCredential credential) {
		List<SystemCredential> credentials = this.smpCredentialDao.findByProperty("name", credential.getName());
		if (credentials.size() > 0) {
			throw new WiFiRuntimeException(ErrorCode.Credential_Name_Exists, new Object[] { credential.getName() });
		}
		// Creator and creation time come from the session user and the clock, not from the
		// caller's object.
		UserInfo userInfo = ContextContainer.getSessionUserInfo();
		credential.setCreateBy(userInfo.getUserName());
		credential.setCreateTime(new Date());
		credential.setIsDefault(Boolean.valueOf(false));

		// Secrets the protocol does not use are cleared before encryption, so nothing is stored
		// for them. Only protocol 3 keeps the authentication and privacy passwords, only protocols
		// above 3 keep password, and only protocol 4 keeps the enable password. For example,
		// protocol 2 ends with none of the four secrets, and protocol 4 keeps password and enable
		// password.
		if (3 != credential.getProtocol().intValue()) {
			credential.setAuthenPwd(null);
			credential.setPrivacyPwd(null);
		}

		if (credential.getProtocol().intValue() <= 3) {
			credential.setPassword(null);
		}

		if (credential.getProtocol().intValue() != 4) {
			credential.setPasswordEnable(null);
		}

		// Security level narrows protocol 3 further: level "0" drops both the authentication and
		// privacy passwords, and level "1" keeps only the authentication password.
		if ("0".equalsIgnoreCase(credential.getSecurityLevel())) {
			credential.setAuthenPwd(null);
			credential.setPrivacyPwd(null);
		}

		if ("1".equalsIgnoreCase(credential.getSecurityLevel())) {
			credential.setPrivacyPwd(null);
		}

		// Each secret still present is encrypted with the server key and salt into its *Encode
		// field, and the plain field is set to null, so only ciphertext reaches the save below. An
		// empty string counts as absent and leaves the Encode field as the caller sent it.
		if (StringUtils.isNotEmpty(credential.getPassword())) {
			credential.setPasswordEncode(AESSaltEncryptUtil.encrypt(credential.getPassword(), SecretConstant.AESServerKey, AESSaltEncryptUtil.SALT_SERVER));
			credential.setPassword(null);
		}
		if (StringUtils.isNotEmpty(credential.getPasswordEnable())) {
			credential.setPasswordEnableEncode(AESSaltEncryptUtil.encrypt(credential.getPasswordEnable(), SecretConstant.AESServerKey, AESSaltEncryptUtil.SALT_SERVER));
			credential.setPasswordEnable(null);
		}
		if (StringUtils.isNotEmpty(credential.getAuthenPwd())) {
			credential.setAuthenPwdEncode(AESSaltEncryptUtil.encrypt(credential.getAuthenPwd(), SecretConstant.AESServerKey, AESSaltEncryptUtil.SALT_SERVER));
			credential.setAuthenPwd(null);
		}
		if (StringUtils.isNotEmpty(credential.getPrivacyPwd())) {
			credential.setPrivacyPwdEncode(AESSaltEncryptUtil.encrypt(credential.getPrivacyPwd(), SecretConstant.AESServerKey, AESSaltEncryptUtil.SALT_SERVER));
			credential.setPrivacyPwd(null);
		}
		// The credential is saved first, so the link rows built below point at the stored record.
		this.smpCredentialDao.save(credential);

		// selectDeviceIds is a comma-separated node id list. Each listed node gets a link to the
		// new credential, which replaces any link it had to a credential of the same protocol.
		// Example: node 9 links A with protocol 2 and B with protocol 3; adding C with protocol 3
		// and the list "9" queues B for deletion and leaves node 9 with A and C.
		String deviceIds = credential.getSelectDeviceIds();

		List<NodeCredential> needDeletes = new ArrayList<>();

		List<NodeCredential> nodeCredentials = new ArrayList<>();
		if (!StringUtils.isEmpty(deviceIds)) {
			String[] deviceIdArray = deviceIds.split(",");
			for (String deviceId : deviceIdArray) {
				Long nodeId = Long.valueOf(deviceId);
				NodeInfo nodeInfo = this.nodeInfoDao.findById(nodeId);

				List<NodeCredential> deleteCre = new ArrayList<NodeCredential>();
				for (NodeCredential nCre : nodeInfo.getNodeCredentials()) {
					if (nCre.getSystemCredential().getProtocol().intValue() == credential.getProtocol().intValue()) {
						deleteCre.add(nCre);
					}
				}
				if (deleteCre.size() > 0) {
					needDeletes.addAll(deleteCre);
					nodeInfo.getNodeCredentials().removeAll(deleteCre);
				}
				NodeCredential nodeCredential = new NodeCredential();
				nodeCredential.setNodeInfo(nodeInfo);
				nodeCredential.setSystemCredential(credential);
				nodeCredentials.add(nodeCredential);
				// The node's own set is changed to match the rows written at the end, and only
				// then is the node handed to attachDirty.
				nodeInfo.getNodeCredentials().add(nodeCredential);
				this.nodeInfoDao.attachDirty(nodeInfo);

				// The node object that HHNEConnection returns for this id, if any, is given the
				// same set, so it sees the new link without being reloaded.
				NodeInfo node = HHNEConnection.getInstance().getNode(nodeId);
				if (node != null) {
					node.setNodeCredentials(nodeInfo.getNodeCredentials());
				}
			}

		}

		// Deletes run before saves, once every listed node has been handled; with an empty id list
		// both lists are empty.
		this.nodeCredentailDao.deleteAll(needDeletes);
		this.nodeCredentailDao.saveAll(nodeCredentials);
	}

	// A name match on a record with another id rejects the update, while a match on the same id is
	// taken as the stored record. If the name was changed, nothing matches and the stored record
	// is loaded by id instead.
	public void updateSystemCredential(SystemCredential credential) {
		SystemCredential oldCredential = null;
		List<SystemCredential> credentials = this.smpCredentialDao.findByProperty("name", credential.getName());
		if (credentials.size() > 0) {
			for (SystemCredential systemCredetial : credentials) {
				if (systemCredetial.getCredentialId().longValue() == credential.getCredentialId().longValue()) {
					oldCredential = systemCredetial;
				} else {
					throw new WiFiRuntimeException(ErrorCode.Credential_Name_Exists,
							new Object[] { credential.getName() });
				}
			}
		}
		if (oldCredential == null) {
			oldCredential = getSnmpCredentialById(credential.getCredentialId());
		}

		// Creator, creation time, id and default flag always come from the stored record, so a
		// caller cannot change them through this method.
		credential.setCreateBy(oldCredential.getCreateBy());
		credential.setCreateTime(oldCredential.getCreateTime());
		credential.setCredentialId(oldCredential.getCredentialId());
		credential.setIsDefault(oldCredential.getIsDefault());

		// Placeholder sent by the client when a password field was left unchanged
		String unchangePassword = "***DEFAULT***";

		// Fields are pruned by the same protocol and security-level rules as on add.
		if (3 != credential.getProtocol().intValue()) {
			credential.setAuthenPwd(null);
			credential.setPrivacyPwd(null);
		}

		if (credential.getProtocol().intValue() <= 3) {
			credential.setPassword(null);
		}

		if (credential.getProtocol().intValue() != 4) {
			credential.setPasswordEnable(null);
		}

		if ("0".equalsIgnoreCase(credential.getSecurityLevel())) {
			credential.setAuthenPwd(null);
			credential.setPrivacyPwd(null);
		}

		if ("1".equalsIgnoreCase(credential.getSecurityLevel())) {
			credential.setPrivacyPwd(null);
		}

		// A secret equal to the placeholder keeps the stored ciphertext, and any other non-empty
		// value is encrypted again. An empty secret leaves the incoming Encode field as sent, and
		// the copy below writes that value onto the stored record.
		if (StringUtils.isNotEmpty(credential.getPassword())) {
			if (unchangePassword.equals(credential.getPassword())) {
				credential.setPasswordEncode(oldCredential.getPasswordEncode());
			} else {
				credential.setPasswordEncode(AESSaltEncryptUtil.encrypt(credential.getPassword(),SecretConstant.AESServerKey, AESSaltEncryptUtil.SALT_SERVER));
			}

			credential.setPassword(null);
		}
		if (StringUtils.isNotEmpty(credential.getPasswordEnable())) {
			if (unchangePassword.equals(credential.getPasswordEnable())) {
				credential.setPasswordEnableEncode(oldCredential.getPasswordEnableEncode());
			} else {
				credential.setPasswordEnableEncode(AESSaltEncryptUtil.encrypt(credential.getPasswordEnable(),SecretConstant.AESServerKey, AESSaltEncryptUtil.SALT_SERVER));
			}
			credential.setPasswordEnable(null);
		}
		if (StringUtils.isNotEmpty(credential.getAuthenPwd())) {
			if (unchangePassword.equals(credential.getAuthenPwd())) {
				credential.setAuthenPwdEncode(oldCredential.getAuthenPwdEncode());
			} else {
				credential.setAuthenPwdEncode(AESSaltEncryptUtil.encrypt(credential.getAuthenPwd(),SecretConstant.AESServerKey,AESSaltEncryptUtil.SALT_SERVER));
			}

			credential.setAuthenPwd(null);
		}
		if (StringUtils.isNotEmpty(credential.getPrivacyPwd())) {
			if (unchangePassword.equals(credential.getPrivacyPwd())) {
				credential.setPrivacyPwdEncode(oldCredential.getPrivacyPwdEncode());
			} else {
				credential.setPrivacyPwdEncode(AESSaltEncryptUtil.encrypt(credential.getPrivacyPwd(),SecretConstant.AESServerKey, AESSaltEncryptUtil.SALT_SERVER));
			}

			credential.setPrivacyPwd(null);
		}
		// Spring's BeanUtils.copyProperties copies every matching property, nulls included, from
		// the incoming object onto the managed record before it is attached. Any failure is
		// rethrown as a reflection error code, which also rolls the transaction back.
		try {
			BeanUtils.copyProperties(credential, oldCredential);
			this.smpCredentialDao.attachDirty(oldCredential);
		} catch (Throwable ex) {
			if (PropertiesUtils.getSystemDebug()) {
				ex.printStackTrace();
			}
			throw new WiFiRuntimeException(ErrorCode.ERROR_REFLECT_103, new Object[0]);
		}
		log.debug("oldCredential:" + oldCredential.getPassword());

		// existsNodeCredentials starts as every current link to this credential and then serves as
		// the delete list. Links to listed nodes are taken out, displaced same-protocol links are
		// added, and whatever is left is deleted at the end. Example: with links on nodes 1 and 2
		// and the list "2,3", node 2 keeps its link, node 3 gets a new one, and node 1 loses its
		// link.
		List<NodeCredential> existsNodeCredentials = this.nodeCredentailDao
				.getNodeCredentials(credential.getCredentialId());

		List<NodeCredential> newCredentials = new ArrayList<>();
		String deviceIds = credential.getSelectDeviceIds();
		// This is read after the copy, so it is the new protocol; other credentials of that
		// protocol on a listed node are displaced.
		int updateProtocol = oldCredential.getProtocol().intValue();

		if (!StringUtils.isEmpty(deviceIds)) {
			String[] deviceIdArray = deviceIds.split(",");
			for (String deviceId : deviceIdArray) {
				Long nodeId = Long.valueOf(deviceId);
				NodeCredential existNodeCre = null;

				for (NodeCredential nodeC : existsNodeCredentials) {
					if (nodeC.getNodeInfo().getNodeId().longValue() == nodeId.longValue()) {
						existNodeCre = nodeC;
						break;
					}
				}
				// The node has no link to this credential yet, so all of its same-protocol links
				// are displaced and a new link is built, to be saved at the end.
				if (existNodeCre == null) {
					List<NodeCredential> deleteCre = new ArrayList<NodeCredential>();
					NodeInfo nodeInfo = this.nodeInfoDao.findById(nodeId);
					Set<NodeCredential> currentCredentials = nodeInfo.getNodeCredentials();
					for (NodeCredential nCre : nodeInfo.getNodeCredentials()) {
						if (nCre.getSystemCredential().getProtocol().intValue() == updateProtocol) {
							deleteCre.add(nCre);
							existsNodeCredentials.add(nCre);
						}
					}
					if (deleteCre.size() != 0) {
						currentCredentials.remove(deleteCre);
						nodeInfo.getNodeCredentials().removeAll(deleteCre);
					}
					NodeCredential nodeCredential = new NodeCredential();
					nodeCredential.setNodeInfo(nodeInfo);
					// The new link points at oldCredential, the managed record that now holds the
					// incoming values.
					nodeCredential.setSystemCredential(oldCredential);
					newCredentials.add(nodeCredential);
					currentCredentials.add(nodeCredential);
					this.nodeInfoDao.attachDirty(nodeInfo);
					NodeInfo node = HHNEConnection.getInstance().getNode(nodeId);
					if (node != null) {
						node.setNodeCredentials(currentCredentials);
					}
				} else {
					List<NodeCredential> deleteCre = new ArrayList<NodeCredential>();
					NodeInfo nodeInfo = this.nodeInfoDao.findById(nodeId);
					Set<NodeCredential> currentCredentials = nodeInfo.getNodeCredentials();
					for (NodeCredential nCre : nodeInfo.getNodeCredentials()) {
						if ((nCre.getSystemCredential().getProtocol().intValue() == updateProtocol
								&& nCre.getSystemCredential().getCredentialId().longValue() != existNodeCre
										.getSystemCredential().getCredentialId().longValue())) {
							deleteCre.add(nCre);
							existsNodeCredentials.add(nCre);
						}
					}
					if (deleteCre.size() != 0) {
						currentCredentials.remove(deleteCre);
						nodeInfo.getNodeCredentials().removeAll(deleteCre);
					}
					NodeInfo node = HHNEConnection.getInstance().getNode(nodeId);
					if (node != null) {
						node.setNodeCredentials(currentCredentials);
					}

					// Taking the kept link off the delete list is what lets it survive the final
					// deleteAll.
					existsNodeCredentials.remove(existNodeCre);
				}
			}
		}

		// Deletes run before saves, and each is skipped when its list is empty.
		if (existsNodeCredentials.size() > 0) {
			this.nodeCredentailDao.deleteAll(existsNodeCredentials);
		}
		if (newCredentials.size() > 0) {
			this.nodeCredentailDao.saveAll(newCredentials);
		}
	}

	public List<NodeInfo> getCredentialDevice(Long credentialId) {
		return this.nodeCredentailDao.getCredentialNodes(credentialId);
	}

	// Replaces a node's links with the credentials in the comma-separated id list. For most models
	// every current link is deleted and a fresh link is made for each credential, even one already
	// linked. For the special-cased model, a link whose credential is listed is kept. Example:
	// with links to 2 and 3 and the list "3,4", most models delete both links and create 3 and 4,
	// while the special model keeps 3, deletes 2 and creates 4.
	public void addNodeCredentials(Long nodeId, String credentialIds) {
		NodeInfo nodeInfo = this.nodeInfoDao.findById(nodeId);
		Set<NodeCredential> nodeCredentials = nodeInfo.getNodeCredentials();

		List<SystemCredential> systemCredentials = this.smpCredentialDao.findByIds(credentialIds);

		Set<NodeCredential> deleteCredentials = new HashSet<>();
		Set<NodeCredential> newCredentials = new HashSet<>();
		if (!"FVS318G".equals(nodeInfo.getDeviceModel())) {
			// A node with no set gets a new empty one, which is set back on the node at the end.
			if (nodeCredentials == null) {
				nodeCredentials = new HashSet<>();
			}
			// The node's current links are queued for deletion and the set is cleared, so only the
			// given credentials remain linked.
			deleteCredentials.addAll(nodeCredentials);
			nodeCredentials.clear();

			for (SystemCredential systeCredential : systemCredentials) {
				boolean exisitFlag = false;
				if (!exisitFlag) {
					NodeCredential nodeCredential = new NodeCredential();
					nodeCredential.setNodeInfo(nodeInfo);
					nodeCredential.setSystemCredential(systeCredential);
					newCredentials.add(nodeCredential);
				}
			}
		} else {
			deleteCredentials.addAll(nodeCredentials);
			for (SystemCredential systeCredential : systemCredentials) {
				boolean exisitFlag = false;
				for (NodeCredential nodeCredential : nodeCredentials) {
					if (Objects.equals(nodeCredential.getSystemCredential().getCredentialId(), systeCredential.getCredentialId())) {
						exisitFlag = true;
						deleteCredentials.remove(nodeCredential);
						break;
					}
					int oldProtocol = nodeCredential.getSystemCredential().getProtocol().intValue();
					int newProtocol = systeCredential.getProtocol().intValue();
				}

				if (!exisitFlag) {
					NodeCredential nodeCredential = new NodeCredential();
					nodeCredential.setNodeInfo(nodeInfo);
					nodeCredential.setSystemCredential(systeCredential);
					newCredentials.add(nodeCredential);
				}
			}
		}

		// The node's set is brought to its final state, the removed rows are deleted, and every
		// row still in the set is saved, kept ones included.
		nodeCredentials.removeAll(deleteCredentials);
		nodeCredentials.addAll(newCredentials);
		this.nodeCredentailDao.deleteAll(deleteCredentials);
		this.nodeCredentailDao.saveAll(nodeCredentials);
		nodeInfo.setNodeCredentials(nodeCredentials);

		// The node object that HHNEConnection returns for this id, if any, shares the new set.
		NodeInfo node = HHNEConnection.getInstance().getNode(nodeId);
		if (node != null) {
			node.setNodeCredentials(nodeCredentials);
		}
	}

	// Adds the listed credentials to a node while keeping only one link per protocol, and treats
	// any two credentials that both report isSNMPCredential as the same kind. A null list changes
	// nothing.
	public void modifyNodeCredentials(Long nodeId, String credentialIds) {
		if (credentialIds == null) {
			return;
		}
		NodeInfo nodeInfo = this.nodeInfoDao.findById(nodeId);
		Set<NodeCredential> nodeCredentials = nodeInfo.getNodeCredentials();

		List<SystemCredential> systemCredentials = this.smpCredentialDao.findByIds(credentialIds);

		Set<NodeCredential> deleteCredentials = new HashSet<>();
		Set<NodeCredential> newCredentials = new HashSet<>();
		// For most models, each listed credential displaces existing links of its protocol or SNMP
		// kind, and unrelated links stay. Example: node links A (SNMP) and B (protocol 4); the
		// list "C", with C an SNMP credential, deletes A, keeps B and adds C.
		if (!"FVS318G".equals(nodeInfo.getDeviceModel())) {
			for (SystemCredential systeCredential : systemCredentials) {
				boolean exisitFlag = false;
				String cID = "";
				for (NodeCredential nodeCredential : nodeCredentials) {
					cID = nodeCredential.getSystemCredential().getCredentialId().toString();

					if (Objects.equals(nodeCredential.getSystemCredential().getCredentialId(), systeCredential.getCredentialId())) {
						exisitFlag = true;
						break;
					}

					if ((nodeCredential.getSystemCredential().isSNMPCredential()) && (systeCredential.isSNMPCredential())) {

						deleteCredentials.add(nodeCredential);

					} else if (nodeCredential.getSystemCredential().getProtocol().intValue() == systeCredential
							.getProtocol().intValue()) {
						deleteCredentials.add(nodeCredential);
					}
				}
				if (!exisitFlag) {
					NodeCredential nodeCredential = new NodeCredential();
					nodeCredential.setNodeInfo(nodeInfo);
					nodeCredential.setSystemCredential(systeCredential);
					newCredentials.add(nodeCredential);
				}
			}
		} else {
			// For the FVS318G model every current link is queued for deletion, and matches are
			// taken back out of the delete set and kept, so after this call the node holds links
			// only to the given credentials.
			deleteCredentials.addAll(nodeCredentials);
			for (SystemCredential systeCredential : systemCredentials) {
				boolean exisitFlag = false;
				for (NodeCredential nodeCredential : nodeCredentials) {
					if (Objects.equals(nodeCredential.getSystemCredential().getCredentialId(), systeCredential.getCredentialId())) {
						exisitFlag = true;
						deleteCredentials.remove(nodeCredential);
						break;
					}

					if (nodeCredential.getSystemCredential().getProtocol().intValue() == systeCredential
							.getProtocol().intValue()) {
						deleteCredentials.add(nodeCredential);
					}
				}
				if (!exisitFlag) {
					NodeCredential nodeCredential = new NodeCredential();
					nodeCredential.setNodeInfo(nodeInfo);
					nodeCredential.setSystemCredential(systeCredential);
					newCredentials.add(nodeCredential);
				}
			}
		}

		// The final set is computed first; the deletes are then written before the whole remaining
		// set is saved, in the same order as in addNodeCredentials.
		nodeCredentials.removeAll(deleteCredentials);
		nodeCredentials.addAll(newCredentials);
		String newID = "";
		for (NodeCredential nodeCredential : nodeCredentials) {
			newID = newID + nodeCredential.getSystemCredential().getCredentialId() + ",";
		}
		this.nodeCredentailDao.deleteAll(deleteCredentials);
		this.nodeCredentailDao.saveAll(nodeCredentials);
		nodeInfo.setNodeCredentials(nodeCredentials);

		NodeInfo node = HHNEConnection.getInstance().getNode(nodeId);
		if (node != null) {
			node.setNodeCredentials(nodeCredentials);
		}
	}

	// Removes the node's links whose credential id, as decimal text, equals a token of the
	// comma-separated list. Tokens are neither trimmed nor parsed, so "5, 7" removes 5 but not 7,
	// and ids the node is not linked to are ignored.
	public void removeNodeCredentials(Long nodeId, String credentialIds) {
		NodeInfo nodeInfo = this.nodeInfoDao.findById(nodeId);
		Set<NodeCredential> nodeCredentials = nodeInfo.getNodeCredentials();

		Set<NodeCredential> deleteCredentials = new HashSet<>();
		for (String strId : credentialIds.split(",")) {
			for (NodeCredential nodeCredential : nodeCredentials) {
				if (strId.equals(nodeCredential.getSystemCredential().getCredentialId().toString())) {
					deleteCredentials.add(nodeCredential);
				}
			}
		}

		// The remaining links are saved again and the same set is given to the node object from
		// HHNEConnection, when there is one.
		nodeCredentials.removeAll(deleteCredentials);
		this.nodeCredentailDao.deleteAll(deleteCredentials);
		this.nodeCredentailDao.saveAll(nodeCredentials);
		nodeInfo.setNodeCredentials(nodeCredentials);

		NodeInfo node = HHNEConnection.getInstance().getNode(nodeId);
		if (node != null)
			node.setNodeCredentials(nodeCredentials);
	}
}
