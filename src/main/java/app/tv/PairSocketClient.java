/*
 * Keeps one WebSocket open to the server's /ws/tv-pair/<code> endpoint for pairing by code. start
 * stores the upper-cased code and the listeners, then calls connect. connect closes any earlier
 * socket, clears pending tasks, builds a ws or wss URL and sends the upgrade request.
 * scheduleRetry posts a task and, unless stop has set closed, queues retryTask after 4.5 seconds.
 * All tasks go through one main-looper Handler, so they run on the UI thread.
 */
package app.tv;

import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

import org.json.JSONObject;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;

import strings.StringHelper;
import bradelio.SocketListener;

public final class PairSocketClient {

    public final String baseUrl;
    public final OkHttpClient client;
    public final Handler handler;
    public Function2 errorListener;
    public boolean closed;
    /**
     * Empty until start, so a connect before start would target /ws/tv-pair/ with no code.
     */
    public String pairCode = "";
    public Function1 pairListener;
    public WebSocket webSocket;

    public final PostRunnable reconnectTask;
    public final PostRunnable retryTask;

    public PairSocketClient(String baseUrl, OkHttpClient client) {
        this.baseUrl = baseUrl;
        this.client = client;
        handler = new Handler(Looper.getMainLooper());
        reconnectTask = new PostRunnable(this, 2);
        retryTask = new PostRunnable(this, 0);
    }

    public static final void scheduleRetry(PairSocketClient socketClient) {
        Handler handler = socketClient.handler;
        // Removing each task before posting keeps at most one reconnectTask and one retryTask
        // pending, however often this method is called.
        handler.removeCallbacks(socketClient.reconnectTask);
        handler.post(new PostRunnable(socketClient, 1));
        if (!socketClient.closed) {
            PostRunnable retryTask = socketClient.retryTask;
            handler.removeCallbacks(retryTask);
            // retry the connection after 4.5 s
            handler.postDelayed(retryTask, 4500L);
        }
    }

    public final void start(String code, Function1 listener, Function2 errorListener) {
        // closed is cleared first so that retries work again after an earlier stop().
        closed = false;
        // Codes are sent in upper case, e.g. ab12 becomes AB12; Locale.ROOT avoids locale-specific
        // casing such as the Turkish dotless i.
        String upperCode = StringHelper.trim(code).toString().toUpperCase(Locale.ROOT);
        pairCode = upperCode;
        pairListener = listener;
        this.errorListener = errorListener;
        connect();
    }

    public final void stop() {
        // closed is set before the callbacks are removed so that scheduleRetry queues no new
        // retry; webSocket is nulled before closing so send() stops using it. 1000 is the
        // WebSocket normal-closure status code.
        closed = true;
        handler.removeCallbacks(reconnectTask);
        handler.removeCallbacks(retryTask);
        WebSocket socket = webSocket;
        webSocket = null;
        if (socket != null) {
            try {
                socket.close(1000, "bye");
            } catch (Exception e) {
                // closing is best effort
            }
        }
    }

    public final void connect() {
        WebSocket previous = webSocket;
        webSocket = null;
        if (previous != null) {
            try {
                // Closing the previous socket first means this client holds at most one connection
                // at a time.
                previous.close(1000, "reconnect");
            } catch (Exception e) {
                // closing is best effort
            }
        }
        handler.removeCallbacks(reconnectTask);
        handler.removeCallbacks(retryTask);
        String url = baseUrl.replace("https://", "wss://").replace("http://", "ws://") + "/ws/tv-pair/" + pairCode;
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        Request request = requestBuilder.build();
        SocketListener listener = new SocketListener(11, this);
        WebSocket socket = client.newWebSocket(request, listener);
        webSocket = socket;
    }

    /**
     * The message is serialized with toString; it is dropped silently when no socket is open or
     * sending throws.
     */
    public final void send(JSONObject message) {
        try {
            WebSocket socket = webSocket;
            if (socket != null) {
                String text = message.toString();
                socket.send(text);
            }
        } catch (Exception e) {
            // sending is best effort
        }
    }
}
