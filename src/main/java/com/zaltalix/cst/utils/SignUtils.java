/*
 * Decodes the key, signs and encodes the result in one call, with no key caching, so every call
 * parses the key again.
 */
package com.zaltalix.cst.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * RSA signature of the pay order.
 */
public class SignUtils {

    private static final String ALGORITHM = "RSA";

    private static final String SIGN_ALGORITHMS = "SHA1WithRSA";

    /**
     * Signs content with SHA1withRSA under a Base64 PKCS#8 private key and returns the Base64
     * signature, or null when the key or the signing fails.
     */
    public static String sign(String content, String privateKey) {
        try {
            // The decoded bytes must be an unencrypted PKCS#8 key, not a PKCS#1 one, or
            // generatePrivate throws and sign returns null.
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
            PrivateKey priKey = KeyFactory.getInstance(ALGORITHM).generatePrivate(keySpec);
            Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
            signature.initSign(priKey);
            signature.update(content.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the signature on one line, without the line breaks that DEFAULT would
            // add.
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
