/*
 * Implements the app's cache service on greenDAO tables for resources, pages, data responses, web
 * storage, variables and string resources. All of them are reached through one static DaoSession
 * that the constructor opens on the "telbero-db" database and that the package's task classes
 * share. Entry, data, variable, clear and purge writes are wrapped in Runnable tasks run with
 * runInTx, while the other calls query and delete directly. Resource, page and string resource
 * reads, and entry and data writes, do nothing while the app preferences disable caching; web
 * storage and variable calls ignore that switch. deleteCacheFiles treats each row's dataUrl as a
 * path under the app cache directory and removes that file before the row.
 */
package com.telbero.android.lib.core.cache.greeendao;

import com.telbero.android.app.AppRegistry;
import com.telbero.android.app.SGAbstractApplication;
import com.telbero.android.lib.common.CacheService;
import com.telbero.android.lib.util.CacheCodec;
import com.telbero.android.lib.core.cache.CacheApi;
import com.telbero.android.lib.core.cache.CacheData;
import com.telbero.android.lib.core.cache.CacheEntry;
import com.telbero.android.lib.core.cache.CacheVariable;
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

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public final class GreenDaoCacheStore implements CacheService, CacheApi {
    /**
     * Shared by all instances and by the task classes; each new store replaces it, so later calls
     * everywhere use the newest session.
     */
    static DaoSession daoSession;

    public GreenDaoCacheStore() {
        // getWritableDatabase may create or upgrade the database on the calling thread, so
        // constructing the store can block.
        CacheDbHelper cacheDbHelper = new CacheDbHelper(SGAbstractApplication.getContext(), "telbero-db", null);
        daoSession = new CacheDaoMaster(cacheDbHelper.getWritableDatabase()).newSession();
    }

    @Override
    public final void putEntry(final String key, final CacheEntry cacheEntry) {
        if (!AppRegistry.appPreferences.isCacheDisabled()) {
            // A validUntil of 0 stores nothing. Any other value goes to SaveResourceTask, which
            // reads a value below the current time as an offset.
            if (cacheEntry.validUntil != 0L) {
                // Saving runs as a task in one transaction of the session.
                daoSession.runInTx(new SaveResourceTask(this, key, cacheEntry));
            }
        }
    }


    @Override
    public final CacheEntry getEntry(final String key) {
        CacheEntry cacheEntry = null;
        if (!AppRegistry.appPreferences.isCacheDisabled()) {
            // findResource only returns rows whose validUntil is still ahead of now, so expired
            // entries read as misses without being deleted.
            Resource resource = findResource(key);
            if (resource != null) {
                // A row whose payload cannot be decoded yields null, the same as a miss.
                byte[] data = CacheCodec.decode(resource.dataUrl);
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
            // ttl is in seconds and 0 skips saving; SaveDataTask turns any other value into an
            // absolute expiry.
            if (cacheData.ttl != 0L) {
                daoSession.runInTx(new SaveDataTask(this, key, cacheData));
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
                // A page whose data cannot be decoded is treated as a miss, as in getEntry.
                if (data != null) {
                    // The bytes become a String in the platform default charset, the same charset
                    // SaveDataTask uses when it calls getBytes.
                    cacheData = new CacheData(new String(data), page.baseUrl, page.bucket, page.validUntil);
                }
            }
        }
        return cacheData;
    }

    @Override
    public final void putWebStorage(final String key, final WebStorageItem webStorage) {
        // Written whether or not caching is disabled; created records the write time that
        // getWebStorage uses for the age.
        WebStorage entity = new WebStorage();

        entity.cacheKey = key;
        entity.value = webStorage.value;
        entity.created = System.currentTimeMillis();

        // validSeconds 0 stays 0, meaning the item never expires; otherwise it becomes an absolute
        // time, e.g. 60 seconds at now=1,000,000 ms gives 1,060,000.
        long timeOut = webStorage.validSeconds;
        if (timeOut != 0L)
            timeOut = (timeOut * 1000L) + System.currentTimeMillis();
        entity.validUntil = timeOut;

        daoSession.webStorageDao.insertOrReplaceInTx(new WebStorage[]{entity});
    }

    @Override
    public final WebStorageItem getWebStorage(final String key, final String sessionId) {
        WebStorageItem webStorageItem;

        QueryBuilder queryBuilder = daoSession.webStorageDao.queryBuilder();
        WhereCondition condition = WebStorageDao.Properties.cacheKey.eq(key);
        WhereCondition validCondition = WebStorageDao.Properties.validUntil.gt(System.currentTimeMillis());
        // Zero marks items stored with validSeconds 0, which PurgeExpiredTask also leaves alone.
        WhereCondition neverExpiresCondition = WebStorageDao.Properties.validUntil.eq(Integer.valueOf(0));

        // (validUntil > now OR validUntil = 0)
        queryBuilder.where(condition, queryBuilder.or(validCondition, neverExpiresCondition));

        // unique() returns null when nothing matches and expects at most one row for the key.
        WebStorage webStorage = (WebStorage) queryBuilder.build().unique();
        if (webStorage != null) {
            // Age is whole seconds since creation, truncated: an item written 2,500 ms ago reports
            // "2".
            long age = (System.currentTimeMillis() - webStorage.created) / 1000L;
            webStorageItem = new WebStorageItem(webStorage.value, sessionId, Long.toString(age));
        } else
            webStorageItem = null;
        return webStorageItem;
    }

    @Override
    public final void putVariable(final CacheVariable cacheVariable) {
        // The caller's object is changed in place, so its scope reads "null" after this call.
        if (cacheVariable.scope == null) {
            cacheVariable.scope = "null";
        }
        daoSession.runInTx(new SaveVariableTask(this, cacheVariable));
    }

    @Override
    public final void putVariables(final List<CacheVariable> variables) {
        List<Variable> rows = new ArrayList<Variable>();
        // A null scope is stored as "null", as in putVariable.
        for (CacheVariable entry : variables) {
            Variable row = new Variable();
            row.value = entry.value;
            row.name = entry.name;
            row.context = entry.scope != null ? entry.scope : "null";
            rows.add(row);
        }
        // All rows are written in one transaction; the true flag has greenDAO set the generated
        // keys on the Variable objects.
        daoSession.variableDao.insertOrReplaceInTx(rows, true);
    }


    @Override
    public final CacheVariable getVariable(final String name, final String scope) {
        CacheVariable entry = null;
        QueryBuilder queryBuilder = daoSession.variableDao.queryBuilder();
        WhereCondition nameCondition = VariableDao.Properties.name.eq(name);
        WhereCondition scopeCondition = VariableDao.Properties.scope.eq(scope);
        // Both conditions must match. The returned variable carries the requested scope and name,
        // not values read back from the row.
        queryBuilder.where(nameCondition, scopeCondition);
        Variable v = (Variable) queryBuilder.build().unique();
        if (v != null) {
            entry = new CacheVariable(v.value, scope, name);
        }
        return entry;
    }

    @Override
    public final HashMap<String, String> getVariables(final String scope) {
        HashMap<String, String> resultSet;
        List<Variable> variables;
        QueryBuilder queryBuilder = daoSession.variableDao.queryBuilder();
        // Returns an empty map, not null, when the scope has no rows; if two rows share a name,
        // the later one in the list wins.
        queryBuilder.where(VariableDao.Properties.scope.eq(scope));
        variables = queryBuilder.build().list();
        resultSet = new HashMap<String, String>();
        for (Variable v : variables) {
            resultSet.put(v.name, v.value);
        }
        return resultSet;
    }

    @Override
    public final String getStringResource(final String locale, final String key) {
        String value = null;
        // With caching disabled this returns null without querying.
        if (!AppRegistry.appPreferences.isCacheDisabled()) {
            QueryBuilder queryBuilder = daoSession.stringResourceDao.queryBuilder();
            WhereCondition localeCondition = StringResourceDao.Properties.locale.eq(locale);
            WhereCondition keyCondition = StringResourceDao.Properties.key.eq(key);
            queryBuilder.where(localeCondition, keyCondition);
            StringResource stringResource = (StringResource) queryBuilder.build().unique();
            value = (stringResource != null) ? stringResource.value : null;
        }
        return value;
    }

    @Override
    public final void removePage(final String key) {
        PageDao pageDao = daoSession.pageDao;
        QueryBuilder queryBuilder = pageDao.queryBuilder();
        queryBuilder.where(PageDao.Properties.cacheKey.eq(key));
        // Only a page whose cacheKey matches exactly is removed, expired or not; its file goes
        // first, then the row.
        Page page = (Page) queryBuilder.build().unique();
        if (page != null) {
            List<Page> pages = new ArrayList<Page>();
            pages.add(page);
            // deleteCacheFiles takes a list, so the single page is wrapped in one.
            deleteCacheFiles(pages);
            pageDao.deleteInTx(new Page[]{page});
        }
    }

    @Override
    public final void removeWebStorage(final String key) {
        WebStorageDao webStorageDao = daoSession.webStorageDao;
        QueryBuilder queryBuilder = webStorageDao.queryBuilder();
        queryBuilder.where(WebStorageDao.Properties.cacheKey.eq(key));
        WebStorage item = (WebStorage) queryBuilder.build().unique();
        if (item != null) {
            webStorageDao.deleteInTx(new WebStorage[]{item});
        }
    }

    @Override
    public final void removeVariable(final String key) {
        VariableDao variableDao = daoSession.variableDao;
        QueryBuilder queryBuilder = variableDao.queryBuilder();
        // Matches by name only, so the variable is removed from every scope; when nothing matches,
        // an empty list is passed and nothing is deleted.
        queryBuilder.where(VariableDao.Properties.name.eq(key));
        List namedVars = queryBuilder.build().list();
        variableDao.deleteInTx(namedVars);
    }

    @Override
    public final void clearAll(final boolean deleteCustomVariables) {
        // The whole clear runs inside runInTx; the flag decides whether variables go too.
        daoSession.runInTx(new ClearCacheTask(this, deleteCustomVariables));
    }

    @Override
    public final void removeKeys(final List<String> removeKeys, final List<String> bucketKeys) {
        PageDao pageDao = daoSession.pageDao;
        DataResponseDao dataResponseDao = daoSession.dataResponseDao;
        WebStorageDao webStorageDao = daoSession.webStorageDao;
        ResourceDao resourceDao = daoSession.resourceDao;

        // Pages and data responses are looked up under prefixed keys, web storage and resources
        // under the raw key: for "home" the queries match "sg_page:home", "sg_data:home" and
        // "home". A null or empty list skips this step.
        if (removeKeys != null && removeKeys.size() > 0) {
            List<String> qualifiedKeys = prefixKeys(removeKeys, "sg_page:");
            List<String> dataKeys = prefixKeys(removeKeys, "sg_data:");

            QueryBuilder pageQuery = pageDao.queryBuilder();
            pageQuery.where(PageDao.Properties.cacheKey.in(qualifiedKeys));
            List pages = pageQuery.build().list();
            // Files are removed before the rows, as in removePage; these deletes are not wrapped
            // in runInTx.
            deleteCacheFiles(pages);
            pageDao.deleteInTx(pages);

            QueryBuilder dataResponseQuery = dataResponseDao.queryBuilder();
            dataResponseQuery.where(DataResponseDao.Properties.cacheKey.in(dataKeys));
            List dataResponses = dataResponseQuery.build().list();
            deleteCacheFiles(dataResponses);
            dataResponseDao.deleteInTx(dataResponses);

            QueryBuilder webStorageQuery = webStorageDao.queryBuilder();
            webStorageQuery.where(WebStorageDao.Properties.cacheKey.in(removeKeys));
            webStorageDao.deleteInTx(webStorageQuery.build().list());

            QueryBuilder resourceQuery = resourceDao.queryBuilder();
            resourceQuery.where(ResourceDao.Properties.cacheKey.in(removeKeys));
            List resources = resourceQuery.build().list();
            deleteCacheFiles(resources);
            resourceDao.deleteInTx(resources);
        }

        // Buckets use the same prefixes, e.g. bucket "news" removes pages in "sg_page:news" and
        // data responses in "sg_data:news". Web storage and resources have no bucket step.
        if (bucketKeys != null && bucketKeys.size() > 0) {

            List<String> pageBucketKeys = prefixKeys(bucketKeys, "sg_page:");
            List<String> dataBucketKeys = prefixKeys(bucketKeys, "sg_data:");

            QueryBuilder pageBucketQuery = pageDao.queryBuilder();
            pageBucketQuery.where(PageDao.Properties.bucket.in(pageBucketKeys));
            List pages = pageBucketQuery.build().list();
            deleteCacheFiles(pages);
            pageDao.deleteInTx(pages);

            QueryBuilder dataBucketQuery = dataResponseDao.queryBuilder();
            dataBucketQuery.where(DataResponseDao.Properties.bucket.in(dataBucketKeys));
            List dataBucketResponses = dataBucketQuery.build().list();
            deleteCacheFiles(dataBucketResponses);
            dataResponseDao.deleteInTx(dataBucketResponses);
        }
    }

    /**
     * Deletes the cache files of the given entities.
     */
    static void deleteCacheFiles(List<? extends HasDataUrl> entities) {
        File cacheDir;
        File file;

        for (HasDataUrl entity : entities) {
            // dataUrl is taken as a path relative to the cache directory, which is looked up again
            // for each entity; a failed delete is ignored.
            String path = entity.getDataUrl();
            cacheDir = SGAbstractApplication.getContext().getCacheDir();
            file = new File(cacheDir, path);
            file.delete();
        }
    }

    /**
     * Returns a new list in the same order, e.g. ["a","b"] with "sg_page:" gives
     * ["sg_page:a","sg_page:b"], and leaves the input unchanged.
     */
    private static List<String> prefixKeys(final List<String> keys, String prefix) {
        List<String> qualifiedKeys = new ArrayList<String>();
        for (Iterator<String> iterator = keys.iterator(); iterator.hasNext(); ) {
            String key = iterator.next();
            qualifiedKeys.add(prefix + key);
        }
        return qualifiedKeys;
    }

    /**
     * The page of a refreshed sg command is dropped, so running the command loads it anew.
     */
    @Override
    public final void update(final String sgCommand) {
        // Uses the same "sg_page:" prefix as removeKeys, so both the page row and its file are
        // removed.
        removePage("sg_page:" + sgCommand);
    }

    @Override
    public final void purgeExpired() {
        // All four expiry passes of PurgeExpiredTask run in one transaction.
        daoSession.runInTx(new PurgeExpiredTask(this));
    }

    @Override
    public final void clearStringResources() {
        daoSession.runInTx(new ClearStringResourcesTask(this));
    }

    /**
     * Only rows whose validUntil is strictly after now match. SaveResourceTask calls this too, so
     * an expired row under the same key is never reused for an update.
     */
    static Resource findResource(final String key) {
        QueryBuilder queryBuilder = daoSession.resourceDao.queryBuilder();
        WhereCondition condition = ResourceDao.Properties.cacheKey.eq(key);
        WhereCondition conditionTime = ResourceDao.Properties.validUntil.gt(Long.valueOf(System.currentTimeMillis()));
        queryBuilder.where(condition, conditionTime);
        return (Resource) queryBuilder.build().unique();
    }

    /**
     * Same expiry rule as findResource, for pages; getData and SaveDataTask both depend on it.
     */
    static Page findPage(final String key) {
        QueryBuilder queryBuilder = daoSession.pageDao.queryBuilder();
        WhereCondition condition = PageDao.Properties.cacheKey.eq(key);
        WhereCondition conditionTime = PageDao.Properties.validUntil.gt(Long.valueOf(System.currentTimeMillis()));
        queryBuilder.where(condition, conditionTime);
        return (Page) queryBuilder.build().unique();
    }
}
