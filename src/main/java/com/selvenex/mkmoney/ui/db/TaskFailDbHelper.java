/*
 * Owns the SQLite file UpLoadFinishFail.db, at schema version 1, which holds task-complete
 * requests waiting to be resent in one table of an autoincrement _id and jsoninfo text.
 */
package com.selvenex.mkmoney.ui.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 未提交成功的缓存数据表信息
 *
 */
public class TaskFailDbHelper extends SQLiteOpenHelper {
    /**
     * 单例设计模式
     */
    private static TaskFailDbHelper instance;

    private TaskFailDbHelper(Context context) {
        super(context, "UpLoadFinishFail.db", null, 1);
    }

    /**
     * Synchronized so that concurrent first calls create a single helper; later calls return that
     * helper and ignore their context argument.
     */
    public synchronized static TaskFailDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new TaskFailDbHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table taskfailinfo (_id integer primary key autoincrement,jsoninfo varchar(1000))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
