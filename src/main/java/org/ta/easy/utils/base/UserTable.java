package org.ta.easy.utils.base;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

/**
 * The customer of each service, one row per srv_id. The authority view joins it with services.
 */
public class UserTable extends SQLiteTableProvider {

    public static final String AUTHORITY = "taxi.example.provider";

    protected static final String TABLE_NAME = "user";

    private static final String TAG = "UserTable";

    public static final Uri CONTENT_URI = Uri.parse(
            String.format("content://%s/%s", AUTHORITY, TABLE_NAME));

    UserTable() {
        super(TABLE_NAME, true);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String qTABLE = "CREATE TABLE IF NOT EXISTS [user] ("
                + "[srv_id] INTEGER NOT NULL PRIMARY KEY,"
                + "[fname] TEXT,"
                + "[lname] TEXT,"
                + "[email] TEXT,"
                + "[phone] TEXT,"
                + "[code] TEXT"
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
            default:
                break;

            // The authority view joins this table from version 11 on, and every upgrade passes the
            // current version 23, so either step makes sure the table exists. IF NOT EXISTS keeps
            // the rows of a table that is already there.
            case 11:
            case 23:
                onCreate(db);
                break;
        }
    }

    @Override
    public Uri getBaseUri() {
        return CONTENT_URI;
    }
}
