/*
 * Keeps a list of default search entries in its own SQLite database, using the same five columns
 * as the bookmark store: id, firstLang, title, icon image bytes and an insert time. insertItem
 * writes one row and closes the connection. getAllItems returns every row as a DefaultSearchModel
 * with the icon decoded and the time padded back to six digits. deleteById removes one row by id.
 * The table is created on first open and rebuilt empty on any version change.
 */
package com.torrelin.smartvpn.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.torrelin.smartvpn.model.DefaultSearchModel;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Objects;

 public final class DefaultDatabase extends SQLiteOpenHelper {


    public DefaultDatabase(@NotNull Context context) {
        super(context, databaseName, null, databaseVersion);
    }


    /**
     * A null id lets SQLite assign the next AUTOINCREMENT value. A clashing id makes insert return
     * -1 and the row is dropped without an exception. A row stored with a null icon makes
     * getAllItems throw when it reaches that row.
     */
    public final void insertItem(Integer id ,
                                 String firstLang ,
                                 String title ,
                                 byte icon [] ,
                                 String insertTime) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(idColumn, id);
        values.put(firstLangColumn, firstLang);
        values.put(titleColumn, title);
        values.put(iconColumn, icon);
        values.put(insertTimeColumn, insertTime);

        db.insert(tableName, null, values);
        db.close();
    }


    /**
     * Columns 0 to 2 and 4 are read by position and depend on the column order in onCreate; the
     * icon is looked up by name. A stored time of 93015 becomes "093015" in the fifth field. An
     * icon that cannot be decoded makes requireNonNull throw and ends the whole read.
     */
    public final ArrayList<DefaultSearchModel> getAllItems() {

        SQLiteDatabase db = getReadableDatabase();
        @NotNull Cursor cursor = db.rawQuery("SELECT * FROM " + tableName, null);
        ArrayList<DefaultSearchModel> arrayList = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {
                DefaultSearchModel model = new DefaultSearchModel(
                        cursor.getString(0),
                        cursor.getString(1),
                        cursor.getString(2),
                        Objects.requireNonNull(decodeIcon(cursor.getBlob(cursor.getColumnIndex(iconColumn)))) ,
                        // The INTEGER column drops the leading zero of "HHmmss"; it is put back so
                        // that the time strings compare in clock order.
                        String.format(java.util.Locale.US, "%06d", cursor.getLong(4)));
                arrayList.add(model);

            } while (cursor.moveToNext());

        }

        cursor.close();
        return arrayList;
    }

    /**
     * The text id is compared numerically against the INTEGER key. The method returns true whether
     * or not a row with that id existed.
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
                iconColumn + " BLOB," +
                insertTimeColumn + " INTEGER)");
    }

    /**
     * Every stored entry is lost when databaseVersion changes.
     */
    @Override
    public void onUpgrade(@NotNull SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + tableName);
        onCreate(db);
    }





    /**
     * BitmapFactory returns null for bytes it cannot decode.
     */
    public final Bitmap decodeIcon(@NotNull byte[] image) {
        return BitmapFactory.decodeByteArray(image, 0, image.length);
    }



     public static final class Companion {
        private Companion() {
        }
    }

    public static final Companion Companion = new Companion();

    private static final String databaseName = "DefaultDatabase";
    private static final int databaseVersion = 1;
    private static final String tableName = "DefaultTable";
    private static final String idColumn = "id";
    private static final String firstLangColumn = "firstLang";
    private static final String titleColumn = "title";
    private static final String iconColumn = "icon";
    private static final String insertTimeColumn = "inserTime";

}
