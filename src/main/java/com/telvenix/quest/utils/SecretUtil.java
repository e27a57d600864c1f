/*
 * Derives a hex MD5 key from a timestamp string. createkey parses the string with parseDate2, lays
 * out weekday and time fields as digits, appends a fixed suffix and hashes the result with crypt.
 */
package com.telvenix.quest.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class SecretUtil {

    public static String createkey(String date) {
        SimpleDateFormat sdf_date2 = new SimpleDateFormat("ssmmHHddMM");
        Calendar cal = new GregorianCalendar();
        // date must match yyyy-MM-dd HH:mm:ss; otherwise parseDate2 returns null and setTime
        // throws.
        cal.setTime(parseDate2(date,null));
        StringBuilder sMem = new StringBuilder();
        // day of week with Monday = 1 ... Sunday = 7
        int intMem =  cal.get(Calendar.DAY_OF_WEEK)-1;
        // Calendar counts Sunday as 1, so Sunday gives 0 here and is mapped to 7, while Monday (2)
        // becomes 1.
        intMem = (intMem==0)?7:intMem;
        sMem.append(intMem);
        // For a time of 09:05:30 the formatted part starts with "300509", followed by the day and
        // month.
        sMem.append(sdf_date2.format(cal.getTime()));
        String crStr = sMem.toString() + "SALT_PLACEHOLDER";
        return crypt(crStr);
    }

    public static String crypt(String str) {
        StringBuffer md5StrBuff = new StringBuffer();

        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(str.getBytes());
            byte[] byteArray = messageDigest.digest();

            for (int i = 0; i < byteArray.length; ++i) {
                // Masking with 255 turns the signed byte into a value from 0 to 255. Values under
                // 16 get a leading zero, so byte 10 becomes "0a" and a full 16-byte digest yields
                // 32 characters.
                if ((byteArray[i] & 255) < 16) {
                    md5StrBuff.append("0" + Integer.toHexString(byteArray[i] & 255));
                } else {
                    md5StrBuff.append(Integer.toHexString(byteArray[i] & 255));
                }
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return md5StrBuff.toString();
    }
    public static Date parseDate2(String str, String strFormat) {
        if (str == null)
            return null;
        String sFmt = "yyyy-MM-dd HH:mm:ss";
        // A null or empty strFormat keeps the default pattern, and a parse failure is printed and
        // returns null.
        if (strFormat != null && strFormat.length() > 0) {
            sFmt = strFormat;
        }
        SimpleDateFormat simpledateformat = new SimpleDateFormat(sFmt);
        Date date = null;
        try {
            date = simpledateformat.parse(str);
        } catch (ParseException pe) {
            pe.printStackTrace();
        }
        return date;
    }
}
