/*
 * Exercises TaskFailStore, which keeps failed task reports as JSON strings. Reports are saved,
 * queried through a cursor and deleted by _id, with closeDatabase between rounds. The first test
 * removes both rows, one with each delete method, and queries again after every close. The second
 * saves and deletes while a query's cursor is still open, and passes if nothing throws.
 */
package com.selvenex.mkmoney.ui.db;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TaskFailStoreTest {

    @Test
    public void failedReportIsKeptUntilDeleted() {
        TaskFailStore store = new TaskFailStore(RuntimeEnvironment.getApplication());
        store.saveFailedTask("{\"taskId\":7}");
        store.saveFailedTask("{\"taskId\":8}");

        Cursor cursor = store.queryFailedTasks();
        assertEquals(2, cursor.getCount());
        // Rows come back in save order, so the first row is task 7.
        assertTrue(cursor.moveToFirst());
        String id = cursor.getString(cursor.getColumnIndex("_id"));
        assertEquals("{\"taskId\":7}", cursor.getString(cursor.getColumnIndex("jsoninfo")));
        store.deleteFailedTaskQuick(id);
        cursor.close();
        store.closeDatabase();

        cursor = store.queryFailedTasks();
        assertEquals(1, cursor.getCount());
        assertTrue(cursor.moveToFirst());
        // Column 0 is read as the _id here, as in the second test.
        store.deleteFailedTask(cursor.getString(0));
        cursor.close();
        store.closeDatabase();

        cursor = store.queryFailedTasks();
        assertFalse(cursor.moveToFirst());
        cursor.close();
    }

    @Test
    public void savingWhileAResendReadsKeepsItsDatabaseOpen() {
        TaskFailStore store = new TaskFailStore(RuntimeEnvironment.getApplication());
        store.saveFailedTask("{\"taskId\":7}");
        Cursor cursor = store.queryFailedTasks();
        assertTrue(cursor.moveToNext());
        store.saveFailedTask("{\"taskId\":8}");
        store.saveFailedTask("{\"taskId\":9}");
        store.deleteFailedTaskQuick(cursor.getString(0));
        cursor.close();
        store.closeDatabase();
    }
}
