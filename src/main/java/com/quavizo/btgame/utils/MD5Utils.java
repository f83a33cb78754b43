/*
 * Hashes the UTF-8 bytes of a string with MessageDigest MD5 and writes each of the 16 digest bytes
 * as two hex digits.
 */
package com.quavizo.btgame.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {

    /**
     * MD5 加密，返回 32 位小写十六进制字符串
     *
     * @param str
     * @return
     */
    public static String encode(String str) {
        if (str == null) {
            // null hashes the same as the empty string.
            str = "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // The mask turns a negative byte such as -1 into 255, which prints as "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }
}
