package org.ta.easy.utils.base;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

/**
 * Settings of each service as name/value pairs, one row per srv_id and name.
 */
public class SettingsTable extends SQLiteTableProvider {

    public static final String AUTHORITY = "taxi.example.provider";

    protected static final String TABLE_NAME = "settings";

    private static final String TAG = "SettingsTable";

    public static final Uri CONTENT_URI = Uri.parse(
            String.format("content://%s/%s", AUTHORITY, TABLE_NAME));

    SettingsTable() {
        super(TABLE_NAME, true);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String qTABLE = "CREATE TABLE IF NOT EXISTS [settings] ("
                + "[srv_id] INTEGER NOT NULL,"
                + "[name] TEXT NOT NULL,"
                + "[value] TEXT,"
                + "PRIMARY KEY ([srv_id], [name])"
                + ");";
        db.execSQL(qTABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        switch (newVersion) {
            case 0:
            case 1:
                Log.i(TAG, "Database version 1 or less is not updatable.");
                break;
            case 2:
                Log.i(TAG, "Database version 2 or less is not updatable.");
                break;
            // Every upgrade passes the current version, so the table exists afterwards; IF NOT
            // EXISTS keeps the rows of a table that is already there.
            case 23:
                onCreate(db);
                break;
            default:
                break;
        }
    }

    @Override
    public Uri getBaseUri() {
        return CONTENT_URI;
    }
}
