/*
 * Feign client for the switch's CGI endpoints: each method maps to one cmd on cgi/get.cgi or
 * cgi/set.cgi, and Feign fills each {name} in the request line, headers and body from the matching
 * @Param argument. Paths are relative and resolve against the address passed to
 * OperationUtils.getHandler, whose GSON decoder turns replies into the mo types. Every call after
 * login sends the X-CSRF-XSID and Cookie headers. The state-changing POSTs (logout, reboot,
 * backup, image activation) also put the xsrf token in the form body.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi2_4.http.common;

import com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.http.common.mo.BackupMo;
import com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.http.common.mo.BaseMo;
import com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.http.common.mo.LLDPNeighborMo;
import com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.http.common.mo.RestoreStatusMo;
import com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.http.common.mo.XsrfMo;

import feign.Body;
import feign.Headers;
import feign.Param;
import feign.RequestLine;

/**
 * Declared on the interface, so this Content-type applies to every method, including the
 * form-style POST bodies.
 */
@Headers({"Content-type: text/html"})
public interface IOperationHandler {
	
	// Needs no session headers; the body carries the encoded and the raw password together, with
	// the error fields left empty.
	@RequestLine("POST cgi/set.cgi?cmd=home_loginAuth&dummy=1521185962608&bj4=ba1211f2a731581b4c3423bcace1cf78")
	@Body("_ds=1&pwd={encodedPassword}&password={password}&err_flag=0&err_msg=&submt=&_de=1")
	BaseMo loginV2(@Param("encodedPassword") String encodedPassword, @Param("password") String password);
	
	// The reply's data holds the xsrf token that BusinessUtils.refresXsrf stores for later POSTs.
	@RequestLine("GET cgi/get.cgi?cmd=home_home&reqFullAccess=1&dummy=1622202918926&bj4=fa1032d49261caca43779c6394972709")
	@Headers({"X-CSRF-XSID: {encodedXSID}", "Cookie: {cookie}"})
	XsrfMo getXsrf(@Param("encodedXSID") String encodedXSID, @Param("cookie") String cookie);
	
	@RequestLine("POST cgi/set.cgi?cmd=home_logout&dummy=1521185962608&bj4=9d1c2fba5f90a617d0d2773a3d3a933a")
	@Headers({"X-CSRF-XSID: {encodedXSID}", "Cookie: {cookie}"})
	@Body("_ds=1&langSel=defLang&_de=1&xsrf={xsrf}")
	BaseMo logoutV2(@Param("encodedXSID") String encodedXSID, @Param("xsrf") String xsrf, @Param("cookie") String cookie);
	
	@RequestLine("POST cgi/set.cgi?cmd=sys_reboot&dummy=1521185962608&bj4=0d5f23cfaa8808a9268f2383985dfb33")
	@Headers({"X-CSRF-XSID: {encodedXSID}", "Cookie: {cookie}"})
	@Body("_ds=1&xsrf={xsrf}&_de=1")
	BaseMo rebootV2(@Param("encodedXSID") String encodedXSID, @Param("xsrf") String xsrf, @Param("cookie") String cookie);
	
	@RequestLine("POST cgi/set.cgi?cmd=file_http_export&dummy=1521185962608&bj4=4fa4506a4eb76d1ded9d12e1ae8f67b3")
	@Headers({"X-CSRF-XSID: {encodedXSID}", "Cookie: {cookie}"})
	@Body("_ds=1&fileType=1&_de=1&xsrf={xsrf}")
	BackupMo backupV2(@Param("encodedXSID") String encodedXSID, @Param("xsrf") String xsrf, @Param("cookie") String cookie);
	
	// A GET with no xsrf token; the reply is read as RestoreStatusMo.
	@RequestLine("GET cgi/get.cgi?cmd=file_http_download&dummy=1521185962608&bj4=3237bab03f87b44cd8a6f8147f9117e1")
	@Headers({"X-CSRF-XSID: {encodedXSID}", "Cookie: {cookie}"})
	RestoreStatusMo restoreV2(@Param("encodedXSID") String encodedXSID, @Param("cookie") String cookie);
	
	// imageIndex goes into imgName, with imgActive=on and an empty imgDescriptor.
	@RequestLine("POST cgi/set.cgi?cmd=file_dualConf&dummy=1521185962608&bj4=da6af9f5eaeeadb2519358c057794f47")
	@Headers({"X-CSRF-XSID: {encodedXSID}", "Cookie: {cookie}"})
	@Body("_ds=1&imgName={imageIndex}&imgDescriptor=&imgActive=on&_de=1&xsrf={xsrf}")
	BaseMo activeImageV2(@Param("encodedXSID") String encodedXSID, @Param("imageIndex") String imageIndex, @Param("xsrf") String xsrf, @Param("cookie") String cookie);
	
	@RequestLine("GET cgi/get.cgi?cmd=lldp_neighbor&dummy=1530709617263&bj4=097fd742c3e0c5e23e6f9267a4023fab")
	@Headers({"X-CSRF-XSID: {encodedXSID}", "Cookie: {cookie}"})
	LLDPNeighborMo lldpNeighborV2(@Param("encodedXSID") String encodedXSID, @Param("cookie") String cookie);
}
