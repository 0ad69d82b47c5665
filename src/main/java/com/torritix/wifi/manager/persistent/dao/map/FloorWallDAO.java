/*
 * Saves or deletes FloorWall records in batches through the injected BaseCrudDao, logging each
 * batch's size at debug level; a RuntimeException from the DAO is logged and rethrown unchanged.
 */
package com.torritix.wifi.manager.persistent.dao.map;

import com.torritix.wifi.manager.comm.dao.BaseCrudDao;
import com.torritix.wifi.manager.persistent.eo.map.FloorWall;

import java.util.Collection;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * <b>function:</b>Dao hibernate<br>
 * @className:FloorWallDAO
 */
@Component
public class FloorWallDAO {
	@Autowired
	private BaseCrudDao baseCurdDao;
	/**
	 * log files
	 */
	private static final Logger log = Logger.getLogger(FloorWallDAO.class);

	/**
	 * 批量保存
	 * @param floorWalls
	 */
	public void saveAll(Collection<FloorWall> floorWalls) {
		// size() is called before the try, so a null collection throws NullPointerException
		// without the error log.
		log.debug("saving FloorWall instance:" + floorWalls.size());
		try {
			// saveOrUpdateAll updates walls that already exist and inserts the rest.
			baseCurdDao.saveOrUpdateAll(floorWalls);
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}

	public void deleteAll(Collection<FloorWall> floorWalls) {
		log.debug("batch deleting FloorWall instance:" + floorWalls.size());
		try {
			baseCurdDao.deleteAll(floorWalls);
			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}
}
