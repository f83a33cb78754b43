/*
 * Encrypts and decrypts strings with DES in ECB mode using a fixed key, turning ciphertext into
 * Base64 text and back. Both directions build a fresh Cipher through getCipher and turn any
 * failure into a null result.
 */
package com.quavizo.btgame.net.utils;

import java.nio.charset.Charset;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 请求数据的 DES 加解密（DES/ECB/PKCS5Padding，密文用 Base64 表示）
 */
public class Des {

    private static final String KEY = "btg@2017";

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Builds a new key and cipher on each call, so no Cipher instance is shared between threads;
     * DESKeySpec takes the first 8 bytes of the UTF-8 key.
     */
    private static Cipher getCipher(int mode) throws Exception {
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(KEY.getBytes(UTF8)));
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, secretKey);
        return cipher;
    }

    /**
     * 加密
     *
     * @param data 明文
     * @return Base64 密文，失败返回 null
     */
    public static String encode(String data) {
        if (data == null) {
            return null;
        }
        try {
            byte[] bytes = getCipher(Cipher.ENCRYPT_MODE).doFinal(data.getBytes(UTF8));
            return Base64.getEncoder().encodeToString(bytes);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 解密
     *
     * @param data Base64 密文
     * @return 明文，失败返回 null
     */
    public static String decode(String data) {
        if (data == null) {
            return null;
        }
        try {
            // trim drops surrounding whitespace such as a trailing newline, which the basic Base64
            // decoder would reject; bad Base64, bad padding or a key mismatch lands in the catch
            // and returns null.
            byte[] bytes = getCipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(data.trim()));
            return new String(bytes, UTF8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
