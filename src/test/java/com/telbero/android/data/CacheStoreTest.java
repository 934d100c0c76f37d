/*
 * Checks the cache API against real SQLite: expiry of resources, pages and web storage, variables
 * kept per scope, string resources by locale, the ignore-cache preference, the purge at activity
 * start, removal by key and bucket, clearAll, and the schema upgrade. Writes go through store and
 * are read back through store or CacheController. Rows are also written directly through the seed
 * session to set up ages and expiry times. All time checks are measured against now, taken in
 * setUp before any write.
 */
package com.telbero.android.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.telbero.android.app.AppRegistry;
import com.telbero.android.app.SGAbstractApplication;
import com.telbero.android.app.SGNavigationStackController;
import com.telbero.android.lib.util.CacheCodec;
import com.telbero.android.lib.controller.appconfig.util.ConfigKeys;
import com.telbero.android.lib.core.cache.CacheApi;
import com.telbero.android.lib.core.cache.CacheController;
import com.telbero.android.lib.core.cache.CacheData;
import com.telbero.android.lib.core.cache.CacheEntry;
import com.telbero.android.lib.core.cache.CacheVariable;
import com.telbero.android.lib.core.cache.WebStorageItem;
import com.telbero.android.lib.core.cache.greeendao.CacheDaoMaster;
import com.telbero.android.lib.core.cache.greeendao.CacheDbHelper;
import com.telbero.android.lib.core.cache.greeendao.GreenDaoCacheStore;
import com.telbero.android.lib.core.cache.greeendao.gendao.DaoSession;
import com.telbero.android.lib.core.cache.greeendao.gendao.DataResponse;
import com.telbero.android.lib.core.cache.greeendao.gendao.Page;
import com.telbero.android.lib.core.cache.greeendao.gendao.Resource;
import com.telbero.android.lib.core.cache.greeendao.gendao.ResourceDao;
import com.telbero.android.lib.core.cache.greeendao.gendao.StringResource;
import com.telbero.android.lib.core.cache.greeendao.gendao.WebStorage;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The cache store that SGApplication builds (AppRegistry.cacheStore) on real SQLite. Rows that
 * nothing in the app writes (data responses, string resources, expired rows) are seeded through a
 * second session on the same database.
 */
@RunWith(RobolectricTestRunner.class)
public class CacheStoreTest {

    private CacheApi store;
    private DaoSession seed;
    private long now;

    @Before
    public void setUp() {
        store = AppRegistry.cacheStore;
        // The second session opens the same database file, so rows inserted through it are seen by
        // store.
        seed = new CacheDaoMaster(new CacheDbHelper(context(), "telbero-db", null).getWritableDatabase()).newSession();
        now = System.currentTimeMillis();
    }

    private static Context context() {
        return SGAbstractApplication.getContext();
    }

    /**
     * A CSS entry with a fixed ETag header, status 200 and the given body; validUntil is the only
     * thing the tests vary.
     */
    private static CacheEntry css(String body, long validUntil) {
        return new CacheEntry("text/css", "utf-8", "{\"ETag\":\"1\"}", 200, "OK", body.getBytes(), validUntil);
    }

    @Test
    public void resourceIsReadBackByUrlUntilItExpires() {
        store.putEntry("https://shop.example/a.css", css("body{}", 60000));
        store.putEntry("https://shop.example/b.css", css("p{}", 0));
        // The row's validUntil is 1 s in the past, and its body is kept as the value
        // CacheCodec.encode returns.
        seed.resourceDao.insert(new Resource("https://shop.example/old.css", "text/css", "utf-8", "{}", 200, "OK",
                now - 1000, CacheCodec.encode("i{}".getBytes(), null)));

        // CacheController reads the entry back; the empty map passes no request headers.
        CacheEntry hit = new CacheController().getResource("https://shop.example/a.css", new HashMap<String, String>());
        assertEquals("body{}", new String(hit.data));
        assertEquals("text/css", hit.mimeType);
        assertEquals("{\"ETag\":\"1\"}", hit.responseHeaders);
        assertEquals(200, hit.statusCode);
        // a validUntil below now is a duration from now
        assertTrue(hit.validUntil >= now + 60000);
        // With 0 as validUntil the entry is not stored at all, so the read misses.
        assertNull("validUntil 0 is not cached", store.getEntry("https://shop.example/b.css"));
        assertNull("expired", store.getEntry("https://shop.example/old.css"));
    }

    @Test
    public void pageIsReadBackUnderItsNameAndRemoved() {
        // The ttl is in seconds. A ttl of 60 is read back as an absolute time of at least now +
        // 60000 ms, and a ttl of 0 is not cached.
        store.putData("sg_page:home", new CacheData("<p>home</p>", "https://shop.example/", "start", 60));
        store.putData("sg_page:none", new CacheData("<p>none</p>", "https://shop.example/", null, 0));

        CacheData page = new CacheController().getPage("home");
        assertEquals("<p>home</p>", page.data);
        assertEquals("https://shop.example/", page.baseUrl);
        assertEquals("start", page.bucket);
        assertTrue("read back with its expiry time", page.ttl >= now + 60000);
        assertNull("ttl 0 is not cached", new CacheController().getPage("none"));
        // The page row names a data file that does not exist, so getPage treats the row as a miss.
        seed.pageDao.insert(new Page("sg_page:lost", "https://shop.example/", "no-such-file", null, now + 60000));
        assertNull("a page whose data is gone is a miss", new CacheController().getPage("lost"));

        // Removal takes the full key, while getPage takes the bare name and finds it under
        // sg_page:home.
        store.removePage("sg_page:home");
        assertNull(new CacheController().getPage("home"));
    }

    @Test
    public void webStorageHasAnAgeAndExpires() {
        store.putWebStorage("cart", new WebStorageItem("[3]", 60));
        // validUntil 0 never expires, and the row was created 2500 ms ago, so its age is reported
        // as 2 because partial seconds are cut off.
        seed.webStorageDao.insert(new WebStorage("seen", "[true]", now - 2500, 0));
        seed.webStorageDao.insert(new WebStorage("gone", "[1]", now - 5000, now - 1000));

        // The second argument is returned as the item's sessionId; the fresh item has age 0.
        WebStorageItem cart = store.getWebStorage("cart", "7");
        assertEquals("[3]", cart.value);
        assertEquals("7", cart.sessionId);
        assertEquals("0", cart.age);
        assertEquals("validUntil 0 never expires; age in whole seconds", "2", store.getWebStorage("seen", "8").age);
        assertNull(store.getWebStorage("gone", "9"));

        store.removeWebStorage("cart");
        assertNull(store.getWebStorage("cart", "7"));
    }

    @Test
    public void variablesAreKeptPerScope() {
        store.putVariable(new CacheVariable("t1", "pushTokenContext", "token"));
        // The same name and scope again, so t2 replaces t1.
        store.putVariable(new CacheVariable("t2", "pushTokenContext", "token"));
        store.putVariable(new CacheVariable("n", null, "token"));
        // putVariables writes a batch and keeps the same null-scope rule as putVariable.
        store.putVariables(Arrays.asList(new CacheVariable("a", "appStart", "autoLoginKey"),
                new CacheVariable("b", "appStart", "other"), new CacheVariable("c", null, "bulk")));

        assertEquals("a second put replaces", "t2", store.getVariable("token", "pushTokenContext").value);
        assertEquals("a null scope is stored as \"null\"", "n", store.getVariable("token", "null").value);
        assertEquals("c", store.getVariable("bulk", "null").value);
        // getVariables maps each name in the scope to its value; two names are in appStart.
        HashMap<String, String> appStart = store.getVariables("appStart");
        assertEquals(2, appStart.size());
        assertEquals("a", appStart.get("autoLoginKey"));

        // removeVariable removes the name in every scope and leaves other names alone.
        store.removeVariable("token");
        assertNull(store.getVariable("token", "pushTokenContext"));
        assertNull(store.getVariable("token", "null"));
        assertEquals("b", store.getVariable("other", "appStart").value);
    }

    @Test
    public void stringResourceIsFoundByLocaleAndKey() {
        seed.stringResourceDao.insert(new StringResource(null, "Hallo", "greeting", "de"));
        seed.stringResourceDao.insert(new StringResource(null, "Hello", "greeting", "en"));

        assertEquals("Hallo", store.getStringResource("de", "greeting"));
        assertEquals("Hello", store.getStringResource("en", "greeting"));

        store.clearStringResources();
        assertNull(store.getStringResource("de", "greeting"));
    }

    @Test
    public void cacheDisabledPreferenceStopsResourcesPagesAndStrings() {
        store.putEntry("https://shop.example/a.css", css("a", 60000));
        seed.stringResourceDao.insert(new StringResource(null, "Hallo", "greeting", "de"));

        // With ignoreCachePref set to 1, reads of resources and strings miss and writes of
        // resources and pages are dropped.
        AppRegistry.appPreferences.putInt(ConfigKeys.ignoreCachePref, 1);
        store.putEntry("https://shop.example/b.css", css("b", 60000));
        store.putData("sg_page:home", new CacheData("<p/>", "https://shop.example/", null, 60));
        assertNull(store.getEntry("https://shop.example/a.css"));
        assertNull(store.getStringResource("de", "greeting"));
        store.putVariable(new CacheVariable("v", "s", "n"));
        assertEquals("variables are not affected", "v", store.getVariable("n", "s").value);

        // Back at 0, a.css from before the switch is found again, but b.css and the page written
        // during it were never stored.
        AppRegistry.appPreferences.putInt(ConfigKeys.ignoreCachePref, 0);
        assertNotNull(store.getEntry("https://shop.example/a.css"));
        assertNull(store.getEntry("https://shop.example/b.css"));
        assertNull(store.getData("sg_page:home"));
    }

    @Test
    public void startPurgesExpiredRowsOnly() {
        // One encoded body shared by all the seeded rows.
        String file = CacheCodec.encode("x".getBytes(), null);
        seed.resourceDao.insert(new Resource("r-old", "t", "e", "{}", 200, "OK", now - 1000, file));
        seed.resourceDao.insert(new Resource("r-new", "t", "e", "{}", 200, "OK", now + 60000, file));
        seed.pageDao.insert(new Page("sg_page:old", "https://b/", file, null, now - 1000));
        seed.dataResponseDao.insert(new DataResponse("sg_data:old", "1", "application/json", file, null, 200, now - 1000));
        seed.webStorageDao.insert(new WebStorage("w-old", "[1]", now - 5000, now - 1000));
        seed.webStorageDao.insert(new WebStorage("w-never", "[1]", now - 5000, 0));

        // a start of the same version (the manifest's 1) purges, and clears nothing else
        AppRegistry.appPreferences.putInt("sg_app_version", 1);
        // Building the activity runs the start-up purge.
        Robolectric.buildActivity(SGNavigationStackController.class).setup();

        assertEquals(1, seed.resourceDao.queryBuilder().where(ResourceDao.Properties.cacheKey.eq("r-new")).count());
        // The expired page and data response are gone, and r-new is still there.
        assertEquals(0, seed.pageDao.count());
        assertEquals(0, seed.dataResponseDao.count());
        // w-old has expired and is removed, while w-never with validUntil 0 remains.
        assertEquals("validUntil 0 never expires", 1, seed.webStorageDao.count());
    }

    @Test
    public void keysAndBucketsAreClearedWithTheirTablePrefixes() {
        String file = CacheCodec.encode("x".getBytes(), null);
        // Buckets carry their table's prefix, as keys do.
        store.putData("sg_page:home", new CacheData("<p/>", "https://b/", "sg_page:start", 60));
        store.putData("sg_page:cart", new CacheData("<p/>", "https://b/", "sg_page:start", 60));
        store.putData("sg_page:info", new CacheData("<p/>", "https://b/", "sg_page:other", 60));
        seed.dataResponseDao.insert(new DataResponse("sg_data:home", "1", "application/json", file, null, 200, now + 60000));
        seed.dataResponseDao.insert(new DataResponse("sg_data:feed", "2", "application/json", file, "sg_data:start", 200, now + 60000));
        store.putWebStorage("home", new WebStorageItem("[1]", 0));
        store.putEntry("home", css("a", 60000));
        store.putVariable(new CacheVariable("v", "null", "home"));

        // The bare key home matches sg_page:home, sg_data:home, the web storage item and the
        // resource. Of the data responses only sg_data:feed is left.
        store.removeKeys(Collections.singletonList("home"), null);
        assertNull(store.getData("sg_page:home"));
        assertNull(store.getWebStorage("home", "1"));
        assertNull(store.getEntry("home"));
        assertEquals(1, seed.dataResponseDao.count());
        assertNotNull("variables are not keys of the cache", store.getVariable("home", "null"));

        // The bare bucket start matches sg_page:start and sg_data:start, so cart and feed go, and
        // info in bucket sg_page:other stays.
        store.removeKeys(null, Collections.singletonList("start"));
        assertNull(store.getData("sg_page:cart"));
        assertEquals(0, seed.dataResponseDao.count());
        assertNotNull(store.getData("sg_page:info"));
    }

    @Test
    public void clearAllKeepsVariablesUnlessAsked() {
        store.putData("sg_page:home", new CacheData("<p/>", "https://b/", null, 60));
        store.putWebStorage("w", new WebStorageItem("[1]", 0));
        store.putVariable(new CacheVariable("v", "null", "did"));
        // The file is encoded after the puts, so it still exists when clearAll runs.
        String file = CacheCodec.encode("x".getBytes(), null);

        store.clearAll(false);
        assertNull(store.getData("sg_page:home"));
        assertNull(store.getWebStorage("w", "1"));
        // After clearAll(false), decoding the file gives null because the cache directory was
        // emptied, while variables stay.
        assertNull("files in the cache dir are deleted", CacheCodec.decode(file));
        assertEquals("v", store.getVariable("did", "null").value);

        store.clearAll(true);
        assertNull(store.getVariable("did", "null"));
    }

    @Test
    public void olderSchemaIsUpgradedKeepingVariables() {
        store.putVariable(new CacheVariable("tok", "pushTokenContext", "pushMessageDeviceToken"));
        // The database file is opened directly to swap in a RESOURCE table of an older shape.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context().getDatabasePath("telbero-db").getPath(), null,
                SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("DROP TABLE RESOURCE");
        db.execSQL("CREATE TABLE RESOURCE (CACHE_KEY TEXT PRIMARY KEY, BODY BLOB)");
        db.execSQL("INSERT INTO RESOURCE VALUES ('old', x'00')");
        // Version 8 makes the next store that opens the database run its upgrade.
        db.setVersion(8);
        db.close();

        // The new store upgrades the database as it opens it.
        CacheApi upgraded = new GreenDaoCacheStore();

        assertEquals("tok", upgraded.getVariable("pushMessageDeviceToken", "pushTokenContext").value);
        // The row from the old table cannot be read, while the variable is kept and new entries in
        // the new table can be written and read.
        assertNull(upgraded.getEntry("old"));
        upgraded.putEntry("https://shop.example/a.css", css("a", 60000));
        assertEquals("a", new String(upgraded.getEntry("https://shop.example/a.css").data));
    }
}
