/*
 * Builds one greenDAO session over a database and exposes the DAOs for the ChapterSection,
 * CourseDownloadInfo, CourseWare and TimFileCache entities. For each DAO the constructor takes its
 * config from the supplied map, copies it and gives the copy an identity scope of the requested
 * type. It then builds the DAO on that copy and registers it under its entity class, so the base
 * session's generic entity methods reach the right DAO. The getters return those same four
 * instances, and clear drops only the cached entities held in each scope.
 */
package com.obvetor.library_base.common.greendao;

import com.obvetor.library_base.common.dao.ChapterSection;
import com.obvetor.library_base.common.dao.CourseDownloadInfo;
import com.obvetor.library_base.common.dao.CourseWare;
import com.obvetor.library_base.common.dao.TimFileCache;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Master of DAO: knows all DAOs.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig chapterSectionDaoConfig;
    private final DaoConfig courseDownloadInfoDaoConfig;
    private final DaoConfig courseWareDaoConfig;
    private final DaoConfig timFileCacheDaoConfig;

    private final ChapterSectionDao chapterSectionDao;
    private final CourseDownloadInfoDao courseDownloadInfoDao;
    private final CourseWareDao courseWareDao;
    private final TimFileCacheDao timFileCacheDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig> daoConfigMap) {
        super(db);

        // The map must hold an entry for every DAO class used here, because a missing one makes
        // get return null and clone throw NullPointerException. Scoping the clone leaves the map's
        // own entry unchanged.
        chapterSectionDaoConfig = daoConfigMap.get(ChapterSectionDao.class).clone();
        chapterSectionDaoConfig.initIdentityScope(type);

        courseDownloadInfoDaoConfig = daoConfigMap.get(CourseDownloadInfoDao.class).clone();
        courseDownloadInfoDaoConfig.initIdentityScope(type);

        courseWareDaoConfig = daoConfigMap.get(CourseWareDao.class).clone();
        courseWareDaoConfig.initIdentityScope(type);

        timFileCacheDaoConfig = daoConfigMap.get(TimFileCacheDao.class).clone();
        timFileCacheDaoConfig.initIdentityScope(type);

        // Each DAO receives its config already scoped, so the DAOs are built only after all four
        // configs are prepared.
        chapterSectionDao = new ChapterSectionDao(chapterSectionDaoConfig, this);
        courseDownloadInfoDao = new CourseDownloadInfoDao(courseDownloadInfoDaoConfig, this);
        courseWareDao = new CourseWareDao(courseWareDaoConfig, this);
        timFileCacheDao = new TimFileCacheDao(timFileCacheDaoConfig, this);

        registerDao(ChapterSection.class, chapterSectionDao);
        registerDao(CourseDownloadInfo.class, courseDownloadInfoDao);
        registerDao(CourseWare.class, courseWareDao);
        registerDao(TimFileCache.class, timFileCacheDao);
    }
    
    /**
     * Empties all four identity scopes and leaves the stored rows in the database untouched.
     */
    public void clear() {
        chapterSectionDaoConfig.clearIdentityScope();
        courseDownloadInfoDaoConfig.clearIdentityScope();
        courseWareDaoConfig.clearIdentityScope();
        timFileCacheDaoConfig.clearIdentityScope();
    }

    public ChapterSectionDao getChapterSectionDao() {
        return chapterSectionDao;
    }

    public CourseDownloadInfoDao getCourseDownloadInfoDao() {
        return courseDownloadInfoDao;
    }

    public CourseWareDao getCourseWareDao() {
        return courseWareDao;
    }

    public TimFileCacheDao getTimFileCacheDao() {
        return timFileCacheDao;
    }

}
