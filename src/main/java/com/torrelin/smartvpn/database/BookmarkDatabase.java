/*
 * Stores bookmarks in one SQLite table and reads them back as BookmarkModel objects with the icon
 * decoded to a Bitmap. Each row holds an id, firstLang, title, icon image bytes and an insert
 * time. insertBookmark and the three delete methods each open the helper's database, make one
 * change and close it. onCreate builds the table the first time the database is opened. The static
 * table and column names are shared by every query, and the Companion getters expose them.
 */
package com.torrelin.smartvpn.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.torrelin.smartvpn.R;
import com.torrelin.smartvpn.model.BookmarkModel;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Objects;

 public final class BookmarkDatabase extends SQLiteOpenHelper {


    public BookmarkDatabase(@NotNull Context context) {
        super(context, databaseName, null, databaseVersion);
    }


     // Returns true when the given table has a row whose column equals the given value.
     public final boolean hasRow(@NotNull String nameOfTable,@NotNull String columnName, @NotNull String columnValue) {

        SQLiteDatabase db = getReadableDatabase();

        // The table and column names are pasted into the SQL text and only the value is bound as a
        // parameter, so callers must pass real table and column names. Any query error is caught
        // and reported as false, and the database is closed before each return so the next call
        // reopens it.
        try {
            Cursor cursor =
                    db.rawQuery(
                            "SELECT " + columnName + " FROM " + nameOfTable + " WHERE " + columnName + "=?",
                            new String[]{columnValue}
                    );
            // A successful moveToFirst means at least one row matched; how many rows matched is
            // not read.
            if (cursor.moveToFirst()) {
                cursor.close();
                db.close();
                String message = "Table is:" + nameOfTable + " ColumnName:" + columnName;
                return true;
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            String error = "Exception occured " + e;
            if (db != null) {
                db.close();
                return false;
            }
        }
        return false;
    }




    /**
     * A null id lets SQLite pick the next AUTOINCREMENT id. An id already in the table makes
     * insert return -1, which is ignored, so no row is added and nothing is thrown. insertTime
     * goes into an INTEGER column, so a numeric string such as "093015" is stored as 93015.
     */
    public final void insertBookmark(Integer id ,
                                     String firstLang ,
                                     String title ,
                                     @NotNull byte icon [] ,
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
     * Reads every row in table order. Columns 0, 1, 2 and 4 are taken by position and rely on the
     * id, firstLang, title, icon, time order set in onCreate; only the icon is found by name. A
     * row whose icon is null or cannot be decoded makes the whole read throw. An empty table
     * yields an empty list.
     */
    public final ArrayList<BookmarkModel> getAllBookmarks(@NotNull Context context) {

        SQLiteDatabase db = getReadableDatabase();
        @NotNull Cursor cursor = db.rawQuery("SELECT * FROM " + tableName, null);
        ArrayList<BookmarkModel> bookmarksList = new ArrayList<>();
        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher_background);

        if (cursor.moveToFirst()) {
            do {
                BookmarkModel bookModel = new BookmarkModel(
                        cursor.getString(0),
                        cursor.getString(1),
                        cursor.getString(2),
                        Objects.requireNonNull(decodeIcon(cursor.getBlob(cursor.getColumnIndex(iconColumn)))) ,
                        cursor.getString(4));
                bookmarksList.add(bookModel);

            } while (cursor.moveToNext());

        }

        cursor.close();
        return bookmarksList;
    }


    /**
     * The text code is compared against the INTEGER id column, where SQLite turns "7" into 7
     * before comparing. The method returns true whether or not any row was deleted.
     */
    public final boolean deleteById(@NotNull String code) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(tableName, "id=?", new String[]{code});
        db.close();
        return true;
    }


    /**
     * Removes every row whose firstLang equals lang, not just the first, and returns true even
     * when none matched.
     */
    public final boolean deleteByFirstLang(@NotNull String lang) {

                SQLiteDatabase db = getWritableDatabase();
                db.delete(tableName, "firstLang=?", new String[]{lang});
                db.close();
                String message = "deleteBookAlReadyHistory: removed  " + lang + " ";
                return true;

    }


    /**
     * Empties the table but keeps it. Because the key is AUTOINCREMENT, ids of deleted rows are
     * not handed out again.
     */
    public final void deleteAll(){
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("delete from " + tableName);
        db.close();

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
     * Any version change discards all stored bookmarks and recreates an empty table.
     */
    @Override
    public void onUpgrade(@NotNull SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + tableName);
        onCreate(db);
    }

    /**
     * BitmapFactory returns null for bytes it cannot decode, which getAllBookmarks turns into an
     * exception.
     */
    public final Bitmap decodeIcon(@NotNull byte[] image) {
        return BitmapFactory.decodeByteArray(image, 0, image.length);
    }

     /**
      * Forwards to the static getters, so the names can be read through the Companion instance as
      * well as through the class.
      */
     public static final class Companion {
        private Companion() {
        }
        public final String getTableName() {
            return BookmarkDatabase.getTableName();
        }

        public final String getFirstLangColumn() {
            return BookmarkDatabase.getFirstLangColumn();
        }

    }

    public static final Companion Companion = new Companion();

    private static final String databaseName = "BookmarkDatabase";
    private static final int databaseVersion = 1;
    private static final String tableName = "BookmarkTable";
    private static final String idColumn = "id";
    private static final String firstLangColumn = "firstLang";
    private static final String titleColumn = "title";
    private static final String iconColumn = "icon";
    private static final String insertTimeColumn = "inserTime";

    public static final String getTableName() {
        return tableName;
    }

    public static final String getFirstLangColumn() {
        return firstLangColumn;
    }
}
