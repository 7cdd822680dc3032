/*
 * Turns each RSA entry of a key set into a PublicKey built from its modulus n and exponent e;
 * AdstirRsaCipher reads it through the package-private getPublicKey. Parsing stops at the first
 * failure. A set with no RSA entry is an error, so a returned list is never empty.
 */
package com.jalreza.common.cipher;

import android.util.Base64;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An RSA public key read from a JSON Web Key set: {"keys":[{"kty":"RSA","n":…,"e":…}]}, with the
 * modulus and exponent in unpadded URL-safe Base64. Keys of other types are passed over.
 */
public class JsonWebKey {

    private final PublicKey publicKey;

    private JsonWebKey(PublicKey publicKey) {
        this.publicKey = publicKey;
    }

    PublicKey getPublicKey() {
        return publicKey;
    }

    public static List<JsonWebKey> parseJson(JSONObject json) throws JSONException, AdstirCipherException {
        List<JsonWebKey> list = new ArrayList<>();
        JSONArray keys = json.getJSONArray("keys");
        for (int i = 0; i < keys.length(); i++) {
            JSONObject key = keys.getJSONObject(i);
            // A missing kty reads as an empty string and is skipped like any other non-RSA type.
            if (!"RSA".equals(key.optString("kty"))) {
                continue;
            }
            // A missing n or e throws JSONException out of parseJson.
            RSAPublicKeySpec spec = new RSAPublicKeySpec(unsigned(key.getString("n")), unsigned(key.getString("e")));
            try {
                list.add(new JsonWebKey(KeyFactory.getInstance("RSA").generatePublic(spec)));
            } catch (GeneralSecurityException e) {
                // One bad key fails the whole set rather than being skipped.
                throw new AdstirCipherException(e);
            }
        }
        if (list.isEmpty()) {
            throw new AdstirCipherException("No RSA key in the JSON Web Key set.");
        }
        return list;
    }

    private static BigInteger unsigned(String base64Url) {
        // Signum 1 reads the bytes as a positive big-endian number: 0x80 0x01 becomes 32769, not a
        // negative value.
        return new BigInteger(1, Base64.decode(base64Url, Base64.URL_SAFE));
    }
}
