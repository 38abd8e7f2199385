/*
 * Builds one DAO per entity type over a shared database. Each DaoConfig template from the map is
 * cloned and given an identity scope of the requested type. Each DAO is built over its cloned
 * config and this session, then registered under its entity class. clear() empties all four
 * identity scopes through those cloned configs, and the getters return the same DAO instances for
 * the life of the session.
 */
package de.greenrobot.model;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Master of DAO: knows all DAOs.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig userDaoConfig;
    private final DaoConfig friendDaoConfig;
    private final DaoConfig serachDaoConfig;
    private final DaoConfig tagDaoConfig;

    private final UserDao userDao;
    private final FriendDao friendDao;
    private final SerachDao serachDao;
    private final TagDao tagDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope set up here local to this session, so the shared
        // template in daoConfigMap is left as it was. The map must hold an entry for each of the
        // four DAO classes, or the clone call on a null result fails here.
        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        friendDaoConfig = daoConfigMap.get(FriendDao.class).clone();
        friendDaoConfig.initIdentityScope(type);

        serachDaoConfig = daoConfigMap.get(SerachDao.class).clone();
        serachDaoConfig.initIdentityScope(type);

        tagDaoConfig = daoConfigMap.get(TagDao.class).clone();
        tagDaoConfig.initIdentityScope(type);

        // Each DAO gets the cloned config, so it uses the same identity scope that clear() later
        // empties.
        userDao = new UserDao(userDaoConfig, this);
        friendDao = new FriendDao(friendDaoConfig, this);
        serachDao = new SerachDao(serachDaoConfig, this);
        tagDao = new TagDao(tagDaoConfig, this);

        registerDao(User.class, userDao);
        registerDao(Friend.class, friendDao);
        registerDao(Serach.class, serachDao);
        registerDao(Tag.class, tagDao);
    }
    
    /**
     * Empties each of the four identity scopes, so later loads do not return entity objects cached
     * earlier in this session.
     */
    public void clear() {
        userDaoConfig.getIdentityScope().clear();
        friendDaoConfig.getIdentityScope().clear();
        serachDaoConfig.getIdentityScope().clear();
        tagDaoConfig.getIdentityScope().clear();
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public FriendDao getFriendDao() {
        return friendDao;
    }

    public SerachDao getSerachDao() {
        return serachDao;
    }

    public TagDao getTagDao() {
        return tagDao;
    }

}
