package app.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatter {

    /** A .jpg file name from the given time, e.g. "IMG_20261212_175300.jpg". */
    public static String formatTime(long millis) {
        // Locale.US keeps the digits ASCII. The device time zone sets the hour.
        return new SimpleDateFormat("'IMG_'yyyyMMdd_HHmmss'.jpg'", Locale.US).format(new Date(millis));
    }
}
