package de.zenbeno.health.util;

import android.util.Base64;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts short texts with AES under a key derived from the seed (the first 16 bytes of its
 * SHA-256 hash), so that the same seed decrypts them again after a restart. The encrypted text is
 * Base64.
 */
public class SimpleCrypto {

    public static String encrypt(String seed, String clear) throws Exception {
        byte[] encrypted = cipher(seed, Cipher.ENCRYPT_MODE).doFinal(clear.getBytes("UTF-8"));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    public static String decrypt(String seed, String encrypted) throws Exception {
        byte[] clear = cipher(seed, Cipher.DECRYPT_MODE).doFinal(Base64.decode(encrypted, Base64.NO_WRAP));
        return new String(clear, "UTF-8");
    }

    private static Cipher cipher(String seed, int mode) throws Exception {
        byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(seed.getBytes("UTF-8")), 16);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher;
    }
}
