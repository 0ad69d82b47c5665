/*
 * Stores MIB configurations and the MIB files grouped under them, linked by each file's parentId,
 * and moves, renames or deletes the files on disk to match. When a file's parent config has
 * buildin equal to "1" ignoring case, the file lives under Browser.mibPath plus the config's path.
 * Otherwise it stays in the upload resource directory under the system path. Each method runs in a
 * Spring transaction that is rolled back on any exception.
 */
package com.torritix.wifi.manager.dbservice.mib;

import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.mib.tree.Browser;
import com.torritix.wifi.manager.persistent.dao.mib.MibConfigDao;
import com.torritix.wifi.manager.persistent.dao.mib.MibFileDao;
import com.torritix.wifi.manager.persistent.eo.mib.MibConfig;
import com.torritix.wifi.manager.persistent.eo.mib.MibFile;
import com.torritix.wifi.manager.utils.FileUploadUtils;

import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(propagation = Propagation.REQUIRED, rollbackFor = {Exception.class, RuntimeException.class})
public class MibService{

	@Autowired
	private MibConfigDao mibConfigDao;
	@Autowired
	private MibFileDao mibFileDao;
	
	protected Logger log = Logger.getLogger(MibService.class);
	
	public MibConfig findMibConfigById(String id) {
		return mibConfigDao.findById(id);
	}

	public List<MibConfig> findAllMibConfig() {
		return mibConfigDao.findAll();
	}
    
    public MibConfig findMibConfigByProperty(String propertyName, Object value){
    	return mibConfigDao.findByProperty(propertyName, value);
    }

    public void delMibConfig(MibConfig mib){
    	mibConfigDao.delete(mib);
    }

    public MibFile findMibFileById(String id) {
		return mibFileDao.findById(id);
	}
    
    public MibFile findMibFileForExist(Long parentId,String name){
    	return mibFileDao.findMibFileForExist(parentId, name);
    }
    
    public List<MibFile> findMibFileForExist(Long parentId){
    	return mibFileDao.findMibFileForExist(parentId);
    }

    public void saveMibFile(MibFile mib) {
    	// The parent config must exist and have a non-null buildin value, since both are
    	// dereferenced. For a built-in parent, the uploaded file is moved from the upload folder
    	// into the config's MIB folder. The name returned by renameExistFile then replaces data,
    	// so the stored name can differ from the uploaded one.
    	MibConfig mc = mibConfigDao.findById(mib.getParentId().toString());
		if(mc.getBuildin().equalsIgnoreCase("1")){
			String rPath = PropertiesUtils.getUploadResourcePath("mib", false) + "/";
			
			String targetPath = Browser.mibPath + mc.getPath();
			
			String pathName = FileUploadUtils.renameExistFile(PropertiesUtils.getSystemPath() + 
					rPath + mib.getData(), targetPath, mib.getData());
			mib.setData(pathName);
		}
		mibFileDao.save(mib);
	}

    /**
     * 更新mib文件
     * @param mib
     * @param sourcePath
     */
	public void updateMibFile(MibFile mib, String sourcePath){
		MibConfig mc = mibConfigDao.findById(mib.getParentId().toString());
		String resourcePath = PropertiesUtils.getSystemPath() + PropertiesUtils.getUploadResourcePath("mib", false) + 
				"/";
		if(mc.getBuildin().equalsIgnoreCase("1")){
			sourcePath = FileUploadUtils.renameExistFile(resourcePath + 
					sourcePath, Browser.mibPath + mc.getPath(), sourcePath);
		}else{
			// For a parent that is not built in, the previous upload is deleted using the old data
			// value. This has to happen before data is overwritten below.
			FileUploadUtils.deleteExistsFile(resourcePath + mib.getData());
		}
		mib.setData(sourcePath);
		mibFileDao.update(mib);
	}
	
	public void delMibFile(MibFile mib){
		MibConfig mc = mibConfigDao.findById(mib.getParentId().toString());
		String resourcePath = PropertiesUtils.getSystemPath() + PropertiesUtils.getUploadResourcePath("mib", false) + 
				"/" + mib.getData();
		// The file to remove is chosen by the same buildin rule, and the database row is deleted
		// before the file.
		if(mc.getBuildin().equalsIgnoreCase("1")){
			resourcePath = Browser.mibPath + mc.getPath() + "/" + mib.getData();
		}
		mibFileDao.delete(mib);
		FileUploadUtils.deleteExistsFile(resourcePath);
	}

	public void saveMibConfig(MibConfig mib) {
		mibConfigDao.save(mib);
	}

	public void saveMibFile(MibConfig mc, String fileName, String newName) {
		MibFile mibFile = new MibFile();
		mibFile.setData(newName);
		mibFile.setText(fileName);
		mibFile.setParentId(mc.getId());
		mibFileDao.save(mibFile);
	}

	// Creates a new config in the Customized/ folder and one file under it. The config is saved
	// first so that its id can become the file's parentId.
	public void saveMib(String group,String fileName,String newName) {
		MibConfig mc = new MibConfig();
		mc.setGroup(group);
		mc.setPath("Customized/");
		mibConfigDao.save(mc);
		MibFile mibFile = new MibFile();
		mibFile.setData(newName);
		mibFile.setText(fileName);
		mibFile.setParentId(mc.getId());
		mibFileDao.save(mibFile);
	}

	public List<MibFile> findByPropertyForMibFile(String field, Object value) {
		return mibFileDao.findByProperty(field, value);
	}
}
