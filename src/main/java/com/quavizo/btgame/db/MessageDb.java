/*
 * SQLite helper for push messages, kept as a lazily built singleton on the application context.
 * All access goes through static synchronized methods, which run one at a time on the class lock
 * within this process. Rows are unique on mid, so inserting a known message is ignored. Read state
 * changes for one mid or for all unread rows at once. Upgrading drops the table and loses the
 * stored messages.
 */
package com.quavizo.btgame.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quavizo.btgame.AppApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存在本机的推送消息（SQLite）
 */
public class MessageDb extends SQLiteOpenHelper {

    private static final String DB_NAME = "btgame_message.db";
    /**
     * Raising this makes onUpgrade drop the table, which deletes every stored message.
     */
    private static final int DB_VERSION = 1;

    private static final String TABLE = "message";
    private static final String COLUMN_MID = "mid";
    private static final String COLUMN_TITLE = "title";
    private static final String COLUMN_MSG = "msg";
    private static final String COLUMN_TIME = "time";
    private static final String COLUMN_READ = "read";

    private static volatile MessageDb instance;

    private MessageDb(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    private static MessageDb getInstance() {
        if (instance == null) {
            synchronized (MessageDb.class) {
                if (instance == null) {
                    // Built on the application context, so the helper outlives any single screen.
                    // AppApplication must already have run onCreate.
                    instance = new MessageDb(AppApplication.getContext().getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The _id autoincrement records insertion order, which breaks ties when times are equal.
        // The UNIQUE mid lets inserts ignore duplicates, and read defaults to 0, meaning unread.
        db.execSQL("CREATE TABLE " + TABLE + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_MID + " TEXT UNIQUE, "
                + COLUMN_TITLE + " TEXT, "
                + COLUMN_MSG + " TEXT, "
                + COLUMN_TIME + " INTEGER, "
                + COLUMN_READ + " INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /**
     * 保存一条消息，mid已存在时不保存
     *
     * @return 是否保存了
     */
    public static synchronized boolean insertMessage(MessageBean bean) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_MID, bean.getMid());
        values.put(COLUMN_TITLE, bean.getTitle());
        values.put(COLUMN_MSG, bean.getMsg());
        values.put(COLUMN_TIME, bean.getTime());
        values.put(COLUMN_READ, bean.getRead());
        long row = getInstance().getWritableDatabase()
                .insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        return row != -1;
    }

    /**
     * 全部消息，新的在前
     */
    public static synchronized List<MessageBean> getAllMessages() {
        List<MessageBean> list = new ArrayList<>();
        Cursor cursor = getInstance().getReadableDatabase().query(TABLE,
                new String[]{COLUMN_MID, COLUMN_TITLE, COLUMN_MSG, COLUMN_TIME, COLUMN_READ},
                null, null, null, null, COLUMN_TIME + " DESC, _id DESC");
        try {
            while (cursor.moveToNext()) {
                MessageBean bean = new MessageBean();
                // Column indexes follow the order of the projection array above.
                bean.setMid(cursor.getString(0));
                bean.setTitle(cursor.getString(1));
                bean.setMsg(cursor.getString(2));
                bean.setTime(cursor.getLong(3));
                bean.setRead(cursor.getInt(4));
                list.add(bean);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * 未读消息数
     */
    public static synchronized int getUnreadMessageCount() {
        Cursor cursor = getInstance().getReadableDatabase().rawQuery(
                "SELECT COUNT(*) FROM " + TABLE + " WHERE " + COLUMN_READ + " = ?", new String[]{"0"});
        try {
            // COUNT(*) always returns one row; the fallback 0 only guards against an empty cursor.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * 标记一条消息已读
     */
    public static synchronized void readMessage(String mid) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_READ, 1);
        // An unknown mid updates zero rows, with no error.
        getInstance().getWritableDatabase().update(TABLE, values, COLUMN_MID + " = ?", new String[]{mid});
    }

    /**
     * 全部标记已读
     */
    public static synchronized void readAllMessage() {
        ContentValues values = new ContentValues();
        values.put(COLUMN_READ, 1);
        // Only rows that are still unread are touched.
        getInstance().getWritableDatabase().update(TABLE, values, COLUMN_READ + " = ?", new String[]{"0"});
    }

    /**
     * 删除一条消息
     */
    public static synchronized void deleteMsg(String mid) {
        // Deleting an unknown mid removes nothing and raises no error.
        getInstance().getWritableDatabase().delete(TABLE, COLUMN_MID + " = ?", new String[]{mid});
    }
}
