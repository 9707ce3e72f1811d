/*
 * Converts between Date objects and dd.MM.yyyy strings through one static formatter shared by both
 * methods, using the default locale and time zone; parsing throws ParseException on text that does
 * not match.
 */
package de.zenbeno.health.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    private static SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");

    public static String getStringRepresenation(Date date){
        return format.format(date);
    }

    public static Date getDate(String string) throws ParseException {
        return format.parse(string);
    }
}
