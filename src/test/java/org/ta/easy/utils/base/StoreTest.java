package org.ta.easy.utils.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.ta.easy.RobolectricTestBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The store through ContentResolver on the provider the manifest registers. */
public class StoreTest extends RobolectricTestBase {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();

    private static ContentValues values(Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        return values;
    }

    private static ContentValues service(int id) {
        return values("srv_id", id, "web", "http", "srv_ip", "127.0.0.1:" + (8000 + id), "srv_f", "json", "srv_info", "x");
    }

    private static ContentValues user(int id, String fname) {
        return values("srv_id", id, "fname", fname, "lname", "L", "email", "e@x", "phone", "+100" + id, "code", "c" + id);
    }

    private static ContentValues message(int id, String text) {
        return values("srv_id", id, "title", "t", "message", text, "time", 5, "type", 1, "ord", 0);
    }

    /** The column's values, ordered by it. */
    private List<String> column(Uri uri, String column, String selection, String... args) {
        List<String> result = new ArrayList<>();
        try (Cursor cursor = resolver.query(uri, null, selection, args, column)) {
            while (cursor.moveToNext()) {
                result.add(cursor.getString(cursor.getColumnIndexOrThrow(column)));
            }
        }
        return result;
    }

    private static Uri id(Uri table, int id) {
        return Uri.withAppendedPath(table, String.valueOf(id));
    }

    @Test
    public void rowsPutInComeBackByTableAndById() {
        Object[][] tables = {
                {ServicesTable.CONTENT_URI, "srv_ip", service(1), service(2), service(3)},
                {UserTable.CONTENT_URI, "fname", user(1, "Ann"), user(2, "Bob"), user(3, "Cid")},
                {MessagesTable.CONTENT_URI, "message", message(1, "m1"), message(1, "m2"), message(2, "m3")},
                {SettingsTable.CONTENT_URI, "value", values("srv_id", 1, "name", "a", "value", "v1"),
                        values("srv_id", 1, "name", "b", "value", "v2"), values("srv_id", 2, "name", "a", "value", "v3")},
                {CompanyTable.CONTENT_URI, "setting", values("srv_id", 1, "setting", "{1}"),
                        values("srv_id", 2, "setting", "{2}"), values("srv_id", 3, "setting", "{3}")},
        };
        for (Object[] table : tables) {
            Uri uri = (Uri) table[0];
            String column = (String) table[1];
            resolver.insert(uri, (ContentValues) table[2]);
            assertEquals(2, resolver.bulkInsert(uri, new ContentValues[]{(ContentValues) table[3], (ContentValues) table[4]}));
            List<String> all = Arrays.asList(((ContentValues) table[2]).getAsString(column),
                    ((ContentValues) table[3]).getAsString(column), ((ContentValues) table[4]).getAsString(column));
            assertEquals(uri.toString(), all, column(uri, column, null));
            assertEquals(uri.toString(), all.subList(1, 2), column(id(uri, 2), column, null));
        }
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("taxiadmin.db").getPath(),
                null, SQLiteDatabase.OPEN_READONLY)) {
            assertEquals(23, db.getVersion());
        }
    }

    @Test
    public void failedWritesLeaveTheTableAsItWas() {
        resolver.insert(UserTable.CONTENT_URI, user(1, "Ann"));
        // A duplicate key is refused: insert keeps the old row, bulkInsert keeps none of its rows.
        resolver.insert(UserTable.CONTENT_URI, user(1, "Eve"));
        assertEquals(0, resolver.bulkInsert(UserTable.CONTENT_URI, new ContentValues[]{user(2, "Bob"), user(1, "Eve")}));
        assertEquals(Arrays.asList("Ann"), column(UserTable.CONTENT_URI, "fname", null));
    }

    @Test
    public void updateAndDeleteByIdAndBySelection() {
        resolver.bulkInsert(UserTable.CONTENT_URI, new ContentValues[]{user(1, "Ann"), user(2, "Bob"), user(3, "Cid")});
        assertEquals(1, resolver.update(id(UserTable.CONTENT_URI, 2), values("fname", "Zed"), null, null));
        assertEquals(2, resolver.update(UserTable.CONTENT_URI, values("code", "new"), "srv_id>?", new String[]{"1"}));
        assertEquals(Arrays.asList("Ann", "Cid", "Zed"), column(UserTable.CONTENT_URI, "fname", null));
        assertEquals(Arrays.asList("c1", "new", "new"), column(UserTable.CONTENT_URI, "code", null));

        assertEquals(1, resolver.delete(id(UserTable.CONTENT_URI, 1), null, null));
        assertEquals(1, resolver.delete(UserTable.CONTENT_URI, "fname=?", new String[]{"Zed"}));
        assertEquals(0, resolver.delete(UserTable.CONTENT_URI, "fname=?", new String[]{"Zed"}));
        assertEquals(Arrays.asList("Cid"), column(UserTable.CONTENT_URI, "fname", null));
    }

    @Test
    public void typesAndUnknownUris() {
        assertEquals(SQLiteContentProvider.SERVICES_MIME_TYPE, resolver.getType(ServicesTable.CONTENT_URI));
        assertEquals(SQLiteContentProvider.USERS_MIME_TYPE, resolver.getType(id(UserTable.CONTENT_URI, 4)));
        assertEquals(SQLiteContentProvider.MESSAGES_MIME_TYPE, resolver.getType(MessagesTable.CONTENT_URI));
        assertEquals(SQLiteContentProvider.SETTINGS_MIME_TYPE, resolver.getType(SettingsTable.CONTENT_URI));
        assertEquals(SQLiteContentProvider.COMPANY_MIME_TYPE, resolver.getType(CompanyTable.CONTENT_URI));
        assertEquals("vnd.android.cursor.dir/vnd.taxi.example.provider.authority", resolver.getType(AuthorityView.CONTENT_URI));

        Uri unknown = Uri.parse("content://taxi.example.provider/nothing");
        assertThrows(IllegalStateException.class, () -> resolver.getType(unknown));
        assertThrows(SQLiteException.class, () -> resolver.query(unknown, null, null, null, null));
        assertThrows(SQLiteException.class, () -> resolver.insert(unknown, user(1, "Ann")));
        assertThrows(SQLiteException.class, () -> resolver.query(id(id(UserTable.CONTENT_URI, 1), 1), null, null, null, null));
    }

    @Test
    public void authorityViewReadsTheJoinAndRefusesWrites() {
        resolver.bulkInsert(ServicesTable.CONTENT_URI, new ContentValues[]{service(1), service(2)});
        resolver.bulkInsert(UserTable.CONTENT_URI, new ContentValues[]{user(1, "Ann"), user(3, "Cid")});
        Uri view = AuthorityView.CONTENT_URI;
        assertEquals(Arrays.asList("Ann"), column(view, "fname", null));
        assertEquals(Arrays.asList("127.0.0.1:8001"), column(view, "srv_ip", "phone=?", "+1001"));

        assertThrows(SQLiteException.class, () -> resolver.insert(view, user(2, "Bob")));
        assertThrows(SQLiteException.class, () -> resolver.bulkInsert(view, new ContentValues[]{user(2, "Bob")}));
        assertThrows(SQLiteException.class, () -> resolver.update(view, values("fname", "Bob"), null, null));
        assertThrows(SQLiteException.class, () -> resolver.delete(view, null, null));
        assertEquals(Arrays.asList("Ann", "Cid"), column(UserTable.CONTENT_URI, "fname", null));
    }

    @Test
    public void upgradeFromVersion10LeavesEachTableAsItsOnUpgradeSays() {
        // The file as version 10 left it: no companies, settings or authority view yet, and the
        // version 5 layout of messages.
        context.deleteDatabase("taxiadmin.db");
        try (SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("taxiadmin.db"), null)) {
            new ServicesTable().onCreate(db);
            new UserTable().onCreate(db);
            db.execSQL("CREATE TABLE messages (srv_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, title TEXT,"
                    + " message TEXT, time INTEGER NOT NULL, type INTEGER(1), ilink TEXT, taxi INTEGER NOT NULL,"
                    + " ord INTEGER NOT NULL)");
            db.insert("services", null, service(1));
            db.insert("user", null, user(1, "Ann"));
            db.insert("messages", null, values("title", "t", "message", "old", "time", 1, "taxi", 1, "ord", 0));
            db.setVersion(10);
        }
        Robolectric.setupContentProvider(SQLiteContentProvider.class, SQLiteContentProvider.AUTHORITY);

        // services and user keep their rows; the view over them is made at step 11.
        assertEquals(Arrays.asList("Ann"), column(AuthorityView.CONTENT_URI, "fname", null));
        // messages is rebuilt in the newest layout: the old row is gone, srv_id and ord default to 0.
        assertEquals(Arrays.asList(), column(MessagesTable.CONTENT_URI, "message", null));
        resolver.insert(MessagesTable.CONTENT_URI, values("message", "new", "time", 2));
        assertEquals(Arrays.asList("0"), column(MessagesTable.CONTENT_URI, "srv_id", null));
        // companies (step 13) and settings (step 23) are created.
        resolver.insert(CompanyTable.CONTENT_URI, values("srv_id", 1, "setting", "{}"));
        resolver.insert(SettingsTable.CONTENT_URI, values("srv_id", 1, "name", "a", "value", "v"));
        assertEquals(Arrays.asList("{}"), column(CompanyTable.CONTENT_URI, "setting", null));
        assertEquals(Arrays.asList("v"), column(SettingsTable.CONTENT_URI, "value", null));
    }
}
