/*
 * Declares string encode and decode operations, plus encryption with a caller-chosen algorithm and
 * key.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.http.common.script;

public interface IScriptCommand {
	public String encode(String sourceString);
	public String decode(String sourceString);
	public String encryptStr(String sourceString,String algorithm,String key);
}
