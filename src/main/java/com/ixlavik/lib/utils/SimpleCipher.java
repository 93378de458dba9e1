package com.ixlavik.lib.utils;

import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** Text encryption for saved values: AES with a key made from the given text, Base64 output. */
public final class SimpleCipher {

    private final SecretKeySpec key;

    public SimpleCipher(String key) {
        byte[] k;
        try {
            k = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        byte[] k16 = new byte[16];
        System.arraycopy(k, 0, k16, 0, 16);
        this.key = new SecretKeySpec(k16, "AES");
    }

    public String encrypt(String text) {
        if (text == null) {
            return null;
        }
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, key);
            return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes("UTF-8")));
        } catch (Exception e) {
            return null;
        }
    }

    /** @return the text, or null when there is none or it does not decrypt */
    public String decrypt(String text) {
        if (text == null) {
            return null;
        }
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, key);
            return new String(c.doFinal(Base64.getDecoder().decode(text)), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
