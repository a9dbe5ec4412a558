/*
 * Encrypts bytes with AES in ECB mode with PKCS5 padding, so the output is the input rounded up to
 * the next 16-byte block, e.g. 20 bytes give 32 and 16 bytes also give 32.
 */
package jp.talveren.core.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption with a raw key (16, 24 or 32 bytes).
 */
public class AESUtil {

    public static byte[] encrypt(byte[] key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(data);
    }

}
