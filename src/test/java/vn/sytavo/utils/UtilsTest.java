/*
 * Checks DateTimeUtil's expiry test and date formatting, then AESDecrypt and MD5. Expiry accepts
 * epoch seconds, epoch milliseconds and several date-text formats, including padded ones; empty,
 * null and unparseable values count as expired. AESDecrypt has to reverse the JDK's
 * AES/CBC/PKCS5Padding encryption, and it returns an empty string on bad input.
 */
package vn.sytavo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.GregorianCalendar;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void expiresTextsAndDates() {
        long now = System.currentTimeMillis();
        // Both a seconds value and a milliseconds value must be read as future times, and so must
        // a date padded with spaces.
        for (String later : new String[]{"" + (now / 1000 + 60), "" + (now + 60000),
                DateTimeUtil.getDate(now + 3600000, "yyyy-MM-dd'T'HH:mm:ss"),
                DateTimeUtil.getDate(now + 3600000, "yyyy-MM-dd HH:mm:ss"),
                " " + DateTimeUtil.getDate(now + 3600000, "dd/MM/yyyy HH:mm:ss") + " "}) {
            assertFalse(later, DateTimeUtil.isExpired(later));
        }
        for (String over : new String[]{"" + (now / 1000 - 60), "" + (now - 60000),
                DateTimeUtil.getDate(now - 3600000, "yyyy-MM-dd HH:mm:ss"), "", null, "soon"}) {
            assertTrue(over, DateTimeUtil.isExpired(over));
        }
        // GregorianCalendar months start at 0, so 0 is January and the result is "20200102030405";
        // both sides use the default time zone.
        assertEquals("20200102030405", DateTimeUtil.getDate(
                new GregorianCalendar(2020, 0, 2, 3, 4, 5).getTimeInMillis(), "yyyyMMddHHmmss"));
        // dd/MM/yyyy becomes yyyy-MM-dd, a date already in that form is kept, and an impossible
        // date such as 31/02 is returned unchanged.
        assertEquals("1990-03-05", DateTimeUtil.convertBirthdayToServerFormat("05/03/1990"));
        assertEquals("1990-03-05", DateTimeUtil.convertBirthdayToServerFormat("1990-03-05"));
        assertEquals("31/02/1990", DateTimeUtil.convertBirthdayToServerFormat("31/02/1990"));
    }

    @Test
    public void aesAndMd5() throws Exception {
        String key = "0123456789abcdef";
        String iv = "fedcba9876543210";
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        String text = Base64.getEncoder().encodeToString(
                cipher.doFinal("Nạp Bit|https://pay/".getBytes(StandardCharsets.UTF_8)));

        assertEquals("Nạp Bit|https://pay/", AESDecrypt.decrypt(key, iv, text));
        // "AAAA" decodes to 3 bytes, not a whole AES block; a 5-byte key is not a valid AES key
        // length; each of these cases, and null, gives "".
        assertEquals("", AESDecrypt.decrypt(key, iv, "AAAA"));
        assertEquals("", AESDecrypt.decrypt("short", iv, text));
        assertEquals("", AESDecrypt.decrypt(key, iv, null));
        // The hash is written as 32 hex digits with leading zeros kept.
        assertEquals("0000000018e6137ac2caab16074784a6", MD5.crypt("jk8ssl"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5.crypt(""));
    }
}
