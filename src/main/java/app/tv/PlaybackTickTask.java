/*
 * Runs three kinds of periodic work for the player activity, chosen by mode. Mode 0 starts a
 * SessionPollTask on the executor when AI subtitles are active and a cast session exists, passing
 * itself so that the poll can reschedule it. Mode 1 drives the auto-next countdown, reposting once
 * per second until the countdown ends and then playing the chosen episode. Any other mode is the
 * 160 ms OSD tick: it advances an estimated embed position, updates the time labels and seek bar,
 * shows the matching subtitle cue, saves progress, and sends sync_time over the socket at most
 * every 2500 ms.
 */
package app.tv;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import app.bradelio.Formatter;

public final class PlaybackTickTask implements Runnable {
    public final int mode;
    public final site.sysavex.tv.TvPlayerActivity activity;

    public PlaybackTickTask(site.sysavex.tv.TvPlayerActivity activity, int mode) {
        super();
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            site.sysavex.tv.TvPlayerActivity activity = this.activity;
            switch (mode) {
                case 0:
                    // Mode 0 never reschedules itself; the loop continues only when
                    // SessionPollTask reposts it, so failing this check stops subtitle polling
                    // until something posts this task again.
                    if (activity.aiSubsActive && activity.castSessionId.length() != 0 && activity.castSessionToken.length() != 0) {
                        // The last flag passed is !isPlaying(), which is true when playback is
                        // paused.
                        activity.executor.execute(new SessionPollTask(activity, activity.castSessionId, activity.castSessionToken, activity.getPosition(), !activity.isPlaying(), this));
                    }
                    return;
                case 1:
                    int episodeIndex = activity.autoNextIndex;
                    // A negative index means no auto-next is pending, and the countdown ends
                    // without reposting.
                    if (episodeIndex < 0) {
                        return;
                    }
                    // With countdown 3, successive ticks show 3, 2 and 1 one second apart; the
                    // next tick sees 0, cancels the countdown and plays the episode.
                    if (activity.autoNextCountdown <= 0) {
                        activity.cancelAutoNext();
                        if (episodeIndex >= 0) {
                            activity.playEpisode(episodeIndex);
                        }
                        return;
                    }
                    String s = "";
                    SeriesInfo seriesInfo = activity.seriesInfo;
                    if (seriesInfo != null) {
                        ArrayList episodes = seriesInfo.episodes;
                        // An index outside the episode list gives no label, so the fallback
                        // message without an episode name is shown.
                        EpisodeItem episode = (EpisodeItem) (episodeIndex >= 0 && episodeIndex < episodes.size() ? episodes.get(episodeIndex) : null);
                        if (episode != null) {
                            s = episode.label;
                        }
                    }
                    android.widget.TextView autoNextMsg = activity.tvAutoNextMsg;
                    if (autoNextMsg == null) {
                        runtime.AppLog.uninitialized("tvAutoNextMsg");
                        throw null;
                    }
                    autoNextMsg.setText(s.length() > 0
                            ? "Tự chuyển sang Tập " + s + " sau " + activity.autoNextCountdown + "s..."
                            : Formatter.concatInt("Tự chuyển tập sau ", "s...", activity.autoNextCountdown));
                    // The countdown is decremented after it is displayed, then the same instance
                    // is reposted for the next second.
                    activity.autoNextCountdown--;
                    activity.mainHandler.postDelayed(this, 1000L);
                    return;
                default:
                    if (activity.embedMode) {
                        if (activity.embedPlaying) {
                            if (!activity.embedCtrlReady) {
                                // When the embedded player is playing but its controller is not
                                // ready, the position is estimated by adding 0.16 s per tick,
                                // matching the 160 ms period.
                                activity.embedPosition = activity.embedPosition + 0.16d;
                            }
                        }
                    }
                    double position = activity.getPosition();
                    double duration = activity.getDuration();
                    // The OSD is not updated while seekingFlag is set, so the user's seek position
                    // is not overwritten.
                    if (!activity.seekingFlag) {
                        android.widget.TextView textView = activity.tvOsdPos;
                        if (textView == null) {
                            runtime.AppLog.uninitialized("tvOsdPos");
                            throw null;
                        }
                        textView.setText(site.sysavex.tv.TvPlayerActivity.formatTime(position));
                        android.widget.TextView textView2 = activity.tvOsdDur;
                        if (textView2 == null) {
                            runtime.AppLog.uninitialized("tvOsdDur");
                            throw null;
                        }
                        textView2.setText(site.sysavex.tv.TvPlayerActivity.formatTime(duration));
                        android.widget.ProgressBar progressBar = activity.osdSeekBar;
                        if (progressBar == null) {
                            runtime.AppLog.uninitialized("osdSeekBar");
                            throw null;
                        }
                        // Progress is scaled to 0 to 1000 by way of Images.clamp: position 30 of
                        // duration 120 gives 250, and a zero or negative duration gives 0.
                        int n = duration > 0.0d ? imaging.Images.clamp((int) ((position / duration) * 1000.0d), 1000) : 0;
                        progressBar.setProgress(n);
                    }
                    if (activity.aiSubsActive && !((List) activity.subtitleCues).isEmpty()) {
                        double cuePosition = activity.getPosition();
                        Iterator cueIterator = ((List) activity.subtitleCues).iterator();
                        String text;
                        // Find the first cue around the current position, with a small tolerance on both ends.
                        while (true) {
                            if (!cueIterator.hasNext()) {
                                text = null;
                                break;
                            }
                            SubtitleSegment segment = (SubtitleSegment) cueIterator.next();
                            if (cuePosition >= segment.startSec - 0.15d && cuePosition <= segment.endSec + 0.35d) {
                                text = segment.text;
                                break;
                            }
                        }
                        // A missing or empty cue text hides the subtitle view instead of showing a
                        // blank line.
                        if (text != null && text.length() != 0) {
                            android.widget.TextView textView3 = activity.tvSubText;
                            if (textView3 == null) {
                                runtime.AppLog.uninitialized("tvSubText");
                                throw null;
                            }
                            textView3.setText(text);
                            android.widget.TextView textView4 = activity.tvSubText;
                            if (textView4 == null) {
                                runtime.AppLog.uninitialized("tvSubText");
                                throw null;
                            }
                            textView4.setVisibility(0);
                        } else {
                            android.widget.TextView textView5 = activity.tvSubText;
                            if (textView5 == null) {
                                runtime.AppLog.uninitialized("tvSubText");
                                throw null;
                            }
                            textView5.setVisibility(8);
                        }
                    } else {
                        // When AI subtitles are off or there are no cues, the subtitle view is
                        // always hidden.
                        android.view.View view = activity.tvSubText;
                        if (view == null) {
                            runtime.AppLog.uninitialized("tvSubText");
                            throw null;
                        }
                        view.setVisibility(8);
                    }
                    // Progress is saved on every tick, with false as the argument.
                    activity.saveProgress(false);
                    long now = System.currentTimeMillis();
                    // At 160 ms per tick, the sync is sent about every 16th tick, since the first
                    // tick at or past 2500 ms comes at 2560 ms.
                    if (now - activity.lastPollAt >= 2500L) {
                        activity.lastPollAt = now;
                        PairSocketClient pairSocketClient = activity.wsManager;
                        if (pairSocketClient == null) {
                            runtime.AppLog.uninitialized("wsManager");
                            throw null;
                        }
                        JSONObject jSONObject = new JSONObject();
                        jSONObject.put("type", "sync_time");
                        jSONObject.put("current_time", activity.getPosition());
                        jSONObject.put("is_paused", !activity.isPlaying());
                        pairSocketClient.send(jSONObject);
                    }
                    // Rescheduling comes last, so an exception earlier in the tick is rethrown and
                    // the OSD loop stops.
                    activity.mainHandler.postDelayed(this, 160L);
                    return;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
