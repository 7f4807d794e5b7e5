/*
 * Rebuilds greenDAO tables during a schema upgrade while keeping their rows. migrate runs three
 * passes in order. First it renames each existing table to its name plus "_TEMP". Then it calls
 * each DAO's static createTable by reflection with ifNotExists false, which needs the old name
 * free. Last, for each table with a temp copy, it copies the columns whose names appear in both
 * forms and drops the temp table.
 */
package com.norlatra.video.model.greendao;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Upgrades tables without losing rows: each table is renamed to a temp table, created again in its
 * new form, and the columns both forms share are copied back.
 */
public final class MigrationHelper {

    /**
     * When true, each rename and restore step is logged at debug level.
     */
    public static boolean DEBUG = false;
    private static final String TAG = "MigrationHelper";
    private static final String TEMP_SUFFIX = "_TEMP";

    private MigrationHelper() {
    }

    @SafeVarargs
    public static void migrate(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        List<String> tables = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            String table = new DaoConfig(db, daoClass).tablename;
            tables.add(table);
            if (tableExists(db, table)) {
                // Drops a temp table left from an interrupted earlier run, so the rename does not
                // fail on a name clash.
                db.execSQL("DROP TABLE IF EXISTS \"" + table + TEMP_SUFFIX + "\"");
                db.execSQL("ALTER TABLE \"" + table + "\" RENAME TO \"" + table + TEMP_SUFFIX + "\"");
                log("renamed " + table);
            }
        }
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            try {
                // Reflection reaches the DAO's static createTable; a missing or failing method
                // becomes an IllegalStateException and stops the upgrade.
                daoClass.getMethod("createTable", Database.class, boolean.class).invoke(null, db, false);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create table of " + daoClass.getName(), e);
            }
        }
        for (String table : tables) {
            String temp = table + TEMP_SUFFIX;
            // A table that did not exist before the upgrade has no temp copy; it stays new and
            // empty.
            if (!tableExists(db, temp)) {
                continue;
            }
            // The copy is needed because the list from Arrays.asList has a fixed size, and
            // retainAll on it would throw.
            List<String> common = new ArrayList<>(columns(db, table));
            // Keeps the new columns that the old form also had. Old (_id, NAME, PATH) and new
            // (_id, NAME, SIZE) copy _id and NAME; SIZE gets its default, and PATH is lost.
            common.retainAll(columns(db, temp));
            if (!common.isEmpty()) {
                String cols = "\"" + TextUtils.join("\",\"", common) + "\"";
                db.execSQL("INSERT INTO \"" + table + "\" (" + cols + ") SELECT " + cols + " FROM \"" + temp + "\"");
            }
            db.execSQL("DROP TABLE \"" + temp + "\"");
            log("restored " + table + " columns " + common);
        }
    }

    private static boolean tableExists(Database db, String table) {
        // The name is bound as a parameter, so quotes in it cannot break the query.
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table});
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    private static List<String> columns(Database db, String table) {
        // LIMIT 0 returns the column names without reading any rows.
        Cursor cursor = db.rawQuery("SELECT * FROM \"" + table + "\" LIMIT 0", null);
        try {
            return Arrays.asList(cursor.getColumnNames());
        } finally {
            cursor.close();
        }
    }

    private static void log(String message) {
        if (DEBUG) {
            Log.d(TAG, message);
        }
    }
}
