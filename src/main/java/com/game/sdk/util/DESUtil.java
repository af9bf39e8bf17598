/*
 * Encrypts and decrypts strings with DES, writing ciphertext as uppercase hex; callers take the
 * shared instance from getInstance and pass a seed string to encode and decode. Both go through
 * crypt, which builds the key from the SHA-256 digest of the seed cut to the DES key length, so
 * the same seed string decrypts what it encrypted. Any exception, including a wrong key or
 * malformed hex, is logged and turned into a null return instead of being thrown.
 */
package com.game.sdk.util;

import android.util.Log;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class DESUtil {
    public static final String DES = "DES";
    public static final String charset = "UTF-8";
    /**
     * Zero sends crypt down the branch that inits the generator with a seeded SecureRandom alone,
     * leaving the key size to the provider's default.
     */
    public static final int keysizeDES = 0;
    private static DESUtil instance;

    private DESUtil() {

    }

    private String crypt(String src, String algorithm, String seed, int keysize, boolean is_encode) {
        try {
            KeyGenerator kgen = KeyGenerator.getInstance(algorithm);
            if (keysize == 0) {
                byte[] bytes = seed.getBytes(charset);
                SecureRandom secureRandom = new SecureRandom(bytes);
                kgen.init(secureRandom);
            } else {
                if (seed == null) {
                    kgen.init(keysize);
                } else {
                    byte[] bytes = seed.getBytes(charset);
                    SecureRandom secureRandom = new SecureRandom(bytes);
                    kgen.init(keysize, secureRandom);
                }
            }

            // With a seed, the generated key is used only for its length; its bytes are replaced
            // just below.
            SecretKey secretKey = kgen.generateKey();
            byte[] key = secretKey.getEncoded();
            if (seed != null) {
                // A seeded SecureRandom gives other bytes on each runtime, so the key is taken
                // from the seed itself: the same seed decodes what it encoded.
                key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(seed.getBytes(charset)), key.length);
            }
            SecretKeySpec secretKeySpec = new SecretKeySpec(key, algorithm);
            Cipher cipher = Cipher.getInstance(algorithm);
            if (is_encode) {
                cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
                byte[] src1 = src.getBytes(charset);
                byte[] enc = cipher.doFinal(src1);
                String record = bytesToHex(enc);
                return record;
            } else {
                cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
                // Expects the even-length hex that bytesToHex writes; an odd trailing digit is
                // skipped by hexToBytes.
                byte[] src1 = hexToBytes(src);
                byte[] enc = cipher.doFinal(src1);
                String record = new String(enc);
                return record;
            }
        } catch (Exception e) {
            Log.e("catch", "err: ", e);
        }
        return null;
    }

    /**
     * Each byte yields exactly two characters: byte -1 becomes 255 after adding 256 and is written
     * FF, while byte 10 is below 16, so a 0 goes first, giving 0A.
     */
    private String bytesToHex(byte bytes[]) {
        StringBuffer md5str = new StringBuffer();
        //把数组每一字节换成16进制连成字符串
        int digital;
        for (int i = 0; i < bytes.length; i++) {
            digital = bytes[i];

            if (digital < 0) {
                digital += 256;
            }
            if (digital < 16) {
                md5str.append("0");
            }
            md5str.append(Integer.toHexString(digital).toUpperCase());
        }
        return md5str.toString();
    }

    /**
     * Reads two hex digits per byte, high digit first: "0A" gives 0*16+10 = 10, and "FF" gives
     * 255, which the byte cast turns into -1. An empty string returns null.
     */
    private byte[] hexToBytes(String hexStr) {
        byte[] bytes = null;
        if (hexStr.length() < 1) {
            bytes = null;
        } else {
            bytes = new byte[hexStr.length() / 2];
            int i = 0;
            for (i = 0; i < hexStr.length() / 2; i++) {
                int high = Integer.parseInt(hexStr.substring(i * 2, i * 2 + 1), 16);
                int low = Integer.parseInt(hexStr.substring(i * 2 + 1, i * 2 + 2), 16);
                bytes[i] = (byte) (high * 16 + low);
            }
        }
        return bytes;
    }

    /**
     * synchronized stops two threads from each creating an instance on first use; the object has
     * no fields, so all callers share it.
     */
    public static synchronized DESUtil getInstance() {
        if (instance == null) {
            instance = new DESUtil();
        }
        return instance;
    }

    public String decode(String hexStr, String key) {
        return crypt(hexStr, DES, key, keysizeDES, false);
    }

    public String encode(String src, String key) {
        return crypt(src, DES, key, keysizeDES, true);
    }

}
