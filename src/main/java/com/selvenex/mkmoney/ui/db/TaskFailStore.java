/*
 * Wraps the taskfailinfo table, queuing failed task-complete payloads and later draining them. All
 * methods share one SQLiteDatabase from the singleton helper, so each takes an extra reference
 * with acquireReference, and close releases only that reference. queryFailedTasks keeps its
 * database in a field for deleteFailedTaskQuick and closeDatabase, so those two must be called
 * after a query.
 */
package com.selvenex.mkmoney.ui.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvenex.mkmoney.ui.utils.LogUtils;

/**
 * 提交任务失败存储,任务提交失败时以字符串形式写入数据库,
 * 网络恢复后从数据库取出未提交的任务重新提交,并更新数据库
 */
public class TaskFailStore {
    private SQLiteDatabase database;
    private TaskFailDbHelper dbHelper;
    private Context context;

    public TaskFailStore(Context context) {
        dbHelper = TaskFailDbHelper.getInstance(context);
        this.context = context;
    }

    /**
     * 保存未提交成功的任务信息
     * @param s
     *          任务完成请求的JSON数据
     */

    public void saveFailedTask(String s) {
        SQLiteDatabase db=dbHelper.getWritableDatabase();
        // getWritableDatabase hands back the helper's cached instance; without this extra
        // reference, close would shut it for other users too, such as an open drain cursor.
        db.acquireReference();//共用同一个数据库,close只释放自己这份引用
        ContentValues values=new ContentValues();
        LogUtils.logDebugTag("数据库添加成功","数据库添加成功");
        values.put("jsoninfo", s);
        db.insert("taskfailinfo",null,values);
        db.close();
    }

    /**
     * 查询所有未提交成功的任务请求
     *
     * @return
     *       包含_id和jsoninfo的游标
     */
    public Cursor queryFailedTasks() {
        LogUtils.logDebugTag("数据库正在检索", "数据库正在检索");
        database=dbHelper.getReadableDatabase();
        // Keeps the query's database open while the caller iterates the returned cursor.
        database.acquireReference();//由closeDatabase释放
        // Selects every row, projecting _id and then jsoninfo.
        return database.query("taskfailinfo",new String[]{"_id","jsoninfo"},null,null,null,null,null);
    }


    /**
     * 删除数据库中已经提交成功的任务信息
     *
     * @param id
     *            记录的_id
     */
    public void deleteFailedTask(String id) {
        SQLiteDatabase db=dbHelper.getWritableDatabase();
        db.acquireReference();
        db.delete("taskfailinfo", "_id=?", new String[]{id});
        db.close();
    }

    /**
     * 使用查询时打开的数据库删除记录
     */
    public void deleteFailedTaskQuick(String id) {
        // Uses the database field set by queryFailedTasks and takes no reference of its own.
        database.delete("taskfailinfo", "_id=?", new String[]{id});
    }

    public void closeDatabase() {
        if(database!=null&&database.isOpen()){
            database.close();
        }
    }
}
