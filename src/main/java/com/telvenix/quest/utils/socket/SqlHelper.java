/*
 * Static helpers around SQLiteDatabase and strings: single-value queries that close their cursor
 * in finally, emptiness checks and quote stripping for text put into SQL or JavaScript. It also
 * makes ids, timestamps, Base64 text and file MD5 values. The query helpers run the SQL text as
 * given; only getsl with args binds values.
 */
package com.telvenix.quest.utils.socket;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * 数据库与字符串的常用静态方法
 */
public class SqlHelper {
    /**
     * 文件上传服务器地址（SocketClient(site, port) 连接此地址）
     */
    public static String url3 = SocketClient.url;

    private SqlHelper() {
    }

    /**
     * 查询结果第一行第一列，无记录、为 null 或查询出错（如注册前还没有 服务器配置 表）时返回 ""
     */
    public static String getstring(SQLiteDatabase db, String sql) {
        Cursor c;
        try {
            // Only rawQuery is guarded: a missing table or bad SQL there yields "" instead of an
            // exception.
            c = db.rawQuery(sql, null);
        } catch (SQLiteException e) {
            return "";
        }
        try {
            // getColumnCount covers a result with no columns, and isNull keeps SQL NULL away from
            // getString, so no row and NULL both give "".
            if (c.moveToFirst() && c.getColumnCount() > 0 && !c.isNull(0)) {
                return c.getString(0);
            }
            return "";
        } finally {
            gbcursor(c);
        }
    }

    /**
     * 数量查询（select count(*) ...），取第一行第一列的整数，无记录返回 0
     */
    public static int getsl(SQLiteDatabase db, String sql) {
        return getsl(db, sql, null);
    }

    /**
     * args fills each ? in order; unlike getstring, SQL errors here reach the caller.
     */
    public static int getsl(SQLiteDatabase db, String sql, String[] args) {
        Cursor c = db.rawQuery(sql, args);
        try {
            // Example: select count(*) on an empty table returns one row holding 0, and a query
            // that returns no rows also gives 0.
            return c.moveToFirst() && c.getColumnCount() > 0 ? c.getInt(0) : 0;
        } finally {
            gbcursor(c);
        }
    }

    /**
     * 查询是否有记录
     */
    public static boolean iscz(SQLiteDatabase db, String sql) {
        Cursor c = db.rawQuery(sql, null);
        try {
            // True when at least one row exists; no column is read.
            return c.moveToFirst();
        } finally {
            gbcursor(c);
        }
    }

    /**
     * 关闭游标
     */
    public static void gbcursor(Cursor c) {
        if (c != null && !c.isClosed()) {
            c.close();
        }
    }

    public static boolean isEmpty(String s) {
        // Whitespace-only strings count as empty: "  " is empty, while " a " is not.
        return s == null || s.trim().isEmpty();
    }

    public static boolean isnotEmpty(String s) {
        return !isEmpty(s);
    }

    /**
     * 去掉单引号（null 变 ""），用于拼接进 SQL 或 javascript:show('...') 的字符串
     */
    public static String r(String s) {
        // Example: O'Brien becomes OBrien; only single quotes are removed and all other characters
        // pass through.
        return s == null ? "" : s.replace("'", "");
    }

    public static String guid() {
        return UUID.randomUUID().toString();
    }

    /**
     * 当前时间 yyyyMMddHHmmss（页面地址防缓存参数）
     */
    public static String getsj() {
        // A new formatter per call since SimpleDateFormat is not thread-safe; HH is 24-hour, so
        // the value is always 14 digits and sorts in time order.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
    }

    public static String toBase64(String data) {
        // NO_WRAP keeps the output on one line with no trailing newline, and UTF-8 gives Chinese
        // text the same bytes on every device.
        return Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * 文件 MD5（小写十六进制），文件不存在或读取失败返回 ""
     */
    public static String getFileMD5(File file) {
        if (file == null || !file.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                // b & 0xff turns the signed byte into 0 to 255 so %02x prints two digits, e.g.
                // byte -1 becomes 255 and prints ff; the result is 32 hex characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
