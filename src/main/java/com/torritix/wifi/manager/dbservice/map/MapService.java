/*
 * Persists geographic topology maps: a view with child views, device icons, site icons and paths.
 * saveTopologyMap sets each child's reference to the view, then writes the whole tree through a
 * single save of the view. updateTopologyMap merges the incoming lists into the view's loaded
 * collections by id. It copies changed fields onto the existing instances, deletes entries absent
 * from the input and saves the rest. Both run in a Spring transaction that rolls back on any
 * exception.
 */
package com.torritix.wifi.manager.dbservice.map;

import com.torritix.wifi.manager.persistent.dao.map.MapDeviceDAO;
import com.torritix.wifi.manager.persistent.dao.map.MapPathDAO;
import com.torritix.wifi.manager.persistent.dao.map.MapSiteDAO;
import com.torritix.wifi.manager.persistent.dao.map.MapViewDAO;
import com.torritix.wifi.manager.persistent.eo.map.MapDevice;
import com.torritix.wifi.manager.persistent.eo.map.MapPath;
import com.torritix.wifi.manager.persistent.eo.map.MapSite;
import com.torritix.wifi.manager.persistent.eo.map.MapView;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(propagation = Propagation.REQUIRED, rollbackFor = {Exception.class, RuntimeException.class})
public class MapService {

	public static final String MAPICON_FROM_RIGHT = "right";
	public static final String MAPICON_FROM_LEFT = "left";
	
	@Autowired
	private MapPathDAO mapPathDao;
	@Autowired
	private MapDeviceDAO mapDeviceDao;
	@Autowired
	private MapSiteDAO mapSiteDao;
	@Autowired
	private MapViewDAO topologyDao;
	
	protected Logger log = Logger.getLogger(MapService.class);

	public void saveTopologyMap(MapView mapview){
		// Children, paths, devices and sites need their view set before the save. None of the four
		// collections may be null, since each is iterated.
		for(MapView child : mapview.getChildren()){
			child.setParent(mapview);
		}
		for(MapPath mapPath : mapview.getMappaths()){
			mapPath.setMapView(mapview);
		}
		for(MapDevice deviceIcons : mapview.getMapdevices()){
			deviceIcons.setMapView(mapview);
		}
		for(MapSite mapSite : mapview.getMapsites()){
			mapSite.setMapView(mapview);
		}
		
		topologyDao.save(mapview);
	}

	public void updateTopologyMap(MapView topologymap,List<MapView> listChildMap,
			List<MapDevice> listIconDetails,List<MapSite> listSiteIconDetails,List<MapPath> listPath,Integer tenantId) {
		
		// The view is attached before its collections are read and changed below.
		topologyDao.attachDirty(topologymap);
		
		topologyDao.saveAll(listChildMap);
		
		List<MapDevice> needRemoveDeviceList = new ArrayList<>();
		// For each stored device, an incoming one with an equal id has its position copied onto
		// the stored instance. That stored instance then takes the incoming one's slot in
		// listIconDetails. Stored devices with no match are queued for deletion. Every incoming
		// device needs a non-null id, since equals is called on it.
		for(MapDevice iconDetail: topologymap.getMapdevices()){
			MapDevice removeIconMap = null;
			for(MapDevice newIconMap: listIconDetails){
				if(newIconMap.getId().equals(iconDetail.getId())){
					iconDetail.setLatitude(newIconMap.getLatitude());
					iconDetail.setLongitude(newIconMap.getLongitude());
					removeIconMap = iconDetail;
					listIconDetails.set(listIconDetails.indexOf(newIconMap), iconDetail);
					break;
				}
			}
			if(removeIconMap == null){
				needRemoveDeviceList.add(iconDetail);
			}
		}
		
		// The view's device collection now equals the incoming list. It reuses stored instances
		// where ids matched and holds the new objects for the rest.
		topologymap.getMapdevices().clear();
		topologymap.getMapdevices().addAll(listIconDetails);
		
		mapDeviceDao.deleteAll(needRemoveDeviceList);
		mapDeviceDao.saveAll(topologymap.getMapdevices());
		
		List<MapSite> needRemoveSiteList = new ArrayList<>();
		for(MapSite iconDetail: topologymap.getMapsites()){
			MapSite removeIconMap = null;
			for(MapSite newIconMap: listSiteIconDetails){
				if(newIconMap.getId().equals(iconDetail.getId())){
					iconDetail.setLatitude(newIconMap.getLatitude());
					iconDetail.setLongitude(newIconMap.getLongitude());
					removeIconMap = iconDetail;
					listSiteIconDetails.set(listSiteIconDetails.indexOf(newIconMap), iconDetail);
					break;
				}
			}
			if(removeIconMap == null){
				needRemoveSiteList.add(iconDetail);
			}
		}
		
		// Removing a site also deletes any view of this tenant whose id equals the site's id.
		for(MapSite icon: needRemoveSiteList){
			topologyDao.deleteAll(topologyDao.findByIdAndTenantId(icon.getId(), tenantId));
		}
		
		topologymap.getMapsites().clear();
		topologymap.getMapsites().addAll(listSiteIconDetails);
		
		mapSiteDao.deleteAll(needRemoveSiteList);
		mapSiteDao.saveAll(topologymap.getMapsites());
		
		List<MapPath> needRemovePathList = new ArrayList<>();
		// Paths follow the same merge, but copy aid, zid, source and target instead of position.
		for(MapPath mapPath: topologymap.getMappaths()){
			MapPath removePathMap = null;
			for(MapPath newPathMap : listPath){
				if(newPathMap.getId().equals(mapPath.getId())){
					mapPath.setAid(newPathMap.getAid());
					mapPath.setZid(newPathMap.getZid());
					mapPath.setSource(newPathMap.getSource());
					mapPath.setTarget(newPathMap.getTarget());
					removePathMap = newPathMap;
					listPath.set(listPath.indexOf(newPathMap), mapPath);
					break;
				}
			}
			if(removePathMap == null){
				needRemovePathList.add(mapPath);
			}
		}
		
		topologymap.getMappaths().clear();
		topologymap.getMappaths().addAll(listPath);
		
		mapPathDao.deleteAll(needRemovePathList);
		mapPathDao.saveAll(listPath);
	}

	public List<MapView> findParentNullByTenantId(Integer currentUserId) {
		return topologyDao.findParentNullBytenantId(currentUserId);
	}

	public List<String> findPicListBytenantId(Integer tenantId) {
		return topologyDao.findPicListBytenantId(tenantId);
	}
	
	// Returns the first view matching both id and tenant, or null when none does.
	public MapView getTopologyMapByTenantId(String id,Integer tenantId){
		List<MapView> list = topologyDao.findByIdAndTenantId(id, tenantId);
		if(list.size() > 0){
			return list.get(0);
		}else{
			return null;
		}
		
	}

	public List<MapDevice> getAddedTypeByTenantId(Integer currentUserTenantId) {
		return topologyDao.findAddedTypeByTenantId(currentUserTenantId);
	}
}
