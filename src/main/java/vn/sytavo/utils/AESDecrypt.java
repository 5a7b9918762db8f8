package vn.sytavo.utils;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the texts the server config sends AES-encrypted (AES/CBC/PKCS5Padding, key and IV
 * as UTF-8 bytes, Base64 ciphertext).
 */
public final class AESDecrypt {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private AESDecrypt() {
    }

    /**
     * Returns "" on null input or any failure, never null.
     */
    public static String decrypt(String key, String iv, String text) {
        if (key == null || iv == null || text == null) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(UTF_8), "AES"),
                    new IvParameterSpec(iv.getBytes(UTF_8)));
            byte[] plain = cipher.doFinal(Base64.decode(text, Base64.DEFAULT));
            return new String(plain, UTF_8);
        } catch (Exception ex) {
            SDKDebug.w("AES decrypt failed: " + ex);
            return "";
        }
    }
}
