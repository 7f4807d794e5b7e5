/*
 * Builds the greenDAO database layer for two tables, video publishes and their upload
 * authorizations. The constructor registers both DAO classes under the schema version, and
 * newSession hands their configs to a DaoSession. createAllTables and dropAllTables run the
 * per-table statements in the same order, and the OpenHelper subclasses call them when the SQLite
 * file is created or its version changes. newDevSession chains the steps: it opens a writable
 * database through DevOpenHelper, wraps it and opens a session.
 */
package com.norlatra.video.model.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both the helper and AbstractDaoMaster; raising it sends an existing database
     * through onUpgrade, which for DevOpenHelper drops every table together with its rows.
     */
    public static final int SCHEMA_VERSION = 2;

    /**
     * A true ifNotExists lets this run against a database that already has the tables; onCreate
     * passes false because it only runs on a new file.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        VideoPublishDao.createTable(db, ifNotExists);
        VideoPublishAuthDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        VideoPublishDao.dropTable(db, ifExists);
        VideoPublishAuthDao.dropTable(db, ifExists);
    }

    /**
     * Builds a new helper and a new DaoMaster on each call, so a caller that wants one shared
     * session has to keep the result.
     */
    public static DaoSession newDevSession(Context context, String name) {
        Database db = new DaoMaster.DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    /**
     * Each DAO class must be registered here, or DaoSession's lookup of its config in daoConfigMap
     * returns null and the clone there throws.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(VideoPublishDao.class);
        registerDaoClass(VideoPublishAuthDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Session scope caches entities loaded by key, so repeated loads through this session
        // return the same object until the scope is cleared.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
