/*
 * Stores Google map records together with their icon and path child lists through three DAOs,
 * inside the class-level transaction that rolls back on any Exception. Adding writes the children
 * before the map, and deleting removes the children before the map. Updating merges incoming icon
 * and path lists into the map's current children by id before the map is saved.
 */
package com.torritix.wifi.manager.dbservice.map;

import com.torritix.wifi.manager.persistent.dao.google.GoogleIconDAO;
import com.torritix.wifi.manager.persistent.dao.google.GoogleMapDAO;
import com.torritix.wifi.manager.persistent.dao.google.GooglePathDAO;
import com.torritix.wifi.manager.persistent.eo.google.GoogleIcon;
import com.torritix.wifi.manager.persistent.eo.google.GoogleMap;
import com.torritix.wifi.manager.persistent.eo.google.GooglePath;

import java.util.ArrayList;
import java.util.List;

import net.sf.cglib.beans.BeanCopier;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(propagation = Propagation.REQUIRED, rollbackFor = { Exception.class,
        RuntimeException.class })
public class GoogleMapService {
	@Autowired
	private GoogleMapDAO googleMapDao;
	@Autowired
	private GooglePathDAO googlePathDao;
	@Autowired
	private GoogleIconDAO googleIconDao;

	public void saveAllGoogleMap(List<GoogleMap> listGoogleMaps) {
		googleMapDao.saveAll(listGoogleMaps);
		return;
	}

	public List<GoogleMap> getAllGoogleMap() {
		return googleMapDao.findAll();
	}

	public GoogleMap getGoogleMapById(String id) {
		return googleMapDao.findById(id);
	}

	// The icons and paths are saved first, then the map. A failure at any of the three steps rolls
	// all of them back.
	public void addGoogleMap(GoogleMap googleMap) {
		googleIconDao.saveAll(googleMap.getGoogleIcons());
		googlePathDao.saveAll(googleMap.getGooglePaths());
		googleMapDao.save(googleMap);
	}

	public void deleteGoogleMap(GoogleMap googleMap) {
		googleIconDao.deleteAll(googleMap.getGoogleIcons());
		googlePathDao.deleteAll(googleMap.getGooglePaths());
		googleMapDao.delete(googleMap);
	}

	// This merges by id. A current icon whose id appears in googleIcons receives the incoming
	// values and is relinked to googleMap. A current icon with no match is deleted, and incoming
	// icons left over are saved as new; paths go through the same steps. Example: current ids
	// {1,2} and incoming {2,3} copy 2, delete 1 and save 3. The caller's googleIcons and
	// googlePaths lists are changed in place.
	public void updateGoogleMap(GoogleMap googleMap,
			List<GoogleIcon> googleIcons, List<GooglePath> googlePaths) {
		List<GoogleIcon> deleteIcons = new ArrayList<GoogleIcon>();
		// The copier is created without a converter, which is why copy is given null as its
		// converter below.
		BeanCopier copeIcon = BeanCopier.create(GoogleIcon.class,
				GoogleIcon.class, false);
		for (GoogleIcon mapIcon : googleMap.getGoogleIcons()) {
			GoogleIcon newSm = null;
			for (GoogleIcon icon : googleIcons) {
				// While the map has icons, every incoming icon needs a non-null id, because
				// getId().equals is called on it.
				if (icon.getId().equals(mapIcon.getId())) {
					newSm = icon;
					// update
					copeIcon.copy(icon, mapIcon, null);
					mapIcon.setGoogleMap(googleMap);
					break;
				}
			}
			if (newSm == null) {
				deleteIcons.add(mapIcon);
			} else {
				// Dropping the matched entry leaves only unmatched, new icons in googleIcons for
				// the saveAll below.
				googleIcons.remove(newSm);
			}
		}
		googleIconDao.deleteAll(deleteIcons);
		googleIconDao.saveAll(googleIcons);

		List<GooglePath> deletePaths = new ArrayList<GooglePath>();
		BeanCopier copePaths = BeanCopier.create(GooglePath.class,
				GooglePath.class, false);
		for (GooglePath mapPath : googleMap.getGooglePaths()) {
			GooglePath newSm = null;
			for (GooglePath path : googlePaths) {
				if (path.getId().equals(mapPath.getId())) {
					newSm = path;
					// update
					copePaths.copy(path, mapPath, null);
					mapPath.setGoogleMap(googleMap);
					break;
				}
			}
			if (newSm == null) {
				deletePaths.add(mapPath);
			} else {
				// As with icons, only paths with no stored counterpart stay in googlePaths for
				// saving.
				googlePaths.remove(newSm);
			}
		}
		googlePathDao.deleteAll(deletePaths);
		googlePathDao.saveAll(googlePaths);
		googleMapDao.attachDirty(googleMap);
	}
}
