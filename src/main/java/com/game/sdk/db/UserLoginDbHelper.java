/*
 * Creates the SQLite schema for stored logins: one table named by UserLoginManager, with an
 * autoincrement _id key plus its username and password columns.
 */
package com.game.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.game.sdk.db.impl.UserLoginManager;

public class UserLoginDbHelper extends SQLiteOpenHelper {

    public UserLoginDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                             int version) {
        // The factory argument is ignored and null is passed on, so the default cursor factory is
        // used.
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_TABLE = "create table if not exists " + UserLoginManager.TABLE_NAME
                + "(_id integer primary key autoincrement," +
                UserLoginManager.COLUMN_USERNAME + " String," +
                UserLoginManager.COLUMN_PASSWORD + " String"
                +")";
        db.execSQL(CREATE_TABLE);
    }

    /**
     * Nothing runs on a version change, so existing tables and rows are left as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
