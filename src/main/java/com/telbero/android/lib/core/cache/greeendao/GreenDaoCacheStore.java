package com.telbero.android.lib.core.cache.greeendao;

import com.telbero.android.app.AppRegistry;
import com.telbero.android.app.SGAbstractApplication;
import com.telbero.android.lib.common.CacheService;
import com.telbero.android.lib.b.CacheCodec;
import com.telbero.android.lib.core.cache.CacheApi;
import com.telbero.android.lib.core.cache.CacheData;
import com.telbero.android.lib.core.cache.CacheEntry;
import com.telbero.android.lib.core.cache.CacheEntry2;
import com.telbero.android.lib.core.cache.WebStorageItem;
import com.telbero.android.lib.core.cache.greeendao.gendao.DaoSession;
import com.telbero.android.lib.core.cache.greeendao.gendao.DataResponseDao;
import com.telbero.android.lib.core.cache.greeendao.gendao.HasDataUrl;
import com.telbero.android.lib.core.cache.greeendao.gendao.Page;
import com.telbero.android.lib.core.cache.greeendao.gendao.PageDao;
import com.telbero.android.lib.core.cache.greeendao.gendao.Resource;
import com.telbero.android.lib.core.cache.greeendao.gendao.ResourceDao;
import com.telbero.android.lib.core.cache.greeendao.gendao.StringResource;
import com.telbero.android.lib.core.cache.greeendao.gendao.StringResourceDao;
import com.telbero.android.lib.core.cache.greeendao.gendao.Variable;
import com.telbero.android.lib.core.cache.greeendao.gendao.VariableDao;
import com.telbero.android.lib.core.cache.greeendao.gendao.WebStorage;
import com.telbero.android.lib.core.cache.greeendao.gendao.WebStorageDao;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.b.a.d.g;
import org.b.a.d.h;
import org.b.a.d.i;
import org.b.a.d.l;

/**
 * Cache store backed by a single static DaoSession; every instance shares and replaces it.
 */
public final class GreenDaoCacheStore implements CacheService, CacheApi {
    static DaoSession daoSession;

    public GreenDaoCacheStore() {
        CacheDbHelper cacheDbHelper = new CacheDbHelper(SGAbstractApplication.getContext(), "telbero-db", null);
        // Constructing a second store replaces the static session that the task classes read.
        daoSession = new CacheDaoMaster(cacheDbHelper.getWritableDatabase()).a();
    }

    @Override
    public final void putEntry(final String key, final CacheEntry cacheEntry) {
        if (!AppRegistry.appPreferences.isCacheDisabled()) {
            // A validUntil of 0 means the entry is not cached at all.
            if (cacheEntry.validUntil != 0L) {
                // Saving runs as a task handed to the session, so a read right after putEntry may
                // not see the entry yet.
                daoSession.a(new SaveResourceTask(this, key, cacheEntry));
            }
        }
    }


    @Override
    public final CacheEntry getEntry(final String key) {
        CacheEntry cacheEntry = null;
        if (!AppRegistry.appPreferences.isCacheDisabled()) {
            Resource resource = findResource(key);
            if (resource != null) {
                byte[] data = CacheCodec.decode(resource.dataUrl);
                // An entry whose data cannot be decoded is treated as a miss.
                if (data != null) {
                    cacheEntry = new CacheEntry(resource.mimeType, resource.encoding, resource.responseHeaders,
                            resource.statusCode, resource.reasonPhrase, data, resource.validUntil);
                }
            }
        }
        return cacheEntry;
    }

    @Override
    public final void putData(final String key, final CacheData cacheData) {
        if (!AppRegistry.appPreferences.isCacheDisabled()) {
            // A ttl of 0 skips caching.
            if (cacheData.ttl != 0L) {
                daoSession.a(new SaveDataTask(this, key, cacheData));
            }
        }
    }


    @Override
    public final CacheData getData(final String key) {
        CacheData cacheData = null;
        if (!AppRegistry.appPreferences.isCacheDisabled()) {
            Page page = findPage(key);
            if (page != null) {
                byte[] data = CacheCodec.decode(page.dataUrl);
                // The decoded bytes are used without a null check, unlike getEntry.
                cacheData = new CacheData(new String(data), page.baseUrl, page.bucket, page.validUntil);
            }
        }
        return cacheData;
    }

    @Override
    public final void putWebStorage(final String key, final WebStorageItem webStorage) {
        WebStorage entity = new WebStorage();

        entity.cacheKey = key;
        entity.value = webStorage.value;
        entity.timestamp = System.currentTimeMillis();

        // validSeconds 0 stays 0, meaning never expires; otherwise 60 seconds becomes now plus
        // 60000 ms.
        long timeOut = webStorage.validSeconds;
        if (timeOut != 0L)
            timeOut = (timeOut * 1000L) + System.currentTimeMillis();
        entity.validUntil = timeOut;

        // Written directly, not through a session task, and without the cache-disabled check.
        daoSession.webStorageDao.a(new WebStorage[]{entity});
    }

    @Override
    public final WebStorageItem getWebStorage(final String key, final String sessionId) {
        WebStorageItem webStorageItem;

        g queryBuilder = g.a(daoSession.webStorageDao);
        i condition = WebStorageDao.Properties.cacheKey.a(key);
        i validCondition = WebStorageDao.Properties.validUntil.b(System.currentTimeMillis());
        i neverExpiresCondition = WebStorageDao.Properties.validUntil.a(Integer.valueOf(0));

        // (validUntil > now OR validUntil = 0)
        h whereCollector = queryBuilder.c;
        StringBuilder builder = new StringBuilder("(");
        List<Object> values = new ArrayList<>();
        whereCollector.a(builder, values, validCondition);
        builder.append(" OR ");
        whereCollector.a(builder, values, neverExpiresCondition);
        builder.append(')');
        i orCondition = new l(builder.toString(), values.toArray());
        queryBuilder.a(condition, new i[]{orCondition});

        WebStorage webStorage;
        webStorage = (WebStorage) queryBuilder.a().c();
        if (webStorage != null) {
            // Age in whole seconds since the item was stored; 2500 ms gives "2".
            long age = (System.currentTimeMillis() - webStorage.timestamp) / 1000L;
            webStorageItem = new WebStorageItem(webStorage.value, sessionId, Long.toString(age));
        } else
            webStorageItem = null;
        return webStorageItem;
    }

    @Override
    public final void putVariable(final CacheEntry2 cacheVariable) {
        // A null scope is stored as the literal string "null", so lookups must pass "null" to find
        // it.
        if (cacheVariable.scope == null) {
            cacheVariable.scope = "null";
        }
        // Unlike putVariables, this goes through a session task.
        daoSession.a(new SaveVariableTask(this, cacheVariable));
    }

    @Override
    public final void putVariables(final List<CacheEntry2> variables) {
        List<Variable> gVariables = new ArrayList<Variable>();
        // Scope is copied as is here; a null scope is not replaced with "null" as in putVariable.
        for (CacheEntry2 e2 : variables) {
            Variable v2 = new Variable();
            v2.value = e2.value;
            v2.name = e2.name;
            v2.scope = e2.scope;
            gVariables.add(v2);
        }
        daoSession.variableDao.a(gVariables, true);
    }


    @Override
    public final CacheEntry2 getVariable(final String name, final String scope) {
        CacheEntry2 entry = null;
        g queryBuilder = g.a(daoSession.variableDao);
        i nameCondition = VariableDao.Properties.name.a(name);
        i scopeCondition = VariableDao.Properties.scope.a(scope);
        queryBuilder.a(nameCondition, scopeCondition);
        // Only the first matching row is returned if several share the name and scope.
        Variable v = (Variable) queryBuilder.a().c();
        if (v != null) {
            entry = new CacheEntry2(v.value, scope, name);
        }
        return entry;
    }

    @Override
    public final HashMap<String, String> getVariables(final String scope) {
        HashMap<String, String> resultSet;
        List<Variable> variables;
        g queryBuilder = g.a(daoSession.variableDao);
        queryBuilder.a(VariableDao.Properties.scope.a(scope));
        variables = queryBuilder.a().b();
        resultSet = new HashMap<String, String>();
        for (Variable v : variables) {
            // Duplicate names in one scope keep whichever value comes last.
            resultSet.put(v.name, v.value);
        }
        return resultSet;
    }

    @Override
    public final String getStringResource(final String locale, final String key) {
        String value = null;
        if (!AppRegistry.appPreferences.isCacheDisabled()) {
            g queryBuilder = g.a(daoSession.stringResourceDao);
            i localeCondition = StringResourceDao.Properties.locale.a(locale);
            i keyCondition = StringResourceDao.Properties.key.a(key);
            queryBuilder.a(localeCondition, keyCondition);
            StringResource stringResource = (StringResource) queryBuilder.a().c();
            value = (stringResource != null) ? stringResource.value : null;
        }
        return value;
    }

    @Override
    public final void removePage(final String key) {
        PageDao pageDao = daoSession.pageDao;
        g queryBuilder = g.a(pageDao);
        queryBuilder.a(PageDao.Properties.cacheKey.a(key));
        Page page = (Page) queryBuilder.a().c();
        if (page != null) {
            // Backing files are removed before the row so the row's dataUrl is still known.
            List<Page> pages = new ArrayList<Page>();
            pages.add(page);
            deleteCacheFiles(pages);
            pageDao.b(new Page[]{page});
        }
    }

    @Override
    public final void removeWebStorage(final String key) {
        WebStorageDao webStorage = daoSession.webStorageDao;
        g queryBuilder = g.a(webStorage);
        queryBuilder.a(WebStorageDao.Properties.cacheKey.a(key));
        WebStorage item = (WebStorage) queryBuilder.a().c();
        if (item != null) {
            webStorage.b(new WebStorage[]{item});
        }
    }

    @Override
    public final void removeVariable(final String key) {
        VariableDao variableDao = daoSession.variableDao;
        g queryBuilder = g.a(variableDao);
        // Removes the named variable in every scope.
        queryBuilder.a(VariableDao.Properties.name.a(key));
        List namedVars = queryBuilder.a().b();
        variableDao.a(namedVars);
    }

    @Override
    public final void clearAll(final boolean deleteCustomVariables) {
        daoSession.a(new ClearCacheTask(this, deleteCustomVariables));
    }

    @Override
    public final void removeKeys(final List<String> removeKeys, final List<String> bucketKeys) {
        PageDao pageDao = daoSession.pageDao;
        DataResponseDao dataResponseDao = daoSession.dataResponseDao;
        WebStorageDao webStorageDao = daoSession.webStorageDao;
        ResourceDao resourceDao = daoSession.resourceDao;

        if (removeKeys != null && removeKeys.size() > 0) {
            // Pages and data responses are stored under prefixed keys, so "home" becomes
            // "sg_page:home" and "sg_data:home"; web storage and resources use the bare key.
            List<String> qualifiedKeys = prefixKeys(removeKeys, "sg_page:");
            List<String> dataKeys = prefixKeys(removeKeys, "sg_data:");

            g pageQuery = g.a(pageDao);
            pageQuery.a(PageDao.Properties.cacheKey.a(qualifiedKeys));
            List pages = pageQuery.a().b();
            deleteCacheFiles(pages);
            pageDao.a(pages);

            g dataResponseQuery = g.a(dataResponseDao);
            dataResponseQuery.a(DataResponseDao.Properties.cacheKey.a(dataKeys));
            List dataResponses = dataResponseQuery.a().b();
            deleteCacheFiles(dataResponses);
            dataResponseDao.a(dataResponses);

            g webStorageQuery = g.a(webStorageDao);
            webStorageQuery.a(WebStorageDao.Properties.cacheKey.a(removeKeys));
            webStorageDao.a(webStorageQuery.a().b());

            g resourceQuery = g.a(resourceDao);
            resourceQuery.a(ResourceDao.Properties.cacheKey.a(removeKeys));
            List resources = resourceQuery.a().b();
            deleteCacheFiles(resources);
            resourceDao.a(resources);
        }

        if (bucketKeys != null && bucketKeys.size() > 0) {

            // Bucket values carry the same prefixes as the keys of their table.
            List<String> pageBucketKeys = prefixKeys(bucketKeys, "sg_page:");
            List<String> dataBucketKeys = prefixKeys(bucketKeys, "sg_data:");

            g pageBucketQuery = g.a(pageDao);
            pageBucketQuery.a(PageDao.Properties.bucket.a(pageBucketKeys));
            List pages = pageBucketQuery.a().b();
            deleteCacheFiles(pages);
            pageDao.a(pages);

            g dataBucketQuery = g.a(dataResponseDao);
            dataBucketQuery.a(DataResponseDao.Properties.bucket.a(dataBucketKeys));
            List dataBucketResponses = dataBucketQuery.a().b();
            deleteCacheFiles(dataBucketResponses);
            dataResponseDao.a(dataBucketResponses);
        }
    }

    /**
     * Files are only marked for deletion when the JVM exits, not deleted immediately.
     */
    static void deleteCacheFiles(List<? extends HasDataUrl> entities) {
        File cacheDir;
        File file;

        for (HasDataUrl entity : entities) {
            String path = entity.getDataUrl();
            cacheDir = SGAbstractApplication.getContext().getCacheDir();
            file = new File(cacheDir, path);
            file.deleteOnExit();
        }
    }

    private static List<String> prefixKeys(final List<String> removeKeys, String prefix) {
        List<String> qualifiedKeys = new ArrayList<String>();
        for (Iterator<String> iterator = removeKeys.iterator(); iterator.hasNext(); ) {
            String key = iterator.next();
            qualifiedKeys.add(prefix + key);
        }
        return qualifiedKeys;
    }

    @Override
    public final void purgeExpired() {
        daoSession.a(new PurgeExpiredTask(this));
    }

    @Override
    public final void clearStringResources() {
        daoSession.a(new ClearStringResourcesTask(this));
    }

    static Resource findResource(final String key) {
        g queryBuilder = g.a(daoSession.resourceDao);
        i condition = ResourceDao.Properties.cacheKey.a(key);
        // Only rows whose validUntil is after now are returned, so expired rows read as misses.
        i conditionTime = ResourceDao.Properties.validUntil.b(Long.valueOf(System.currentTimeMillis()));
        queryBuilder.a(condition, conditionTime);
        return (Resource) queryBuilder.a().c();
    }

    static Page findPage(final String key) {
        g queryBuilder = g.a(daoSession.pageDao);
        i condition = PageDao.Properties.cacheKey.a(key);
        i conditionTime = PageDao.Properties.validUntil.b(Long.valueOf(System.currentTimeMillis()));
        queryBuilder.a(condition, conditionTime);
        return (Page) queryBuilder.a().c();
    }
}
