/*
 * Opens the app's single SQLite database file through one shared helper instance, so every caller
 * works on the same connection pool. The helper is version 1, and its create and upgrade hooks
 * define no tables.
 */
package com.galsalor.zhihuianfang.Tool.DataBase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseHelper extends SQLiteOpenHelper {
    private static final String TAG = "DataBaseHelper";

    private final static int VERSION = 1;

    private final static String DATABASE_NAME = "tianan.db";


    private static DataBaseHelper mInstance;
    /**
     * Synchronized so that two threads calling at the same moment cannot each build a helper; the
     * first context passed in is kept for the life of the process.
     */
    public static synchronized DataBaseHelper getInstance(Context ctx) {

        if (mInstance == null) {
            mInstance = new DataBaseHelper(ctx);
        }

        return mInstance;
    }
    private DataBaseHelper(Context context) {
        // A null cursor factory means the default SQLite cursors are used.
        super(context, DATABASE_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade reruns the create step and does not drop any existing table first.
        onCreate(db);

    }
}
