/*
 * Stand-in server part (stubs/): the ad library's user-event server, not a real server of this
 * product. It holds an RSA key pair made at start, serves the public key as a JSON Web Key set,
 * and on each event beacon unwraps the AES key "eck" with the private key (RSA-OAEP-SHA256),
 * decrypts "udata" (IV followed by AES-128-CBC ciphertext, both URL-safe Base64) and keeps the
 * decrypted JSON, which received() hands back.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class UserEventServer {
    private static final KeyPair KEYS;
    private static final List<String> RECEIVED = new ArrayList<>();

    static {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            KEYS = generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private UserEventServer() {
    }

    /** The decrypted JSON of every beacon received so far, oldest first. */
    public static synchronized List<String> received() {
        return new ArrayList<>(RECEIVED);
    }

    /** The public key as a JSON Web Key set. */
    static void key(HttpExchange exchange) throws IOException {
        RSAPublicKey key = (RSAPublicKey) KEYS.getPublic();
        StandInServer.send(exchange, 200, "application/json", "{\"keys\":[{\"kty\":\"RSA\",\"alg\":\"RSA-OAEP-256\",\"use\":\"enc\","
                + "\"n\":\"" + base64Url(key.getModulus()) + "\",\"e\":\"" + base64Url(key.getPublicExponent()) + "\"}]}");
    }

    /** An event beacon: keeps its decrypted payload; a beacon that does not decrypt gets 400. */
    static void beacon(HttpExchange exchange) throws IOException {
        Map<String, String> params = StandInServer.params(exchange);
        String json;
        try {
            Cipher rsa = Cipher.getInstance("RSA/ECB/OAEPWITHSHA-256ANDMGF1PADDING");
            rsa.init(Cipher.DECRYPT_MODE, KEYS.getPrivate());
            byte[] aesKey = rsa.doFinal(Base64.getUrlDecoder().decode(params.get("eck")));
            byte[] udata = Base64.getUrlDecoder().decode(params.get("udata"));
            Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
            aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(Arrays.copyOf(udata, 16)));
            json = new String(aes.doFinal(udata, 16, udata.length - 16), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException | NullPointerException e) {
            StandInServer.send(exchange, 400, "text/plain", String.valueOf(e));
            return;
        }
        synchronized (UserEventServer.class) {
            RECEIVED.add(json);
        }
        StandInServer.send(exchange, 200, "text/plain", "");
    }

    private static String base64Url(BigInteger value) {
        byte[] bytes = value.toByteArray();
        if (bytes.length > 1 && bytes[0] == 0) bytes = Arrays.copyOfRange(bytes, 1, bytes.length);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }
}
