/*
 * Runs one player control per click, chosen by the fixed actionId given at construction, so one
 * listener class serves many buttons of the player screen. Each branch calls into the shared
 * TvPlayerActivity and returns. Settings branches read the current value from the activity or its
 * TvSession, move it to the next entry of a fixed list, save it and refresh the settings labels.
 * Branches that need background work hand a TranslateTask or BookmarkTask to the activity's
 * executor. Any throwable, checked or not, leaves onClick unchanged through rethrow.
 */
package app.tv;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import java.util.List;

import org.json.JSONObject;

import app.bradelio.TvSession;
import kotlin.Pair;
import kotlin.text.StringsKt;
import runtime.AppLog;
import site.sysavex.tv.TvPlayerActivity;

/**
 * Holds no state beyond its two final fields, so one instance handles any number of clicks.
 * Several ids lead to the same action: 0 and 1 step by -1, 2 and 11 step by +1, 3 and 19 open the
 * episode drawer, and 6 and 7 hide the drawers.
 */
public final class PlayerActionClickListener implements View.OnClickListener {
    // Selects which player control this listener triggers.
    public final int actionId;
    /**
     * Every branch reads and changes this activity, and the listener keeps it reachable for as
     * long as a view holds the listener.
     */
    public final TvPlayerActivity activity;

    public PlayerActionClickListener(TvPlayerActivity tvPlayerActivity, int i) {
        this.actionId = i;
        this.activity = tvPlayerActivity;
    }

    @Override
    public final void onClick(View view) {
        try {
            TvPlayerActivity tvPlayerActivity = this.activity;
            // Stays empty except in case 20, where it receives the active account token that is
            // passed to BookmarkTask.
            String token = "";
            // Any id outside 0 to 25 falls to default, so for example 26 or -1 seeks forward 30
            // seconds.
            switch (this.actionId) {
                case 0: {
                    tvPlayerActivity.skipEpisode(-1);
                    return;
                }
                case 1: {
                    tvPlayerActivity.skipEpisode(-1);
                    return;
                }
                case 2: {
                    tvPlayerActivity.skipEpisode(1);
                    return;
                }
                case 3: {
                    tvPlayerActivity.showEpisodeDrawer(false);
                    return;
                }
                case 4:
                    // In embed mode AI subtitles are not toggled; a long toast is shown (duration
                    // 1 is Toast.LENGTH_LONG), and the OSD hide timer is not rescheduled.
                    if (tvPlayerActivity.embedMode) {
                        Toast.makeText(
                            tvPlayerActivity,
                            "Ngu\u1ed3n Iframe m\u00e3 h\u00f3a \u2014 xem nguy\u00ean b\u1ea3n kh\u00f4ng qu\u1ea3ng c\u00e1o (kh\u00f4ng h\u1ed7 tr\u1ee3 D\u1ecbch AI)",
                            1).show();
                    } else {
                        // Toggles on aiSubsActive: an active session is stopped with true,
                        // otherwise one is started. Both paths show a HUD message and reschedule
                        // the OSD hide.
                        if (tvPlayerActivity.aiSubsActive) {
                            tvPlayerActivity.stopAiSubtitles(true);
                            tvPlayerActivity.showHud("\u0110\u00e3 t\u1eaft LT AI");
                        } else {
                            tvPlayerActivity.startAiSubtitles();
                            tvPlayerActivity.showHud("\u0110ang b\u1eadt LT AI...");
                        }
                        tvPlayerActivity.scheduleHideOsd();
                    }
                    return;
                // Switches to the settings drawer. The OSD is hidden first, and the episode drawer
                // is set GONE before the settings drawer becomes VISIBLE. The labels are refreshed
                // so they show current values, and focus moves to the font-plus button so input
                // starts inside the drawer just shown.
                case 5: {
                    tvPlayerActivity.showOsd(false);
                    View episodesDrawer = tvPlayerActivity.drawerEpisodes;
                    // A view field that is still null ends the click with an exception, since
                    // throw null always throws, and nothing after it runs.
                    if (episodesDrawer == null) {
                        AppLog.throwUninitialized("drawerEpisodes");
                        throw null;
                    } else {
                        episodesDrawer.setVisibility(View.GONE);
                        View settingsDrawer = tvPlayerActivity.drawerSettings;
                        if (settingsDrawer == null) {
                            AppLog.throwUninitialized("drawerSettings");
                            throw null;
                        } else {
                            settingsDrawer.setVisibility(View.VISIBLE);
                            tvPlayerActivity.refreshSettingsLabels();
                            View fontPlusButton = tvPlayerActivity.btnSetFontPlus;
                            if (fontPlusButton == null) {
                                AppLog.throwUninitialized("btnSetFontPlus");
                                throw null;
                            } else {
                                fontPlusButton.requestFocus();
                                return;
                            }
                        }
                    }
                }
                case 6: {
                    tvPlayerActivity.hideDrawers();
                    return;
                }
                case 7: {
                    tvPlayerActivity.hideDrawers();
                    return;
                }
                case 8: {
                    tvPlayerActivity.cancelAutoNext();
                    return;
                }
                case 9: {
                    // Read before cancelAutoNext, so the episode played is the one pending at
                    // click time, whatever cancelAutoNext does to the field. A negative index such
                    // as -1 only cancels and plays nothing.
                    int idx = tvPlayerActivity.autoNextIndex;
                    tvPlayerActivity.cancelAutoNext();
                    if (idx >= 0) {
                        tvPlayerActivity.playEpisode(idx);
                    }
                    return;
                }
                case 10: {
                    // The font changes by a fixed 2.0 per click: smaller here, larger in case 12.
                    tvPlayerActivity.adjustFontSize(-2.0f);
                    return;
                }
                case 11: {
                    tvPlayerActivity.skipEpisode(1);
                    return;
                }
                case 12: {
                    tvPlayerActivity.adjustFontSize(2.0f);
                    return;
                }
                case 13: {
                    TvSession tvSession = tvPlayerActivity.prefs;
                    if (tvSession == null) {
                        AppLog.throwUninitialized("prefs");
                        throw null;
                    } else {
                        SubtitleStylePrefs style = tvSession.getSubtitleStyle();
                        List list = tvPlayerActivity.subtitleColors;
                        // Index of the current color, or -1 so the cycle restarts at the first entry
                        int found = -1;
                        int next = 0;
                        // Stops at the first entry whose a value makes n3.m_2.h0 true against
                        // textColorHex, so a duplicated color is matched at its first position.
                        for (Pair pair2 : (List<Pair>) list) {
                            if (StringsKt.equals((String) pair2.getFirst(), style.textColorHex, true)) {
                                found = next;
                                break;
                            }
                            next++;
                        }
                        // The index wraps with modulo. With four colors and a match at index 3 the
                        // new index is (3 + 1) % 4 = 0, and with no match it is (-1 + 1) % 4 = 0.
                        // The list must not be empty, because % 0 throws ArithmeticException.
                        SubtitleStylePrefs updated = SubtitleStylePrefs.copy(style, 0.0f, (String) ((Pair) list.get((found + 1) % list.size())).getFirst(), 0, 0, 13);
                        // The new style is saved first, then applied to playback and shown in the
                        // labels, so the stored style and the visible one agree.
                        TvSession prefs = tvPlayerActivity.prefs;
                        if (prefs == null) {
                            AppLog.throwUninitialized("prefs");
                            throw null;
                        } else {
                            prefs.setSubtitleStyle(updated);
                            tvPlayerActivity.applySubtitleStyle(updated);
                            tvPlayerActivity.refreshSettingsLabels();
                            return;
                        }
                    }
                }
                case 14: {
                    TvSession tvSession = tvPlayerActivity.prefs;
                    if (tvSession == null) {
                        AppLog.throwUninitialized("prefs");
                        throw null;
                    } else {
                        SubtitleStylePrefs settings = tvSession.getSubtitleStyle();
                        // bgMode cycles through 0, 1 and 2: a stored 2 becomes (2 + 1) % 3 = 0,
                        // and an out-of-range 5 also returns to 0.
                        SubtitleStylePrefs updated = SubtitleStylePrefs.copy(settings, 0.0f, null, (settings.bgMode + 1) % 3, 0, 11);
                        TvSession prefs = tvPlayerActivity.prefs;
                        if (prefs == null) {
                            AppLog.throwUninitialized("prefs");
                            throw null;
                        } else {
                            prefs.setSubtitleStyle(updated);
                            tvPlayerActivity.applySubtitleStyle(updated);
                            tvPlayerActivity.refreshSettingsLabels();
                            return;
                        }
                    }
                }
                case 15: {
                    TvSession tvSession = tvPlayerActivity.prefs;
                    if (tvSession == null) {
                        AppLog.throwUninitialized("prefs");
                        throw null;
                    } else {
                        SubtitleStylePrefs settings = tvSession.getSubtitleStyle();
                        // positionMode cycles the same way, for example 1 becomes 2 and 2 becomes
                        // 0.
                        SubtitleStylePrefs updated = SubtitleStylePrefs.copy(settings, 0.0f, null, 0, (settings.positionMode + 1) % 3, 7);
                        TvSession prefs = tvPlayerActivity.prefs;
                        if (prefs == null) {
                            AppLog.throwUninitialized("prefs");
                            throw null;
                        } else {
                            prefs.setSubtitleStyle(updated);
                            tvPlayerActivity.applySubtitleStyle(updated);
                            tvPlayerActivity.refreshSettingsLabels();
                            return;
                        }
                    }
                }
                case 16: {
                    // Uses the same search-and-wrap as the color cycle, so an unknown current code
                    // restarts at the first language.
                    List languages = LanguageOptions.LANGUAGES;
                    int found = -1;
                    int next = 0;
                    for (Pair pair : (List<Pair>) languages) {
                        if (AppLog.areEqual(pair.getFirst(), tvPlayerActivity.targetLang)) {
                            found = next;
                            break;
                        }
                        next += 1;
                    }
                    String code = (String) ((Pair) languages.get((found + 1) % languages.size())).getFirst();
                    tvPlayerActivity.targetLang = code;
                    TvSession prefs = tvPlayerActivity.prefs;
                    if (prefs == null) {
                        AppLog.throwUninitialized("prefs");
                        throw null;
                    } else {
                        ((SharedPreferences) prefs.delegate).edit().putString("target_lang", code).apply();
                        tvPlayerActivity.refreshSettingsLabels();
                        // A running AI session, marked by aiSubsActive and a non-empty
                        // castSessionId, gets the new language through a TranslateTask of kind 0
                        // on the executor.
                        if (tvPlayerActivity.aiSubsActive && tvPlayerActivity.castSessionId.length() > 0) {
                            String sessionId = tvPlayerActivity.castSessionId;
                            String sessionToken = tvPlayerActivity.castSessionToken;
                            String lang = tvPlayerActivity.targetLang;
                            ApiCallTask translateTask = new ApiCallTask(tvPlayerActivity, sessionId, sessionToken, lang, 0);
                            tvPlayerActivity.executor.execute(translateTask);
                        }
                        return;
                    }
                }
                case 17: {
                    // Cycles transStyle and saves it under "trans_style". Unlike cases 16 and 18,
                    // no TranslateTask is sent, so a running session is not told about the change
                    // by this click.
                    List styles = LanguageOptions.GENRES;
                    int found = -1;
                    int next = 0;
                    for (Pair pair22 : (List<Pair>) styles) {
                        if (AppLog.areEqual(pair22.getFirst(), tvPlayerActivity.transStyle)) {
                            found = next;
                            break;
                        }
                        next += 1;
                    }
                    String style = (String) ((Pair) styles.get((found + 1) % styles.size())).getFirst();
                    tvPlayerActivity.transStyle = style;
                    TvSession prefs = tvPlayerActivity.prefs;
                    if (prefs == null) {
                        AppLog.throwUninitialized("prefs");
                        throw null;
                    } else {
                        ((SharedPreferences) prefs.delegate).edit().putString("trans_style", style).apply();
                        tvPlayerActivity.refreshSettingsLabels();
                        return;
                    }
                }
                case 18: {
                    // Two-way toggle: "fast" becomes "full_video", and any other value, including
                    // an empty or unknown one, becomes "fast".
                    String mode = !AppLog.areEqual(tvPlayerActivity.transMode, "fast") ? "fast" : "full_video";
                    tvPlayerActivity.transMode = mode;
                    TvSession prefs = tvPlayerActivity.prefs;
                    if (prefs == null) {
                        AppLog.throwUninitialized("prefs");
                        throw null;
                    } else {
                        ((SharedPreferences) prefs.delegate).edit().putString("trans_mode", mode).apply();
                        tvPlayerActivity.refreshSettingsLabels();
                        if (tvPlayerActivity.aiSubsActive && tvPlayerActivity.castSessionId.length() > 0) {
                            String sessionId = tvPlayerActivity.castSessionId;
                            String sessionToken = tvPlayerActivity.castSessionToken;
                            String style = tvPlayerActivity.transMode;
                            // Sends the new mode as kind 1; the variable named style holds
                            // transMode here.
                            ApiCallTask translateTask = new ApiCallTask(tvPlayerActivity, sessionId, sessionToken, style, 1);
                            tvPlayerActivity.executor.execute(translateTask);
                        }
                        return;
                    }
                }
                case 19: {
                    tvPlayerActivity.showEpisodeDrawer(false);
                    return;
                }
                case 20: {
                    TvSession prefs = tvPlayerActivity.prefs;
                    if (prefs == null) {
                        AppLog.throwUninitialized("prefs");
                        throw null;
                    } else if ((token = prefs.getActiveToken()).length() == 0) {
                        Toast.makeText(tvPlayerActivity, "H\u00e3y \u0111\u0103ng nh\u1eadp t\u00e0i kho\u1ea3n \u0111\u1ec3 l\u01b0u t\u1ee7 phim!", 1).show();
                        return;
                    } else {
                        // The requested state is the inverse of isBookmarked, but the field itself
                        // is not changed here. The put call can throw the checked JSONException,
                        // which rethrow passes on.
                        boolean flag = !tvPlayerActivity.isBookmarked;
                        JSONObject progressBody = tvPlayerActivity.buildProgressJson();
                        progressBody.put("bookmarked", flag);
                        HistoryProgressTask bookmarkTask = new HistoryProgressTask(tvPlayerActivity, token, progressBody, 0);
                        tvPlayerActivity.executor.execute(bookmarkTask);
                        return;
                    }
                }
                case 21: {
                    // Set before the OSD is hidden and the badge is shown, so the lock is already
                    // in place even if the badge lookup throws.
                    tvPlayerActivity.locked = true;
                    tvPlayerActivity.showOsd(false);
                    View lockBadge = tvPlayerActivity.tvLockBadge;
                    if (lockBadge == null) {
                        AppLog.throwUninitialized("tvLockBadge");
                        throw null;
                    } else {
                        lockBadge.setVisibility(View.VISIBLE);
                        tvPlayerActivity.showHud("\u0110\u00e3 kh\u00f3a n\u00fat b\u1ea5m");
                        return;
                    }
                }
                case 22: {
                    tvPlayerActivity.togglePlayPause();
                    tvPlayerActivity.scheduleHideOsd();
                    return;
                }
                case 23: {
                    // Seek steps are fixed: 23 and 24 move 10 seconds back and forward, 25 moves
                    // 30 seconds back, and default moves 30 seconds forward.
                    tvPlayerActivity.seekBy(-10.0d);
                    return;
                }
                case 24: {
                    tvPlayerActivity.seekBy(10.0d);
                    return;
                }
                case 25: {
                    tvPlayerActivity.seekBy(-30.0d);
                    return;
                }
                default: {
                    tvPlayerActivity.seekBy(30.0d);
                    return;
                }
            }
        } catch (Throwable throwable) {
            // Lets checked exceptions such as JSONException from case 20 leave onClick unwrapped,
            // even though onClick declares none.
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
