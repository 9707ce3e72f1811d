/*
 * Stand-in for SQLCipher for Android (net.sqlcipher), whose native library cannot load on this
 * JVM. It hands the SQL to android.database.sqlite and does not encrypt, but it enforces the key:
 * a database is bound to a hash of the key it was created with (kept in the table stub_key),
 * opening it with another key throws as SQLCipher does, and "PRAGMA rekey = '...'" rebinds it.
 */
package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import net.sqlcipher.SQLException;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SQLiteDatabase {

    public interface CursorFactory {
    }

    private static final String KEY_TABLE = "stub_key";
    private static final Pattern REKEY = Pattern.compile("\\s*PRAGMA\\s+rekey\\s*=\\s*'((?:[^']|'')*)'\\s*;?\\s*",
            Pattern.CASE_INSENSITIVE);

    private final android.database.sqlite.SQLiteDatabase db;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    /** SQLCipher loads its native libraries here; the stand-in has none. */
    public static void loadLibs(Context context) {
    }

    /** Binds a new database to the key, or throws when the database is bound to another one. */
    void checkKey(String key) {
        db.execSQL("create table if not exists " + KEY_TABLE + " (hash text)");
        Cursor c = db.query(KEY_TABLE, null, null, null, null, null, null);
        try {
            if (!c.moveToFirst()) {
                ContentValues values = new ContentValues();
                values.put("hash", hash(key));
                db.insert(KEY_TABLE, null, values);
            } else if (!hash(key).equals(c.getString(0))) {
                throw new SQLException("file is not a database");
            }
        } finally {
            c.close();
        }
    }

    private static String hash(String key) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(String.valueOf(key).getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public void execSQL(String sql) {
        Matcher rekey = REKEY.matcher(sql);
        if (rekey.matches()) {
            ContentValues values = new ContentValues();
            values.put("hash", hash(rekey.group(1).replace("''", "'")));
            db.update(KEY_TABLE, values, null, null);
        } else {
            db.execSQL(sql);
        }
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
            String groupBy, String having, String orderBy) {
        return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return db.insert(table, nullColumnHack, values);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return db.update(table, values, whereClause, whereArgs);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return db.delete(table, whereClause, whereArgs);
    }

    public boolean isOpen() {
        return db.isOpen();
    }

    public void close() {
        db.close();
    }
}
