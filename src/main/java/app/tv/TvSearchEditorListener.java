/*
 * Handles the keyboard's search and done keys for the TV category search field.
 */
package app.tv;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import site.sysavex.tv.TvMainActivity;
import strings.StringHelper;

public final class TvSearchEditorListener implements TextView.OnEditorActionListener {

    public final TvMainActivity activity;

    public TvSearchEditorListener(TvMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning true tells Android the action was handled, so the keyboard's default behaviour
        // does not run; any other action returns false and falls through to it.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
            EditText editText = activity.etTvCatSearch;
            StringHelper.trim(editText.getText().toString()).toString();
            return true;
        }
        return false;
    }
}
