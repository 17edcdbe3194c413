/*
 * Serves the app's SQLite database through a ContentProvider, routing each content URI to one
 * table or view object kept in a static name map. A URI is matched to a code, the code to a table
 * name, and the name to its SQLiteTableProvider, which runs the SQL. Around that call the provider
 * adds id selection, write checks and change notifications. The nested open helper builds or
 * upgrades the whole schema in one transaction, asking each table object in a fixed order. The
 * database file opens lazily, on the first read or write call.
 */
package org.ta.easy.utils.base;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.sql.SQLException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SQLiteContentProvider extends ContentProvider {

    public static final String AUTHORITY = "taxi.example.provider";

    private static final String DATABASE_NAME = "taxiadmin.db";

    /**
     * Column that id URIs select on, so messages/42 means the row whose rowid is 42.
     */
    static final String GLOB_TABLES_ID = "rowid";

    static final String GLOB_TABLES_ROWID = "rowid";

    private static final String TAG = "SQLiteContentProvider";

    private Context mContext;

    /**
     * Keyed by the same names the URIs use; the static block fills it before the URI matcher loop
     * reads its keys.
     */
    private static final Map<String, SQLiteTableProvider> SCHEMA = new ConcurrentHashMap<>();

    /**
     * Static, so every provider instance shares the helper last set by onCreate.
     */
    private static SQLiteOpenHelper mHelper;

    private static final int SERVICES = 101;

    public static final String SERVICES_MIME_TYPE = String.format(
            "vnd.android.cursor.dir/vnd.%s.services", AUTHORITY);

    private static final int USER = 102;

    public static final String USERS_MIME_TYPE = String.format(
            "vnd.android.cursor.dir/vnd.%s.user", AUTHORITY);

    private static final int MESSAGES = 103;

    public static final String MESSAGES_MIME_TYPE = String.format(
            "vnd.android.cursor.dir/vnd.%s.msg", AUTHORITY);

    private static final int SETTINGS = 104;

    public static final String SETTINGS_MIME_TYPE = String.format(
            "vnd.android.cursor.dir/vnd.%s.prefs", AUTHORITY);

    private static final int COMPANIES = 105;

    public static final String COMPANY_MIME_TYPE = String.format(
            "vnd.android.cursor.dir/vnd.%s.company", AUTHORITY);

    private static final int AUTH = 100;

    /**
     * Raising this makes the open helper call onUpgrade with the stored version; a table changes
     * only if its switch has a case for one of the versions in between.
     */
    private static final int DATABASE_VERSION = 23;

    static {

        // Registration order does not matter here; the order of creation and upgrade is set in the
        // helper.
        SCHEMA.put(ServicesTable.getTableName(), new ServicesTable());
        SCHEMA.put("user", new UserTable());
        SCHEMA.put(MessagesTable.getTableName(), new MessagesTable());
        SCHEMA.put("settings", new SettingsTable());
        SCHEMA.put(CompanyTable.getTableName(), new CompanyTable());
        SCHEMA.put(AuthorityView.getTableName(), new AuthorityView());

    }

    private static final UriMatcher uriMatcher;

    static {

        // With NO_MATCH, unregistered URIs match as -1, which getTableName and getType turn into
        // exceptions.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(AUTHORITY,
                ServicesTable.getTableName(), SERVICES);
        uriMatcher.addURI(AUTHORITY,
                "user", USER);
        uriMatcher.addURI(AUTHORITY,
                MessagesTable.getTableName(), MESSAGES);
        uriMatcher.addURI(AUTHORITY,
                "settings", SETTINGS);
        uriMatcher.addURI(AUTHORITY,
                CompanyTable.getTableName(), COMPANIES);
        // The view is registered like the tables, so it can be queried; writes to it are refused
        // later by the isTable check.
        uriMatcher.addURI(AUTHORITY, AuthorityView.getTableName(), AUTH);
        // <name>/<id> matches as <name> does, so hasID(uri) can select the row.
        for (String name : SCHEMA.keySet()) {
            uriMatcher.addURI(AUTHORITY, name + "/#",
                    uriMatcher.match(Uri.parse("content://" + AUTHORITY + "/" + name)));
        }
    }

    /**
     * Ids do not change the result: services/7 maps to services through the same code.
     */
    private static String getTableName(Uri uri) {
        int matcher = uriMatcher.match(uri);
        switch (matcher) {
            case SERVICES:
                return ServicesTable.getTableName();
            case USER:
                return "user";
            case MESSAGES:
                return MessagesTable.getTableName();
            case SETTINGS:
                return "settings";
            case COMPANIES:
                return CompanyTable.getTableName();
            case AUTH:
                return AuthorityView.getTableName();
            default:
                throw new SQLiteException("Unknown URI " + uri + " with match " + matcher);
        }
    }

    /**
     * True only for exactly two path segments whose second is all digits, such as messages/42;
     * messages alone or messages/42/x gives false.
     */
    private static boolean hasID(Uri uri) {
        return uri.getPathSegments() != null && uri.getPathSegments().size() == 2 &&
                TextUtils.isDigitsOnly(uri.getPathSegments().get(1));
    }

    /**
     * Row URIs such as messages/42 get the same directory type as messages, since both match the
     * same code.
     */
    @Override
    public String getType(Uri uri) {
        int matcher = uriMatcher.match(uri);
        switch (matcher) {
            case SERVICES:
                return SERVICES_MIME_TYPE;
            case USER:
                return USERS_MIME_TYPE;
            case MESSAGES:
                return MESSAGES_MIME_TYPE;
            case SETTINGS:
                return SETTINGS_MIME_TYPE;
            case COMPANIES:
                return COMPANY_MIME_TYPE;
            case AUTH:
                return String.format("vnd.android.cursor.dir/vnd.%s.authority", AUTHORITY);
            default:
                throw new IllegalStateException("Unknown URI " + uri + " "
                        + "with match " + matcher);
        }
    }

    @Override
    public boolean onCreate() {
        try {
            mContext = getContext();
            mHelper = new SQLiteOpenHelperImpl(getContext());
            return true;
        } catch (Exception e) {
            // Any failure while building the helper is rethrown as SQLiteException carrying only
            // the original message.
            throw new SQLiteException(e.getMessage());
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        // Throws SQLiteException for an unmatched URI before any table lookup.
        String tableName = getTableName(uri);
        SQLiteTableProvider tableProvider = SCHEMA.get(tableName);
        if (tableProvider == null) {
            throw new SQLiteException("No such table " + tableName);
        }
        // The id from the URI replaces whatever selection and arguments the caller passed. For
        // example, messages/42 becomes rowid=? with "42".
        if (hasID(uri)) {
            selectionArgs = new String[]{uri.getLastPathSegment()};
            selection = GLOB_TABLES_ID + "=?";
        }
        Cursor cursor = tableProvider
                .query(mHelper.getReadableDatabase(),
                        projection, selection, selectionArgs, sortOrder);
        // Lets observers of this cursor be told when a change is posted for the URI through the
        // content resolver.
        cursor.setNotificationUri(mContext.getContentResolver(), uri);
        return cursor;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        String tableName = getTableName(uri);
        // Stays 0 when the table call throws the caught exception.
        int rowsAffected = 0;
        SQLiteTableProvider tableProvider = SCHEMA.get(tableName);
        if (tableProvider == null) {
            throw new SQLiteException("No such table " + tableName);
        }
        // Views such as authority get no writes, and this check runs before the database is
        // opened.
        if (!tableProvider.isTable()) {
            throw new SQLiteException("The action 'bulkInsert' is unacceptable on "
                    + tableName);
        }
        try {
            // Listeners hear of the change on the table's base URI, and only when at least one row
            // went in.
            if ((rowsAffected = tableProvider
                    .bulkInsert(mHelper.getWritableDatabase(), values)) > 0) {
                mContext.getContentResolver().notifyChange(
                        tableProvider.getBaseUri(), null);
            }
        } catch (SQLException e) {
            // A java.sql.SQLException from the table object is logged, and the call returns 0
            // rather than throwing.
            Log.e(TAG, e.getMessage() + "");
        }
        return rowsAffected;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String tableName = getTableName(uri);
        SQLiteTableProvider tableProvider = SCHEMA.get(tableName);
        if (tableProvider == null) {
            throw new SQLiteException("No such table " + tableName);
        }
        if (!tableProvider.isTable()) {
            throw new SQLiteException("The action 'insert' is unacceptable on "
                    + tableName);
        }
        // The change is announced only when the row went in; the URI then carries its row id.
        // A failed insert returns null.
        try {
            long id = tableProvider.insert(mHelper.getWritableDatabase(), values);
            mContext.getContentResolver().notifyChange(
                    tableProvider.getBaseUri(), null);
            return ContentUris.withAppendedId(uri, id);
        } catch (SQLException e) {
            Log.e(TAG, e.getMessage() + "");
            return null;
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String tableName = getTableName(uri);
        int rowsAffected;
        SQLiteTableProvider tableProvider = SCHEMA.get(tableName);
        if (tableProvider == null) {
            throw new SQLiteException("No such table " + tableName);
        }
        if (!tableProvider.isTable()) {
            throw new SQLiteException("The action 'delete' is unacceptable on "
                    + tableName);
        }
        // As in query, an id in the URI replaces the caller's selection, so messages/42 deletes
        // only the row with rowid 42.
        if (hasID(uri)) {
            selectionArgs = new String[]{uri.getLastPathSegment()};
            selection = GLOB_TABLES_ID + "=?";
        }
        if ((rowsAffected = tableProvider.delete(
                mHelper.getWritableDatabase(), selection, selectionArgs)) > 0) {
            // Posts to the request URI itself, id included, whereas the inserts post to the
            // table's base URI.
            mContext.getContentResolver().notifyChange(uri, null);
        }
        return rowsAffected;
    }

    @Override
    public int update(Uri uri,
                      ContentValues values, String selection, String[] selectionArgs) {
        String tableName = getTableName(uri);
        int rowsAffected;
        SQLiteTableProvider tableProvider = SCHEMA.get(tableName);
        if (tableProvider == null) {
            throw new SQLiteException("No such table " + tableName);
        }
        if (!tableProvider.isTable()) {
            throw new SQLiteException("The action 'update' is unacceptable on " + tableName);
        }
        // Same id handling as delete; the request URI is notified only when at least one row
        // changed.
        if (hasID(uri)) {
            selectionArgs = new String[]{uri.getLastPathSegment()};
            selection = GLOB_TABLES_ID + "=?";
        }
        if ((rowsAffected = tableProvider.update(
                mHelper.getWritableDatabase(), values, selection, selectionArgs)) > 0) {
            mContext.getContentResolver().notifyChange(uri, null);
        }
        return rowsAffected;
    }

    /**
     * Opens the file named by DATABASE_NAME at DATABASE_VERSION and hands all schema work to the
     * entries of SCHEMA.
     */
    private static final class SQLiteOpenHelperImpl extends SQLiteOpenHelper {

        SQLiteOpenHelperImpl(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Either all six objects are created or, if one throws, none is kept.
            db.beginTransaction();
            try {
                doTableCreate(ServicesTable.getTableName(), db);
                doTableCreate("user", db);
                doTableCreate(MessagesTable.getTableName(), db);
                doTableCreate("settings", db);
                doTableCreate(CompanyTable.getTableName(), db);
                // The view goes last, after the services and user tables it joins.
                doTableCreate(AuthorityView.getTableName(), db);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("TEST", "onUpgrade: ver:" + oldVersion + " to: " + newVersion);
            // One transaction covers all tables, so if any step throws, the whole upgrade is
            // rolled back.
            db.beginTransaction();
            try {
                doTableUpgrade(ServicesTable.getTableName(), db, oldVersion, newVersion);
                doTableUpgrade("user", db, oldVersion, newVersion);
                doTableUpgrade(MessagesTable.getTableName(), db, oldVersion, newVersion);
                doTableUpgrade("settings", db, oldVersion, newVersion);
                doTableUpgrade(CompanyTable.getTableName(), db, oldVersion, newVersion);
                doTableUpgrade(AuthorityView.getTableName(), db, oldVersion, newVersion);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }

        /**
         * Names without an entry are skipped silently, so a missing registration leaves that table
         * uncreated.
         */
        private void doTableCreate(String name, SQLiteDatabase db) {
            if (SCHEMA.containsKey(name)) {
                SQLiteTableProvider tableProvider = SCHEMA.get(name);
                if (tableProvider != null) {
                    tableProvider.onCreate(db);
                }
            }
        }

        /**
         * Calls the table's onUpgrade once for each version from oldVersion through newVersion,
         * both included, passing the loop value as newVersion and oldVersion unchanged; upgrading
         * from 21 to 23 gives the calls (21, 21), (21, 22) and (21, 23).
         */
        private void doTableUpgrade(String name, SQLiteDatabase db, int oldVersion, int newVersion) {
            if (SCHEMA.containsKey(name)) {
                SQLiteTableProvider tableProvider = SCHEMA.get(name);
                if (tableProvider != null) {
                    for (int i = oldVersion; i <= newVersion; i++) {
                        tableProvider.onUpgrade(db, oldVersion, i);
                    }
                }
            }
        }
    }
}
