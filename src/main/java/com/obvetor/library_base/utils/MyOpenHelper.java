/*
 * greenDAO open helper with a destructive upgrade path: any version change drops every table and
 * recreates the schema.
 */
package com.obvetor.library_base.utils;

import android.content.Context;

import com.obvetor.base.utils.log.FLog;
import com.obvetor.library_base.common.greendao.DaoMaster;

import org.greenrobot.greendao.database.Database;

/**
 * 数据库打开帮助类：首次创建时建全部表；版本升级时删表重建（表里只有下载记录与缓存，可重新生成）。
 */
public class MyOpenHelper extends DaoMaster.OpenHelper {

    public MyOpenHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        FLog.i("数据库升级：" + oldVersion + " -> " + newVersion);
        // true lets the drop pass over tables that do not exist. Every stored row is lost whatever
        // the old and new versions are, for example 3 to 4.
        DaoMaster.dropAllTables(db, true);
        onCreate(db);
    }
}
