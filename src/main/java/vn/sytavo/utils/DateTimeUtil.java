package vn.sytavo.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateTimeUtil {
    /** Birthday as the profile form shows it (DatePicker text). */
    private static final String BIRTHDAY_UI_FORMAT = "dd/MM/yyyy";
    /** Birthday as the update request sends it. */
    private static final String BIRTHDAY_SERVER_FORMAT = "yyyy-MM-dd";
    /** Date texts accepted for a session's expires when it is not an epoch number. */
    private static final String[] EXPIRES_FORMATS = {
            "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "dd/MM/yyyy HH:mm:ss"};

    private DateTimeUtil() {
    }

    public static String getDate(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    /**
     * @param expiryMillis the moment of expiry in epoch milliseconds
     */
    public static boolean isExpired(long expiryMillis) {
        return System.currentTimeMillis() >= expiryMillis;
    }

    /**
     * expires is an epoch time (seconds up to 10 digits, else milliseconds) or a date text in
     * one of EXPIRES_FORMATS (device time zone). Empty or unreadable counts as expired, so the
     * caller logs in again.
     */
    public static boolean isExpired(String expires) {
        if (expires == null || expires.trim().isEmpty()) {
            return true;
        }
        String value = expires.trim();
        if (value.matches("\\d+")) {
            long time = Long.parseLong(value);
            return isExpired(value.length() <= 10 ? time * 1000L : time);
        }
        for (String format : EXPIRES_FORMATS) {
            try {
                return isExpired(new SimpleDateFormat(format, Locale.US).parse(value).getTime());
            } catch (ParseException ex) {
                // try the next format
            }
        }
        SDKDebug.w("Unreadable expires: " + value);
        return true;
    }

    /**
     * Turns the form's dd/MM/yyyy into BIRTHDAY_SERVER_FORMAT. Any other text (for example a
     * server value shown unchanged) is returned as it is.
     */
    public static String convertBirthdayToServerFormat(String uiBirthday) {
        SimpleDateFormat ui = new SimpleDateFormat(BIRTHDAY_UI_FORMAT, Locale.US);
        ui.setLenient(false);
        try {
            Date date = ui.parse(uiBirthday);
            return new SimpleDateFormat(BIRTHDAY_SERVER_FORMAT, Locale.US).format(date);
        } catch (ParseException ex) {
            return uiBirthday;
        }
    }
}
