/*
 * Reads per-company menu and role configuration from CompanyMenu rows keyed by company; the
 * default-company methods look up the company property and delegate. Only the first row matching
 * the company is used. Every lookup returns null, not an empty result, when no row matches. Roles
 * and menus are stored as delimited strings, which are split into RoleMo and MemuMo objects.
 */
package com.torritix.wifi.manager.dbservice.admin;

import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.persistent.dao.adminconfig.CompanyMenuDao;
import com.torritix.wifi.manager.persistent.eo.adminconfig.CompanyMenu;
import com.torritix.wifi.manager.web.mo.memu.MemuMo;
import com.torritix.wifi.manager.web.mo.memu.MemuUtils;
import com.torritix.wifi.manager.web.mo.wifi.RoleMo;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(propagation = Propagation.REQUIRED, rollbackFor = { Exception.class, RuntimeException.class })
public class CompanyMenuService {

    @Autowired
    private CompanyMenuDao companyMenuDao;

    public List<MemuMo> getMenusByDefaultCompany() {
        String company = PropertiesUtils.getPropertyValue(PropertiesUtils.KeySystemCompany);
        return this.getAllMemusByCompany(company);
    }

    public CompanyMenu getCompayConfigyByDefault() {
        String company = PropertiesUtils.getPropertyValue(PropertiesUtils.KeySystemCompany);
        List<CompanyMenu> listMenus = companyMenuDao.findByProperty("company", company);
        if (listMenus.size() == 0) {
            return null;
        }
        return listMenus.get(0);
    }

    public List<RoleMo> getRolesByDefaultCompany() {
        String company = PropertiesUtils.getPropertyValue(PropertiesUtils.KeySystemCompany);
        return this.getRolesByCompany(company);
    }

    public List<RoleMo> getRolesByCompany(String company) {
        List<CompanyMenu> listMenus = companyMenuDao.findByProperty("company", company);
        if (listMenus.size() == 0) {
            return null;
        }
        CompanyMenu menu = listMenus.get(0);
        String roles = menu.getRoles();
        List<RoleMo> listRoles = new ArrayList<RoleMo>();
        // Roles are comma separated, with one RoleMo per piece; for example "a,b" yields two
        // roles.
        for (String role : roles.split(",")) {
            RoleMo roleMo = new RoleMo(role);
            listRoles.add(roleMo);
        }
        return listRoles;
    }

    public List<MemuMo> getAllMemusByCompany(String company) {
        List<CompanyMenu> listMenus = companyMenuDao.findByProperty("company", company);
        if (listMenus.size() == 0) {
            return null;
        }
        List<MemuMo> companyMenus = new ArrayList<>();
        CompanyMenu menu = listMenus.get(0);
        // Main menus are comma separated and sub-menu groups pipe separated, matched by position:
        // mainMenu "A,B" with subMenu "x|y" gives A the children built from "x" and B those built
        // from "y".
        String[] mainMenus = menu.getMainMenu().split(",");
        // The pipe is escaped because String.split takes a regular expression, where a bare |
        // means alternation.
        String[] subMenus = menu.getSubMenu().split("\\|");
        for (int i = 0, size = mainMenus.length; i < size; i++) {
            MemuMo memu = new MemuMo(mainMenus[i], MemuUtils.KeyOfMenu);
            memu.setChildren(MemuUtils.getChildrens(mainMenus[i], subMenus[i]));
            companyMenus.add(memu);
        }
        return companyMenus;
    }

}
