/*
 * Checks how DomainConfig picks the host for each named Retrofit domain. It uses the site list
 * cached under key_domain first, and otherwise built-in hosts chosen by debug mode and base URL.
 * It also checks how rotateSites reorders that list. The memory cache and the AppSite preference
 * are shared across tests, so setUp empties both and turns debug mode off.
 */
package com.cybetix.witty.base.constant;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.CacheMemoryUtils;
import com.cybetix.witty.base.manager.AppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.retrofiturlmanager.RetrofitUrlManager;

/** Which site a request goes to: the cached site list first, the built-in sites otherwise, and the rotation. */
@RunWith(RobolectricTestRunner.class)
public class DomainConfigTest {

    @Before
    public void setUp() {
        CacheMemoryUtils.getInstance().put("key_domain", "");
        AppPrefs.getInstance().setAppSite("");
        DomainConfig.INSTANCE.setDebug(false);
    }

    @Test
    public void requestsGoToTheFirstCachedSite() {
        // The first site in the list wins: every domain below resolves to site a, never to b.
        CacheMemoryUtils.getInstance().put("key_domain", sites("a", "b"));

        assertEquals("user-a.test", hostFor("domain_user"));
        assertEquals("content-a.test", hostFor("domain_content"));
        assertEquals("login-a.test", hostFor("domain_login"));
        assertEquals("sts-a.test", hostFor("domain_token"));
        // The image domain comes back as a full URL with a trailing slash, unlike the bare hosts
        // above.
        assertEquals("http://img-a.test/", DomainConfig.INSTANCE.getImageDomain());
    }

    @Test
    public void withoutACachedListTheBuiltInSitesOfTheEnvironmentAreUsed() {
        // With an empty cache and debug mode off, the built-in production host is used.
        assertEquals("content.example", hostFor("domain_content"));

        AppPrefs.getInstance().setBaseUrl("https://test.app.example/");
        // With debug mode on and a test base URL, the built-in test hosts are used instead.
        DomainConfig.INSTANCE.setDebug(true);
        assertEquals("content-test.example", hostFor("domain_content"));
        assertEquals("user-test.example", hostFor("domain_user"));
    }

    @Test
    public void rotationMovesTheCurrentSiteToTheEndOfBothCopies() {
        CacheMemoryUtils.getInstance().put("key_domain", sites("a", "b", "c"));

        // Rotating [a, b, c] gives [b, c, a]: the current first site moves to the end, and the
        // result is written to both the memory cache and the AppSite preference.
        DomainConfig.INSTANCE.rotateSites();

        String rotated = sites("b", "c", "a");
        assertEquals(rotated, CacheMemoryUtils.getInstance().get("key_domain", ""));
        assertEquals(rotated, AppPrefs.getInstance().getAppSite());
        assertEquals("content-b.test", hostFor("domain_content"));
    }

    @Test
    public void aSingleSiteIsNotRotated() {
        String one = sites("a");
        CacheMemoryUtils.getInstance().put("key_domain", one);

        // With one site there is nothing to rotate: the cache is left as it was and the preference
        // stays empty.
        DomainConfig.INSTANCE.rotateSites();

        assertEquals(one, CacheMemoryUtils.getInstance().get("key_domain", ""));
        assertEquals("", AppPrefs.getInstance().getAppSite());
        assertEquals("content-a.test", hostFor("domain_content"));
    }

    private static String hostFor(String domain) {
        // applyDomain registers the chosen host with RetrofitUrlManager, so reading it back from
        // there shows what requests would actually use.
        DomainConfig.INSTANCE.applyDomain(domain);
        return RetrofitUrlManager.getInstance().fetchDomain(domain).host();
    }

    private static String sites(String... names) {
        List<AppSite> list = new ArrayList<>();
        for (String n : names) {
            AppSite site = new AppSite();
            site.setContent("https://content-" + n + ".test");
            site.setUser("https://user-" + n + ".test");
            site.setLogin("https://login-" + n + ".test");
            site.setSts("https://sts-" + n + ".test");
            site.setImage("http://img-" + n + ".test");
            list.add(site);
        }
        return JSON.toJSONString(list);
    }
}
