/*
 * Keeps company details as a single record. Reads return the first row from findAll, or null when
 * the table is empty. Updates copy the incoming fields onto that row, or insert the given object
 * when no row exists.
 */
package com.torritix.wifi.manager.dbservice.admin;

import com.torritix.wifi.manager.persistent.dao.adminconfig.CompanyInfoDao;
import com.torritix.wifi.manager.persistent.eo.adminconfig.CompanyInfo;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(propagation=Propagation.REQUIRED,rollbackFor={Exception.class,RuntimeException.class})
public class CompanyInfoService {
	@Autowired
	private CompanyInfoDao companyInfoDao;

	public void updateCompanyInfo(CompanyInfo info) {

		List<CompanyInfo> list = companyInfoDao.findAll();
		if (list.size() > 0) {

			// Only name, email, address, phone, city, country and postal code are copied; the
			// stored row's other columns, such as its key, stay as they are.
			CompanyInfo infoDB = list.get(0);
			infoDB.setName(info.getName());
			infoDB.setEmail(info.getEmail());
			infoDB.setAddress(info.getAddress());
			infoDB.setPhone(info.getPhone());
			infoDB.setCity(info.getCity());
			infoDB.setCountry(info.getCountry());
			infoDB.setPostalCode(info.getPostalCode());

			companyInfoDao.attachDirty(infoDB);
		} else {
			companyInfoDao.save(info);
		}

	}

	public CompanyInfo getCompanyInfo() {
		List<CompanyInfo> list = companyInfoDao.findAll();
		if (list.size() > 0)
			return list.get(0);
		return null;
	}

}
