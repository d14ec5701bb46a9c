/*
 * Stores push messages in one SQLite table and reads, updates and deletes them per signed-in user.
 * Every public method goes through one shared SQLiteOpenHelper, created on first use, so the first
 * Context passed decides where the database is opened. Rows are tagged at insert time with the
 * current user's id from MainApplication, and each query filters on that id, using an empty string
 * when no user is logged in. The status column holds the read flag: rows with 0 are counted as
 * unread, and updateAllPushRead rewrites them one at a time through updatePush.
 */
package com.wellebex.ticket.anhui.push;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.wellebex.lib.push.util.LogUtils;
import com.wellebex.ticket.anhui.application.MainApplication;
import com.wellebex.ticket.anhui.object.PushData;

import java.util.ArrayList;

/**
* <p>
* Description: 数据库操作
* <p>
* 
*/
public class DBManager {
  private static final String LOG_TAG = DBManager.class.getSimpleName();

  /**
   * The holder class delays creating the instance until getInstance first runs, and class
   * initialization makes that creation happen once even across threads.
   */
  private static class SingletonHolder {

    public static final DBManager INSTANCE = new DBManager();
  }

  public static DBManager getInstance() {

    return SingletonHolder.INSTANCE;
  }

  private DBManager() {
  }

  /**
   * Static, so every caller shares one helper and one database connection; it is set only inside
   * getDBHelper.
   */
  private static DBHelper mDBHelper = null;

  private class DBHelper extends SQLiteOpenHelper {
    public static final String PUSH_MSG_TABLE_NAME = "push_msg_table";
    private static final String DATABASE_NAME = "wellebex_ticket";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade, which here leaves the existing table
     * unchanged.
     */
    private static final int DB_VERSION = 1;

    public DBHelper(Context context) {
      super(context, DATABASE_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
      // IF NOT EXISTS lets reBuildTable call this again after dropping the table. Every insert
      // must fill the not-null columns: key, userId, businessCode, isForced, title, contentText,
      // isRedirect and status.
      db.execSQL("CREATE TABLE IF NOT EXISTS " + PUSH_MSG_TABLE_NAME
          + "(id integer primary key AUTOINCREMENT, key text not null, userId text not null, deviceId text, deviceType text, businessCode text not null, isForced integer not null, templateId text, title text not null, contentText text not null, contentImg text, isRedirect integer not null, "
          + "redirectContent text, redirectType text, " + "logId text, status integer not null, "
          + "expireTime text," + "pushTime text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
  }

  private DBHelper getDBHelper(Context context) {
    // Locks on the class so two threads cannot both see null and build two helpers; later calls
    // return the existing helper and ignore their own context.
    synchronized (DBManager.class) {
      if (mDBHelper == null) {
        mDBHelper = new DBHelper(context);
      }
      return mDBHelper;
    }
  }

  /**
   * 增加推送
   * 
   * @param context
   * @param listData
   */
  public void addPush(Context context, ArrayList<PushData> listData) {
    SQLiteDatabase db = getDBHelper(context).getWritableDatabase();
    try {
      // All rows of the list share one transaction. An exception skips setTransactionSuccessful,
      // so endTransaction in finally rolls back every insert from this call. An empty list commits
      // nothing.
      db.beginTransaction();
      for (int i = 0; i < listData.size(); i++) {
        PushData psData = listData.get(i);

        ContentValues values = new ContentValues();
        values.put("key", psData.getKey());
        // userId comes from the current session, not from PushData. With no user, the empty string
        // is stored, and the query methods match that value when no one is logged in.
        if (MainApplication.getInstance().getUserData() != null) {
          values.put("userId", MainApplication.getInstance().getUserData().getUserId());
        } else {
          values.put("userId", "");
        }
        values.put("deviceId", psData.getDeviceId());
        values.put("deviceType", psData.getDeviceType());
        values.put("businessCode", psData.getBusinessCode());
        values.put("isForced", psData.getIsForced());
        values.put("templateId", psData.getTemplateId());
        values.put("title", psData.getTitle());
        values.put("contentText", psData.getContentText());
        values.put("contentImg", psData.getContentImg());
        values.put("isRedirect", psData.getIsRedirect());
        values.put("redirectContent", psData.getRedirectContent());
        values.put("redirectType", psData.getRedirectType());
        values.put("logId", psData.getLogId());
        values.put("expireTime", psData.getExpireTime());
        values.put("pushTime", psData.getPushTime());
        // The read flag is stored in status, and false becomes 0, the value the unread count and
        // updateAllPushRead look for.
        values.put("status", psData.isRead());
        // 插入
        db.insert(DBHelper.PUSH_MSG_TABLE_NAME, null, values);
      }
      db.setTransactionSuccessful();

    } catch (Exception e) {
      LogUtils.logError(LOG_TAG, "addPush, exception:" + e.getLocalizedMessage() + ";db="
          + db.toString());
      e.printStackTrace();
    } finally {

      db.endTransaction();
    }

  }

  /**
   * 修改
   * 
   * @param context
   * @param psData
   */
  public void updatePush(Context context, PushData psData) {
    SQLiteDatabase db = getDBHelper(context).getWritableDatabase();
    if (db != null) {
      ContentValues values = new ContentValues();

      // Only status is rewritten, and the other columns keep their stored values. Rows are matched
      // on the autoincrement id, so psData must carry the id read from the table; an id that is
      // not present updates nothing.
      values.put("status", psData.isRead());

      String whereClause = "id=?";
      String[] whereArgs = { String.valueOf(psData.getId()) };
      db.update(DBHelper.PUSH_MSG_TABLE_NAME, values, whereClause, whereArgs);

    } else {
      LogUtils.logError(LOG_TAG, "updatePush, db=null");
    }

  }

  /**
   * 删除
   * 
   * @param context
   * @param psData
   */
  public void deletePush(Context context, PushData psData) {
    SQLiteDatabase db = getDBHelper(context).getWritableDatabase();
    if (db != null) {
      // 使用ID作为删除的条件
      String where = " id=?";
      String[] whereArg = { String.valueOf(psData.getId()) };
      // Removes at most one row, because id is the primary key.
      db.delete(DBHelper.PUSH_MSG_TABLE_NAME, where, whereArg);

    } else {
      LogUtils.logError(LOG_TAG, "deletePush, db=null");
    }

  }

  public ArrayList<PushData> queryPushData(Context context) {
    SQLiteDatabase db = getDBHelper(context).getWritableDatabase();

    ArrayList<PushData> listData = new ArrayList<PushData>();
    try {

      // Uses the same user filter as the insert path: with no user, usId stays "" and only rows
      // stored without a user are returned.
      String whereClause = "userId=?";
      String usId = "";
      if (MainApplication.getInstance().getUserData() != null) {
        usId = usId + MainApplication.getInstance().getUserData().getUserId();
      }
      String[] whereArgs = { usId };

      // pushTime is a text column, so the newest-first order comes from comparing the stored
      // strings.
      Cursor cursor = db.query(DBHelper.PUSH_MSG_TABLE_NAME, null, whereClause, whereArgs, null,
          null, "pushTime desc"); // 排序
      // On an empty result, moveToFirst leaves the cursor after the last row, so the loop body
      // never runs and an empty list is returned.
      cursor.moveToFirst();

      while (!cursor.isAfterLast()) {

        PushData psData = new PushData(cursor);
        listData.add(psData);
        cursor.moveToNext();

      }
      cursor.close();

    } catch (Exception e) {
      LogUtils.logError(LOG_TAG, "queryPush, exception:" + e.getLocalizedMessage() + ";db="
          + db.toString());
      e.printStackTrace();
    }
    return listData;

  }
  public ArrayList<PushData> queryPushDataByBusinessCode(Context context,String businessCode) {
      SQLiteDatabase db = getDBHelper(context).getWritableDatabase();

      ArrayList<PushData> listData = new ArrayList<PushData>();
      try {

          // Adds one businessCode to queryPushData's user filter; the results are ordered the same
          // way.
          String whereClause = "userId=? and businessCode=? ";
          String usId = "";
          if (MainApplication.getInstance().getUserData() != null) {
              usId = usId + MainApplication.getInstance().getUserData().getUserId();
          }
          String[] whereArgs = { usId,businessCode };

          Cursor cursor = db.query(DBHelper.PUSH_MSG_TABLE_NAME, null, whereClause, whereArgs, null,
                  null, "pushTime desc"); // 排序
          cursor.moveToFirst();

          while (!cursor.isAfterLast()) {

              PushData psData = new PushData(cursor);
              listData.add(psData);
              cursor.moveToNext();

          }
          cursor.close();

      } catch (Exception e) {
          LogUtils.logError(LOG_TAG, "queryPush, exception:" + e.getLocalizedMessage() + ";db="
                  + db.toString());
          e.printStackTrace();
      }
      return listData;

  }
  public int getMsgPushNoReadCount(Context context) {
    SQLiteDatabase db = getDBHelper(context).getWritableDatabase();
    int nubCount = 0;
    try {

      // Counts the current user's rows with status 0, and returns 0 if the query fails. Example:
      // three stored rows with one marked read gives 2.
      String whereClause = "userId=? and status=0";
      String usId = "";
      if (MainApplication.getInstance().getUserData() != null) {
        usId = usId + MainApplication.getInstance().getUserData().getUserId();
      }
      String[] whereArgs = { usId };
      Cursor cursor = db.query(DBHelper.PUSH_MSG_TABLE_NAME, null, whereClause, whereArgs, null,
          null, null);

      nubCount = cursor.getCount();
      cursor.close();

    } catch (Exception e) {
      LogUtils.logError(LOG_TAG, "getPushNoReadCount, exception:" + e.getLocalizedMessage()
          + ";db=" + db.toString());
      e.printStackTrace();
    }
    return nubCount;

  }

  /**
   * Loads each unread row of the current user, sets it read and passes it to updatePush, which
   * writes status by id. Each row is a separate update with no enclosing transaction.
   */
  public void updateAllPushRead(Context context) {
    SQLiteDatabase db = getDBHelper(context).getWritableDatabase();
    String whereClause = "userId=? and status=0";
    String usId = "";
    if (MainApplication.getInstance().getUserData() != null) {
      usId = usId + MainApplication.getInstance().getUserData().getUserId();
    }
    String[] whereArgs = { usId };

    Cursor cursor = db.query(DBHelper.PUSH_MSG_TABLE_NAME, null, whereClause, whereArgs, null,
        null, null);
    cursor.moveToFirst();

    while (!cursor.isAfterLast()) {
      PushData psData = new PushData(cursor);
      psData.setRead(true);
      updatePush(context, psData);
      cursor.moveToNext();
    }
    cursor.close();

  }

  /**
   * Drops the table with every user's stored messages, then recreates it empty through the
   * helper's onCreate. mDBHelper is non-null here because getDBHelper has just set it.
   */
  public void reBuildTable(Context context) {
    SQLiteDatabase db = getDBHelper(context).getWritableDatabase();
    db.execSQL("DROP TABLE IF EXISTS " + DBHelper.PUSH_MSG_TABLE_NAME);
    mDBHelper.onCreate(db);
  }
}
