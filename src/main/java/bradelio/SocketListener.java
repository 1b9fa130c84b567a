/*
 * WebSocket listener of PairSocketClient (kind 11, the pairing socket). Every event is handed to the
 * client's main handler and dropped there when its socket is no longer the client's current one.
 * An open socket reports (TRUE, 1) to the status callback (the client's reconnectTask); a text
 * frame is parsed as JSON: {"type":"presence","count":n} reports (TRUE, n) to the status callback
 * when there is one, any other message goes to the pair listener. A failure or a close schedules a
 * reconnect through PairSocketClient.scheduleRetry (4.5 s).
 */
package bradelio;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import app.tv.PairSocketClient;

public final class SocketListener extends WebSocketListener {
    public final int kind;
    public final PairSocketClient client;

    public SocketListener(int kind, PairSocketClient client) {
        this.kind = kind;
        this.client = client;
    }

    // Runs action on the main thread if webSocket is still the client's socket by then.
    private void post(WebSocket webSocket, Runnable action) {
        PairSocketClient client = this.client;
        client.handler.post(() -> {
            if (webSocket == client.webSocket) {
                action.run();
            }
        });
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        post(webSocket, client.reconnectTask);
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        JSONObject json;
        try {
            json = new JSONObject(text);
        } catch (JSONException e) {
            return;
        }
        post(webSocket, () -> {
            if ("presence".equals(json.optString("type"))) {
                if (client.errorListener != null) {
                    client.errorListener.invoke(Boolean.TRUE, json.optInt("count"));
                }
            } else if (client.pairListener != null) {
                client.pairListener.invoke(json);
            }
        });
    }

    // The server's close is answered so that onClosed follows.
    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        webSocket.close(1000, null);
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        post(webSocket, () -> PairSocketClient.scheduleRetry(client));
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        post(webSocket, () -> PairSocketClient.scheduleRetry(client));
    }
}
