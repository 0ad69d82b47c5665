/*
 * Declares the switch's CGI web API as a Feign client, with one method per command on get.cgi or
 * set.cgi. Login and loginStatus send no session header. All other calls put the encoded session
 * id in X-CSRF-XSID, and each reply is decoded into a Mo object whose status BusinessUtils or the
 * actions check. The cmd, dummy and hash query parameters are sent exactly as written.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi9.http.common;

import com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.http.common.mo.BackupMo;
import com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.http.common.mo.BaseMo;
import com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.http.common.mo.LLDPNeighborMo;
import com.torritix.wifi.manager.adapter.impl.netgear.smi2_2.http.common.mo.LoginStatusMo;
import com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.http.common.mo.RestoreStatusMo;
import com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.http.common.mo.SysInfoMo;

import feign.Body;
import feign.Headers;
import feign.Param;
import feign.RequestLine;

/**
 * This content type applies to every request in the interface.
 */
@Headers("Content-type: text/html")
public abstract interface IOperationHandler {
	/**
	 * Both parameters are substituted into the form body, so the password travels twice.
	 */
	@RequestLine("POST cgi/set.cgi?cmd=home_loginAuth&dummy=1521185962608&hash=ba1211f2a731581b4c3423bcace1cf78")
	@Body("_ds=1&pwd={encodedPassword}&password={password}&err_flag=0&err_msg=&submt=&_de=1")
	BaseMo login(@Param("encodedPassword") String encodedPassword, @Param("password") String password);

	/**
	 * Polled repeatedly by BusinessUtils while the status reads "Authing".
	 */
	@RequestLine("GET cgi/get.cgi?cmd=home_loginStatus&dummy=1521185962608&hash=b57b78b683411102f648ded932ba00d0")
	LoginStatusMo loginStatus();

	@RequestLine("POST cgi/set.cgi?cmd=home_logout&dummy=1521185962608&hash=9d1c2fba5f90a617d0d2773a3d3a933a")
	@Headers({ "X-CSRF-XSID: {encodedXSID}" })
	@Body("_ds=1&langSel=defLang&_de=1")
	BaseMo logout(@Param("encodedXSID") String encodedXSID);

	/**
	 * The reply carries a status and the file path that BK_Action_Common appends to host:port to
	 * download the export.
	 */
	@RequestLine("POST cgi/set.cgi?cmd=file_http_export&dummy=1521185962608&hash=4fa4506a4eb76d1ded9d12e1ae8f67b3")
	@Headers({ "X-CSRF-XSID: {encodedXSID}" })
	@Body("_ds=1&fileType=1&_de=1")
	BackupMo backup(@Param("encodedXSID") String encodedXSID);

	/**
	 * Reboot is issued as a GET on set.cgi.
	 */
	@RequestLine("GET cgi/set.cgi?cmd=sys_reboot&dummy=1521185962608&hash=0d5f23cfaa8808a9268f2383985dfb33")
	@Headers({ "X-CSRF-XSID: {encodedXSID}" })
	BaseMo reboot(@Param("encodedXSID") String encodedXSID);

	@RequestLine("GET cgi/get.cgi?cmd=file_http_download&dummy=1521185962608&hash=3237bab03f87b44cd8a6f8147f9117e1")
	@Headers({ "X-CSRF-XSID: {encodedXSID}" })
	RestoreStatusMo restore(@Param("encodedXSID") String encodedXSID);

	/**
	 * imageIndex fills the imgName field, and the body sets imgActive on.
	 */
	@RequestLine("POST cgi/set.cgi?cmd=file_dualConf&dummy=1521185962608&hash=da6af9f5eaeeadb2519358c057794f47")
	@Headers({ "X-CSRF-XSID: {encodedXSID}" })
	@Body("_ds=1&imgName={imageIndex}&imgDescriptor=&imgActive=on&_de=1")
	BaseMo activeImage(@Param("encodedXSID") String encodedXSID, @Param("imageIndex") String imageIndex);

	/**
	 * Read-only query for system information, which needs the session header.
	 */
	@RequestLine("GET cgi/get.cgi?cmd=sys_info&dummy=1530625829612&hash=ecac603efae7cf74ea9078a1ad8620f5")
	@Headers({ "X-CSRF-XSID: {encodedXSID}" })
	SysInfoMo sysInfo(@Param("encodedXSID") String encodedXSID);

	/**
	 * Reads the LLDP neighbour data under the same session header.
	 */
	@RequestLine("GET cgi/get.cgi?cmd=lldp_neighbor&dummy=1530709617263&hash=097fd742c3e0c5e23e6f9267a4023fab")
	@Headers({ "X-CSRF-XSID: {encodedXSID}" })
	LLDPNeighborMo lldpNeighbor(@Param("encodedXSID") String encodedXSID);
}
