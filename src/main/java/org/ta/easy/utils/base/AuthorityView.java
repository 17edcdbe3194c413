/*
 * Defines the read-only authority view, which joins each services row to the user rows sharing its
 * srv_id, and gives the provider the view's name, content URI and column names.
 * SQLiteContentProvider creates it along with the tables and routes queries to it by name. The
 * provider refuses writes to it because its constructor marks it as not a table. Its upgrade step
 * rebuilds the view only when the target version is 11.
 */
package org.ta.easy.utils.base;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

public class AuthorityView extends SQLiteTableProvider {

    public static final String AUTHORITY = "taxi.example.provider";

    public interface Columns {

        String ROWID = "rowid";

        String ID = "srv_id";
        String PROTOCOL = "web";
        String IP = "srv_ip";
        String FORMAT = "srv_f";
        String DETAIL = "srv_info";

        String FNAME = "fname";
        String LNAME = "lname";
        String EMAIL = "email";
        String PHONE = "phone";
        String CODE = "code";
    }

    protected static final String TABLE_NAME = "authority";

    private static final String TAG = "AuthorityView";

    public static final Uri CONTENT_URI = Uri.parse(
            String.format("content://%s/%s", AUTHORITY, TABLE_NAME));

    /**
     * Passes false where the table classes pass true; the provider's insert, bulkInsert, update
     * and delete throw for any entry whose isTable() is false.
     */
    AuthorityView() {
        super(TABLE_NAME, false);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // An inner join: a service with no user row is left out, and a service with two user rows
        // shows up twice.
        String qVIEW = "CREATE VIEW IF NOT EXISTS authority AS "
                + "SELECT a.srv_id, web, srv_ip, srv_f, srv_info, fname, lname, email, phone, code "
                + "FROM services as a INNER JOIN user as b ON a.srv_id = b.srv_id;";
        db.execSQL(qVIEW);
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
            case 11:
                String qVIEWd = "DROP VIEW IF EXISTS authority;";
                db.execSQL(qVIEWd);
                String qVIEW = "CREATE VIEW IF NOT EXISTS authority AS "
                        + "SELECT a.srv_id, web, srv_ip, srv_f, srv_info, fname, lname, email, phone, code "
                        + "FROM services as a INNER JOIN user as b ON a.srv_id = b.srv_id;";
                db.execSQL(qVIEW);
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
