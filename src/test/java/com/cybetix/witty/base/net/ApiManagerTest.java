/*
 * Exercises ApiManager's request signing and AppRetrofit's response decoding against the test
 * server. Each call builds the common params and a nonce from the server-clock offset, adds the
 * app seed, and signs name, version, nonce and data. It then blocks on the Retrofit observable on
 * the io scheduler. The helpers appVersion and call do this by hand so that single fields can be
 * changed. setUp points the app at the server, zeroes the clock offset and logs any user out,
 * because the token and the offset feed every request.
 */
package com.cybetix.witty.base.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.cybetix.witty.TestServer;
import com.cybetix.witty.api.AppApi;
import com.cybetix.witty.base.constant.AppSite;
import com.cybetix.witty.base.constant.DomainConfig;
import com.cybetix.witty.base.converter.JsonConverterFactory;
import com.cybetix.witty.base.entity.AppStart;
import com.cybetix.witty.base.entity.Base;
import com.cybetix.witty.base.entity.User;
import com.cybetix.witty.base.manager.AppPrefs;
import com.cybetix.witty.login.api.LoginApi;
import com.cybetix.witty.ui.main.MainContract;
import com.cybetix.witty.ui.main.MainPresenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.annotation.Annotation;
import java.util.HashMap;
import java.util.List;

import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.ResponseBody;

/**
 * The wire form every request takes (nonce, salt, common params, sign) and the decoding of the
 * answer, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiManagerTest {

    private String origin;

    @Before
    public void setUp() {
        // origin is the server's base URL, which the site list sends back as the content host.
        origin = TestServer.pointAppAtServer();
        AppPrefs.getInstance().setTimeStamp(0L);
        User.Companion.clearCurrentUser();
    }

    /** The splash screen's site list request is signed, accepted and decoded into sites. */
    @Test
    public void siteListRequestOfTheSplashIsAcceptedAndDecoded() {
        RecordingMainView view = new RecordingMainView();
        MainPresenter presenter = new MainPresenter();
        presenter.attachView(view);
        presenter.loadAppSiteList();
        // Waits for either outcome, so a failure also ends the wait and then shows up in the
        // asserts below.
        TestServer.idleUntil(() -> view.sites != null || view.networkError);

        assertFalse(view.networkError);
        assertEquals(1, view.sites.size());
        // The server hands back one site whose content host is its own origin and whose image host
        // is origin plus /files.
        assertEquals(origin, view.sites.get(0).getContent());
        assertEquals(origin + "/files", view.sites.get(0).getImage());
        // onRefresh also runs after the site list arrives.
        assertTrue(view.refreshed);
    }

    @Test
    public void requestWithAWrongSignIsRefused() {
        // A well-formed but wrong sign is refused with 403 and the server's sign-error message.
        AppStart refused = appVersion("0123456789abcdef0123456789abcdef");
        assertEquals(403, refused.getStatus());
        assertEquals("签名错误", refused.getMessage());

        // The same request, properly signed, passes, so the 403 came from the sign alone.
        assertEquals(200, appVersion(null).getStatus());
    }

    @Test
    public void signCoversTheDataThatIsSent() {
        ApiManager api = ApiManager.getInstance();
        String nonce = api.generateNonce();
        String data = JSON.toJSONString(api.buildCommonParams());
        // The sign is made over the unchanged params, but the request then sends params with a
        // userId added.
        String sign = api.signRequest("appVersion", "2.0", nonce, data);
        HashMap<String, String> changed = api.buildCommonParams();
        changed.put("userId", "1001");

        AppStart answer = service(AppApi.class)
                .getAppVersion("2.0", nonce, api.getAppSeed(), JSON.toJSONString(changed), sign)
                .subscribeOn(Schedulers.io()).blockingFirst();
        // Because the sign covers data, changing any sent field makes it stale and the server
        // refuses the request.
        assertEquals(403, answer.getStatus());
    }

    /** The token of the logged-in user travels in the common params, so the server knows him. */
    @Test
    public void commonParamsCarryTheTokenOfTheLoggedInUser() {
        // With nobody logged in, token is present but holds the empty string.
        assertEquals("", ApiManager.getInstance().buildCommonParams().get("token"));
        // newDeviceType reads 1 for an anonymous request and 0 once a logged-in token is sent.
        assertEquals("1", appVersion(null).getNewDeviceType());

        String phone = "13800000001";
        HashMap<String, String> sms = ApiManager.getInstance().buildCommonParams();
        sms.put("phone", phone);
        // sendSmsCode is signed as version 2.0 and smsCodeLogin as 1.0; the version is part of the
        // signed text, so it must match the one sent.
        assertEquals(200, call("sendSmsCode", "2.0", sms, true).getStatus());
        HashMap<String, String> login = ApiManager.getInstance().buildCommonParams();
        login.put("phone", phone);
        // The code the server issued for this phone is read straight from the server.
        login.put("code", TestServer.server().api().smsCode(phone));
        User user = (User) call("smsCodeLogin", "1.0", login, false);
        assertEquals(200, user.getStatus());
        assertNotNull(user.getToken());
        // buildCommonParams picks up the token only after setCurrentUser.
        User.Companion.setCurrentUser(user);

        assertEquals(user.getToken(), ApiManager.getInstance().buildCommonParams().get("token"));
        assertEquals("0", appVersion(null).getNewDeviceType());
    }

    /** The nonce is the server's time: local time plus the offset stored after the time sync. */
    @Test
    public void nonceFollowsTheStoredServerClockOffset() {
        // One hour in milliseconds.
        long offset = 3_600_000L;
        AppPrefs.getInstance().setTimeStamp(offset);
        long before = System.currentTimeMillis();
        long nonce = Long.parseLong(ApiManager.getInstance().generateNonce());
        long after = System.currentTimeMillis();

        // The nonce must lie between before + offset and after + offset, which is local time
        // shifted by the stored offset, and the server still accepts a request carrying it.
        assertTrue(nonce >= before + offset && nonce <= after + offset);
        assertEquals(200, appVersion(null).getStatus());
    }

    /** Bodies come as plain JSON: the converter hands them through decryptBody to fastjson. */
    @Test
    public void plainJsonBodyIsDecoded() throws Exception {
        // A plain, unencrypted JSON body with status 500 and a message decodes into Base as it
        // stands.
        ResponseBody body = ResponseBody.create(MediaType.parse("application/json"),
                "{\"status\":500,\"message\":\"服务繁忙\"}");
        Base base = (Base) JsonConverterFactory.create()
                .responseBodyConverter(Base.class, new Annotation[0], null).convert(body);
        assertEquals(500, base.getStatus());
        assertEquals("服务繁忙", base.getMessage());
    }

    private AppStart appVersion(String sign) {
        ApiManager api = ApiManager.getInstance();
        String nonce = api.generateNonce();
        String data = JSON.toJSONString(api.buildCommonParams());
        // Selects the content host for AppApi before the service is used.
        DomainConfig.INSTANCE.useDomain("domain_content");
        // Passing null signs the request properly; any other value is sent as the sign unchanged.
        String realSign = sign != null ? sign : api.signRequest("appVersion", "2.0", nonce, data);
        return service(AppApi.class).getAppVersion("2.0", nonce, api.getAppSeed(), data, realSign)
                .subscribeOn(Schedulers.io()).blockingFirst();
    }

    private Base call(String name, String version, HashMap<String, String> params, boolean sendCode) {
        ApiManager api = ApiManager.getInstance();
        String nonce = api.generateNonce();
        String data = JSON.toJSONString(params);
        // Login calls go to the login host.
        DomainConfig.INSTANCE.setDomain("domain_login");
        String sign = api.signRequest(name, version, nonce, data);
        LoginApi login = service(LoginApi.class);
        return (sendCode ? login.sendSmsCode(version, nonce, api.getAppSeed(), data, sign)
                : login.smsCodeLogin(version, nonce, api.getAppSeed(), data, sign))
                .subscribeOn(Schedulers.io()).blockingFirst();
    }

    private static <T> T service(Class<T> type) {
        return AppRetrofit.getInstance().createService(type);
    }

    /**
     * Records the main view's callbacks. The fields are volatile because the presenter calls back
     * off the test thread while idleUntil polls them.
     */
    private static final class RecordingMainView implements MainContract.MainView {
        volatile List<AppSite> sites;
        volatile boolean networkError;
        volatile boolean refreshed;

        @Override
        public void showAppSites(List<AppSite> appSite) {
            sites = appSite;
        }

        @Override
        public void showAppStart(AppStart appStart) {
        }

        @Override
        public void showBase(Base base) {
        }

        @Override
        public void showNetworkError() {
            networkError = true;
        }

        @Override
        public void onRefresh() {
            refreshed = true;
        }
    }
}
