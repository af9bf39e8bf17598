package com.game.sdk.util;

import android.annotation.SuppressLint;
import android.util.Log;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

@SuppressLint("NewApi")
public class AESUtils {

    private static final String ALGORITHM = "AES";

    private AESUtils() {}

    /**
     * Creates an AES secret key from a given password. The same password
     * always produces the same key.
     */
    public static SecretKey createKey(String password) {
        SecretKeySpec key = null;
        try {
            byte[] key1 = password.getBytes("UTF-8");
            MessageDigest sha = MessageDigest.getInstance("SHA-1");
            key1 = sha.digest(key1);
            key1 = Arrays.copyOf(key1, 16); // use only first 128 bit
            key = new SecretKeySpec(key1, "AES");
        } catch (Exception e) {
            Log.e("catch", "err", e);
        }

        return key;
    }
    
    public static SecretKey createKey(byte[] nowtime, String salt) {
    	SecretKeySpec key = null;
    	try {
    		// the array is concatenated through its default string form
    		byte[] key1 = (nowtime + salt)
    				.getBytes("UTF-8");
    		MessageDigest sha = MessageDigest.getInstance("SHA-1");
    		key1 = sha.digest(key1);
    		key1 = Arrays.copyOf(key1, 16); // use only first 128 bit
    		key = new SecretKeySpec(key1, "AES");
    	} catch (Exception ex) {
    		
    	}
    	
    	return key;
    }

    /**
     * Decrypts the given byte array with a key derived from the password.
     *
     * @param pwd The password the key is derived from.
     * @param plainText The data to decrypt.
     * @return The decrypted data, or null on failure.
     */
    public static byte[] decrypt(String pwd, byte[] plainText) {
    	byte[] bytes = null;
        try{
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, createKey(pwd));
            bytes = cipher.doFinal(plainText);
            return bytes;
        }catch(Exception ex){
        }
        return bytes;
    }

    /**
     * Decrypts the data in the given byte array.
     *
     * @param key The key to decrypt the encrypted text.
     * @param encryptedText The text to decrypt.
     * @return The decrypted data.
     */
    public static byte[] decrypt(SecretKey key, byte[] encryptedText) {
        byte[] clearText = null;
        // Create the cipher to decrypt the data with using
        // the same algorithm that was used to encrypt it!
        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, key);
            if (null != encryptedText) {
                clearText = cipher.doFinal(encryptedText);
            }
        } catch (Exception e) {
        	Log.e("catch", "err", e);
        }
        return clearText;
    }

    /**
     * Encrypts the given byte array.
     *
     * @param key The key to encrypt the clear text.
     * @param clearText The text to encrypt.
     * @return The encrypted data.
     */
    public static byte[] encrypt(SecretKey key, byte[] clearText) {
        byte[] encryptedBytes = null;

        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            encryptedBytes = cipher.doFinal(clearText);
        } catch (Exception e) {
        }

        return encryptedBytes;
    }

    /**
     * Generates an AES secrete key. This method provides a stronger key than
     * {@link #createKey(String)}, but the latter can be used to recreate the
     * same key.
     *
     * @return A secrete key.
     */
    public static SecretKey generateKey() {
        SecretKey secretKey = null;
        try {
            KeyGenerator keyGen = KeyGenerator.getInstance(ALGORITHM);
            keyGen.init(128);
            secretKey = keyGen.generateKey();
        } catch (Exception e) {
        }
        return secretKey;
    }

}
