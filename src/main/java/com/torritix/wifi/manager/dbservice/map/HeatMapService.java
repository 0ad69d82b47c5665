/*
 * Maintains a map hierarchy of root, campuses, buildings and floors, where each floor holds placed
 * access points (FloorAP) and walls. Each level has its own DAO, and there are also read queries
 * for floor and AP statistics. Saves write the parent before its child collection. Removing a
 * campus, building or floor subtree walks the loaded object graph and deletes each floor's APs and
 * walls through their own DAOs, rather than leaving that to a parent delete. saveMapFloorAndDtl
 * merges a floor's stored AP and wall sets with edited lists by id. All of this runs in one
 * class-level transaction that rolls back on any Exception.
 */
package com.torritix.wifi.manager.dbservice.map;

import com.torritix.wifi.manager.persistent.dao.map.FloorAPDAO;
import com.torritix.wifi.manager.persistent.dao.map.FloorWallDAO;
import com.torritix.wifi.manager.persistent.dao.map.MapBuildingDAO;
import com.torritix.wifi.manager.persistent.dao.map.MapCampusDAO;
import com.torritix.wifi.manager.persistent.dao.map.MapFloorDAO;
import com.torritix.wifi.manager.persistent.dao.map.MapRootDAO;
import com.torritix.wifi.manager.persistent.eo.map.FloorAP;
import com.torritix.wifi.manager.persistent.eo.map.FloorWall;
import com.torritix.wifi.manager.persistent.eo.map.MapBuilding;
import com.torritix.wifi.manager.persistent.eo.map.MapCampus;
import com.torritix.wifi.manager.persistent.eo.map.MapFloor;
import com.torritix.wifi.manager.persistent.eo.map.MapRoot;
import com.torritix.wifi.manager.web.page.Result;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.cglib.beans.BeanCopier;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(propagation = Propagation.REQUIRED, rollbackFor = { Exception.class,
		RuntimeException.class })
public class HeatMapService {
	@Autowired
	private MapFloorDAO mapfloorDao;
	@Autowired
	private MapBuildingDAO mapbuildingDao;
	@Autowired
	private MapCampusDAO mapcampusDao;
	@Autowired
	private MapRootDAO maprootDao;
	@Autowired
	private FloorWallDAO floorwallDao;
	@Autowired
	private FloorAPDAO floorapDao;

	protected Logger log = Logger.getLogger(HeatMapService.class);

	public void saveOrUpdateMapRoot(MapRoot maproot) {
		maprootDao.saveOrUpdate(maproot);
	}

	// This saves the campus and then deletes its building collection. Only the buildings are
	// passed to deleteAll here, so their floors, APs and walls are not walked.
	public void deleteAllBuildingForCampus(MapCampus mapcampus) {
		mapcampusDao.save(mapcampus);
		mapbuildingDao.deleteAll(mapcampus.getMapbuildings());
	}

	// This saves the root and all its campuses, then removes each campus in needDeletes with its
	// whole subtree. For every floor of every building, APs and walls go first, then the floors,
	// then the buildings, and the campuses last. An empty needDeletes makes this a plain save.
	public void saveMapCampuss(MapRoot maproot,
			Collection<MapCampus> needDeletes) {
		maprootDao.save(maproot);
		mapcampusDao.saveAll(maproot.getMapcampuss());

		Iterator<MapCampus> campusIter = needDeletes.iterator();
		while (campusIter.hasNext()) {
			MapCampus campus = campusIter.next();
			Iterator<MapBuilding> buildingIter = campus.getMapbuildings().iterator();
			while (buildingIter.hasNext()) {
				MapBuilding building = buildingIter.next();

				Iterator<MapFloor> floorIter = building.getMapfloors().iterator();
				while (floorIter.hasNext()) {
					MapFloor floor = floorIter.next();
					floorapDao.deleteAll(floor.getFlooraps());
					floorwallDao.deleteAll(floor.getFloorwalls());
				}
				mapfloorDao.deleteAll(building.getMapfloors());
			}
			mapbuildingDao.deleteAll(campus.getMapbuildings());
		}
		mapcampusDao.deleteAll(needDeletes);
	}

	// This is the same pattern one level lower. It saves the campus and its buildings, then
	// deletes each building in needDeletes after its floors and their APs and walls.
	public void saveMapBuildings(MapCampus mapcampus,
			Collection<MapBuilding> needDeletes) {
		mapcampusDao.save(mapcampus);
		mapbuildingDao.saveAll(mapcampus.getMapbuildings());

		Iterator<MapBuilding> buildingIter = needDeletes.iterator();
		while (buildingIter.hasNext()) {
			MapBuilding building = buildingIter.next();

			Iterator<MapFloor> floorIter = building.getMapfloors().iterator();
			while (floorIter.hasNext()) {
				MapFloor floor = floorIter.next();
				floorapDao.deleteAll(floor.getFlooraps());
				floorwallDao.deleteAll(floor.getFloorwalls());
			}
			mapfloorDao.deleteAll(building.getMapfloors());
		}
		mapbuildingDao.deleteAll(needDeletes);
	}

	// Deletions run before the save. Each removed floor loses its APs and walls, and the floors
	// themselves are deleted before mapfloors is saved.
	public void saveMapFloors(Collection<MapFloor> mapfloors,
			Collection<MapFloor> neddDelete) {
		Iterator<MapFloor> floorIter = neddDelete.iterator();
		while (floorIter.hasNext()) {
			MapFloor floor = floorIter.next();
			floorapDao.deleteAll(floor.getFlooraps());
			floorwallDao.deleteAll(floor.getFloorwalls());
		}
		mapfloorDao.deleteAll(neddDelete);
		mapfloorDao.saveAll(mapfloors);
	}

	public void updateMapRoot(MapRoot root) {
		maprootDao.update(root);
	}

	public List<MapRoot> getAllMapRoot() {
		return maprootDao.findAll();
	}

	public MapRoot getMapRootById(Integer id) {
		return maprootDao.findById(id);
	}

	public List<MapCampus> getAllMapCampus(String type) {
		return mapcampusDao.findByProperty("type", type);
	}

	public List<String> getAllMapCampusPic(String type) {
		return mapcampusDao.findPicByProperty("type", type);
	}

	// The campus row is found by id and deleted first. The building, floor, AP and wall deletion
	// then walks the campus argument, so the children removed are those of that object, not of the
	// row loaded by id.
	public void deleteMapCampusById(Integer id, MapCampus campus) {
		mapcampusDao.delete(mapcampusDao.findById(id));
		Iterator<MapBuilding> buildingIter = campus.getMapbuildings().iterator();
		while (buildingIter.hasNext()) {
			MapBuilding building = buildingIter.next();

			Iterator<MapFloor> floorIter = building.getMapfloors().iterator();
			while (floorIter.hasNext()) {
				MapFloor floor = floorIter.next();
				floorapDao.deleteAll(floor.getFlooraps());
				floorwallDao.deleteAll(floor.getFloorwalls());
			}
			mapfloorDao.deleteAll(building.getMapfloors());
		}
		mapbuildingDao.deleteAll(campus.getMapbuildings());
	}

	public MapCampus getMapCampusById(Integer id) {
		return mapcampusDao.findById(id);
	}

	public MapBuilding getMapBuildingById(Integer id) {
		return mapbuildingDao.findById(id);
	}

	// The property path "mapcampus.id" selects buildings through their campus reference's id.
	public List<MapBuilding> getMapBuildingsByCarpetId(Integer campusId) {
		return mapbuildingDao.findByProperty("mapcampus.id", campusId);
	}

	public MapFloor getMapFloorById(Integer id) {
		return mapfloorDao.findById(id);
	}

	// When several FloorAP rows share the apId, the floor of the first one returned is used. The
	// result is null when the AP is placed on no floor.
	public MapFloor getMapFloorByApId(Long apId) {
		List<FloorAP> listFloorAP = floorapDao.findByProperty("apId", apId);
		if (listFloorAP.size() > 0) return listFloorAP.get(0).getMapfloor();
		return null;
	}

	public List<MapFloor> getMapFloorByBuildingId(Integer id) {
		return mapfloorDao.findByProperty("mapbuilding.id", id);
	}

	public List<MapFloor> getAllMapFloor() {
		return mapfloorDao.findAll();
	}

	public List<String> getAllMapFloorPic() {
		return mapfloorDao.findAllPic();
	}

	// The APs and walls are deleted by walking the building's floor set. That in-memory set is
	// then cleared, and the floor rows are removed by a DAO query on buildingId.
	public void deleteMapFloorByBuildingId(MapBuilding mapbuilding,
			Integer buildingId) {
		Iterator<MapFloor> floorIter = mapbuilding.getMapfloors().iterator();
		while (floorIter.hasNext()) {
			MapFloor floor = floorIter.next();
			floorapDao.deleteAll(floor.getFlooraps());
			floorwallDao.deleteAll(floor.getFloorwalls());
		}
		mapbuilding.getMapfloors().clear();
		mapfloorDao.deleteByBuildingId(buildingId);
	}

	// Every incoming AP is first linked to mapfloor. A stored AP with a matching incoming id gets
	// the incoming values copied onto it, and that incoming entry leaves the list. A stored AP
	// with no match is deleted, and incoming APs left over are added as new. Example: stored ids
	// {1,2} and incoming {2,5} update 2, delete 1 and add 5, giving {2,5}. Walls follow the same
	// steps, and the caller's lists are changed in place.
	public void saveMapFloorAndDtl(MapFloor mapfloor, List<FloorAP> flooraps,
			List<FloorWall> floorwalls) {
		Set<FloorAP> oldFloorAPs = mapfloor.getFlooraps();

		List<FloorAP> neeDeleteAps = new ArrayList<FloorAP>();
		BeanCopier copier = BeanCopier.create(FloorAP.class, FloorAP.class, false);

		// Linking happens before matching, so APs kept as new rows already point at this floor
		// when saved.
		for (FloorAP ap : flooraps) {
			ap.setMapfloor(mapfloor);
		}

		for (FloorAP oldap : oldFloorAPs) {
			FloorAP mark = null;
			for (FloorAP ap : flooraps) {
				// While the floor has stored APs, every incoming AP needs a non-null id, because
				// getId().equals is called on it.
				if (ap.getId().equals(oldap.getId())) {
					mark = ap;
					copier.copy(ap, oldap, null);
					oldap.setMapfloor(mapfloor);
					break;
				}
			}
			if (mark == null) {
				neeDeleteAps.add(oldap);
			} else {
				flooraps.remove(mark);
			}
		}
		// Adding the new APs and then removing the unmatched ones leaves the set holding updated
		// and new APs. removeAll matches by FloorAP equals.
		oldFloorAPs.addAll(flooraps);
		oldFloorAPs.removeAll(neeDeleteAps);
		floorapDao.deleteAll(neeDeleteAps);
		floorapDao.saveAll(oldFloorAPs);

		// A BeanCopier is bound to one source and target class, so a new one is needed for walls.
		copier = BeanCopier.create(FloorWall.class, FloorWall.class, false);
		List<FloorWall> neeDeleteWalls = new ArrayList<FloorWall>();
		Set<FloorWall> oldFloorWalls = mapfloor.getFloorwalls();
		for (FloorWall wall : floorwalls) {
			wall.setMapfloor(mapfloor);
		}
		for (FloorWall floorWall : oldFloorWalls) {
			FloorWall mark = null;
			for (FloorWall wall : floorwalls) {
				if (wall.getId().equals(floorWall.getId())) {
					copier.copy(wall, floorWall, null);
					floorWall.setMapfloor(mapfloor);
					mark = wall;
					break;
				}
			}
			if (mark == null) {
				neeDeleteWalls.add(floorWall);
			} else {
				floorwalls.remove(mark);
			}
		}
		oldFloorWalls.addAll(floorwalls);
		oldFloorWalls.removeAll(neeDeleteWalls);
		floorwallDao.deleteAll(neeDeleteWalls);
		floorwallDao.saveAll(oldFloorWalls);

		// The floor gets new HashSet copies of the merged AP and wall sets before it is saved, so
		// its collections match what was just written.
		mapfloor.setFlooraps(new HashSet<FloorAP>(oldFloorAPs));
		mapfloor.setFloorwalls(new HashSet<FloorWall>(oldFloorWalls));
		mapfloorDao.save(mapfloor);
	}

	// floorIds is passed to the DAO as given, so one total can cover several floors.
	public Integer getTotalClientsForFloor(Object[] floorIds) {
		return mapfloorDao.getTotalClientsForFloor(floorIds);
	}

	public List<Object[]> getRadioClientsForFloor(Long nodeid) {
		return mapfloorDao.getRadioClientsForFloor(nodeid);
	}

	public Integer getTotalAlarmsForFloor(Integer floorId) {
		return mapfloorDao.getTotalAlarmsForFloor(floorId);
	}

	public Integer getTotalUpApForFloor(Object[] floorIds) {
		return mapfloorDao.getTotalUpApForFloor(floorIds);
	}

	public FloorAP getfloorAPById(Integer id) {
		return floorapDao.findById(id);
	}

	public List<FloorAP> getAllfloorAP() {
		return floorapDao.findAll();
	}

	/**
	 * 获取ap所在地图位置
	 */
	public FloorAP getfloorIdByAP(Long apId) {
		// As in getMapFloorByApId, the first match wins, but here the FloorAP row itself is
		// returned, or null when the AP is not placed.
		List<FloorAP> lsitFloors = floorapDao.findByProperty("apId", apId);
		if (lsitFloors.size() > 0) {
			return lsitFloors.get(0);
		}
		return null;
	}

	/**
	 * 获取AP下总的客户端数
	 */
	public Integer getAPClientsCount(Long apId) {
		return floorapDao.getAPClientsCount(apId);
	}
	
	/**
	 * 获取单个ap下不同协议下的客户端数量
	 */
	public List<Map<String,Object>> getAPClientsCountByProtocol(Long apId){
		return floorapDao.getAPClientsCountByProtocol(apId);
	}
	
	/**
	 * @description 首页展示ap的区域大小，在某个范围内有多少ap
	 */
	public List<Map<String,Object>> getAPcoverageAreas(){
		return floorapDao.getAPcoverageAreas();
	}
	
	/**
	 * @description 用户使用页面展示
	 */
	public Result getPageCoverageAreas(){
		return floorapDao.getPageCoverageAreas();
	}
}
