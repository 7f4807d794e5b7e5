package com.norlatra.video.model.greendao;

import android.content.Context;

import org.greenrobot.greendao.database.Database;

/**
 * Opens the app's database; a schema upgrade keeps the stored publish and auth rows.
 */
public class UpdateSQLiteOpenHelper extends DaoMaster.OpenHelper {

    public UpdateSQLiteOpenHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        MigrationHelper.migrate(db, VideoPublishDao.class, VideoPublishAuthDao.class);
    }
}
