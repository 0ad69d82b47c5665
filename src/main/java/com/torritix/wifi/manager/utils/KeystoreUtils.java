/*
 * Keeps string values as secret-key entries in a JCEKS keystore file under the application's
 * WEB-INF directory. storeKeystoreWithSalt creates the working keystore once by copying a template
 * file, then writes a "salt" entry through storeKeystore. storeKeystore loads the whole file, adds
 * or replaces one alias and writes the whole file back. getKeystore reads one alias back as a
 * string. The SecretConstant value serves both as the store password and as every entry's
 * password, so all methods must use the same one.
 */
package com.torritix.wifi.manager.utils;

import com.torritix.wifi.manager.comm.properties.PropertiesUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStore;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.io.FileUtils;

public class KeystoreUtils {
    /**
     * Computed once when the class loads; both keystore paths below are appended to it.
     */
    private static final String basePath = PropertiesUtils.getSystemPath() + "/WEB-INF/";
    private static final String keystoreFile = "nms300.keystore";
    private static final String keystoreSourceFile = "nms300.s.keystore";
    
    /**
     * Store salt
     * @param salt
     */
    public static void storeKeystoreWithSalt(String salt){
        // The template must exist and the target must not, so the copy never overwrites a
        // keystore; a second call throws before touching any file.
        File example = new File(basePath + keystoreSourceFile);
        File target = new File(basePath + keystoreFile);
        if(target.exists()) {
            throw new RuntimeException("Target keystore file already exists.");
        }
        if(!example.exists()) {
            throw new RuntimeException("Example keystore file doesn't exist.");
        }
        
        try {
            FileUtils.copyFile(example, target);
        } catch (IOException e) {
            throw new RuntimeException("Initialize keystore file (Copy) failed.", e);
        }
        
        storeKeystore("salt", salt);
    }
    
    /**
     * Store keystore
     */
    public static void storeKeystore(String key, String value){
        FileInputStream fis = null;
        OutputStream os = null;
        try {
            // The store is loaded in full, changed in memory and then written back over the same
            // file.
            fis = new FileInputStream(basePath + keystoreFile);
            KeyStore keyStore = KeyStore.getInstance("jceks");
            keyStore.load(fis, SecretConstant.AESServerKey.toCharArray());
            fis.close();
            
            // The value's bytes become the key material unchanged; getBytes uses the platform
            // default charset, as does the decoding in getKeystore, so a value reads back as
            // written only while that charset stays the same.
            SecretKey mySecretKey = new SecretKeySpec(value.getBytes(),"JKS");
            KeyStore.SecretKeyEntry skEntry =
                    new KeyStore.SecretKeyEntry(mySecretKey);
            
            // setEntry replaces any entry already stored under this alias.
            keyStore.setEntry(key, skEntry, 
                    new KeyStore.PasswordProtection(SecretConstant.AESServerKey.toCharArray())); 
            
            os = new FileOutputStream(basePath + keystoreFile); 
            keyStore.store(os, SecretConstant.AESServerKey.toCharArray());
            os.close();
        } catch (Exception e) {
            throw new RuntimeException("Store keystore entry failed.", e);
        } finally {
            // On success both streams are already closed, and a second close of a file stream does
            // nothing; this block covers the exception path.
            try {
                if(os != null){
                    os.close();
                }
                if(fis != null){
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Returns the entry's bytes decoded as a string, or null when loading or reading fails; for an
     * unknown alias getKey returns null, and the resulting exception is also turned into null.
     */
    public static String getKeystore(String key){
        try {
            FileInputStream fis = null;
            fis = new FileInputStream(basePath + keystoreFile);
            KeyStore keyStore = KeyStore.getInstance("jceks");
            keyStore.load(fis, SecretConstant.AESServerKey.toCharArray());
            fis.close();
            Key keyEntity = keyStore.getKey(key, SecretConstant.AESServerKey.toCharArray());
            return new String(keyEntity.getEncoded());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    public static void main(String[] args){
        System.out.println(getKeystore("salt"));
    }
}
