/*
 * OkHttp interceptor of the player's client (TvPlayerActivity.getHttpClient), so every ExoPlayer
 * request passes through it. Requests to hosts other than the backend host get the Referer that
 * the supplier gives (the source's referer, else its page URL) when that starts with http.
 * Requests to the backend itself (the HLS proxy, which carries &ref= in its query) pass unchanged.
 */
package app.tv;

import java.io.IOException;

import kotlin.jvm.functions.Function0;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class HlsProxyInterceptor implements Interceptor {
    public final String backendHost;
    public final Function0 refererSupplier;

    public HlsProxyInterceptor(String backendHost, Function0 refererSupplier) {
        this.backendHost = backendHost;
        this.refererSupplier = refererSupplier;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        if (!request.url().host().equalsIgnoreCase(backendHost)) {
            Object referer = refererSupplier.invoke();
            if (referer instanceof String && ((String) referer).startsWith("http")) {
                request = request.newBuilder().header("Referer", (String) referer).build();
            }
        }
        return chain.proceed(request);
    }
}
