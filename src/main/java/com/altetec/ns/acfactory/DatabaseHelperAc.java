/*
 * Opens the ac.db SQLite file, which holds one table of ACs keyed by acid, and can clear that
 * table.
 */
package com.altetec.ns.acfactory;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Local copy of the user's ACs.
 */
public class DatabaseHelperAc extends SQLiteOpenHelper {

    static final String TABLE = "ac_table";

    public DatabaseHelperAc(Context context) {
        super(context, "ac.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (acid TEXT PRIMARY KEY, acname TEXT, address TEXT, actype TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table and rebuilds it empty, so stored rows are lost on
        // upgrade.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public void emptyTable() {
        SQLiteDatabase db = getWritableDatabase();
        // A null where-clause deletes every row and keeps the table itself.
        db.delete(TABLE, null, null);
        db.close();
    }
}
