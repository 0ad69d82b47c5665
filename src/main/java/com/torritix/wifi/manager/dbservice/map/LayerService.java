/*
 * Keeps the stored topology layer data of a view in line with what a caller supplies: the view
 * itself, the paths between its devices and its device icons. Lookups of LLDP records and node
 * interfaces are passed straight to their DAOs. Every public method runs in a Spring transaction,
 * joining the caller's if there is one, and any exception, checked or not, rolls it back. As a
 * result, the path, device and view writes in updatePathByView commit or fail together.
 */
package com.torritix.wifi.manager.dbservice.map;

import com.torritix.wifi.manager.persistent.dao.NodeInterfaceDAO;
import com.torritix.wifi.manager.persistent.dao.NodeLLDPDao;
import com.torritix.wifi.manager.persistent.dao.map.LayerDeviceDao;
import com.torritix.wifi.manager.persistent.dao.map.LayerPathDao;
import com.torritix.wifi.manager.persistent.dao.map.LayerViewDao;
import com.torritix.wifi.manager.persistent.eo.NodeInterface;
import com.torritix.wifi.manager.persistent.eo.NodeLLDP;
import com.torritix.wifi.manager.persistent.eo.map.LayerDevice;
import com.torritix.wifi.manager.persistent.eo.map.LayerPath;
import com.torritix.wifi.manager.persistent.eo.map.LayerView;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(propagation = Propagation.REQUIRED, rollbackFor = {Exception.class, RuntimeException.class})
public class LayerService {

	@Autowired
	private LayerViewDao viewDao;
	
	@Autowired
	private LayerPathDao pathDao;
	
	@Autowired
	private LayerDeviceDao deviceDao;
	
	@Autowired
	private NodeLLDPDao lldpDao;
	
	@Autowired
	private NodeInterfaceDAO interfaceDao;
	
	/**操作视图层*/
	
	/**
	 * save layer view
	 * @param view 新增视图层
	 */
	public void save(LayerView view) {
		viewDao.save(view);
	}
	
	/**
	 * delete layer view
	 * @param view
	 */
	public void delete(LayerView view) {
		viewDao.delete(view);
	}
	
	/**
	 * 按租户查询
	 * @param tenantId 租户ID
	 * @return 返回租户的所有视图
	 */
	public List<LayerView> findAllByTenantId(Integer tenantId) {
		return viewDao.findAllByTenantId(tenantId);
	}
	
	/**
	 * 查询视图信息
	 * @param id 视图id
	 * @return　返回视图信息
	 */
	public LayerView findById(String id) {
		return viewDao.findById(id);
	}
	
	/**操作拓扑路径信息*/
	/**
	 * save path
	 * @param view save path
	 */
	public void save(LayerPath view) {
		pathDao.save(view);
	}
	
	
	/**
	 * delete path
	 * @param path
	 */
	public void delete(LayerPath path) {
		pathDao.delete(path);
	}
	/**
	 * 保存layer路径信息
	 * @param view 视图节点信息
	 * @param paths 设备直接的连接信息
	 * @param devices 设备集合
	 */
	public void updatePathByView(LayerView view, List<LayerPath> paths, List<LayerDevice> devices) {
		// The view's stored paths are the baseline that the incoming list is diffed against.
		List<LayerPath> tabelPath = pathDao.findAll(view.getId());
		List<LayerPath> addListForPath = new ArrayList<LayerPath>();
		List<LayerPath> delListForPath = new ArrayList<LayerPath>();
		// An empty incoming list removes every stored path, and an empty store makes every
		// incoming path new.
		if(paths.size() == 0) {
			delListForPath.addAll(tabelPath);
		}else{
			if(tabelPath.size() == 0) {
				addListForPath.addAll(paths);
			}else {
				boolean bool = true;
				// Two paths are the same only when id, aid and zid all match ignoring case.
				// Example: stored (p1, A, B) against incoming (P1, a, b) matches and is left
				// alone. Incoming (p1, A, C) is added instead, and the stored row is queued for
				// deletion in the pass below.
				for(int i=0;i<paths.size();i++) {
					LayerPath updPath = paths.get(i);
					bool = true;
					for(int j=0;j<tabelPath.size();j++) {
						LayerPath oldPath = tabelPath.get(j);
						if(oldPath.getId().equalsIgnoreCase(updPath.getId()) 
								&& oldPath.getAid().equalsIgnoreCase(updPath.getAid()) 
								&& oldPath.getZid().equalsIgnoreCase(updPath.getZid())) {
							bool = false;
							break;
						}
					}
					if(bool) {
						addListForPath.add(updPath);
					}
				}
				
				// This reverse pass collects stored paths that no incoming path matches. Both
				// passes are nested loops, so their cost grows with the product of the two list
				// sizes.
				for(int i=0;i<tabelPath.size();i++) {
					LayerPath oldPath = tabelPath.get(i);
					bool = true;
					for(int j=0;j<paths.size();j++) {
						LayerPath updPath = paths.get(j);
						if(oldPath.getId().equalsIgnoreCase(updPath.getId()) 
								&& oldPath.getAid().equalsIgnoreCase(updPath.getAid()) 
								&& oldPath.getZid().equalsIgnoreCase(updPath.getZid())) {
							bool = false;
							break;
						}
					}
					if(bool) {
						delListForPath.add(oldPath);
					}
				}
			}
		}
		pathDao.saveAll(addListForPath);
		pathDao.deleteAll(delListForPath);
		
		//update device icon info
		List<LayerDevice> tabelDevice = deviceDao.findAll(view.getId());
		List<LayerDevice> addListForDevice = new ArrayList<LayerDevice>();
		List<LayerDevice> delListForDevice = new ArrayList<LayerDevice>();
		
		// Device icons are not diffed. Every stored device of the view is deleted and the supplied
		// list is saved in its place, with the delete issued first.
		addListForDevice.addAll(devices);
		delListForDevice.addAll(tabelDevice);
		deviceDao.deleteAll(delListForDevice);
		deviceDao.saveAll(addListForDevice);
		
		// The view row is written last, inside the same transaction as the path and device
		// changes.
		if(view != null) {
			viewDao.update(view);
		}
	}
	/**
	 * 按视图ID获取所有路径信息
	 * @param viewId 视图ID
	 * @return 返回路径信息
	 */
	public List<LayerPath> findAllLayerPathByViewId(String viewId) {
		return pathDao.findAll(viewId);
	}
	
	/**
	 * 返回视图下所有的图标信息
	 * @param viewId
	 * @return
	 */
	public List<LayerDevice> findAllLayerDeviceByViewId(String viewId) {
		return deviceDao.findAll(viewId);
	}
	
	/**
	 * 按节点获取LLDP信息
	 * @param nodes
	 * @return
	 */
	public List<NodeLLDP> findByNode(String nodes) {
		return lldpDao.findByNode(nodes);
	}
	
	/**
	 * 查询端口信息
	 * @param id
	 * @return
	 */
	public NodeInterface findInterfaceById(Long id) {
		return interfaceDao.findById(id);
	}
	
}
