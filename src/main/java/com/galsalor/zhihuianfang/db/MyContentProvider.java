/*
 * Serves insert, query, update and delete requests by URI against one writable SQLite database
 * opened once in onCreate from DataBaseHelper's shared instance. Each operation first checks the
 * URI against the static matcher and throws IllegalArgumentException when it does not match. It
 * then maps the URI to a table with getTableNameByUri, runs the SQL and notifies content observers
 * of that URI. applyBatch runs a whole batch inside one transaction. The static helpers copy
 * single keys between ContentValues.
 */
package com.galsalor.zhihuianfang.db;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;

/**
 * 数据提供者
 */
public final class MyContentProvider extends ContentProvider {
    private static final String TAG = "MyContentProvider";

    private SQLiteOpenHelper mSQLiteOpenHelper;
    private SQLiteDatabase mDB;

    /**
     * No URIs are registered with this matcher inside this class, so every other method depends on
     * registrations made outside it.
     */
    private static final UriMatcher URIMATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Turns the matcher code for a URI into a table name; a null URI, or a code with no case
     * below, falls through to null.
     */
    private String getTableNameByUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        switch (URIMATCHER.match(uri)) {
            default:
                return null;
        }
    }

    @Override
    public boolean onCreate() {
        mSQLiteOpenHelper = DataBaseHelper.getInstance(getContext().getApplicationContext());
        // The database is opened here at provider start-up, and each later operation reuses this
        // one handle.
        mDB = mSQLiteOpenHelper.getWritableDatabase();
        return mDB != null;
    }

    @Override
    public int delete(Uri url, String where, String[] whereArgs) {
        // Stays -1 when the delete throws, so callers can tell a failure from zero rows deleted.
        int count = -1;
        if (URIMATCHER.match(url) == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URL");
        }
        try {
            count = mDB.delete(getTableNameByUri(url), where, whereArgs);
        }
        catch (Exception ex) {
            Log.e(TAG, "setUploadCancel error", ex);
        }
        // Observers are notified only when at least one row was removed.
        if (count > 0) {
            // 通知数据层发生了变化
            getContext().getContentResolver().notifyChange(url, null);
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (URIMATCHER.match(uri) == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URL");
        }
        long rowID = -1;
        Uri rtUri = null;
        try {
            // SQLiteDatabase.insert returns -1 on failure, so any failure, thrown or not, leaves
            // rtUri null.
            rowID = mDB.insert(getTableNameByUri(uri), null, values);
        }
        catch (Exception ex) {
            Log.e(TAG, "insert error", ex);
        }
        if (rowID > 0) {
            rtUri = ContentUris.withAppendedId(uri, rowID);
            ContentResolver cr = getContext().getContentResolver();
            cr.notifyChange(uri, null);
        }
        Log.e(TAG, "Thread name: " + Thread.currentThread().getName());
        return rtUri;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        if (URIMATCHER.match(uri) == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URL");
        }
        String tableName = getTableNameByUri(uri);

        Cursor c = null;
        try {
            // No grouping, having clause or limit is applied; only the caller's projection,
            // selection and sort order are used.
            c = mDB.query(tableName, projection, selection, selectionArgs, null, null, sortOrder, null);
        }
        catch (Exception ex) {
            Log.e(TAG, "query error", ex);
        }
        // A null cursor comes back when the query throws. The notification Uri is set on every
        // returned cursor, empty or not.
        if (c != null) {
            c.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        if (URIMATCHER.match(uri) == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URL");
        }
        String tableName = getTableNameByUri(uri);
        // Unlike the other operations, this call is not wrapped in a try, so a database exception
        // reaches the caller, and observers are notified even when no row changed.
        int rt = mDB.update(tableName, values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return rt;
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        mDB.beginTransaction();
        try {
            // The base implementation applies each operation through this provider's own insert,
            // update and delete, all on mDB inside the open transaction. If one throws,
            // setTransactionSuccessful is skipped and endTransaction rolls the whole batch back.
            ContentProviderResult[] results = super.applyBatch(operations);
            mDB.setTransactionSuccessful();
            return results;
        }
        finally {
            mDB.endTransaction();
        }
    }

    public static final void copyInteger(String key, ContentValues from, ContentValues to) {
        // getAsInteger gives null when the key is missing or cannot be converted, and then `to` is
        // left untouched.
        Integer i = from.getAsInteger(key);
        if (i != null) {
            to.put(key, i);
        }
    }

    public static final void copyString(String key, ContentValues from, ContentValues to) {
        String s = from.getAsString(key);
        if (s != null) {
            to.put(key, s);
        }
    }

    public static final void copyStringWithDefault(String key, ContentValues from,
                                                   ContentValues to, String defaultValue) {
        // The default is checked against `to`, not `from`, so a value already in `to` is kept. For
        // example, if neither has "name", the default is written; if only `to` has "name", it
        // stays.
        copyString(key, from, to);
        if (!to.containsKey(key)) {
            to.put(key, defaultValue);
        }
    }
}
