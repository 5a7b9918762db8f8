/*
 * Hex MD5 digest of a string, used wherever a hash text is needed.
 */
package vn.sytavo.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class MD5 {

    private MD5() {
    }

    /**
     * MD5 of the UTF-8 bytes as 32 lowercase hex characters, leading zeros kept.
     */
    public static String crypt(String input) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // A null input throws NullPointerException here; it is not caught.
            byte[] digest = md.digest(input.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns a signed byte such as -1 into 255, giving "ff", and %02x pads 10
                // to "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException ex) {
            SDKDebug.e("MD5 not available: " + ex.getMessage());
            return "";
        }
    }
}
