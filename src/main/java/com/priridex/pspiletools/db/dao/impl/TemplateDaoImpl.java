/*
 * Stores templates in a one-table SQLite database opened through DbHelper. DbHelper creates the
 * table on first use and, on an upgrade, drops and recreates it, so every stored template is lost.
 * insert maps the template's fields to columns and returns the new _id, and findContentById reads
 * that row's content back by the same _id. Rows are keyed by the local AUTOINCREMENT _id, not by
 * template_id, so inserting one template twice gives two rows.
 */
package com.priridex.pspiletools.db.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.priridex.pspiletools.bean.template.Template;
import com.priridex.pspiletools.db.dao.TemplateDao;

/**
 * TemplateDao on the app's SQLite database (table "template"). Values always go in as
 * parameters.
 */
public class TemplateDaoImpl implements TemplateDao {

    static final String DATABASE_NAME = "pspiletools.db";
    static final int DATABASE_VERSION = 1;
    static final String TABLE = "template";

    private final DbHelper helper;

    /**
     * Uses the application context when there is one, so the helper does not hold on to a passed
     * activity.
     */
    public TemplateDaoImpl(Context context) {
        Context app = context.getApplicationContext();
        this.helper = new DbHelper(app != null ? app : context);
    }

    @Override
    public long insert(Template template) {
        ContentValues values = new ContentValues();
        values.put("template_id", template.getId());
        values.put("name", template.getName());
        values.put("content", template.getContent());
        values.put("user_id", template.getUserId());
        values.put("remark", template.getRemark());
        long rowId = helper.getWritableDatabase().insert(TABLE, null, values);
        // Row ids start at 1; a failed insert (-1) is reported as 0, which the callers read as a
        // failure.
        return rowId < 0 ? 0 : rowId;
    }

    @Override
    public String findContentById(long id) {
        // The id is bound as an argument; an id with no row leaves the cursor empty, moveToFirst
        // is false and null is returned.
        Cursor cursor = helper.getReadableDatabase().rawQuery(
                "SELECT content FROM " + TABLE + " WHERE _id = ?", new String[]{String.valueOf(id)});
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            // In finally, so the cursor is closed even when reading the column throws.
            cursor.close();
        }
    }

    static class DbHelper extends SQLiteOpenHelper {

        DbHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "template_id TEXT, "
                    + "name TEXT, "
                    + "content TEXT, "
                    + "user_id TEXT, "
                    + "remark TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }
    }
}
