/*
 * Describes the services table of server entries and gives the provider its name, content URI and
 * column names. The provider creates it along with the other tables. Its upgrade step changes
 * nothing and only logs for target versions up to 2.
 */
package org.ta.easy.utils.base;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

public final class ServicesTable extends SQLiteTableProvider {

    public static final String AUTHORITY = "taxi.example.provider";

    public interface Columns {

        String ROWID = "rowid";

        String ID = "srv_id";
        String PROTOCOL = "web";
        String IP = "srv_ip";
        String FORMAT = "srv_f";
        String DETAIL = "srv_info";

    }

    protected static final String TABLE_NAME = "services";
    private static final String TRIGGER = "prevent_duplicate_keys";
    private static final String TAG = "ServicesTable";

    public static final Uri CONTENT_URI = Uri.parse(
            String.format("content://%s/%s", AUTHORITY, TABLE_NAME));

    ServicesTable() {
        super(TABLE_NAME, true);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // srv_id is an INTEGER PRIMARY KEY, so it doubles as the rowid; a URI such as services/3
        // selects srv_id 3, and the authority view joins user rows on it.
        String qTABLE = "CREATE TABLE IF NOT EXISTS [services] ("
                + "[srv_id] INTEGER NOT NULL PRIMARY KEY UNIQUE,"
                + "[web] CHAR (8) NOT NULL,"
                + "[srv_ip] TEXT NOT NULL,"
                + "[srv_f] CHAR(5) NOT NULL,"
                + "[srv_info] CHAR(6) NOT NULL"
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
            // No break: after logging, version 2 falls into default, which also does nothing.
            case 2:
                Log.i(TAG, "Database version 2 or less is not updatable.");
            default:
                break;
        }
    }

    @Override
    public Uri getBaseUri() {
        return CONTENT_URI;
    }

    public static String getTableName() {
        return TABLE_NAME;
    }

}
