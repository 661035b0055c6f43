package app.billing;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

/**
 * Checks purchase data against the app's RSA public key (SHA1withRSA, base64 signatures).
 */
public class SignatureVerifier {

    /** Reads a base64 X.509 RSA public key; a key that cannot be read is an IOException. */
    public static PublicKey generatePublicKey(String base64X509) throws IOException {
        try {
            // trim drops whitespace or a trailing newline around the resource string. The basic
            // decoder rejects any line break inside it with IllegalArgumentException.
            byte[] encoded = Base64.getDecoder().decode(base64X509.trim());
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            // Bad base64 and an unusable key spec both end up as the same IOException, with the
            // cause kept.
            throw new IOException("Invalid public key", e);
        }
    }

    /** Whether signature is a valid signature of signedData; false on empty or invalid input. */
    public static boolean verifyPurchase(PublicKey publicKey, String signedData, String signature) {
        if (signedData == null || signedData.isEmpty() || signature == null || signature.isEmpty()) {
            return false;
        }
        try {
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(publicKey);
            // The signature covers the UTF-8 bytes, so any other encoding would break verification
            // of non-ASCII text.
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.getDecoder().decode(signature));
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            // A malformed signature or an unusable key counts as not verified rather than
            // throwing.
            return false;
        }
    }
}
