/*
 * Routes content-provider calls to the shared SQLite database by resolving each URI to a table
 * name through a static URI matcher. Every operation first checks the URI against the matcher and
 * throws IllegalArgumentException when it does not match. It then runs the SQL call and tells the
 * content resolver about the change so registered cursors and observers refresh. The database is
 * opened once in onCreate and reused by all calls, and batches run inside a single transaction.
 * Static helpers copy typed values between ContentValues.
 */
package com.galsalor.zhihuianfang.Tool.DataBase;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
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

public final class MyContentProvider extends ContentProvider{

    private static final String TAG = "MyContentProvider";
    private SQLiteOpenHelper mSQLiteOpenHelper;
    private SQLiteDatabase mDB;
    private static final UriMatcher URIMATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Maps a URI to its table through the matcher's codes; a null URI or an unmatched code gives
     * null.
     */
    private String getTableNameByUri(Uri uri) {
        if (uri == null)
            return null;

        switch (URIMATCHER.match(uri)) {

            default:
                return null;
        }
    }



    @Override
    public boolean onCreate() {
        // The application context is passed because the helper singleton keeps whatever context it
        // first receives for the whole process.
        mSQLiteOpenHelper = DataBaseHelper.getInstance(getContext().getApplicationContext());
        // The writable database is opened once here and shared by every later call, so the
        // provider reports failure to start if it cannot be obtained.
        mDB = mSQLiteOpenHelper.getWritableDatabase();
        return mDB != null;
    }
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        if(URIMATCHER.match(uri) == UriMatcher.NO_MATCH)
        {
            throw new IllegalArgumentException("Unknown URL");
        }
        // Stays -1 when the delete throws, so callers can tell an error apart from zero rows
        // removed.
        int nRtn = -1;
        try {
            nRtn = mDB.delete(getTableNameByUri(uri), selection, selectionArgs);
        } catch (Exception e) {
            Log.e(TAG, "setUploadCancel error", e);
        }
        // Observers are told only when at least one row was actually removed.
        if (nRtn > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return nRtn;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if(URIMATCHER.match(uri) == UriMatcher.NO_MATCH)
        {
            throw new IllegalArgumentException("Unknown URL");
        }
        Uri resultUri = null;
        // SQLiteDatabase.insert returns -1 on failure, and the catch also leaves -1, so only a
        // positive row ID counts as success.
        long nValueID = -1;
        try {
            nValueID = mDB.insert(getTableNameByUri(uri), null, values);
        } catch (Exception e) {
            Log.e(TAG, "insert error", e);
        }
        if (nValueID > 0) {
            resultUri = ContentUris.withAppendedId(uri, nValueID);
            getContext().getContentResolver().notifyChange(uri, null);
        }

        Log.e(TAG, "Thread name: "+ Thread.currentThread().getName());
        return resultUri;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if(URIMATCHER.match(uri) == UriMatcher.NO_MATCH)
        {
            throw new IllegalArgumentException("Unknown URL");
        }
        Cursor cursor = null;
        String tableName = getTableNameByUri(uri);
        try {
            cursor = mDB.query(tableName, projection, selection, selectionArgs, null, null, sortOrder, null);
        } catch (Exception e) {
            Log.e(TAG, "query error", e);
        }
        // Any non-null cursor is registered for change notifications on this URI.
        if (cursor != null) {
            // This registration is what lets the notifyChange calls in delete, insert and update
            // refresh this cursor.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if(URIMATCHER.match(uri) == UriMatcher.NO_MATCH)
        {
            throw new IllegalArgumentException("Unknown URL");
        }
        String tableName = getTableNameByUri(uri);
        // Unlike delete and insert, an exception here is not caught and reaches the caller.
        int nRtn = mDB.update(tableName, values, selection, selectionArgs);
        // Notifies even when zero rows changed.
        getContext().getContentResolver().notifyChange(uri, null);
        return nRtn;
    }
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {

        // The whole batch commits together: if any operation throws, setTransactionSuccessful is
        // skipped and endTransaction rolls back every earlier operation in the batch.
        mDB.beginTransaction();
        try {

            final ContentProviderResult[] results = super.applyBatch(operations);
            mDB.setTransactionSuccessful();
            return results;
        } finally {
            mDB.endTransaction();
        }
    }



    /**
     * Copies only when the key holds a value that ContentValues can convert to Integer; a missing
     * key or an unconvertible value leaves the target untouched.
     */
    public final static void copyInteger(String key, ContentValues from, ContentValues to) {
        Integer i = from.getAsInteger(key);
        if (i != null)
            to.put(key, i);
    }

    public final static void copyString(String key, ContentValues from, ContentValues to) {
        String s = from.getAsString(key);
        if (s != null)
            to.put(key, s);
    }

    /**
     * The default is used only if the target still lacks the key after the copy. For example, if
     * from has no "name" and to is empty, to gets name=defaultValue. If to already held "name", it
     * is kept.
     */
    public final static void copyStringWithDefault(String key, ContentValues from, ContentValues to,
                                                   String defaultValue) {
        copyString(key, from, to);
        if (!to.containsKey(key))
            to.put(key, defaultValue);
    }


}
