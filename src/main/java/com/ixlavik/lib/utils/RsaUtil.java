package com.ixlavik.lib.utils;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public final class RsaUtil {

    private RsaUtil() {
    }

    /** Decrypts a block made with the private key, using the Base64 (X.509) public key. */
    public static byte[] decrypt(byte[] data, String publicKeyBase64) throws Exception {
        byte[] key = java.util.Base64.getMimeDecoder().decode(publicKeyBase64);
        PublicKey pub = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(key));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pub);
        return cipher.doFinal(data);
    }
}
