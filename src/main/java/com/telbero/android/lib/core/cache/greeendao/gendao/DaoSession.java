/*
 * Builds one session over the cache database: it takes each DAO's configuration from the supplied
 * map, gives every copy its own identity scope, and creates the six DAOs that share this session
 * and the database handed to the superclass. Each entity class is then registered with its DAO, so
 * the base session can send entity-typed calls to the right table. Every config must be ready
 * before its DAO is built, and every DAO must exist before it is registered.
 */
package com.telbero.android.lib.core.cache.greeendao.gendao;

import java.util.Map;

/**
 * Holds the DAOs of the cache database.
 */
public final class DaoSession extends org.greenrobot.greendao.AbstractDaoSession {
    private final org.greenrobot.greendao.internal.DaoConfig resourceDaoConfig;
    private final org.greenrobot.greendao.internal.DaoConfig pageDaoConfig;
    private final org.greenrobot.greendao.internal.DaoConfig dataResponseDaoConfig;
    private final org.greenrobot.greendao.internal.DaoConfig webStorageDaoConfig;
    private final org.greenrobot.greendao.internal.DaoConfig variableDaoConfig;
    private final org.greenrobot.greendao.internal.DaoConfig stringResourceDaoConfig;

    public final ResourceDao resourceDao;
    public final PageDao pageDao;
    public final DataResponseDao dataResponseDao;
    public final WebStorageDao webStorageDao;
    public final VariableDao variableDao;
    public final StringResourceDao stringResourceDao;

    public DaoSession(org.greenrobot.greendao.database.Database db, org.greenrobot.greendao.identityscope.IdentityScopeType identityScopeType,
                      Map<Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>, org.greenrobot.greendao.internal.DaoConfig> configMap) {
        super(db);

        // The config is cloned so that the identity scope set up on the next line belongs to this
        // session alone. The map must hold an entry for every DAO class used here, or the clone
        // call throws a NullPointerException.
        resourceDaoConfig = configMap.get(ResourceDao.class).clone();
        resourceDaoConfig.initIdentityScope(identityScopeType);

        pageDaoConfig = configMap.get(PageDao.class).clone();
        pageDaoConfig.initIdentityScope(identityScopeType);

        dataResponseDaoConfig = configMap.get(DataResponseDao.class).clone();
        dataResponseDaoConfig.initIdentityScope(identityScopeType);

        webStorageDaoConfig = configMap.get(WebStorageDao.class).clone();
        webStorageDaoConfig.initIdentityScope(identityScopeType);

        variableDaoConfig = configMap.get(VariableDao.class).clone();
        variableDaoConfig.initIdentityScope(identityScopeType);

        stringResourceDaoConfig = configMap.get(StringResourceDao.class).clone();
        stringResourceDaoConfig.initIdentityScope(identityScopeType);

        // DAOs are built only after all configs are prepared, because each constructor takes its
        // config and this session.
        resourceDao = new ResourceDao(resourceDaoConfig, this);
        pageDao = new PageDao(pageDaoConfig, this);
        dataResponseDao = new DataResponseDao(dataResponseDaoConfig, this);
        webStorageDao = new WebStorageDao(webStorageDaoConfig, this);
        variableDao = new VariableDao(variableDaoConfig, this);
        stringResourceDao = new StringResourceDao(stringResourceDaoConfig, this);

        // Registration links an entity class to its DAO in the base session. Without it, a session
        // call given a Page, for example, would find no DAO.
        registerDao(Resource.class, resourceDao);
        registerDao(Page.class, pageDao);
        registerDao(DataResponse.class, dataResponseDao);
        registerDao(WebStorage.class, webStorageDao);
        registerDao(Variable.class, variableDao);
        registerDao(StringResource.class, stringResourceDao);
    }
}
