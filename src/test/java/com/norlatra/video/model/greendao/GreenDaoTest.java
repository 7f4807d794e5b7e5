/*
 * Checks the greenDAO layer over UpdateSQLiteOpenHelper, where open builds a DaoMaster and session
 * on a named database file. The first test writes an auth row and two drafts, one linked to that
 * auth by video id, then clears the session so reads come from the tables and checks order, the
 * relation, loading by row id, serialization with a cover and deletion. The second writes a
 * version-1 schema with a plain SQLiteOpenHelper and expects the same file, opened through open,
 * to keep its rows.
 */
package com.norlatra.video.model.greendao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.database.sqlite.SQLiteOpenHelper;

import com.norlatra.video.model.bean.VideoPublish;
import com.norlatra.video.model.bean.VideoPublishAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GreenDaoTest {

    private static DaoSession open(Context context, String name) {
        return new DaoMaster(new UpdateSQLiteOpenHelper(context, name).getWritableDatabase()).newSession();
    }

    @Test
    public void storesQueriesAndDeletesPublishWithItsAuth() throws Exception {
        DaoSession session = open(RuntimeEnvironment.getApplication(), "dao.db");
        VideoPublishDao publishDao = session.getVideoPublishDao();
        VideoPublishAuthDao authDao = session.getVideoPublishAuthDao();
        authDao.insertOrReplace(new VideoPublishAuth("v1", "r1", "addr", "auth"));
        // A null id lets SQLite assign the row id, which insertOrReplace returns for the load
        // further down.
        long older = publishDao.insertOrReplace(new VideoPublish(null, "c0", "p0", 7, "old", 100L, 1L, null, null));
        publishDao.insertOrReplace(new VideoPublish(null, "c1", "p1", 8, "new", 200L, 2L, "v1", "event"));

        // clear empties the identity scope, so entities are read back from the tables rather than
        // handed back from memory.
        session.clear();
        List<VideoPublish> drafts = publishDao.queryBuilder().orderDesc(VideoPublishDao.Properties.PublishTime).list();
        assertEquals(2, drafts.size());
        VideoPublish newest = drafts.get(0);
        assertEquals("new", newest.getDescription());
        assertEquals(Integer.valueOf(8), newest.getEvenId());
        assertEquals("event", newest.getEventTitle());
        assertEquals("auth", newest.getVideoPublishAuth().getUploadAuth());
        assertEquals("p0", publishDao.load(older).getVideoPath());
        newest.setCoverBitmap(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888)); // a draft with its cover serializes
        // The stream is thrown away; the step passes only if writeObject throws nothing.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(newest);

        authDao.deleteByKey("v1");
        publishDao.delete(newest);
        session.clear();
        assertNull(authDao.load("v1"));
        // Only the older draft remains.
        assertEquals(1, publishDao.count());
    }

    @Test
    public void upgradeKeepsRowsOfTheOlderSchema() {
        Context context = RuntimeEnvironment.getApplication();
        // Version 1 has only three draft columns and two auth columns; onUpgrade stays empty
        // because this helper never sees a higher version.
        SQLiteOpenHelper v1 = new SQLiteOpenHelper(context, "old.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE \"VIDEO_PUBLISH\" (\"_id\" INTEGER PRIMARY KEY, \"VIDEO_PATH\" TEXT, \"PUBLISH_TIME\" INTEGER)");
                db.execSQL("CREATE TABLE \"VIDEO_PUBLISH_AUTH\" (\"VIDEO_ID\" TEXT PRIMARY KEY NOT NULL, \"UPLOAD_AUTH\" TEXT)");
                db.execSQL("INSERT INTO VIDEO_PUBLISH VALUES (5, 'a.mp4', 42)");
                db.execSQL("INSERT INTO VIDEO_PUBLISH_AUTH VALUES ('v5', 'token')");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        v1.getWritableDatabase();
        // Closing releases the file so the next helper opens it fresh at version 1.
        v1.close();

        DaoSession session = open(context, "old.db");
        VideoPublish kept = session.getVideoPublishDao().load(5L);
        assertEquals("a.mp4", kept.getVideoPath());
        assertEquals(Long.valueOf(42), kept.getPublishTime());
        // A column the version-1 table lacked reads back null.
        assertNull(kept.getEventTitle());
        assertEquals("token", session.getVideoPublishAuthDao().load("v5").getUploadAuth());
    }
}
