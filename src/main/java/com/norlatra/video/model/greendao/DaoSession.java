/*
 * Gives access to the two DAOs over one database, each with an identity scope of the type chosen
 * by DaoMaster. The constructor clones each DaoConfig from the shared map before setting its
 * scope, so the scope belongs to this session's copy and the map held by DaoMaster is left
 * unchanged. It then builds the DAOs on those copies and registers them by entity class, which
 * lets the base session route its generic entity calls to the right DAO.
 */
package com.norlatra.video.model.greendao;

import com.norlatra.video.model.bean.VideoPublish;
import com.norlatra.video.model.bean.VideoPublishAuth;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig videoPublishDaoConfig;
    private final DaoConfig videoPublishAuthDaoConfig;

    private final VideoPublishDao videoPublishDao;
    private final VideoPublishAuthDao videoPublishAuthDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig> daoConfigMap) {
        super(db);

        videoPublishDaoConfig = daoConfigMap.get(VideoPublishDao.class).clone();
        videoPublishDaoConfig.initIdentityScope(type);

        videoPublishAuthDaoConfig = daoConfigMap.get(VideoPublishAuthDao.class).clone();
        videoPublishAuthDaoConfig.initIdentityScope(type);

        videoPublishDao = new VideoPublishDao(videoPublishDaoConfig, this);
        videoPublishAuthDao = new VideoPublishAuthDao(videoPublishAuthDaoConfig, this);

        registerDao(VideoPublish.class, videoPublishDao);
        registerDao(VideoPublishAuth.class, videoPublishAuthDao);
    }

    /**
     * Empties both identity caches, so entities loaded afterwards are read again from the database
     * instead of being returned from memory.
     */
    public void clear() {
        videoPublishDaoConfig.clearIdentityScope();
        videoPublishAuthDaoConfig.clearIdentityScope();
    }

    public VideoPublishDao getVideoPublishDao() {
        return videoPublishDao;
    }

    public VideoPublishAuthDao getVideoPublishAuthDao() {
        return videoPublishAuthDao;
    }

}
