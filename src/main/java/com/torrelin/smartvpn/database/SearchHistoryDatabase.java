/*
 * Records search history entries in a separate SQLite database with no icon column; each entry has
 * an id, firstLang, title and a time. insertItem, deleteById and clearHistory each open the
 * connection, make their change and close it. getAllItems returns all rows as HistoryModel objects
 * in table order, with the time padded back to six digits. The table is created on first open and
 * recreated empty when the version changes.
 */
package com.torrelin.smartvpn.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torrelin.smartvpn.model.HistoryModel;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;

 public final class SearchHistoryDatabase extends SQLiteOpenHelper {

    public SearchHistoryDatabase(@NotNull Context context) {
        super(context, databaseName, null, databaseVersion);
    }


    /**
     * insertTime goes into an INTEGER column, so "080500" is stored as 80500 and gets its zero
     * back only when read. A null id makes SQLite assign one. A duplicate id makes insert return
     * -1 without throwing, so nothing is added.
     */
    public final void insertItem(Integer id ,
                                 String firstLang ,
                                 String title ,
                                 String insertTime) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(idColumn, id);
        values.put(firstLangColumn, firstLang);
        values.put(titleColumn, title);
        values.put(insertTimeColumn, insertTime);

        db.insert(tableName, null, values);
        db.close();
    }



    /**
     * Fields are read by position, so the id, firstLang, title, time order in onCreate must stay
     * as it is. An empty table returns an empty list.
     */
    public final ArrayList<HistoryModel> getAllItems() {

        SQLiteDatabase db = getReadableDatabase();
        @NotNull Cursor cursor = db.rawQuery("SELECT * FROM " + tableName, null);
        ArrayList<HistoryModel> modelArrayList = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {
                HistoryModel historyModel = new HistoryModel(
                        cursor.getString(0),
                        cursor.getString(1),
                        cursor.getString(2),
                        // The INTEGER column drops the leading zero of "HHmmss"; it is put back so
                        // that the time strings compare in clock order.
                        String.format(java.util.Locale.US, "%06d", cursor.getLong(3)));
                modelArrayList.add(historyModel);

            } while (cursor.moveToNext());

        }

        cursor.close();
        return modelArrayList;
    }


    /**
     * The id text is bound as a parameter and compared numerically against the INTEGER key. The
     * result is true whether or not a row was removed.
     */
    public final boolean deleteById(@NotNull String code) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(tableName, "id=?", new String[]{code});
        db.close();
        return true;
    }


    /**
     * Deleting all rows keeps the AUTOINCREMENT counter, so ids after clearing continue above the
     * highest one used before.
     */
    public final void clearHistory(){
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("delete from " + tableName);
        db.close();
    }



    @Override
    public void onCreate(@NotNull SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + tableName + " (" +
                idColumn + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                firstLangColumn + " TEXT," +
                titleColumn + " TEXT, " +
                insertTimeColumn + " INTEGER)");
    }


    /**
     * All history is dropped on any version change.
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

    private static final String databaseName = "SearchHistoryDB";
    private static final int databaseVersion = 1;
    private static final String tableName = "SearchHistoryTable";
    private static final String idColumn = "id";
    private static final String firstLangColumn = "firstLang";
    private static final String titleColumn = "title";
    private static final String insertTimeColumn = "inserTime";
}
