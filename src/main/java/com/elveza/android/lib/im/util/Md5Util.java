/*
 * Hashes the string's bytes, taken in the platform default charset, with MD5 and returns the
 * digest as lowercase hex, two characters per byte. If MD5 is unavailable it returns an empty
 * string, and a null src throws.
 */
package com.elveza.android.lib.im.util;

import android.support.annotation.RestrictTo;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class Md5Util {
    public static String md5Hex(String src){
        StringBuilder builder=new StringBuilder();
        MessageDigest md5=null;
        try{
            md5=MessageDigest.getInstance("MD5");
        }catch (NoSuchAlgorithmException e){
        }
        if(md5!=null){
            md5.update(src.getBytes());
            byte[] msgDigest=md5.digest();
            for(byte b:msgDigest){
                // Pads values below 16, so 0x0a becomes "0a" rather than "a".
                if((b&0xff)<0x10){
                    builder.append(0);
                }
                builder.append(Integer.toHexString(b&0xff));
            }
        }
        return builder.toString();
    }
}
