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

import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONObject;

import callbacks.UpgradeCallback;
import bradelio.SocketListener;

public final class PairSocketClient {

    public final String baseUrl;
    public final o3.z_2 client;
    public final Handler handler;
    public TvWsHandler errorListener;
    public boolean closed;
    /**
     * Empty until start, so a connect before start would target /ws/tv-pair/ with no code.
     */
    public String pairCode = "";
    public g3.l_2 pairListener;
    public c4.g_2 webSocket;

    public final androidx.activity.i_2 reconnectTask;
    public final PostRunnable retryTask;

    public PairSocketClient(String baseUrl, o3.z_2 client) {
        this.baseUrl = baseUrl;
        this.client = client;
        handler = new Handler(Looper.getMainLooper());
        reconnectTask = new androidx.activity.i_2(6, this);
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

    public final void start(String code, g3.l_2 listener, TvWsHandler errorListener) {
        // closed is cleared first so that retries work again after an earlier stop().
        closed = false;
        // Codes are sent in upper case, e.g. ab12 becomes AB12; Locale.ROOT avoids locale-specific
        // casing such as the Turkish dotless i.
        String upperCode = n3.e_2.A0(code).toString().toUpperCase(Locale.ROOT);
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
        c4.g_2 socket = webSocket;
        webSocket = null;
        if (socket != null) {
            try {
                socket.b(1000, "bye");
            } catch (Exception e) {
                // closing is best effort
            }
        }
    }

    public final void connect() {
        c4.g_2 previous = webSocket;
        webSocket = null;
        if (previous != null) {
            try {
                // Closing the previous socket first means this client holds at most one connection
                // at a time.
                previous.b(1000, "reconnect");
            } catch (Exception e) {
                // closing is best effort
            }
        }
        handler.removeCallbacks(reconnectTask);
        handler.removeCallbacks(retryTask);
        String url = n3.m_2.j0(n3.m_2.j0(baseUrl, "https://", "wss://"), "http://", "ws://") + "/ws/tv-pair/" + pairCode;
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.url(url);
        o3.b0_2 request = requestBuilder.build();
        SocketListener listener = new SocketListener(11, this);
        o3.z_2 client = this.client;
        c4.g_2 socket = new c4.g_2(r3.c_2.h, request, listener, new Random(), 0, client.z);
        if (request.c.a("Sec-WebSocket-Extensions") != null) {
            // A caller-supplied Sec-WebSocket-Extensions header is refused because the upgrade
            // sets its own; the refusal is handed to socket.c as a ProtocolException and no
            // request is sent.
            socket.c(new ProtocolException("Request header not permitted: 'Sec-WebSocket-Extensions'"));
        } else {
            // Upgrade over an HTTP/1.1-only copy of the client
            o3.y_2 builder = client.a();
            builder.e = new androidx.media3.extractor.mp3.a_2(16);
            List defaultProtocols = c4.g_2.w;
            ArrayList protocols = w2.h.q(defaultProtocols);
            o3.a0_2 priorKnowledge = o3.a0_2.H2_PRIOR_KNOWLEDGE;
            // These checks reject protocol lists the upgrade cannot use: h2 prior knowledge must
            // stand alone, and HTTP/1.0 or null entries are invalid.
            if (!protocols.contains(priorKnowledge) && !protocols.contains(o3.a0_2.HTTP_1_1)) {
                throw new IllegalArgumentException("protocols must contain h2_prior_knowledge or http/1.1: " + protocols);
            }
            if (protocols.contains(priorKnowledge) && protocols.size() > 1) {
                throw new IllegalArgumentException("protocols containing h2_prior_knowledge cannot use other protocols: " + protocols);
            }
            if (protocols.contains(o3.a0_2.HTTP_1_0)) {
                throw new IllegalArgumentException("protocols must not contain http/1.0: " + protocols);
            }
            if (protocols.contains(null)) {
                throw new IllegalArgumentException("protocols must not contain null");
            }
            protocols.remove(o3.a0_2.SPDY_3);
            if (!protocols.equals(builder.s)) {
                builder.A = null;
            }
            List protocolsCopy = Collections.unmodifiableList(protocols);
            builder.s = protocolsCopy;
            o3.z_2 upgradeClient = new o3.z_2(builder);
            RequestBuilder upgradeBuilder = request.a();
            upgradeBuilder.header("Upgrade", "websocket");
            upgradeBuilder.header("Connection", "Upgrade");
            // The socket's own generated key is sent, together with protocol version 13, which the
            // standard WebSocket handshake requires.
            upgradeBuilder.header("Sec-WebSocket-Key", socket.f);
            upgradeBuilder.header("Sec-WebSocket-Version", "13");
            upgradeBuilder.header("Sec-WebSocket-Extensions", "permessage-deflate");
            o3.b0_2 upgradeRequest = upgradeBuilder.build();
            (socket.g = new s3.i_2(upgradeClient, upgradeRequest, true)).e(new UpgradeCallback(socket, upgradeRequest, 9, false));
        }
        // webSocket is stored even when the header check failed, so stop() or the next connect()
        // still closes it.
        webSocket = socket;
    }

    /**
     * The message is serialized with toString; it is dropped silently when no socket is open or
     * sending throws.
     */
    public final void send(JSONObject message) {
        try {
            c4.g_2 socket = webSocket;
            if (socket != null) {
                String text = message.toString();
                socket.i(text);
            }
        } catch (Exception e) {
            // sending is best effort
        }
    }
}
