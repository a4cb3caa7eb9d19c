// Stand-in for RetrofitUrlManager (me.jessyan.retrofiturlmanager.RetrofitUrlManager), which no
// registry serves.
package me.jessyan.retrofiturlmanager;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Switches the server of a request at run time. putDomain(key, url) registers a base URL under a
 * key; the interceptor that with(builder) adds takes every request carrying the header
 * "Domain-Name: key", removes the header, and sends the request to the registered URL: its scheme,
 * host and port, with its path put in front of the request's own path. A request whose key is not
 * registered, or that has no such header, goes out unchanged.
 */
public class RetrofitUrlManager {

    private static final String TAG = "RetrofitUrlManager";
    public static final String DOMAIN_NAME = "Domain-Name";
    public static final String DOMAIN_NAME_HEADER = DOMAIN_NAME + ": ";

    private final Map<String, HttpUrl> mDomainNameHub = new ConcurrentHashMap<>();
    private final Interceptor mInterceptor;
    private boolean debug = false;

    private RetrofitUrlManager() {
        this.mInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                return chain.proceed(processRequest(chain.request()));
            }
        };
    }

    public static RetrofitUrlManager getInstance() {
        return Holder.INSTANCE;
    }

    /** Adds the URL-switching interceptor to the builder and returns it. */
    public OkHttpClient.Builder with(OkHttpClient.Builder builder) {
        return builder.addInterceptor(mInterceptor);
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void putDomain(String domainName, String domainUrl) {
        if (domainName == null || domainUrl == null) {
            throw new NullPointerException("domainName and domainUrl cannot be null");
        }
        HttpUrl url = HttpUrl.parse(domainUrl);
        if (url == null) {
            throw new IllegalArgumentException("invalid domain url: " + domainUrl);
        }
        mDomainNameHub.put(domainName, url);
    }

    public HttpUrl fetchDomain(String domainName) {
        return domainName == null ? null : mDomainNameHub.get(domainName);
    }

    /** The request as it goes out: moved to the registered URL when its Domain-Name is known. */
    public Request processRequest(Request request) {
        if (request == null) {
            return null;
        }
        String domainName = request.header(DOMAIN_NAME);
        // A request without the Domain-Name header always goes out unchanged here, unlike the
        // library, which sends such a request to the global domain when one has been set with
        // setGlobalDomain; this stub has no global domain.
        if (domainName == null) {
            return request;
        }
        Request.Builder newBuilder = request.newBuilder().removeHeader(DOMAIN_NAME);
        HttpUrl domainUrl = fetchDomain(domainName);
        if (domainUrl == null) {
            return newBuilder.build();
        }
        HttpUrl.Builder urlBuilder = request.url().newBuilder()
                .scheme(domainUrl.scheme())
                .host(domainUrl.host())
                .port(domainUrl.port());
        urlBuilder.encodedPath("/");
        boolean added = false;
        for (String segment : concat(domainUrl.encodedPathSegments(), request.url().encodedPathSegments())) {
            if (!segment.isEmpty()) {
                urlBuilder.addEncodedPathSegment(segment);
                added = true;
            }
        }
        if (added && request.url().encodedPath().endsWith("/")) {
            urlBuilder.addEncodedPathSegment("");
        }
        HttpUrl newUrl = urlBuilder.build();
        if (debug) {
            Log.d(TAG, "The new url is { " + newUrl + " }, old url is { " + request.url() + " }");
        }
        return newBuilder.url(newUrl).build();
    }

    private static List<String> concat(List<String> first, List<String> second) {
        List<String> all = new ArrayList<>(first);
        all.addAll(second);
        return all;
    }

    private static class Holder {
        private static final RetrofitUrlManager INSTANCE = new RetrofitUrlManager();
    }
}
