/*
 * Describes the messages table and the chain of schema rebuilds that brings older databases to its
 * current layout. The provider calls onUpgrade once for each version number from the stored
 * version to the current one, passing that number as newVersion. Each case drops messages and
 * recreates it in that version's shape, and missing breaks let one case run on into the ones after
 * it. Rows are keyed by message text plus time, not by srv_id, so srv_id values may repeat.
 */
package org.ta.easy.utils.base;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

public class MessagesTable extends SQLiteTableProvider {

    public static final String AUTHORITY = "taxi.example.provider";

    public interface Columns {
        String ROWID = "rowid";

        String ID = "srv_id";
        String TITLE = "title";
        String MESSAGE = "message";
        String TIME = "time";
        String TYPE = "type";
        /**
         * The name is still defined, but the current schema has no taxi column and getProjection
         * leaves it out.
         */
        @Deprecated
        String SERVICE = "taxi";
        String ORDER_ID = "ord";
        String IMG_LNK = "ilink";
    }

    protected static final String TABLE_NAME = "messages";

    private static final String TRIGGER = "prevent_duplicate_keys";

    private static final String TAG = "MessageTable";

    public static final Uri CONTENT_URI = Uri.parse(
            String.format("content://%s/%s", AUTHORITY, TABLE_NAME));


    /**
     * Every column of the current schema; ROWID and the deprecated SERVICE are not included.
     */
    public static String[] getProjection() {
        return new String[]{Columns.ID, Columns.TITLE, Columns.MESSAGE,
                Columns.TIME, Columns.TYPE, Columns.ORDER_ID, Columns.IMG_LNK};
    }

    MessagesTable() {
        super(TABLE_NAME, true);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Matches the layout built by the case 22/23 upgrade step, so fresh and upgraded databases
        // end with the same table. The composite key rejects a second row with the same message
        // and time, and srv_id and ord default to 0 when not given.
        String qTABLE = "CREATE TABLE IF NOT EXISTS [messages] ("
                + "[srv_id]  INTEGER NOT NULL DEFAULT (0),"
                + "[title] TEXT,"
                + "[message] TEXT,"
                + "[time] INTEGER NOT NULL,"
                + "[type] INTEGER(1), "
                + "[ilink] TEXT,"
                + "[ord] INTEGER NOT NULL DEFAULT (0), "
                + "PRIMARY KEY ([message] COLLATE BINARY , [time] COLLATE BINARY));";
        db.execSQL(qTABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only newVersion picks the step; oldVersion is not read. Every rebuild drops the table
        // first, so stored messages do not survive an upgrade that reaches one.
        switch (newVersion) {
            case 0:
            case 1:
                Log.i(TAG, "Database version 1 or less is not updatable.");
                break;
            case 2:
                // With no break, version 2 runs on into the case 4 rebuild, so the version-3
                // layout is replaced at once.
                db.execSQL("DROP TABLE IF EXISTS messages;");
                String qTABLE3 = "CREATE TABLE [messages] ("
                        + "[srv_id]  INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                        + "[title] TEXT,"
                        + "[message] TEXT,"
                        + "[time] INTEGER NOT NULL,"
                        + "[type] INTEGER(1),"
                        + "[ord] INTEGER NOT NULL"
                        + ");";
                db.execSQL(qTABLE3);
            case 4:
                db.execSQL("DROP TABLE IF EXISTS messages;");
                String qTABLE4 = "CREATE TABLE [messages] ("
                        + "[srv_id]  INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                        + "[title] TEXT,"
                        + "[message] TEXT,"
                        + "[time] INTEGER NOT NULL,"
                        + "[type] INTEGER(1),"
                        + "[ilink] TEXT,"
                        + "[ord] INTEGER NOT NULL"
                        + ");";
                db.execSQL(qTABLE4);
                break;
            // Falls through every later case down to the break after the 22/23 step, so reaching
            // version 5 drops and rebuilds the table five times and ends in the current layout.
            case 5:
                db.execSQL("DROP TABLE IF EXISTS messages;");
                String qTABLE5 = "CREATE TABLE [messages] ("
                        + "[srv_id]  INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                        + "[title] TEXT,"
                        + "[message] TEXT,"
                        + "[time] INTEGER NOT NULL,"
                        + "[type] INTEGER(1),"
                        + "[ilink] TEXT,"
                        + "[taxi] INTEGER NOT NULL,"
                        + "[ord] INTEGER NOT NULL"
                        + ");";
                db.execSQL(qTABLE5);
            // Here srv_id becomes the rowid alias and is unique; case 15 then turns it back into a
            // plain column.
            case 11:
                db.execSQL("DROP TABLE IF EXISTS messages;");
                String qTABLE11 = "CREATE TABLE [messages] ("
                        + "[srv_id]  INTEGER PRIMARY KEY NOT NULL UNIQUE,"
                        + "[title] TEXT,"
                        + "[message] TEXT,"
                        + "[time] INTEGER NOT NULL,"
                        + "[type] INTEGER(1),"
                        + "[ilink] TEXT,"
                        + "[ord] INTEGER NOT NULL"
                        + ");";
                db.execSQL(qTABLE11);
            case 15:
                db.execSQL("DROP TABLE IF EXISTS messages;");
                String qTABLE15 = "CREATE TABLE [messages] ("
                        + "[srv_id]  INTEGER NOT NULL,"
                        + "[title] TEXT,"
                        + "[message] TEXT,"
                        + "[time] INTEGER NOT NULL,"
                        + "[type] INTEGER(1),"
                        + "[ilink] TEXT,"
                        + "[ord] INTEGER NOT NULL"
                        + ");";
                db.execSQL(qTABLE15);
            case 16:
            // Upgrading from 21 to 23 calls this method with 21, 22 and 23, so the table is
            // dropped and rebuilt on each call and left empty in the version-22 layout.
            case 21:
                db.execSQL("DROP TABLE IF EXISTS messages;");
                String qTABLE16 = "CREATE TABLE [messages] ("
                        + "[srv_id] INTEGER NOT NULL,"
                        + "[title] TEXT,"
                        + "[message] TEXT,"
                        + "[time] INTEGER NOT NULL,"
                        + "[type] INTEGER(1),"
                        + "[ilink] TEXT,"
                        + "[ord] INTEGER NOT NULL, "
                        + "PRIMARY KEY ([message] COLLATE BINARY , [time] COLLATE BINARY)"
                        + ");";
                db.execSQL(qTABLE16);
            // The last step: its layout matches onCreate, and its break ends the fall-through
            // chain.
            case 22:
            case 23:
                db.execSQL("DROP TABLE IF EXISTS messages;");
                String qTABLE22 = "CREATE TABLE [messages] ("
                        + "[srv_id] INTEGER NOT NULL DEFAULT (0),"
                        + "[title] TEXT,"
                        + "[message] TEXT,"
                        + "[time] INTEGER NOT NULL,"
                        + "[type] INTEGER(1),"
                        + "[ilink] TEXT,"
                        + "[ord] INTEGER NOT NULL DEFAULT (0), "
                        + "PRIMARY KEY ([message] COLLATE BINARY , [time] COLLATE BINARY)"
                        + ");";
                db.execSQL(qTABLE22);
                break;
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
