/*
 * Serves image-file administration requests on one URL, choosing the handler by the "method"
 * request parameter and answering each with a JSON-style map that holds a "success" flag and
 * handler data. Every request handler catches Throwable, logs it and passes it to ExceptionUtils
 * to fill the error fields of the map. The add, edit and upgrade handlers first register an audit
 * log entry with ContextContainer and mark it as failed in their catch blocks. The expected call
 * order is: add checks an uploaded file's names, path and optional MD5 companion, then stores the
 * record. Export and upgrade later rebuild the file path or reference the record by its id, and
 * upgrade returns a workId that result uses to page through execution details.
 */
package com.torritix.wifi.manager.web.action.config;

import com.torritix.wifi.manager.business.shedule.JobScheduleService;
import com.torritix.wifi.manager.business.task.TaskContext;
import com.torritix.wifi.manager.comm.cache.PropertyCache;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.comm.xml.ParseFieldConfigXml;
import com.torritix.wifi.manager.comm.xml.ParseFormConfigXml;
import com.torritix.wifi.manager.comm.xml.ParseImageSupportConfigXml;
import com.torritix.wifi.manager.comm.xml.ParseSectionConfig;
import com.torritix.wifi.manager.constant.AuditLogConstant;
import com.torritix.wifi.manager.constant.JobConstants;
import com.torritix.wifi.manager.dbservice.config.ImageFileService;
import com.torritix.wifi.manager.dbservice.device.NodeService;
import com.torritix.wifi.manager.dbservice.job.JobService;
import com.torritix.wifi.manager.dbservice.job.WorkProcessService;
import com.torritix.wifi.manager.exception.ErrorCode;
import com.torritix.wifi.manager.exception.ExceptionUtils;
import com.torritix.wifi.manager.exception.WiFiRuntimeException;
import com.torritix.wifi.manager.persistent.eo.config.ImageInfo;
import com.torritix.wifi.manager.persistent.eo.job.JobTable;
import com.torritix.wifi.manager.persistent.eo.job.JobTarget;
import com.torritix.wifi.manager.persistent.eo.job.WorkProcess;
import com.torritix.wifi.manager.utils.FileOptionUtils;
import com.torritix.wifi.manager.utils.GenerateMapObj;
import com.torritix.wifi.manager.utils.MD5DigestUtil;
import com.torritix.wifi.manager.utils.ScanUtils;
import com.torritix.wifi.manager.utils.StepUtils;
import com.torritix.wifi.manager.web.ContextContainer;
import com.torritix.wifi.manager.web.mo.PropertyMo;
import com.torritix.wifi.manager.web.mo.admin.AuditLogMo;
import com.torritix.wifi.manager.web.mo.fields.TableMo;
import com.torritix.wifi.manager.web.page.Page;
import com.torritix.wifi.manager.web.page.PageUtil;
import com.torritix.wifi.manager.web.page.Result;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.hibernate.tool.hbm2x.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 配置升级模块Controller
 * 
 * 
 */
@Controller
@RequestMapping("data/config/image.do")
public class ConfigImageController {
	/**
	 * One logger shared by all handlers; stack traces are printed as well only when
	 * PropertiesUtils reports debug mode.
	 */
	static private Logger log = Logger.getLogger(ConfigImageController.class);
	
	/**
	 * Persists, loads, edits and deletes the image records that add, edit, export, clear,
	 * clearEnable and upgrade work on.
	 */
	@Autowired
	private ImageFileService imageFileService;
	
	@Autowired
	private NodeService nodeService;
	
	/**
	 * Saves the upgrade job built in imageSave before it is run or scheduled.
	 */
	@Autowired
	private JobService jobService;
	
	/**
	 * Supplies the work-process records and paged details that discoverResult reads.
	 */
	@Autowired
	private WorkProcessService workProcessService;
	
	/**
	 * Collects every table, form, section and drop-down configuration the image page needs into a
	 * single map; if a step throws, the entries added before it stay in the map next to the error
	 * fields.
	 */
	@RequestMapping(params="method=initPage")
	@ResponseBody
 	public Map<String,Object> initPage(){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		try{
			//表格配置
			TableMo tableMo = ParseFieldConfigXml.getDefaultTableByType("configImgManager");
			map.put("table", tableMo);
			//当前section
			map.put("section", ParseSectionConfig.getSectionByConfig("configImageManager"));
			
			//下拉框信息
			//vendor
			map.put("vendor", ParseImageSupportConfigXml.getVendorByImageConfig());
			
			// This entry is replaced at the later "deviceType" put, so it stays in the response
			// only if a step between here and there throws.
			map.put("deviceType", ParseImageSupportConfigXml.getDeviceTypeByImageConfig(null));
			map.put("addForm", ParseFormConfigXml.getFiedlConfigByType("imageFileForm"));
			map.put("editForm", ParseFormConfigXml.getFiedlConfigByType("imageEditForm"));
			map.put("scheduleOneForm", ParseFormConfigXml.getFiedlConfigByType("scheduleOneForm"));
			map.put("deiviceSimple",ParseFieldConfigXml.getDefaultTableByType("deiviceSimpleIn"));
			map.put("groupSimple",ParseFieldConfigXml.getDefaultTableByType("groupSimple"));
			
			List<PropertyMo> jobSchedule =PropertyCache.getPropertyCache().getProperty("job.execute.status");
			map.put("JobExecuteStatus",jobSchedule );
			// Step layout read from the "step.image" definition.
			map.put("step",StepUtils.getStepMap("step.image"));
			//支持升级的设备型号，覆盖上面的deviceType
			List<PropertyMo> deviceType=PropertyCache.getPropertyCache().getProperty("device.deviceType.image.support");
			// Replaces the earlier "deviceType" with only the models listed as supporting image
			// upgrades.
			map.put("deviceType", deviceType);
			// The same "resultListConfig" table that discoverResult uses to convert its result
			// rows.
			TableMo result = ParseFieldConfigXml.getDefaultTableByType("resultListConfig");
			map.put("resultList", result);
		}catch(Throwable e){
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);			
		}
		
		return map;
	}

    /**
	 * 根据厂商，获取该厂商下对应的设备型号列表
	 * 
	 * @param request 参数key为空时，获取全部型号。
	 * @return
	 */
	@RequestMapping(params="method=getModels")
	@ResponseBody
 	public Map<String,Object> getDeviceModelByType(HttpServletRequest request){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		try{
			List<PropertyMo> mos = new ArrayList<PropertyMo>();
			// A missing parameter (null) and an empty string are treated alike.
			if(request.getParameter("key") == null || request.getParameter("key").toString().equals("")){
				PropertyMo mo = new PropertyMo("");
				mo.setConfig("group.groupName.all");
				mos.add(0,mo);
			}else{
			    List<PropertyMo> list = ParseImageSupportConfigXml.getImageConfigByType(request.getParameter("type"),request.getParameter("key"));
			    if(list == null || list.size() == 0){
			    	PropertyMo mo = new PropertyMo("Unknown");
			    	mo.setConfig("wifimanage.unknown");
			    	mos.add(0,mo);
			    }else{
			    	mos.addAll(list);
			    }
		}
			map.put("list", mos);
		}catch(Throwable  e){
			log.error(e);	
			if(PropertiesUtils.getSystemDebug()) 
				  e.printStackTrace();

			ExceptionUtils.setExceptionMessage(e, map);
			
		}
		return map;
	}
	

	
	/**
	 * 
	 * 升级包文件的新增操作addConfigFile
	 *
	 * @param image
	 * @return
	 */
	@RequestMapping(params="method=add")
	@ResponseBody
 	public Map<String,Object> addConfigFile(ImageInfo image,HttpServletRequest request){
		Map<String, Object> map = new HashMap<String, Object>();
		String fileName=image.getFileName();
		String realName=image.getRealName();
		// The stored real file name is the on-disk name, while fileName stays the name shown to
		// users and used as the export download name.
		image.setRealFileName(realName);
		log.debug("add image file begin:"+fileName) ;
		

		//系统日志信息
		AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryConfigFile, "{image.addImage}:"+fileName,"");
		ContextContainer.addAuditLog(auditLog);
		File md5NewFile= null;
		File normalFile= null;
		String normalPath = null;
		try {
			String md5Name=image.getMd5();
			// Both names must pass ScanUtils before any path is built from them.
			if(!ScanUtils.validationScan(fileName)||!ScanUtils.validationScan(realName)){
				throw new WiFiRuntimeException(ErrorCode.SYSTEM_SCAN_DENY);
			}
			//MD5文件名校验合法性
			if(StringUtils.isNotEmpty(md5Name)&&!ScanUtils.validationScan(md5Name)){
				throw new WiFiRuntimeException(ErrorCode.SYSTEM_SCAN_DENY);
			}
			//获取文件路径
			String imageFolder = PropertiesUtils.getUploadPath("image", false)+PropertiesUtils.getUploadSubByDeviceType(image.getDeviceType(), false);
			String candidatePath = imageFolder + realName;
			// Rejects names that resolve outside the folder, such as "../x.bin", before any file
			// object is used.
			if(!isInsideFolder(imageFolder, candidatePath)){
				throw new WiFiRuntimeException(ErrorCode.SYSTEM_SCAN_DENY);
			}
			if(StringUtils.isNotEmpty(md5Name)&&!isInsideFolder(imageFolder, imageFolder + md5Name)){
				throw new WiFiRuntimeException(ErrorCode.SYSTEM_SCAN_DENY);
			}
			// Set only after the path checks pass, so the cleanup in the catch block can only
			// delete a file inside the image folder.
			normalPath = candidatePath;
			if(StringUtils.isNotEmpty(md5Name)){	
				String md5File = imageFolder + md5Name;
				normalFile= new File(normalPath);
				md5NewFile= new File(md5File);
				//校验MD5是否正确
				if(!MD5DigestUtil.checkMD5(normalFile, md5NewFile)){
					//删除文件
					FileOptionUtils.deleteFile(normalFile);
					FileOptionUtils.deleteFile(md5NewFile);
					map.put("success", false);
					String errorMess = SpringUtils.getMessage("operation.md5.error", null);
					map.put("message", errorMess);
					log.debug("add image file error:"+errorMess);
					return map;
				}
			}
		    image.setFileName(fileName);
			imageFileService.saveImageFile(image);
			log.info("add image file success.");
			
			map.put("success", true);	
			map.put("message", SpringUtils.getMessage("operation.success", null));
		} catch (Throwable ex) {
			// Any later failure, including a failed save, removes the uploaded image so no
			// unregistered file remains.
			if(normalPath != null)
				FileOptionUtils.deleteFileByPath(normalPath);
			log.info("add image file error");
			log.error(ex);
			if(PropertiesUtils.getSystemDebug())
				ex.printStackTrace();
			auditLog.setStatus(AuditLogConstant.StatusFailure);
			auditLog.setDescription(ex.getMessage());
			ExceptionUtils.setExceptionMessage(ex, map);
			return map;
		} finally{
			//删除MD5文件
			if(md5NewFile != null)
				FileOptionUtils.deleteFile(md5NewFile);
		}
		return map;
	}
	/**
	 * Canonicalizes both paths, resolving "." and "..". It appends a separator to the folder so
	 * "/img/ap" cannot prefix-match "/img/apx/f". It requires the target to be longer than the
	 * folder, so the folder itself fails. For example, folder "/img/ap" and path
	 * "/img/ap/../f.bin" give "/img/f.bin", which does not start with "/img/ap/", so the result is
	 * false. An IOException from canonicalization reaches the caller's catch block.
	 */
	private static boolean isInsideFolder(String folder, String path) throws IOException {
		String basePath = new File(folder).getCanonicalPath();
		if(!basePath.endsWith(File.separator)){
			basePath += File.separator;
		}
		String targetPath = new File(path).getCanonicalPath();
		return targetPath.startsWith(basePath) && targetPath.length() > basePath.length();
	}
	/**
	 * 
	 * 升级包文件的变更(edit)操作
	 *
	 * @param image
	 * @return
	 */
	@RequestMapping(params="method=edit")
	@ResponseBody
 	public Map<String,Object> edit(ImageInfo image){
		AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryConfigFile, "{image.upgrade}:"+image.getFileName(),"");
		ContextContainer.addAuditLog(auditLog);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		try{
			imageFileService.editImageFile(image);
			if(log.isInfoEnabled())
				log.info("edit image:"+image.getImageId() +","+image.getDeviceType() +"/"+image.getRealFileName()+" sucesss!");
		}catch(Throwable e){
			if(log.isInfoEnabled())
				log.info("edit image:"+image.getDeviceType() +"/"+image.getFileName()+" error!");
			log.error(e);	
			
			auditLog.setStatus(AuditLogConstant.StatusFailure);
			auditLog.setDescription(e.getMessage());
			if(PropertiesUtils.getSystemDebug()) 
				e.printStackTrace();
			ExceptionUtils.setExceptionMessage(e, map);

		}
		return map;
	}
	
	/**
	 * 升级包文件导出
	 * 
	 * @param image 升级包文件
	 * @return
	 */
	@RequestMapping(params="method=export")
	@ResponseBody
 	public Map<String,Object> promotedConfigFile(ImageInfo image,HttpServletRequest request,HttpServletResponse response){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		try{
		ImageInfo imageInfo = imageFileService.getImageFileById(image.getImageId());
		
			try{
				//实现升级包导出操作
				String fileName = PropertiesUtils.getUploadPath("image", false) + PropertiesUtils.getUploadSubByDeviceType(imageInfo.getDeviceType(), false) + imageInfo.getRealFileName();
							   
				response.setCharacterEncoding("utf-8");
				// The header's file name is the user-facing fileName, not the on-disk
				// realFileName.
				response.setContentType("multipart/form-data");
				response.setHeader("Content-Disposition", "attachment;fileName=" +imageInfo.getFileName());
			
				ServletOutputStream outputStream = response.getOutputStream();
				BufferedInputStream read = new BufferedInputStream(new FileInputStream(fileName));
				byte [] buf = new byte[1024];
				int len = 0;
				// read returns -1 at end of file, so the loop copies 1024-byte chunks until the
				// file is exhausted.
				while((len = read.read(buf)) > 0){
					outputStream.write(buf, 0, len);
				}
				read.close();
				outputStream.close();
			    map.put("success", true);	
			}catch(FileNotFoundException e){
				//升级包文件不存在，提示用户不能导出
				throw new WiFiRuntimeException(ErrorCode.Error_ConfigFile_Notfind,imageInfo.getFileName());
			}
			
		}catch(Throwable e){
			log.debug("get image file info eror.") ;
			log.error(e);
			if(PropertiesUtils.getSystemDebug()) 
				e.printStackTrace();
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}
	
	/**
	 * 升级包文件的批量删除(clearConfigFile)操作
	 *
	 * @return
	 */
	@RequestMapping(params="method=clear")
	@ResponseBody
 	public Map<String,Object> clearConfigFile(@RequestParam("ids") String imageIds){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		try{
			imageFileService.deleteImageFiles(imageIds);
			log.info("delete image file success:"+imageIds);
		}catch(WiFiRuntimeException e){
			log.error(e);;	
			//当有作业进行时，给用户不同的提示信息
			if(e.getErrorCode() == ErrorCode.JOB_Delete_isRunning){
				e =new WiFiRuntimeException(ErrorCode.Config_Image_Del_Job_Processing);
			}
			ExceptionUtils.setExceptionMessage(e, map);;
		}catch(Throwable e){
			log.info("delete image file error");
			log.error(e);;	
			if(PropertiesUtils.getSystemDebug()) 
				e.printStackTrace();
			ExceptionUtils.setExceptionMessage(e, map);;
		}
		return map;
	}
	
	/**
	 * 升级文件的批量删除操作
	 *
	 * @return
	 */
	@RequestMapping(params="method=clearEnable")
	@ResponseBody
 	public Map<String,Object> clearEnableConfigFile(@RequestParam("ids") String imageIds){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		try{
		    map.put("data", imageFileService.deleteEnableImageFiles(imageIds));
		}catch(Throwable e){
			log.info("delete image file error");
			log.error(e);;	
			if(PropertiesUtils.getSystemDebug()) 
				e.printStackTrace();
			ExceptionUtils.setExceptionMessage(e, map);;
		}
		return map;
	}
    

	
	/**
	 * 软件升级作业保存
	 *
	 * @param request
	 * @return
	 */	
    @RequestMapping(params="method=upgrade")
	@ResponseBody
 	public Map<String,Object> imageSave(@RequestParam("imageId") Long imageId,@RequestParam("imageType") Long imageType,@RequestParam("addEntitys") String addEntitys,@RequestParam("fileName") String fileName, HttpServletRequest request){
	
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);

		//系统日志信息
		AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryConfigFile, "{job.addImageUpgradeJob}: "+fileName,"");
		ContextContainer.addAuditLog(auditLog);
		try{
			 log.debug("image upgrade begin :imageId="+imageId);
			//获取升级包文件实体信息
			ImageInfo image = imageFileService.getImageFileById(imageId);
			 Set<JobTarget> jobTargets = new HashSet<JobTarget>();
			
			 //校验用户是否已选择设备，如果没有，则提示(与设备相关)
			if(StringUtils.isEmpty(addEntitys)){
				map.put("success", false);	
				map.put("message", SpringUtils.getMessage("entity.select.error", null));
				return map;
			}
			
			//执行方式，默认立即执行
			String executionTypeStr=request.getParameter("executionType");
	    	// Defaults to immediate execution; a non-numeric executionType throws
	    	// NumberFormatException, which the catch block reports.
	    	int executionType=JobConstants.executionType_Immediately;
	    	if(StringUtils.isNotEmpty(executionTypeStr)){
	    		executionType=Integer.parseInt(executionTypeStr);
	    	}
			JobTable jobTable =JobConstants.getJobTable(true,JobConstants.JOB_BUSINESS_IMAGE_UPGRADE,executionType,request);
			
			// Params form one comma-separated key=value string. For example, with image id 42 and
			// no server fields it becomes "imageIndex=<label of imageType>," followed by
			// TaskContext.FILE_NAME + "=42". Note that this carries the image id, not the file
			// name.
			String params="";
			params +="imageIndex="+ PropertyCache.getPropertyCache().getPropertyLable("image.type", imageType)+",";
			
			params +=TaskContext.FILE_NAME+"="+image.getImageId() ;
			
			// The optional server name and password are appended only when non-empty.
			String linuxName=request.getParameter("serverName");
			if(org.apache.commons.lang.StringUtils.isNotEmpty(linuxName)){
				params +=","+TaskContext.LINUX_NAME+"="+linuxName;
				
			}
			
			String linuxPassword=request.getParameter("serverPassword");
			if(org.apache.commons.lang.StringUtils.isNotEmpty(linuxPassword)){
				params +=","+TaskContext.LINUX_PASSWORD+"="+linuxPassword;
				
			}
			jobTable.setParams(params);
			jobTable.setJobName(fileName);	
			//jobTarget设备拓扑结构的组装
			jobTargets=JobConstants.getJobTargets(addEntitys,jobTable);
			jobTable.setJobTargets(jobTargets);
			// The image id is stored as the job's template id.
			jobTable.setTemplateId(imageId);
			
			// The job is saved first so that it has the jobId the scheduler calls below need.
			jobService.addJobTable(jobTable);
			//需要判断是否是立即执行
			if(executionType==JobConstants.executionType_Immediately){
				map.put("next", true);
				// The returned workId lets the client request execution details through
				// discoverResult.
				Long workId=new JobScheduleService().immediatelyExecuteJob(jobTable.getJobId());
				map.put("workId", workId);
			}else{
				map.put("next", false);
				new JobScheduleService().addAndScheduleJob(jobTable.getJobId());
				map.put("message", SpringUtils.getMessage("operation.success", null));
			}

			log.debug("image upgrade begin :imageId="+imageId);
		}catch(Throwable e){
			if(PropertiesUtils.getSystemDebug()) 
				e.printStackTrace();
			log.info("image upgrade job error!");
			log.error(e);
			
			auditLog.setStatus(AuditLogConstant.StatusFailure);
			auditLog.setDescription(e.getMessage());
			ExceptionUtils.setExceptionMessage(e, map);

        }
		return map;
	}
    
    /**
	 * 任务进度信息显示
	 *
	 * @param page
	 * @param request
	 * @return 执行情况详细
	 */
    @RequestMapping(params="method=result")
    @ResponseBody
 	public Map<String,Object> discoverResult(Page page,HttpServletRequest request){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		try {
			// The limit and the page are put on the request context before getPageWorkDetail is
			// called.
			PageUtil.setLimit(request);
			ContextContainer.setPage(page);
			//上一步执行所返回的工作编号或者历史任务编号
			String jobId=request.getParameter("jobId");
			String workIdStr=request.getParameter("workId");
			Long workId=null;
			WorkProcess workProcess=null;
			// workId takes precedence over jobId; a non-numeric value throws
			// NumberFormatException, which is caught below.
			if(!StringUtils.isEmpty(workIdStr)){
				workId =Long.valueOf(workIdStr) ;
				workProcess=workProcessService.getWorkProcessById(workId);
			}else if(!StringUtils.isEmpty(jobId)){
				//获取当前作业最后的一次执行情况
				workProcess=workProcessService.getLastestWorkProcessByJob(Long.valueOf(jobId));
			}
			// Neither id, or an id with no matching record, ends in JOB_WorkProcess_isNull.
			if(workProcess==null){
				//工作过程信息为空
				throw new WiFiRuntimeException(ErrorCode.JOB_WorkProcess_isNull);
			}
			Result result = workProcessService.getPageWorkDetail(workProcess.getWorkId());
			//工作过程信息
			map.put("workProcess", workProcess);
			//获取查询结果列表
			map.put("list", GenerateMapObj.getTransferObjectByType(result.getContent(), "resultListConfig"));
			map.put("page", result.getPage());
			
		} catch (Throwable ex) {
			if(PropertiesUtils.getSystemDebug()) 
				ex.printStackTrace();
			log.error(ex);
		    
			 //传递异常编码
		    ExceptionUtils.setExceptionMessage(ex, map);

		}
       	return map;
     }

}
