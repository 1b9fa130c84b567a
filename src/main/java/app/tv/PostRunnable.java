/*
 * Runs one of three deferred actions on a PairSocketClient, picked by the action number given at
 * construction. Action 0 reconnects the socket; the others report a connection state to the
 * client's errorListener, and they do nothing when no listener is set.
 */
package app.tv;

import kotlin.jvm.functions.Function2;

public final class PostRunnable implements Runnable {
    public final int action;
    public final PairSocketClient client;

    public PostRunnable(PairSocketClient pairSocketClient, int i) {
        this.action = i;
        this.client = pairSocketClient;
    }

    @Override
    public final void run() {
        int i = this.action;
        PairSocketClient pairSocketClient = this.client;
        switch (i) {
            case 0:
                // Reconnects only while the client is not closed and still holds a non-empty pair
                // code, so a runnable queued before close does nothing.
                if (!pairSocketClient.closed && pairSocketClient.pairCode.length() > 0) {
                    pairSocketClient.connect();
                    return;
                }
                return;
            case 1:
                Function2 resultCallback = pairSocketClient.errorListener;
                if (resultCallback != null) {
                    resultCallback.invoke(Boolean.FALSE, 0);
                    return;
                }
                return;
            // Every action other than 0 and 1 reports TRUE with 1, while action 1 reports FALSE
            // with 0.
            default:
                Function2 resultCallback2 = pairSocketClient.errorListener;
                if (resultCallback2 != null) {
                    resultCallback2.invoke(Boolean.TRUE, 1);
                    return;
                }
                return;
        }
    }
}
