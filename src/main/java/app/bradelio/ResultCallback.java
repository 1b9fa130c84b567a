/*
 * Callback that receives an integer result code and a Serializable payload.
 */
package app.bradelio;

import java.io.Serializable;

public interface ResultCallback {
    void onResult(int resultCode, Serializable obj);
}
