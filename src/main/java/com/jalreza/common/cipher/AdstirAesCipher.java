/*
 * Generates one AES key of keyBits bits and a random IV one cipher block long, and the constructor
 * initialises a single Cipher for encryption with them. Every doEncrypt call reuses that key and
 * IV, because doFinal returns the cipher to its initialised state. getIV and getEncoded expose the
 * values needed to decrypt.
 */
package com.jalreza.common.cipher;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * A random AES key and IV, made once, that encrypt with the given transformation, for example
 * "AES/CBC/PKCS5Padding".
 */
public class AdstirAesCipher {

    private final SecretKey key;
    private final byte[] iv;
    private final Cipher cipher;

    public AdstirAesCipher(String transformation, int keyBits) throws AdstirCipherException {
        try {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(keyBits);
            key = generator.generateKey();
            cipher = Cipher.getInstance(transformation);
            // For AES the block size is 16 bytes, so the IV is 16 random bytes.
            iv = new byte[cipher.getBlockSize()];
            new SecureRandom().nextBytes(iv);
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
        } catch (GeneralSecurityException e) {
            throw new AdstirCipherException(e);
        }
    }

    /**
     * Synchronized because this one stateful Cipher instance is shared by all callers.
     */
    public synchronized byte[] doEncrypt(byte[] data) throws AdstirCipherException {
        try {
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new AdstirCipherException(e);
        }
    }

    public byte[] getIV() {
        // Returns a copy, so callers cannot change the IV held here.
        return iv.clone();
    }

    public byte[] getEncoded() {
        return key.getEncoded();
    }
}
