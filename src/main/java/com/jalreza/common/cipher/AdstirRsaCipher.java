package com.jalreza.common.cipher;

import com.jalreza.common.Log;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;

/**
 * Encrypts with the RSA public key of a JSON Web Key, for example with
 * "RSA/ECB/OAEPWITHSHA-256ANDMGF1PADDING".
 */
public class AdstirRsaCipher {

    private final Cipher cipher;

    public AdstirRsaCipher(String transformation, JsonWebKey key) throws AdstirCipherException {
        try {
            cipher = Cipher.getInstance(transformation);
            // Only the public key is held, so this object can encrypt but cannot decrypt.
            cipher.init(Cipher.ENCRYPT_MODE, key.getPublicKey());
        } catch (GeneralSecurityException e) {
            throw new AdstirCipherException(e);
        }
    }

    /**
     * Returns an empty array when the data cannot be encrypted (too long for the key).
     */
    public synchronized byte[] doEncrypt(byte[] data) {
        try {
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            Log.e(e);
            // Returns an empty array rather than null, so callers must check the length to detect
            // failure.
            return new byte[0];
        }
    }
}
