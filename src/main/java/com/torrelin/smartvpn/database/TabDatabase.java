/*
 * Stores tab entries in their own SQLite database and returns them as TabModel objects; each entry
 * has an id, firstLang, title, an integer private flag and a time. insertTab adds tabs, updateTab
 * rewrites one in place by id, getAllTabs lists them and deleteById removes one. Unlike the other
 * stores, this table's time column is named insertTime, and updateTab writes it by that literal
 * name. The table is created on first open and recreated empty on a version change.
 */
package com.torrelin.smartvpn.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torrelin.smartvpn.model.TabModel;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;

 public final class TabDatabase extends SQLiteOpenHelper {

    public TabDatabase(@NotNull Context context) {
        super(context, databaseName, null, databaseVersion);
    }


    /**
     * privat is stored as an INTEGER and read back by getAllTabs with getInt. A null id lets
     * SQLite assign the next key. An existing id makes insert return -1, and no row is added.
     */
    public final void insertTab(Integer id ,
                                String firstLang ,
                                String title ,
                                int privat ,
                                String insertTime) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(idColumn, id);
        values.put(firstLangColumn, firstLang);
        values.put(titleColumn, title);
        values.put(privateColumn, privat);
        values.put(insertTimeColumn, insertTime);

        db.insert(tableName, null, values);
        db.close();
    }


    /**
     * Overwrites every column of the row whose id equals firstId, including the id itself with the
     * same value, so the key does not change. The string privat is stored under INTEGER affinity,
     * so "1" becomes 1 and reads back through getInt. If no row has that id, nothing changes and
     * no row is inserted.
     */
    public final void updateTab(@NotNull String firstId ,
                                String firstLang ,
                                String title ,
                                String privat ,
                                String insertTime){

        SQLiteDatabase db = getWritableDatabase();
         ContentValues values = new ContentValues();

        // These literal names must match the column constants used in onCreate.
        values.put("id" , firstId);
        values.put("firstLang" , firstLang);
        values.put("title" , title);
        values.put("private" , privat);
        values.put("insertTime" , insertTime);

        String selection = "id=?";
        String[] selectionArgs= new String[]{firstId.toString()};

        db.update(
                tableName ,
                values ,
                selection,
                selectionArgs);

    }


    /**
     * Reads each row by position: id, firstLang and title, then the private flag from column 3 as
     * an int and the time from column 4. An empty table gives an empty list.
     */
    public final ArrayList<TabModel> getAllTabs(@NotNull Context context) {


        SQLiteDatabase db = getReadableDatabase();
        @NotNull Cursor cursor = db.rawQuery("SELECT * FROM " + tableName, null);
        ArrayList<TabModel> tabsArrayList = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {
                TabModel tabsModel = new TabModel(
                        cursor.getString(0),
                        cursor.getString(1),
                        cursor.getString(2),
                        cursor.getInt(3) ,
                        // The INTEGER column drops the leading zero of "HHmmss"; it is put back so
                        // that the time strings compare in clock order.
                        String.format(java.util.Locale.US, "%06d", cursor.getLong(4)));
                tabsArrayList.add(tabsModel);

            } while (cursor.moveToNext());

        }

        cursor.close();
        return tabsArrayList;
    }

    /**
     * Returns true even if no tab had that id.
     */
    public final boolean deleteById(@NotNull String code) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(tableName, "id=?", new String[]{code});
        db.close();
        return true;
    }

    @Override
    public void onCreate(@NotNull SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + tableName + " (" +
                idColumn + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                firstLangColumn + " TEXT," +
                titleColumn + " TEXT," +
                privateColumn + " INTEGER ," +
                insertTimeColumn + " INTEGER)");
    }

    /**
     * All tabs are discarded whenever databaseVersion changes.
     */
    @Override
    public void onUpgrade(@NotNull SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + tableName);
        onCreate(db);
    }



     public static final class Companion {
        private Companion() {
        }
    }

    public static final Companion Companion = new Companion();

    private static final String databaseName = "TabDatabases";
    private static final int databaseVersion = 1;
    private static final String tableName = "TabTables";
    private static final String idColumn = "id";
    private static final String firstLangColumn = "firstLang";
    private static final String titleColumn = "title";
    private static final String privateColumn = "private";
    private static final String insertTimeColumn = "insertTime";
}
