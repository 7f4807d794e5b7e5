/*
 * Records one pending video publish: cover and video paths, an evenId, a description, a publish
 * time, the uploaded size and the server video id. It is Java-serializable, and it resolves its
 * VideoPublishAuth through greenDAO by videoId. getVideoPublishAuth loads the auth when videoId
 * differs from the key it last resolved and caches the result, setVideoPublishAuth writes the auth
 * and its videoId together, and attachSession supplies the session that any load needs.
 */
package com.norlatra.video.model.bean;

import android.graphics.Bitmap;

import com.norlatra.video.model.greendao.DaoSession;
import com.norlatra.video.model.greendao.VideoPublishAuthDao;
import com.norlatra.video.model.greendao.VideoPublishDao;

import java.io.Serializable;

import org.greenrobot.greendao.DaoException;

/**
 * The session, DAO, cached key and cover bitmap are transient and are not serialized. After
 * deserialization, attachSession must be called before the relation is read.
 */
public class VideoPublish implements Serializable {

    private static final long serialVersionUID = -1947583605368115279L;

    /*
     * serialVersionUID表示所操作的类在序列化前和序列化后的版本必须一致。
     * 如果所操作的类在序列化后改变了，那么想要继续操作序列化前写入到文件中的对象
     * （主要是指属性，方法改变是没问题的），就必须使得serialVersionUID的值不变。
     * 如果类一直没有发生改变，也可以不显式地声明serialVersionUID，因为编译器在编译的时候默认会计算当前类的serialVersionUID值（通过类名、接口名、方法和属性等来生成的一个64位的哈希字段）
     */

    private Long id;
    private String coverPath;
    /**
     * A Bitmap cannot go through Java serialization, so the cover lives only in memory and is null
     * after the object is read back.
     */
    private transient Bitmap coverBitmap;
    private String videoPath;

    private Integer evenId;

    private String description;
    private Long publishTime;
    //发布进度 已经上传的大小
    private Long uploadSize;
    //视频ID
    private String videoId;
    private String seriesId;
    private String eventTitle;

    /**
     * Public and not transient, so Java serialization writes it along with the object; the
     * relation getter and setter use the private videoPublishAuth field, not this one.
     */
    public VideoPublishAuth backVideoPublishAuth;

    /**
     * seriesId is not a parameter and stays null until setSeriesId; cachedVideoId also starts
     * null, so the first getVideoPublishAuth with a non-null videoId goes to the DAO.
     */
    public VideoPublish(Long id, String coverPath, String videoPath, Integer evenId, String description, Long publishTime, Long uploadSize, String videoId, String eventTitle) {
        this.id = id;
        this.coverPath = coverPath;
        this.videoPath = videoPath;
        this.evenId = evenId;
        this.description = description;
        this.publishTime = publishTime;
        this.uploadSize = uploadSize;
        this.videoId = videoId;
        this.eventTitle = eventTitle;
    }

    public VideoPublish() {
    }

    public String getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public Bitmap getCoverBitmap() {
        return coverBitmap;
    }

    public void setCoverBitmap(Bitmap coverBitmap) {
        this.coverBitmap = coverBitmap;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public Integer getEvenId() {
        return evenId;
    }

    public void setEvenId(Integer evenId) {
        this.evenId = evenId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(Long publishTime) {
        this.publishTime = publishTime;
    }

    public Long getUploadSize() {
        return uploadSize;
    }

    public void setUploadSize(Long uploadSize) {
        this.uploadSize = uploadSize;
    }

    public String getVideoId() {
        return videoId;
    }

    /**
     * This leaves cachedVideoId untouched, so the next getVideoPublishAuth sees a new key and
     * reloads.
     */
    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }


    public String getEventTitle() {
        return eventTitle;
    }

    public void setEventTitle(String eventTitle) {
        this.eventTitle = eventTitle;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public VideoPublishAuth getVideoPublishAuth() {
        String __key = this.videoId;
        // Reloads when the key differs from the cached one, with nulls handled on both sides.
        // Example: videoId "v1" with nothing cached loads once, and later calls return the cached
        // auth; a null videoId with nothing cached skips the load and returns the field as it is.
        if (cachedVideoId == null ? __key != null : !cachedVideoId.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            // A reload needs a session; without one attached, or after attachSession(null), the
            // call fails with a DaoException.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            VideoPublishAuthDao targetDao = daoSession.getVideoPublishAuthDao();
            // load returns null when no row has that key, and that null is cached like any other
            // result.
            VideoPublishAuth videoPublishAuthNew = targetDao.load(__key);
            // The auth and its key are assigned together under the instance lock, which the setter
            // also takes.
            synchronized (this) {
                videoPublishAuth = videoPublishAuthNew;
                cachedVideoId = __key;
            }
        }
        return videoPublishAuth;
    }

    public void setVideoPublishAuth(VideoPublishAuth videoPublishAuth) {
        synchronized (this) {
            this.videoPublishAuth = videoPublishAuth;
            // A null auth clears videoId; setting cachedVideoId to the same value lets the next
            // get return this object without touching the DAO.
            videoId = videoPublishAuth == null ? null : videoPublishAuth.getVideoId();
            cachedVideoId = videoId;
        }
    }


    public void attachSession(DaoSession session) {
        this.daoSession = session;
        // Passing null detaches both the session and the DAO.
        videoPublishDao = session != null ? session.getVideoPublishDao() : null;
    }

    /**
     * Used to resolve relations
     */
    private transient DaoSession daoSession;
    /** Used for active entity operations. */
    private transient VideoPublishDao videoPublishDao;

    private VideoPublishAuth videoPublishAuth;
    /**
     * Because this is transient, it is null after deserialization. The first getVideoPublishAuth
     * call then reloads from the DAO when videoId is set, and needs a session.
     */
    private transient String cachedVideoId;

}
