/*
 * Describes the companies table, which holds one text setting per server id, and gives the
 * provider its name, content URI, columns and default projection. The provider creates it on a new
 * database and runs its upgrade step for each version the database passes through. That step only
 * creates the table, if it is absent, when the target version is 13 or 21.
 */
package org.ta.easy.utils.base;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

public class CompanyTable extends SQLiteTableProvider {

    public static final String AUTHORITY = "taxi.example.provider";

    public interface Columns {
        String ROWID = "rowid";
        String ID = "srv_id";
        String JSON = "setting";
    }

    protected static final String TABLE_NAME = "companies";

    private static final String TRIGGER = "prevent_duplicate_keys";

    private static final String TAG = "CompaniesTable";

    public static final Uri CONTENT_URI = Uri.parse(
            String.format("content://%s/%s", AUTHORITY, TABLE_NAME));

    public static String[] getProjection() {
        return new String[]{Columns.ID, Columns.JSON};
    }

    CompanyTable() {
        super(TABLE_NAME, true);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // srv_id is an INTEGER PRIMARY KEY, so SQLite uses it as the rowid, and a URI such as
        // companies/5 selects the row with srv_id 5.
        String qTABLE = "CREATE TABLE IF NOT EXISTS [companies] ("
                + "[srv_id] INTEGER NOT NULL PRIMARY KEY,"
                + "[setting] TEXT"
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
            // The cases below follow default but still match by value; default breaks before
            // reaching their statements.
            default:
                break;

            case 13:
            case 21:

                String qTABLEc = "CREATE TABLE IF NOT EXISTS [companies] ("
                        + "[srv_id] INTEGER NOT NULL PRIMARY KEY,"
                        + "[setting] TEXT"
                        + ");";
                db.execSQL(qTABLEc);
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
