/*
 * Runs a TV-remote video player that plays a source in one of three ways: in ExoPlayer, optionally
 * through the backend HLS proxy; as a YouTube iframe player in a WebView; or as an embed page in
 * that same WebView. onCreate copies the launch intent into fields and then calls
 * loadCurrentSource, which picks the mode. getPosition, getDuration and isPlaying switch on
 * youtubeMode and embedMode, so the seek, save and key code is shared by all three modes.
 * loadSource, playEpisode, selectServer and autoSwitchServer all lead to SourceLoadTask on the
 * executor. Results come back to views through mainHandler.
 */
package site.sysavex.tv;

import app.tv.AiSessionTask;
import app.tv.ApiClient;
import app.tv.EmbedWebViewClient;
import app.tv.EpisodeAdapter;
import app.tv.EpisodeItem;
import app.tv.EpisodeSourceClickListener;
import app.tv.HistoryProgressTask;
import app.tv.HlsProxyInterceptor;
import app.tv.LanguageOptions;
import app.tv.OsdSeekListener;
import app.tv.PairSocketClient;
import app.tv.PlaybackTickTask;
import app.tv.PlayerActionClickListener;
import app.tv.PlayerDeferredTask;
import app.tv.PlayerEventListener;
import app.tv.PlayerJsBridge;
import app.tv.EmbedJsBridge;
import app.tv.PlayerUiTask;
import app.tv.PlayerValueSupplier;
import app.tv.SeriesInfo;
import app.tv.ListIndexClickListener;
import app.tv.ServerItem;
import app.tv.PlayerPositionReportTask;
import app.tv.SourceResolveTask;
import app.tv.SubtitleSegment;
import app.tv.SubtitleStylePrefs;

import app.tvparse.EpisodeParser;

import app.bradelio.TvSession;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.datasource.okhttp.OkHttpDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.hls.HlsMediaSource;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import collections.ListHelper;

import kotlin.Pair;
import kotlin.text.StringsKt;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

import strings.StringHelper;

public final class TvPlayerActivity extends AppCompatActivity {
    public TvSession prefs;
    public ApiClient api;
    public PairSocketClient wsManager;

    /**
     * Built once by getHttpClient and then reused for every ExoPlayer data source, so the
     * interceptor is added only once.
     */
    public OkHttpClient httpClient;
    public PlayerView playerView;
    public WebView ytWebView;
    public FrameLayout subContainer;
    public TextView tvSubText;
    public TextView tvHudFlash;
    public TextView tvLockBadge;

    public View osdOverlay;
    public View osdBottomBar;
    public View osdSeekRow;
    public TextView tvOsdTitle;
    public TextView tvOsdSubstatus;
    public TextView tvOsdPos;
    public TextView tvOsdDur;
    public SeekBar osdSeekBar;
    public Button btnOsdTopPrevEp;
    public Button btnOsdTopNextEp;
    public Button btnOsdTopEpisodes;
    public Button btnOsdBookmark;
    public Button btnOsdLock;
    public Button btnOsdPrevEp;
    public Button btnOsdRew30;
    public Button btnOsdRew10;
    public Button btnOsdPlay;
    public Button btnOsdFwd10;
    public Button btnOsdFwd30;
    public Button btnOsdNextEp;
    public Button btnOsdEpisodes;
    public Button btnOsdAi;
    public Button btnOsdSubSettings;

    public View drawerEpisodes;
    public TextView tvDrawerEpTitle;
    public Button btnDrawerEpClose;
    public LinearLayout llDrawerServers;
    public LinearLayout llDrawerEpRanges;
    public RecyclerView rvDrawerEpisodes;

    public View drawerSettings;
    public Button btnDrawerSetClose;
    public Button btnSetFontMinus;
    public TextView tvSetFontVal;
    public Button btnSetFontPlus;
    public Button btnSetSubColor;
    public Button btnSetSubBg;
    public Button btnSetSubPos;
    public Button btnSetLang;
    public Button btnSetStyle;
    public Button btnSetMode;

    public LinearLayout tvAutoNextBar;
    public TextView tvAutoNextMsg;
    public Button btnTvAutoNextCancel;
    public Button btnTvAutoNextNow;

    /**
     * Created by the first direct playback in playDirect and reused for later sources; onDestroy
     * releases it and sets it to null.
     */
    public ExoPlayer player;
    /**
     * Runs the network tasks. onDestroy calls shutdownNow, so the AI-session close issued there
     * runs on its own Thread instead.
     */
    public final ExecutorService executor = Executors.newCachedThreadPool();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Set by OsdSeekListener while a touch drags the seek bar, so the OSD tick leaves it alone. */
    public boolean seekingFlag;

    public boolean streamStarted;
    /**
     * youtubeMode and embedMode are never both set by loadCurrentSource or playDirect; when both
     * are false, playback goes through the ExoPlayer.
     */
    public boolean youtubeMode;
    public boolean embedMode;
    public boolean embedPlaying;
    /**
     * Seconds, updated locally by seekTo and returned by getPosition while embedMode is on.
     */
    public double embedPosition;
    public double embedDuration;
    /**
     * Chooses between script calls and synthetic key or touch input in seekTo and setEmbedPlaying;
     * every new source load resets it to false.
     */
    public boolean embedCtrlReady;
    public boolean embedBridgeAdded;
    public boolean embedLoading;
    public boolean embedLoaded;
    public boolean embedFallbackLoaded;
    public boolean embedAutoPlayed;
    public double embedStartPosition;
    public String lastPlayedUrl = "";
    public boolean embedStarted;
    /**
     * Uptime in milliseconds of the last seek sent to the embed controller.
     */
    public long lastSeekUptime;
    public boolean ytPlaying;
    /**
     * youtubePosition, youtubeDuration and ytPlaying are what getPosition, getDuration and
     * isPlaying return in YouTube mode.
     */
    public double youtubePosition;
    public double youtubeDuration;

    public String videoUrl = "";
    public String pageUrl = "";
    public String referer = "";
    public String videoTitle = "Smart TV Video";
    public String videoKind = "";
    public String youtubeId = "";
    public boolean needsProxy;
    public SeriesInfo seriesInfo;
    public String seriesKey = "";
    public boolean isBookmarked;
    public Double lastEpisodeNum;
    public String lastEpLabel = "";
    public String lastEpUrl = "";
    public String castAccessKey = "";
    public double startTimeSec;
    /**
     * URLs that failed for the current episode, in insertion order. playEpisode and a manual
     * selectServer clear it; automatic switches keep it so that autoSwitchServer does not retry
     * them.
     */
    public final LinkedHashSet failedUrls = new LinkedHashSet<>();
    public int lastEpPageIndex;
    public boolean openServerDrawer;
    public String initialError = "";
    public boolean aiSubsActive;
    public String castSessionId = "";
    public String castSessionToken = "";
    public String targetLang = "en";
    public String transStyle = "xianxia";
    public String transMode = "fast";
    /**
     * Current AI subtitle cues; reset to p_2.a whenever the source or the AI session changes.
     */
    public Object subtitleCues = Collections.emptyList();
    /**
     * Starts true because the overlay is visible at launch, and onCreate then arms the auto-hide
     * timer.
     */
    public boolean osdVisible = true;
    public boolean locked;
    /**
     * lockPressTime and backPressTime hold the first press of a double-press window in
     * dispatchKeyEvent: 1.8 s to unlock and 2.2 s to exit.
     */
    public long lockPressTime;
    public long backPressTime;
    public int lastEpPageCount;
    public boolean playbackEnded;
    /**
     * Wall-clock time of the last accepted save; saveProgress uses it for its 10 s throttle.
     */
    public long lastSaveTime;
    public long lastPollAt;
    /**
     * -1 means no auto-next countdown is pending; startAutoNext sets the target index and
     * cancelAutoNext puts -1 back.
     */
    public int autoNextIndex = -1;
    public int autoNextCountdown;
    /**
     * Latched by startAutoNext so that the end-of-episode prompt runs once per episode;
     * playEpisode clears it.
     */
    public boolean autoNextShown;

    /**
     * Countdown tick for auto-next; startAutoNext posts it and cancelAutoNext removes it.
     */
    public final PlaybackTickTask autoNextRunnableHolder = new PlaybackTickTask(this, 1);

    /**
     * Hex color and display-name pairs; refreshSettingsLabels looks up the saved color by the
     * first element of each pair.
     */
    public final List subtitleColors = ListHelper.listOf(new Pair[]{
            new Pair("#FFFFFF", "Trắng sáng"),
            new Pair("#FDE047", "Vàng rực"),
            new Pair("#FFA25C", "Cam dịu"),
            new Pair("#4ADE80", "Xanh lá")
    });

    /**
     * Each Runnable below is a single reused instance, so removeCallbacks can cancel a pending
     * post before the same task is posted again.
     */
    public final PlayerUiTask hideOsdRunnableHolder = new PlayerUiTask(this, 1);

    public final PlayerUiTask hideHudRunnableHolder = new PlayerUiTask(this, 2);

    public final PlayerUiTask youtubeLoadRunnableHolder = new PlayerUiTask(this, 3);

    public final PlaybackTickTask initialLoadRunnableHolder = new PlaybackTickTask(this, 2);

    public final PlaybackTickTask aiSubRunnableHolder = new PlaybackTickTask(this, 0);

    /**
     * Returns true if any one of several tests on the lowercased URL passes: .m3u8 and .txt
     * checks, plus the "?media=", "/live/source/" and "hls" markers. playDirect uses the result to
     * choose HlsMediaSource and to decide whether to proxy. loadCurrentSource uses it to send a
     * URL straight to ExoPlayer.
     */
    public static boolean isHlsUrl(String str) {
        String lowerUrl = str.toLowerCase(Locale.ROOT);
        String path = StringsKt.substringBefore(lowerUrl, '?', lowerUrl);
        return path.endsWith(".m3u8") || StringHelper.contains(lowerUrl, ".m3u8", false) || StringHelper.contains(lowerUrl, "?media=", false)
                || StringHelper.contains(lowerUrl, "/live/source/", false) || StringHelper.contains(lowerUrl, "hls", false) || path.endsWith(".txt");
    }

    /**
     * Runs when an episode ends and a following episode exists. It returns early if the prompt was
     * already shown for this episode. Non-VIP users get a status message, a toast and the OSD. A
     * VIP gets a 4-step countdown unless the vip_auto_next_enabled preference, which defaults to
     * true, is off.
     */
    public static final void startAutoNext(TvPlayerActivity activity) {
        if (activity.autoNextShown) return;
        SeriesInfo info = activity.seriesInfo;
        if (info == null) return;
        int nextIndex = info.currentEpIndex + 1;
        if (nextIndex < 0 || nextIndex >= info.episodes.size()) return;

        // Latched before the VIP check, so the non-VIP message is also not repeated for the same
        // episode.
        activity.autoNextShown = true;
        if (!activity.prefs.isVip()) {
            activity.tvOsdSubstatus.setText("Hết tập — Nâng cấp VIP (hoặc Mời bạn) để bật Tự chuyển tập!");
            Toast.makeText(activity, "🔒 Tự động chuyển tập là tính năng VIP! Bấm 'Tập sau' hoặc nâng VIP.", 1).show();
            activity.showOsd(true);
            return;
        }

        SharedPreferences sharedPrefs = (SharedPreferences) activity.prefs.delegate;
        if (!sharedPrefs.getBoolean("vip_auto_next_enabled", true)) return;

        activity.autoNextIndex = nextIndex;
        // The countdown starts at 4. The tick is removed before it is posted so that only one
        // countdown runs, and focus moves to the "now" button so that OK on the remote confirms at
        // once.
        activity.autoNextCountdown = 4;
        activity.tvAutoNextBar.setVisibility(0);
        Handler handler = activity.mainHandler;
        PlaybackTickTask tick = activity.autoNextRunnableHolder;
        handler.removeCallbacks(tick);
        handler.post(tick);
        activity.btnTvAutoNextNow.requestFocus();
    }

    /**
     * Records the current stream URL and the active server's URL as failed, so autoSwitchServer
     * skips both. Without a series, only the stream URL is recorded.
     */
    public static final void markCurrentSourceFailed(TvPlayerActivity activity) {
        activity.addFailedUrl(activity.videoUrl);
        SeriesInfo info = activity.seriesInfo;
        if (info == null) return;
        ServerItem activeServer = null;
        Iterator iter = info.servers.iterator();
        while (iter.hasNext()) {
            ServerItem item = (ServerItem) iter.next();
            if (item.active) {
                activeServer = item;
                break;
            }
        }
        if (activeServer != null) {
            activity.addFailedUrl(activeServer.url);
        }
    }

    /**
     * Truncates to whole seconds and clamps negatives to zero. Hours appear only when non-zero:
     * 3725.9 gives "1:02:05", while 65 gives "01:05".
     */
    public static String formatTime(double seconds) {
        long total = (long) seconds;
        if (total < 0L) {
            total = 0L;
        }
        long hours = total / 3600L;
        long minutes = total % 3600L / 60L;
        long secs = total % 60L;
        if (hours > 0L) {
            return String.format("%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format("%02d:%02d", minutes, secs);
    }

    /**
     * Stores the string form of e_2.A0(u) only when it is non-empty, so the set never holds an
     * empty entry.
     */
    public final void addFailedUrl(String u) {
        String cleaned = StringHelper.trim(u).toString();
        if (cleaned.length() > 0) {
            failedUrls.add(cleaned);
        }
    }

    /**
     * Sends the current position to history on the executor. It needs a non-empty active token and
     * skips when there is no videoUrl, pageUrl or youtubeId. Unless z is true, it runs at most
     * once per 10 s. lastSaveTime is set before the task runs, so a save that fails still counts
     * toward the throttle.
     */
    public final void saveProgress(boolean z) {
        String activeToken = prefs.getActiveToken();
        if (activeToken.length() == 0) return;

        long now = System.currentTimeMillis();
        if (!z && now - lastSaveTime < 10000L) return;
        if (videoUrl.length() == 0 && pageUrl.length() == 0 && youtubeId.length() == 0) return;

        lastSaveTime = now;
        JSONObject payload = buildProgressJson();
        HistoryProgressTask saver = new HistoryProgressTask(this, activeToken, payload, 1);
        executor.execute(saver);
    }

    /**
     * Rebuilds the episode drawer from seriesInfo every time it opens: one button per server, then
     * the page range buttons, then the current page of episodes. A server that is blocked or whose
     * URL is in failedUrls gets a "(Lỗi)" suffix and grey text, and the active server gets the
     * primary background. With focusServers, the first server button gets focus in a task posted
     * to that view.
     */
    public final void showEpisodeDrawer(boolean focusServers) {
        SeriesInfo info = seriesInfo;
        if (info == null) return;
        // Hiding the OSD also cancels its pending auto-hide; the drawer takes its place on screen.
        showOsd(false);
        drawerSettings.setVisibility(8);
        drawerEpisodes.setVisibility(0);
        String title = info.seriesTitle;
        if (title.length() == 0) {
            title = videoTitle;
        }
        tvDrawerEpTitle.setText(focusServers ? title + " — Chọn Server hoặc Tập khác" : title);
        llDrawerServers.removeAllViews();
        int index = 0;
        for (Object item : info.servers) {
            ServerItem server = (ServerItem) item;
            boolean failed = server.blocked || failedUrls.contains(server.url);
            Button button = new Button(this);
            String label = server.name;
            if (failed) {
                label = label.concat(" (Lỗi)");
            }
            button.setText(label);
            button.setAllCaps(false);
            button.setFocusable(true);
            button.setBackgroundResource(server.active ? R.drawable.tv_btn_primary_bg : R.drawable.tv_btn_bg);
            button.setTextColor(server.active ? -1 : failed ? Color.parseColor("#71717A") : Color.parseColor("#D4D4D8"));
            button.setTextSize(12.0F);
            // Width -2 is WRAP_CONTENT; the height and margins are raw pixel values.
            ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(-2, 102);
            params.setMarginEnd(10);
            button.setLayoutParams(params);
            button.setPadding(22, 6, 22, 6);
            // The listener gets the button's position in info.servers, which is the index
            // selectServer expects.
            button.setOnClickListener(new ListIndexClickListener(this, index, 0));
            llDrawerServers.addView(button);
            index++;
        }
        buildEpisodeRanges(info);
        showEpisodePage(info);
        if (focusServers && llDrawerServers.getChildCount() > 0) {
            View firstServer = llDrawerServers.getChildAt(0);
            if (firstServer != null) {
                firstServer.post(new PlayerUiTask(this, 4));
            }
        }
    }

    /**
     * Flattens the "chunks" object into timed cues. Each chunk gives a start_sec offset and
     * segments timed in milliseconds from that offset: start_sec 60 with start_ms 1500 and end_ms
     * 4000 gives a cue from 61.5 s to 64.0 s. Segments with empty text or an end at or before the
     * start are dropped. Results reach the UI only through a post to mainHandler.
     */
    public final void parseSubtitles(JSONObject jsonObject) {
        ArrayList cues = new ArrayList<>();
        JSONObject chunks = jsonObject.optJSONObject("chunks");
        if (chunks != null) {
            Iterator<String> keys = chunks.keys();
            while (keys.hasNext()) {
                JSONObject chunk = chunks.optJSONObject(keys.next());
                if (chunk == null) {
                    continue;
                }
                double startSec = chunk.optDouble("start_sec", 0.0);
                JSONArray segmentsArr = chunk.optJSONArray("segments");
                if (segmentsArr == null) {
                    continue;
                }
                int count = segmentsArr.length();
                for (int i = 0; i < count; i++) {
                    JSONObject segment = segmentsArr.optJSONObject(i);
                    if (segment != null) {
                        double startMs = segment.optDouble("start_ms", 0.0);
                        double endMs = segment.optDouble("end_ms", 0.0);
                        String textRaw = segment.optString("vietnamese_text", "");
                        String text = StringHelper.trim(textRaw).toString();
                        if (text.length() > 0 && endMs > startMs) {
                            cues.add(new SubtitleSegment(startMs / 1000.0 + startSec, endMs / 1000.0 + startSec, text));
                        }
                    }
                }
            }
        }
        // Chunks are collected in JSONObject key order, so the combined list is sorted with q_2(2)
        // before it is handed on.
        if (cues.size() > 1) {
            Comparator cmp = (a, b) -> Double.compare(((SubtitleSegment) a).startSec, ((SubtitleSegment) b).startSec);
            if (cues.size() > 1) {
                Collections.sort(cues, cmp);
            }
        }

        // Missing fields default to 0 s translated, the "free" tier and no error message.
        double translatedUntil = jsonObject.optDouble("translated_until_sec", 0.0);
        String accessTier = jsonObject.optString("access_tier", "free");
        String errorMessage = jsonObject.optString("error_message", "");

        // PlayerDeferredTask gets the cues together with the status fields and applies them on the
        // main thread.
        mainHandler.post(new AiSessionTask(this, cues, errorMessage, translatedUntil, accessTier));
    }

    /**
     * Rewrites every settings-drawer label from the saved subtitle style and the targetLang,
     * transStyle and transMode fields. An unknown color shows a default name. An unknown language
     * or genre code is shown as the raw code. Any transMode other than "full_video" is shown as
     * the fast mode.
     */
    public final void refreshSettingsLabels() {
        SubtitleStylePrefs style = prefs.getSubtitleStyle();

        tvSetFontVal.setText((int) style.fontSizeSp + "sp");

        Iterator iterator = subtitleColors.iterator();
        Object colorOption = null;
        while (iterator.hasNext()) {
            Object candidate = iterator.next();
            if (StringsKt.equals((String) ((Pair) candidate).getFirst(), style.textColorHex, true)) {
                colorOption = candidate;
                break;
            }
        }
        Pair foundColor = (Pair) colorOption;
        String colorName;
        if (foundColor == null || (colorName = (String) foundColor.getSecond()) == null) {
            colorName = "Trắng";
        }
        btnSetSubColor.setText(colorName.concat("  (Bấm đổi)"));

        // bgMode 0, 2 and every other value map to the same three cases that applySubtitleStyle
        // uses: transparent, the 88% background and the 62% background.
        int bgMode = style.bgMode;
        btnSetSubBg.setText(bgMode != 0
                ? bgMode != 2 ? "Đen mờ vừa (62%)" : "Đen đậm dễ đọc (88%)"
                : "Trong suốt có viền bóng");

        // positionMode 1, 2 and every other value match the 96, 165 and 38 dp bottom paddings in
        // applySubtitleStyle.
        int posMode = style.positionMode;
        btnSetSubPos.setText(posMode != 1
                ? posMode != 2 ? "Thấp (Sát đáy màn hình)" : "Cao (Giữa dưới)"
                : "Vừa (Cao hơn đáy)");

        Iterator iterator2 = LanguageOptions.LANGUAGES.iterator();
        Object langOption = null;
        while (iterator2.hasNext()) {
            Object candidate = iterator2.next();
            if (Objects.equals(((Pair) candidate).getFirst(), targetLang)) {
                langOption = candidate;
                break;
            }
        }
        Pair foundLang = (Pair) langOption;
        String langName;
        if (foundLang == null || (langName = (String) foundLang.getSecond()) == null) {
            langName = targetLang;
        }
        btnSetLang.setText(langName);

        Iterator iterator3 = LanguageOptions.GENRES.iterator();
        Object genreOption = null;
        while (iterator3.hasNext()) {
            Object candidate = iterator3.next();
            if (Objects.equals(((Pair) candidate).getFirst(), transStyle)) {
                genreOption = candidate;
                break;
            }
        }
        Pair foundGenre = (Pair) genreOption;
        String genreName;
        if (foundGenre == null || (genreName = (String) foundGenre.getSecond()) == null) {
            genreName = transStyle;
        }
        btnSetStyle.setText(genreName);

        btnSetMode.setText(Objects.equals(transMode, "full_video") ? "Trọn tập VIP (Full Video)" : "Cấp tốc (Fast)");
    }

    // One button per block of 50 episodes; hidden when the list fits on one page.
    public final void buildEpisodeRanges(SeriesInfo info) {
        llDrawerEpRanges.removeAllViews();
        ArrayList episodes = info.episodes;
        if (episodes.size() <= 50) {
            llDrawerEpRanges.setVisibility(8);
            return;
        }
        llDrawerEpRanges.setVisibility(0);
        // Ceiling division: 120 episodes gives 3 pages, labelled "1 - 50", "51 - 100" and "101 -
        // 120".
        int pageCount = (episodes.size() + 49) / 50;
        lastEpPageIndex = imaging.Images.clamp(lastEpPageIndex, pageCount - 1);
        for (int page = 0; page < pageCount; page++) {
            int end = Math.min((page + 1) * 50, episodes.size());
            Button button = new Button(this);
            button.setText(page * 50 + 1 + " - " + end);
            button.setAllCaps(false);
            button.setFocusable(true);
            // The button for lastEpPageIndex gets the primary background and white text, which
            // marks the page currently shown.
            button.setBackgroundResource(page == lastEpPageIndex ? R.drawable.tv_btn_primary_bg : R.drawable.tv_btn_bg);
            button.setTextColor(page == lastEpPageIndex ? -1 : Color.parseColor("#D4D4D8"));
            button.setTextSize(12.0F);
            ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(-2, 96);
            params.setMarginEnd(10);
            button.setLayoutParams(params);
            button.setPadding(20, 4, 20, 4);
            button.setOnClickListener(new EpisodeSourceClickListener(this, page, info));
            llDrawerEpRanges.addView(button);
        }
    }

    /**
     * Shows up to 50 episodes starting at lastEpPageIndex * 50; for example, page 2 of 120 covers
     * indices 100 to 119. If the start is not below the end, the whole list is passed instead. The
     * adapter always gets the computed start offset.
     */
    public final void showEpisodePage(SeriesInfo info) {
        ArrayList episodes = info.episodes;
        List pageItems = episodes;
        int start = lastEpPageIndex * 50;
        int end = Math.min(start + 50, episodes.size());
        if (start < end) {
            pageItems = episodes.subList(start, end);
        }
        rvDrawerEpisodes.setAdapter(new EpisodeAdapter(pageItems, start, this));
    }

    /**
     * Switches to another source. It saves progress first so the outgoing position is recorded,
     * closes any AI session in the background, clears the cues, and hands resolution to
     * SourceLoadTask together with whether AI subtitles were on before the switch.
     */
    public final void loadSource(String url, String ref, boolean isServerPage) {
        boolean wasAiActive = aiSubsActive;
        saveProgress(true);
        // The session id and token are copied and cleared before the close task runs, so later
        // code on the main thread no longer sees the closed session.
        if (castSessionId.length() > 0) {
            String sessionId = castSessionId;
            String token = castSessionToken;
            castSessionId = "";
            castSessionToken = "";
            mainHandler.removeCallbacks(aiSubRunnableHolder);
            executor.execute(new PlayerDeferredTask(this, sessionId, token, 2));
        }
        subtitleCues = Collections.emptyList();
        tvSubText.setVisibility(8);
        tvOsdSubstatus.setText("Đang nạp luồng mới...");
        showHud("Đang chuyển nguồn...");
        executor.execute(new SourceResolveTask(this, url, ref, isServerPage, wasAiActive));
    }

    /**
     * Cancels any pending hide, then re-arms the 6 s auto-hide only while the OSD is visible and
     * no drawer is open, so an open drawer stays until it is closed.
     */
    public final void scheduleHideOsd() {
        mainHandler.removeCallbacks(hideOsdRunnableHolder);
        if (!osdVisible) {
            return;
        }
        if (drawerEpisodes.getVisibility() == 0) {
            return;
        }
        if (drawerSettings.getVisibility() == 0) {
            return;
        }
        mainHandler.postDelayed(hideOsdRunnableHolder, 6000L);
    }

    /**
     * Relative seek. The target is clamped to [0, duration] when the duration is known, and only
     * to zero otherwise. At 95 s of a 100 s video, +10 seeks to 100, and the HUD still shows
     * "+10s".
     */
    public final void seekBy(double delta) {
        double pos = getPosition();
        double dur = getDuration();
        double newPos = pos + delta;
        if (dur > 0.0) {
            if (0.0 > dur) {
                throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + dur
                        + " is less than minimum 0.0.");
            }
            if (newPos < 0.0) {
                newPos = 0.0;
            } else if (newPos > dur) {
                newPos = dur;
            }
        } else if (newPos < 0.0) {
            newPos = 0.0;
        }
        seekTo(newPos);
        int deltaInt = (int) delta;
        showHud(delta >= 0.0 ? "+" + deltaInt + "s" : deltaInt + "s");
        scheduleHideOsd();
    }

    /**
     * Absolute seek in seconds with negatives clamped to zero. Embed mode returns early on either
     * of its paths. YouTube mode seeks through the page's player object, and ExoPlayer seeks in
     * milliseconds.
     */
    public final void seekTo(double d) {
        double position = d < 0.0 ? 0.0 : d;
        if (embedMode) {
            if (embedCtrlReady) {
                lastSeekUptime = SystemClock.uptimeMillis();
                embedPosition = position;
                ytWebView.evaluateJavascript("window.__tdTvCtrl && window.__tdTvCtrl.seekTo(" + position + ");", null);
                return;
            }

            // Without the injected controller, seek by sending arrow keys to the embedded page.
            int code = position >= embedPosition ? 22 : 21;
            embedPosition = position;
            ytWebView.dispatchKeyEvent(new KeyEvent(0, code));
            ytWebView.dispatchKeyEvent(new KeyEvent(1, code));
            return;
        }

        if (youtubeMode) {
            ytWebView.evaluateJavascript("pl&&pl.seekTo(" + position + ", true);", null);
        } else {
            Player currentPlayer = player;
            if (currentPlayer != null) {
                currentPlayer.seekTo((long) (1000.0 * position));
            }
        }

        // Only the YouTube and ExoPlayer paths get here. With an AI session running,
        // SourceResolveTask is given the session and the new position.
        if (aiSubsActive && castSessionId.length() > 0) {
            String sessionId = castSessionId;
            String token = castSessionToken;
            PlayerPositionReportTask task = new PlayerPositionReportTask(this, sessionId, token, position);
            executor.execute(task);
        }
    }

    /**
     * With the controller, the state is always applied by script, and progress is saved on pause.
     * Without it, the code acts only when the state actually changes, because the fallback is a
     * tap that toggles playback: sending it when the page is already in the requested state would
     * invert that state.
     */
    public final void setEmbedPlaying(boolean playing, boolean flash) {
        String resumeText = "Tiếp tục";
        String playText = "Phát tiếp";
        if (embedCtrlReady) {
            embedPlaying = playing;
            btnOsdPlay.setText(playing ? "Tạm dừng" : playText);
            ytWebView.evaluateJavascript("window.__tdTvCtrl && window.__tdTvCtrl.setPlaying(" + playing + ");", null);
            if (flash) {
                showHud(!playing ? "Tạm dừng" : resumeText);
            }
            if (!playing) {
                saveProgress(true);
            }
        } else if (embedPlaying != playing) {
            embedPlaying = playing;
            btnOsdPlay.setText(playing ? "Tạm dừng" : playText);
            // No controller yet: toggle by tapping the centre of the embedded player.
            if (ytWebView.getWidth() > 0 && ytWebView.getHeight() > 0) {
                long now = SystemClock.uptimeMillis();
                float centerX = ytWebView.getWidth() / 2.0F;
                float centerY = ytWebView.getHeight() / 2.0F;
                // Down at now and up 45 ms later at the same centre point. Both events come from
                // MotionEvent.obtain and are recycled after dispatch.
                MotionEvent down = MotionEvent.obtain(now, now, 0, centerX, centerY, 0);
                MotionEvent up = MotionEvent.obtain(now, now + 45L, 1, centerX, centerY, 0);
                ytWebView.dispatchTouchEvent(down);
                ytWebView.dispatchTouchEvent(up);
                down.recycle();
                up.recycle();
            }
            if (flash) {
                showHud(!playing ? "Tạm dừng" : resumeText);
            }
            if (!playing) {
                saveProgress(true);
            }
        }
    }

    /**
     * Shows or hides the overlay and cancels any pending auto-hide. Showing also moves focus and
     * re-arms the timer. In embed mode the bottom bar is hidden by updateOsdButtons, so focus goes
     * to the top Episodes button, or to Bookmark when that button is hidden.
     */
    public final void showOsd(boolean z) {
        osdVisible = z;
        osdOverlay.setVisibility(z ? 0 : 8);
        mainHandler.removeCallbacks(hideOsdRunnableHolder);

        if (z) {
            if (embedMode) {
                View targetFocus = btnOsdTopEpisodes.getVisibility() == 0 ? btnOsdTopEpisodes : btnOsdBookmark;
                targetFocus.requestFocus();
            } else {
                btnOsdPlay.requestFocus();
            }
            scheduleHideOsd();
        }
    }

    /**
     * Marks AI subtitles on at once, then starts a session on the executor. The task gets the
     * current position, the duration only when it is known (null otherwise), and the access key
     * from preferences, or the intent's castAccessKey when the preference is empty.
     */
    public final void startAiSubtitles() {
        aiSubsActive = true;
        updateAiButton();
        tvOsdSubstatus.setText("Đang khởi tạo phụ đề AI...");
        double pos = getPosition();
        double dur = getDuration();
        Double playbackDur = dur > 0.0 ? Double.valueOf(dur) : null;
        String accessKey = prefs.getVipCode();
        String key = accessKey.length() == 0 ? castAccessKey : accessKey;
        String activeToken = prefs.getActiveToken();
        AiSessionTask task = new AiSessionTask(this, activeToken, pos, playbackDur, key);
        executor.execute(task);
    }

    /**
     * Leaves the WebView modes and plays str in ExoPlayer. The player is built once with an OkHttp
     * data source from getHttpClient; each call builds a new media source. With useProxy and an
     * HLS URL, playback goes to baseUrl + "/api/mobile/proxy-hls?url=" plus the encoded URL.
     * "&ref=" is added for an http referer, and pageUrl is used when the referer is empty.
     */
    public final void playDirect(String str, boolean useProxy) {
        mainHandler.removeCallbacks(youtubeLoadRunnableHolder);
        youtubeMode = false;
        embedMode = false;
        embedCtrlReady = false;
        embedDuration = 0.0;

        osdSeekRow.setVisibility(0);

        // Loading a blank page replaces any YouTube or embed page that was in the WebView; errors
        // here are ignored.
        try {
            ytWebView.loadUrl("about:blank");
        } catch (Exception unused) {
        }

        ytWebView.setVisibility(8);
        playerView.setVisibility(0);

        if (player == null) {
            OkHttpClient client = getHttpClient();
            OkHttpDataSource.Factory factory = new OkHttpDataSource.Factory(client);
            ExoPlayer newPlayer = new ExoPlayer.Builder(this).setMediaSourceFactory(new DefaultMediaSourceFactory(factory))
                    .build();
            playerView.setPlayer(newPlayer);
            // The listener is attached once, together with the player, so it is not duplicated on
            // later sources.
            newPlayer.addListener(new PlayerEventListener(this, newPlayer));
            this.player = newPlayer;
        }

        boolean isHls = isHlsUrl(str);
        OkHttpClient client = getHttpClient();
        OkHttpDataSource.Factory factory2 = new OkHttpDataSource.Factory(client);
        String playUrl = str;
        if (useProxy && isHls) {
            String refererLocal = referer;
            if (refererLocal.length() == 0) {
                refererLocal = pageUrl;
            }
            String urlEnc = ApiClient.urlEncode(str);
            String url = api.method + "/api/mobile/proxy-hls?url=" + urlEnc;
            StringBuilder stringBuilder = new StringBuilder(url);
            if (StringHelper.startsWith(refererLocal, "http", false)) {
                stringBuilder.append("&ref=".concat(ApiClient.urlEncode(refererLocal)));
            }
            playUrl = stringBuilder.toString();
        }

        MediaItem item = MediaItem.fromUri(Uri.parse(playUrl));

        MediaSource mediaSource;
        if (isHls) {
            // Chunkless preparation lets HLS prepare from the playlist without first downloading
            // media segments.
            mediaSource = new HlsMediaSource.Factory(factory2).setAllowChunklessPreparation(true).createMediaSource(item);
        } else {
            mediaSource = new DefaultMediaSourceFactory(factory2).createMediaSource(item);
        }

        ExoPlayer currentPlayer = player;
        if (currentPlayer != null) {
            currentPlayer.setMediaSource(mediaSource);
            currentPlayer.prepare();
            currentPlayer.setPlayWhenReady(true);
        }
    }

    /**
     * Picks the playback mode from the current fields and starts it. A non-empty youtubeId comes
     * first. Next, when e_2.t0(videoUrl) holds, an error status and the OSD are shown. Otherwise
     * the URL goes to ExoPlayer, unless videoKind is "embed" or the URL looks like an embed page.
     * The shared tail refreshes the buttons and status, and starts AI subtitle polling for an
     * active session outside embed mode.
     */
    public final void loadCurrentSource() {
        streamStarted = false;
        subtitleCues = Collections.emptyList();
        tvSubText.setVisibility(8);

        Handler handler = mainHandler;
        PlayerUiTask youtubeTask = youtubeLoadRunnableHolder;
        // The labeled block lets the direct-play branch skip the embed setup with "break setup"
        // and still reach the shared tail.
        setup:
        {
            if (youtubeId.length() > 0) {
                embedMode = false;
                String ytId = youtubeId;
                double startAt = startTimeSec;
                // Cancels any pending YouTube load task before the page is replaced.
                handler.removeCallbacks(youtubeTask);
                youtubeMode = true;
                embedMode = false;
                embedCtrlReady = false;
                embedDuration = 0.0;

                osdSeekRow.setVisibility(0);

                try {
                    Player currentPlayer = player;
                    if (currentPlayer != null) {
                        currentPlayer.pause();
                    }
                } catch (Exception unused) {
                }

                playerView.setVisibility(8);
                ytWebView.setVisibility(0);

                WebSettings webSettings = ytWebView.getSettings();
                webSettings.setJavaScriptEnabled(true);
                webSettings.setDomStorageEnabled(true);
                webSettings.setMediaPlaybackRequiresUserGesture(false);
                // Mode 0 is MIXED_CONTENT_ALWAYS_ALLOW.
                webSettings.setMixedContentMode(0);
                webSettings.setUserAgentString(null);

                ytWebView.setWebChromeClient(new WebChromeClient());
                ytWebView.setWebViewClient(new WebViewClient());
                ytWebView.addJavascriptInterface(new PlayerJsBridge(this), "TvYtBridge");

                String parsedId = StringHelper.trim(ytId).toString();
                // Only an exact 11-character id made of letters, digits, "_" and "-" is put into
                // the page script. Any other id leaves the WebView without new content.
                Pattern ytPattern = Pattern.compile("^[A-Za-z0-9_-]{11}$");
                if (!ytPattern.matcher(parsedId).matches()) {
                    parsedId = null;
                }

                if (parsedId != null) {
                    // The page polls the player every 250 ms and reports playing, position and
                    // duration through TvYtBridge. It calls onYtEnded once when the state reaches
                    // 0 (ended) and re-arms that call when the state returns to 1 (playing). The
                    // start position is startTimeSec truncated to whole seconds.
                    String str2 = StringHelper.trimIndent("\n            <!DOCTYPE html><html><body style=\"margin:0;background:#000;overflow:hidden;\">\n            <div id=\"p\" style=\"width:100vw;height:100vh;\"></div>\n            <script src=\"https://www.youtube.com/iframe_api\"></script>\n            <script>\n            var pl=null, endedSent=false;\n            function onYouTubeIframeAPIReady(){\n              pl=new YT.Player('p',{width:'100%',height:'100%',videoId:'" + parsedId + "',\n                playerVars:{autoplay:1,controls:0,rel:0,playsinline:1,start:" + (int) startAt + "},\n                events:{onReady:function(e){e.target.playVideo();}}});\n            }\n            setInterval(function(){\n              if(pl&&pl.getCurrentTime){\n                var st=(pl.getPlayerState?pl.getPlayerState():-1);\n                if(st===0 && !endedSent){ endedSent=true; TvYtBridge.onYtEnded(); }\n                else if(st===1){ endedSent=false; }\n                TvYtBridge.onYtProgress(st===1, Number(pl.getCurrentTime()||0), Number(pl.getDuration?pl.getDuration():0));\n              }\n            },250);\n            </script></body></html>\n        ");
                    ytWebView.loadDataWithBaseURL("https://www.youtube.com", str2, "text/html", "UTF-8", null);
                }
            } else if (StringHelper.isBlank(videoUrl)) {
                embedMode = false;
                openServerDrawer = false;
                String message = initialError;
                if (message.length() == 0) {
                    // initialError wins; otherwise the message language follows the device locale.
                    if (StringsKt.equals(Locale.getDefault().getLanguage(), "vi", true)) {
                        message = "Chưa tải được luồng — hãy dùng Remote chọn Server hoặc Tập khác";
                    } else {
                        message = "Unable to load stream — select another server or stream URL.";
                    }
                }
                tvOsdSubstatus.setText(message);
                showOsd(true);
                handler.post(new PlayerUiTask(this, 6));
            } else {
                String url = videoUrl;
                if (!StringsKt.equals(videoKind, "embed", true)) {
                    String lowerUrl = StringHelper.trim(url).toString().toLowerCase(Locale.ROOT);
                    String path = StringsKt.substringBefore(lowerUrl, '?', lowerUrl);
                    // Direct media and anything that is not a known embed page goes to ExoPlayer.
                    if (isHlsUrl(url) || path.endsWith(".mp4") || path.endsWith(".webm") || path.endsWith(".m4v")
                            || !StringHelper.contains(lowerUrl, "streamfree.vip/embed", false)
                            && !StringHelper.contains(lowerUrl, "streamfreevip.vip/embed", false)
                            && !StringHelper.contains(lowerUrl, "/embed/", false)) {
                        embedMode = false;
                        playDirect(videoUrl, needsProxy);
                        if (openServerDrawer) {
                            openServerDrawer = false;
                            handler.post(new PlayerUiTask(this, 8));
                        }
                        break setup;
                    }
                }

                // AI subtitles are not kept in embed mode: any running session is stopped, and
                // updateAiButton later hides the button.
                if (castSessionId.length() > 0) {
                    stopAiSubtitles(false);
                }
                aiSubsActive = false;
                String embedUrl = videoUrl;
                String refererUrl = referer;
                if (refererUrl.length() == 0) {
                    refererUrl = pageUrl;
                }
                String parsedUrlHost = "";

                handler.removeCallbacks(youtubeTask);
                youtubeMode = false;
                embedMode = true;
                embedPlaying = true;

                double autoStart = startTimeSec;
                // Negative start times are clamped to zero. startTimeSec is then set to 0, so a
                // later embed load of this source starts from the beginning.
                embedPosition = autoStart < 0.0 ? 0.0 : autoStart;
                embedStartPosition = autoStart < 0.0 ? 0.0 : autoStart;
                startTimeSec = 0.0;

                embedDuration = 0.0;
                embedCtrlReady = false;
                embedLoading = false;
                embedAutoPlayed = false;
                embedStarted = false;
                lastPlayedUrl = embedUrl;

                osdSeekRow.setVisibility(0);

                try {
                    Player currentPlayer = player;
                    if (currentPlayer != null) {
                        currentPlayer.pause();
                    }
                } catch (Exception unused) {
                }

                playerView.setVisibility(8);
                ytWebView.setVisibility(0);
                ytWebView.setFocusable(false);
                ytWebView.setFocusableInTouchMode(false);
                // 393216 is FOCUS_BLOCK_DESCENDANTS. Together with the non-focusable WebView, it
                // keeps D-pad focus on the OSD, because dispatchKeyEvent drives the page itself.
                ytWebView.setDescendantFocusability(393216);

                if (refererUrl.length() == 0) {
                    refererUrl = pageUrl;
                }
                String parsedRefererOrigin;
                try {
                    Uri parsedUri = Uri.parse(refererUrl);
                    String scheme = parsedUri.getScheme();
                    String host = parsedUri.getHost();
                    if (scheme != null && scheme.length() != 0 && host != null && host.length() != 0) {
                        parsedRefererOrigin = scheme + "://" + host + "/";
                    } else {
                        parsedRefererOrigin = "";
                    }
                } catch (Exception unused2) {
                    parsedRefererOrigin = "";
                }

                String parsedSourceHost;
                try {
                    String host2 = Uri.parse(embedUrl).getHost();
                    if (host2 != null) {
                        parsedSourceHost = host2.toLowerCase(Locale.ROOT);
                    } else {
                        parsedSourceHost = "";
                    }
                } catch (Exception unused3) {
                    parsedSourceHost = "";
                }

                try {
                    // The origin host and the embed host are both passed to EmbedWebViewClient; a
                    // failed parse leaves either one empty.
                    String host3 = Uri.parse(parsedRefererOrigin).getHost();
                    if (host3 != null) {
                        parsedUrlHost = host3.toLowerCase(Locale.ROOT);
                    }
                } catch (Exception unused4) {
                }

                try {
                    CookieManager cookieManager = CookieManager.getInstance();
                    cookieManager.setAcceptCookie(true);
                    cookieManager.setAcceptThirdPartyCookies(ytWebView, true);
                } catch (Exception unused5) {
                }

                // embedBridgeAdded is never cleared, so the TvEmbedBridge interface is added once
                // per activity.
                if (!embedBridgeAdded) {
                    embedBridgeAdded = true;
                    ytWebView.addJavascriptInterface(new EmbedJsBridge(this), "TvEmbedBridge");
                }

                WebSettings s2 = ytWebView.getSettings();
                s2.setJavaScriptEnabled(true);
                s2.setDomStorageEnabled(true);
                s2.setMediaPlaybackRequiresUserGesture(false);
                s2.setMixedContentMode(0);
                s2.setUseWideViewPort(true);
                s2.setLoadWithOverviewMode(true);
                s2.setSupportMultipleWindows(false);
                s2.setJavaScriptCanOpenWindowsAutomatically(false);
                s2.setUserAgentString("Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/131.0.0.0 Safari/537.36");

                ytWebView.setWebChromeClient(new WebChromeClient());
                ytWebView.setWebViewClient(new EmbedWebViewClient(parsedUrlHost, parsedSourceHost, this, parsedRefererOrigin));

                // The origin already ends with "/" when it is non-empty. An empty origin becomes
                // "/".
                String baseUrlStrWithSlash = !parsedRefererOrigin.endsWith("/") ? parsedRefererOrigin.concat("/") : parsedRefererOrigin;
                embedLoading = true;
                embedCtrlReady = false;
                updateOsdButtons();

                // The embed URL is HTML-escaped before it goes into the iframe src. The wrapper
                // page is loaded with the referer origin as its base, and the iframe sends
                // origin-only referrers because of its referrerpolicy.
                String html2 = StringHelper.trimIndent("\n            <!DOCTYPE html><html><head>\n            <meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0,maximum-scale=1.0,user-scalable=no\">\n            <style>html,body{margin:0;padding:0;width:100vw;height:100vh;background:#000;overflow:hidden;}iframe{width:100vw;height:100vh;border:0;display:block;background:#000;}</style>\n            </head><body>\n            <iframe id=\"td-emb\" src=\"" + TextUtils.htmlEncode(embedUrl) + "\" allow=\"autoplay; fullscreen; encrypted-media; picture-in-picture\" allowfullscreen referrerpolicy=\"origin\"></iframe>\n            </body></html>\n        ");
                ytWebView.loadDataWithBaseURL(baseUrlStrWithSlash, html2, "text/html", "UTF-8", null);

                btnOsdPlay.setText("Tạm dừng");
                PlayerUiTask hideOsd = hideOsdRunnableHolder;
                handler.removeCallbacks(hideOsd);
                // In embed mode the OSD hides after 4.2 s instead of the usual 6 s.
                handler.postDelayed(hideOsd, 4200L);

                if (openServerDrawer) {
                    openServerDrawer = false;
                    handler.post(new PlayerUiTask(this, 7));
                }
            }
        }
        updateAiButton();
        updateOsdButtons();
        // The status hint depends on the mode that was chosen. For ExoPlayer or YouTube with a
        // live AI session, the polling runnable is removed and posted again so that only one runs.
        if (embedMode) {
            tvOsdSubstatus.setText("OK dừng/phát · ◀ ▶ tua · ▲/▼ mở Chọn tập & Đổi Server");
        } else if (aiSubsActive && castSessionId.length() > 0) {
            tvOsdSubstatus.setText("Đang nhận phụ đề AI...");
            PlaybackTickTask aiTask = aiSubRunnableHolder;
            handler.removeCallbacks(aiTask);
            handler.post(aiTask);
        } else {
            tvOsdSubstatus.setText("Phát trực tiếp (Bấm 'LT AI' khi cần phụ đề)");
        }
    }

    /**
     * i is a relative step, such as -1 or +1. Targets outside the list do nothing, so a step past
     * the first or last episode is ignored.
     */
    public final void skipEpisode(int i) {
        SeriesInfo info = seriesInfo;
        if (info == null) return;
        int nextIndex = info.currentEpIndex + i;
        if (nextIndex >= 0 && nextIndex < info.episodes.size()) {
            playEpisode(nextIndex);
        }
    }

    /**
     * Clears AI state locally first so the UI updates at once, then closes the server session in
     * the background when there was one. With z true, it also sends a sync_translation message
     * with an empty session_id over the pairing socket. JSON errors are rethrown unchecked.
     */
    public final void stopAiSubtitles(boolean z) {
        try {
            String sid = castSessionId;
            String token = castSessionToken;
            aiSubsActive = false;
            castSessionId = "";
            castSessionToken = "";
            subtitleCues = Collections.emptyList();
            tvSubText.setVisibility(8);
            mainHandler.removeCallbacks(aiSubRunnableHolder);
            updateAiButton();
            tvOsdSubstatus.setText("Phát trực tiếp (Bấm 'LT AI' khi cần dịch)");
            if (sid.length() > 0) {
                PlayerDeferredTask stopTask = new PlayerDeferredTask(this, sid, token, 1);
                executor.execute(stopTask);
            }
            if (z) {
                JSONObject syncJson = new JSONObject();
                syncJson.put("type", "sync_translation");
                syncJson.put("session_id", "");
                wsManager.send(syncJson);
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Makes episode i current, with exactly one current flag set, and moves the drawer page to i /
     * 50: episode 73 is on page 1. It clears failedUrls, because failures belonged to the previous
     * episode. If the episode has a referer that differs from its URL, that referer is used and
     * the URL is loaded as a stream. Otherwise the URL is its own referer and is loaded as a page.
     */
    public final void playEpisode(int i) {
        SeriesInfo info = seriesInfo;
        if (info == null || i < 0) return;
        ArrayList episodes = info.episodes;
        if (i >= episodes.size()) return;

        cancelAutoNext();
        autoNextShown = false;
        EpisodeItem current = (EpisodeItem) episodes.get(i);

        info.currentEpIndex = i;
        Iterator iter = episodes.iterator();
        int index = 0;
        while (iter.hasNext()) {
            EpisodeItem item = (EpisodeItem) iter.next();
            item.current = (index == i);
            index++;
        }

        lastEpPageIndex = i / 50;
        lastEpisodeNum = current.num;
        lastEpLabel = "Tập ".concat(current.label);

        String url = current.url;
        lastEpUrl = url;
        failedUrls.clear();
        hideDrawers();

        String stringVal = current.referer;
        boolean refExists = stringVal.length() > 0 && !url.equals(stringVal);
        loadSource(url, !refExists ? url : stringVal, !refExists);
    }

    /**
     * Marks server index as active and loads it. resume true, as autoSwitchServer passes, keeps
     * failedUrls so that automatic fallback does not cycle back to servers already tried. A "page"
     * server whose URL does not match player.php or admin-ajax is its own referer. Other servers
     * use their referer, or pageUrl when it is empty.
     */
    public final void selectServer(int index, boolean resume) {
        SeriesInfo info = seriesInfo;
        if (info == null || index < 0) return;
        ArrayList itemList = info.servers;
        if (index >= itemList.size()) return;

        if (!resume) {
            failedUrls.clear();
        }

        ServerItem selected = (ServerItem) itemList.get(index);
        Iterator iter = itemList.iterator();
        int idx = 0;
        while (iter.hasNext()) {
            ServerItem item = (ServerItem) iter.next();
            item.active = (idx == index);
            idx++;
        }

        hideDrawers();
        String nextUrl = selected.url;
        boolean isPage = selected.kind.equals("page")
                && !StringHelper.contains(nextUrl, "player.php", true) && !StringHelper.contains(nextUrl, "admin-ajax", true);

        String resolvedRef;
        if (isPage) {
            resolvedRef = nextUrl;
        } else {
            resolvedRef = selected.referer;
            if (resolvedRef.length() == 0) {
                resolvedRef = pageUrl;
            }
        }
        loadSource(nextUrl, resolvedRef, isPage);
    }

    /**
     * Lines currentEpIndex up with the episode last watched. The first episode whose number equals
     * lastEpisodeNum, or whose URL equals videoUrl, wins; with no match, or no lastEpisodeNum, the
     * parsed index stays. A valid index then overwrites lastEpisodeNum, lastEpLabel and lastEpUrl.
     */
    public final void syncEpisodeSelection() {
        SeriesInfo info = seriesInfo;
        if (info == null) {
            return;
        }
        Double d = lastEpisodeNum;
        ArrayList episodes = info.episodes;
        if (d != null) {
            Iterator i = episodes.iterator();
            int index = 0;
            while (true) {
                if (!i.hasNext()) {
                    index = -1;
                    break;
                }
                EpisodeItem episode = (EpisodeItem) i.next();
                Double num = episode.num;
                if ((num != null && num.doubleValue() == d.doubleValue()) || episode.url.equals(videoUrl)) {
                    break;
                }
                index++;
            }
            if (index >= 0) {
                info.currentEpIndex = index;
                int position = 0;
                for (Object item : episodes) {
                    ((EpisodeItem) item).current = position == index;
                    position++;
                }
                lastEpPageIndex = index / 50;
            }
        }
        int currentEpIndex = info.currentEpIndex;
        if (currentEpIndex >= 0 && currentEpIndex < episodes.size()) {
            EpisodeItem current = (EpisodeItem) episodes.get(currentEpIndex);
            lastEpisodeNum = current.num;
            lastEpLabel = "Tập ".concat(current.label);
            lastEpUrl = current.url;
        }
    }

    /**
     * In YouTube mode the choice uses ytPlaying as last reported by the bridge, so a rapid second
     * press may send the same command again. An ExoPlayer pause also saves progress at once.
     */
    public final void togglePlayPause() {
        if (embedMode) {
            setEmbedPlaying(!embedPlaying, true);
            return;
        }
        if (youtubeMode) {
            ytWebView.evaluateJavascript(ytPlaying ? "pl&&pl.pauseVideo();" : "pl&&pl.playVideo();", null);
            showHud(ytPlaying ? "Tạm dừng" : "Tiếp tục");
            return;
        }

        Player currentPlayer = player;
        if (currentPlayer == null) return;

        if (currentPlayer.isPlaying()) {
            currentPlayer.pause();
            showHud("Tạm dừng");
            saveProgress(true);
            return;
        }
        currentPlayer.play();
        showHud("Tiếp tục");
    }

    /**
     * Picks the first usable server in list order after a failure. The first pass skips blank,
     * blocked and failed URLs, and URLs matching streamc.xyz unless the server's kind is "stream".
     * The second pass drops the host rule. Returns false with no series or no candidate. The
     * chosen URL goes into failedUrls before switching, so if it also fails, the next call moves
     * on.
     */
    public final boolean autoSwitchServer(String str) {
        SeriesInfo info = this.seriesInfo;
        if (info == null) {
            return false;
        }
        ArrayList servers = info.servers;
        int itemsSize = servers.size();
        int nextIndex = -1;
        // Prefer a working server, skipping non-stream entries on the streamc.xyz host.
        for (int index = 0; index < itemsSize; index++) {
            ServerItem source = (ServerItem) servers.get(index);
            String url = source.url;
            if (url.length() != 0 && !source.blocked && !failedUrls.contains(url)
                    && (source.kind.equals("stream") || !StringHelper.contains(url, "streamc.xyz", true))) {
                nextIndex = index;
                break;
            }
        }
        if (nextIndex < 0) {
            for (int index = 0; index < itemsSize; index++) {
                ServerItem source = (ServerItem) servers.get(index);
                if (source.url.length() > 0 && !source.blocked && !failedUrls.contains(source.url)) {
                    nextIndex = index;
                    break;
                }
            }
        }

        if (nextIndex < 0 || nextIndex >= servers.size()) {
            return false;
        }

        ServerItem knownServer = (ServerItem) servers.get(nextIndex);
        addFailedUrl(knownServer.url);
        String msg = str + " — tự chuyển sang " + knownServer.name + "...";

        tvOsdSubstatus.setText(msg);
        Toast.makeText(this, msg, 0).show();

        selectServer(nextIndex, true);
        return true;
    }

    /**
     * The AI button is hidden in embed mode. Otherwise its colors and label follow aiSubsActive.
     */
    public final void updateAiButton() {
        if (embedMode) {
            btnOsdAi.setVisibility(8);
            return;
        }
        btnOsdAi.setVisibility(0);
        if (aiSubsActive) {
            btnOsdAi.setBackgroundResource(R.drawable.tv_btn_primary_bg);
            btnOsdAi.setTextColor(-1);
            btnOsdAi.setText("LT AI · BẬT");
            return;
        }
        btnOsdAi.setBackgroundResource(R.drawable.tv_btn_bg);
        btnOsdAi.setTextColor(Color.parseColor("#FFA25C"));
        btnOsdAi.setText("LT AI");
    }

    /**
     * Embed mode hides the bottom bar and uses the top-row buttons. Episodes shows when there is
     * any episode or server; Prev and Next show only with two or more episodes. Prev is enabled
     * for index > 0, and Next for 0 ≤ index ≤ size − 2, so the last of 10 episodes (index 9)
     * disables Next. Other modes hide the top row.
     */
    public final void updateOsdButtons() {
        SeriesInfo info = seriesInfo;
        List servers = Collections.emptyList();
        List episodesActual = info != null ? info.episodes : servers;
        if (info != null) {
            servers = info.servers;
        }
        int currentEpIndex = info != null ? info.currentEpIndex : -1;
        boolean hasList = !(episodesActual.isEmpty() && servers.isEmpty());
        boolean multiEpisode = episodesActual.size() > 1;

        if (embedMode) {
            osdBottomBar.setVisibility(8);
            btnOsdTopEpisodes.setVisibility(hasList ? 0 : 8);
            btnOsdTopPrevEp.setVisibility(multiEpisode ? 0 : 8);
            btnOsdTopNextEp.setVisibility(multiEpisode ? 0 : 8);
            btnOsdTopPrevEp.setEnabled(currentEpIndex > 0);
            btnOsdTopNextEp.setEnabled(currentEpIndex >= 0 && currentEpIndex < episodesActual.size() - 1);
            return;
        }
        osdBottomBar.setVisibility(0);
        btnOsdTopEpisodes.setVisibility(8);
        btnOsdTopPrevEp.setVisibility(8);
        btnOsdTopNextEp.setVisibility(8);
    }

    /**
     * Applies the same visibility and enabled rules to the bottom-bar buttons, appends the episode
     * label to the title, then lets updateOsdButtons choose between the top and bottom rows.
     */
    public final void updateEpisodeControls() {
        String str = lastEpLabel.length() > 0 ? " [" + lastEpLabel + "]" : "";
        tvOsdTitle.setText(videoTitle + str);
        SeriesInfo info = seriesInfo;
        List servers = Collections.emptyList();
        List episodesActual = info != null ? info.episodes : servers;
        if (info != null) {
            servers = info.servers;
        }
        int currentEpIndex = info != null ? info.currentEpIndex : -1;
        boolean hasList = !(episodesActual.isEmpty() && servers.isEmpty());
        boolean multiEpisode = episodesActual.size() > 1;
        btnOsdEpisodes.setVisibility(hasList ? 0 : 8);
        btnOsdPrevEp.setVisibility(multiEpisode ? 0 : 8);
        btnOsdNextEp.setVisibility(multiEpisode ? 0 : 8);
        btnOsdPrevEp.setEnabled(currentEpIndex > 0);
        btnOsdNextEp.setEnabled(currentEpIndex >= 0 && currentEpIndex < episodesActual.size() - 1);
        updateOsdButtons();
    }

    /**
     * Only key-down events are handled; key-ups go to the default dispatch. The order is lock,
     * Back, media keys, open drawers, then shortcuts while the OSD is hidden. When the OSD is
     * visible, keys reach the focused button and re-arm the hide timer.
     */
    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == 0) {
            int keyCode = event.getKeyCode();
            if (locked) {
                // While locked only a double press of Back/OK/Enter unlocks; every key is consumed.
                if (keyCode == 4 || keyCode == 23 || keyCode == 66) {
                    long now = System.currentTimeMillis();
                    if (now - lockPressTime < 1800L) {
                        locked = false;
                        tvLockBadge.setVisibility(8);
                        showHud("Đã mở khóa");
                        showOsd(true);
                        return true;
                    }
                    lockPressTime = now;
                    Toast.makeText(this, "Bấm thêm 1 lần nữa để mở khóa", 0).show();
                    return true;
                }
                return true;
            }

            // Back first closes an open drawer, then hides the OSD. After that it needs a second
            // press within 2.2 s to save and exit.
            if (keyCode == 4) {
                if (!hideDrawers()) {
                    if (osdVisible) {
                        showOsd(false);
                        return true;
                    }
                    long now2 = System.currentTimeMillis();
                    if (now2 - backPressTime < 2200L) {
                        saveProgress(true);
                        finish();
                        return true;
                    }
                    backPressTime = now2;
                    Toast.makeText(this, "Bấm Quay lại lần nữa để thoát trình phát", 0).show();
                    return true;
                }
                return true;
            }

            // 85, 89 and 90 are the media play/pause, rewind and fast-forward keys. They work in
            // every state except locked, and seek 30 s.
            if (keyCode == 85) {
                togglePlayPause();
                return true;
            }
            if (keyCode == 89) {
                seekBy(-30.0);
                return true;
            }
            if (keyCode == 90) {
                seekBy(30.0);
                return true;
            }

            // An open drawer receives every other key unchanged, so the D-pad moves between its
            // buttons.
            if (drawerEpisodes.getVisibility() == 0) {
                return super.dispatchKeyEvent(event);
            }
            if (drawerSettings.getVisibility() == 0) {
                return super.dispatchKeyEvent(event);
            }

            // With the OSD hidden, Menu (82) and Up/Down (19/20) show it, and Left/Right (21/22)
            // seek 10 s. OK (23) and Enter (66) fall through the switch to toggle playback, which
            // also shows the OSD except in embed mode. Any other key goes to the default dispatch.
            if (!osdVisible) {
                if (keyCode != 66) {
                    if (keyCode == 82) {
                        showOsd(true);
                        return true;
                    }
                    switch (keyCode) {
                        case 19:
                        case 20:
                            showOsd(true);
                            return true;
                        case 21:
                            seekBy(-10.0);
                            return true;
                        case 22:
                            seekBy(10.0);
                            return true;
                        case 23:
                            break;
                        default:
                            return super.dispatchKeyEvent(event);
                    }
                }
                togglePlayPause();
                if (!embedMode) {
                    showOsd(true);
                }
                return true;
            }
            scheduleHideOsd();
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Order matters here: views and listeners are bound first, then the intent fields are read,
     * then seriesInfo is parsed and synced. loadCurrentSource runs last, because it reads all of
     * those fields.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 128 is FLAG_KEEP_SCREEN_ON. 4102 combines immersive sticky, fullscreen and
        // hide-navigation, and onWindowFocusChanged applies it again.
        getWindow().addFlags(128);
        getWindow().getDecorView().setSystemUiVisibility(4102);
        setContentView(R.layout.activity_tv_player);

        prefs = new TvSession(this);
        String baseUrl = prefs.getBaseUrl();
        PlayerValueSupplier tokenSupplier = new PlayerValueSupplier(this, 1);
        api = new ApiClient(baseUrl, tokenSupplier);

        String baseUrl2 = prefs.getBaseUrl();
        wsManager = new PairSocketClient(baseUrl2, (OkHttpClient) api.client);

        playerView = (PlayerView) findViewById(R.id.player_view);
        ytWebView = (WebView) findViewById(R.id.yt_webview);
        subContainer = (FrameLayout) findViewById(R.id.sub_container);
        tvSubText = (TextView) findViewById(R.id.tv_sub_text);
        tvHudFlash = (TextView) findViewById(R.id.tv_hud_flash);
        tvLockBadge = (TextView) findViewById(R.id.tv_lock_badge);
        osdOverlay = findViewById(R.id.osd_overlay);
        osdBottomBar = findViewById(R.id.osd_bottom_bar);
        osdSeekRow = findViewById(R.id.osd_seek_row);
        tvOsdTitle = (TextView) findViewById(R.id.tv_osd_title);
        tvOsdSubstatus = (TextView) findViewById(R.id.tv_osd_substatus);
        tvOsdPos = (TextView) findViewById(R.id.tv_osd_pos);
        tvOsdDur = (TextView) findViewById(R.id.tv_osd_dur);
        osdSeekBar = (SeekBar) findViewById(R.id.osd_seekbar);
        ytWebView.setFocusable(false);
        ytWebView.setFocusableInTouchMode(false);
        ytWebView.setDescendantFocusability(393216);
        btnOsdTopPrevEp = (Button) findViewById(R.id.btn_osd_top_prev_ep);
        btnOsdTopNextEp = (Button) findViewById(R.id.btn_osd_top_next_ep);
        btnOsdTopEpisodes = (Button) findViewById(R.id.btn_osd_top_episodes);
        btnOsdBookmark = (Button) findViewById(R.id.btn_osd_bookmark);
        btnOsdLock = (Button) findViewById(R.id.btn_osd_lock);
        btnOsdPrevEp = (Button) findViewById(R.id.btn_osd_prev_ep);
        btnOsdRew30 = (Button) findViewById(R.id.btn_osd_rew30);
        btnOsdRew10 = (Button) findViewById(R.id.btn_osd_rew10);
        btnOsdPlay = (Button) findViewById(R.id.btn_osd_play);
        btnOsdFwd10 = (Button) findViewById(R.id.btn_osd_fwd10);
        btnOsdFwd30 = (Button) findViewById(R.id.btn_osd_fwd30);
        btnOsdNextEp = (Button) findViewById(R.id.btn_osd_next_ep);
        btnOsdEpisodes = (Button) findViewById(R.id.btn_osd_episodes);
        // Buttons keep their Vietnamese layout labels only for a Vietnamese locale; other locales
        // get English labels.
        if (!StringsKt.equals(Locale.getDefault().getLanguage(), "vi", true)) {
            btnOsdTopPrevEp.setText("Prev");
            btnOsdTopNextEp.setText("Next");
            btnOsdTopEpisodes.setText("Episodes");
            btnOsdBookmark.setText("Save");
            btnOsdLock.setText("Lock");
            btnOsdPrevEp.setText("Prev");
            btnOsdPlay.setText("Pause");
            btnOsdNextEp.setText("Next");
            btnOsdEpisodes.setText("Episodes");
        }
        btnOsdAi = (Button) findViewById(R.id.btn_osd_ai);
        btnOsdSubSettings = (Button) findViewById(R.id.btn_osd_sub_settings);
        drawerEpisodes = findViewById(R.id.drawer_episodes);
        tvDrawerEpTitle = (TextView) findViewById(R.id.tv_drawer_ep_title);
        btnDrawerEpClose = (Button) findViewById(R.id.btn_drawer_ep_close);
        llDrawerServers = (LinearLayout) findViewById(R.id.ll_drawer_servers);
        llDrawerEpRanges = (LinearLayout) findViewById(R.id.ll_drawer_ep_ranges);
        rvDrawerEpisodes = (RecyclerView) findViewById(R.id.rv_drawer_episodes);
        rvDrawerEpisodes.setLayoutManager(new GridLayoutManager(this, 6));
        drawerSettings = findViewById(R.id.drawer_settings);
        btnDrawerSetClose = (Button) findViewById(R.id.btn_drawer_set_close);
        btnSetFontMinus = (Button) findViewById(R.id.btn_set_font_minus);
        tvSetFontVal = (TextView) findViewById(R.id.tv_set_font_val);
        btnSetFontPlus = (Button) findViewById(R.id.btn_set_font_plus);
        btnSetSubColor = (Button) findViewById(R.id.btn_set_sub_color);
        btnSetSubBg = (Button) findViewById(R.id.btn_set_sub_bg);
        btnSetSubPos = (Button) findViewById(R.id.btn_set_sub_pos);
        btnSetLang = (Button) findViewById(R.id.btn_set_lang);
        btnSetStyle = (Button) findViewById(R.id.btn_set_style);
        btnSetMode = (Button) findViewById(R.id.btn_set_mode);
        tvAutoNextBar = (LinearLayout) findViewById(R.id.tv_autonext_bar);
        tvAutoNextMsg = (TextView) findViewById(R.id.tv_autonext_msg);
        btnTvAutoNextCancel = (Button) findViewById(R.id.btn_tv_autonext_cancel);
        btnTvAutoNextNow = (Button) findViewById(R.id.btn_tv_autonext_now);
        btnOsdTopPrevEp.setOnClickListener(new PlayerActionClickListener(this, 0));
        btnOsdTopNextEp.setOnClickListener(new PlayerActionClickListener(this, 11));
        btnOsdTopEpisodes.setOnClickListener(new PlayerActionClickListener(this, 19));
        btnOsdBookmark.setOnClickListener(new PlayerActionClickListener(this, 20));
        btnOsdLock.setOnClickListener(new PlayerActionClickListener(this, 21));
        btnOsdPlay.setOnClickListener(new PlayerActionClickListener(this, 22));
        btnOsdRew10.setOnClickListener(new PlayerActionClickListener(this, 23));
        btnOsdFwd10.setOnClickListener(new PlayerActionClickListener(this, 24));
        btnOsdRew30.setOnClickListener(new PlayerActionClickListener(this, 25));
        btnOsdFwd30.setOnClickListener(new PlayerActionClickListener(this, 26));
        btnOsdPrevEp.setOnClickListener(new PlayerActionClickListener(this, 1));
        btnOsdNextEp.setOnClickListener(new PlayerActionClickListener(this, 2));
        btnOsdEpisodes.setOnClickListener(new PlayerActionClickListener(this, 3));
        btnOsdAi.setOnClickListener(new PlayerActionClickListener(this, 4));
        btnOsdSubSettings.setOnClickListener(new PlayerActionClickListener(this, 5));
        btnDrawerEpClose.setOnClickListener(new PlayerActionClickListener(this, 6));
        btnDrawerSetClose.setOnClickListener(new PlayerActionClickListener(this, 7));
        btnTvAutoNextCancel.setOnClickListener(new PlayerActionClickListener(this, 8));
        btnTvAutoNextNow.setOnClickListener(new PlayerActionClickListener(this, 9));
        osdSeekBar.setOnSeekBarChangeListener(new OsdSeekListener(this));
        btnSetFontMinus.setOnClickListener(new PlayerActionClickListener(this, 10));
        btnSetFontPlus.setOnClickListener(new PlayerActionClickListener(this, 12));
        btnSetSubColor.setOnClickListener(new PlayerActionClickListener(this, 13));
        btnSetSubBg.setOnClickListener(new PlayerActionClickListener(this, 14));
        btnSetSubPos.setOnClickListener(new PlayerActionClickListener(this, 15));
        btnSetLang.setOnClickListener(new PlayerActionClickListener(this, 16));
        btnSetStyle.setOnClickListener(new PlayerActionClickListener(this, 17));
        btnSetMode.setOnClickListener(new PlayerActionClickListener(this, 18));
        applySubtitleStyle(prefs.getSubtitleStyle());
        String stringExtra = getIntent().getStringExtra("video_url");
        String stringExtra15Value = "";
        // Fallbacks chain: pageUrl falls back to videoUrl, and referer to pageUrl, so a launch
        // with only video_url uses it for all three.
        videoUrl = stringExtra == null ? "" : stringExtra;
        String stringExtra2 = getIntent().getStringExtra("page_url");
        pageUrl = stringExtra2 == null ? videoUrl : stringExtra2;
        String stringExtra3 = getIntent().getStringExtra("referer");
        referer = stringExtra3 == null ? pageUrl : stringExtra3;
        String stringExtra4 = getIntent().getStringExtra("title");
        videoTitle = stringExtra4 == null ? "Smart TV Video" : stringExtra4;
        String stringExtra5 = getIntent().getStringExtra("video_kind");
        videoKind = stringExtra5 == null ? "" : stringExtra5;
        String stringExtra6 = getIntent().getStringExtra("youtube_id");
        youtubeId = stringExtra6 == null ? "" : stringExtra6;
        needsProxy = getIntent().getBooleanExtra("needs_proxy", false);
        startTimeSec = getIntent().getDoubleExtra("start_time_sec", 0.0);
        isBookmarked = getIntent().getBooleanExtra("is_bookmarked", false);
        String stringExtra7 = getIntent().getStringExtra("series_key");
        seriesKey = stringExtra7 == null ? "" : stringExtra7;
        // lastEpisodeNum stays null unless the extra is present, because 0.0 would otherwise match
        // an episode numbered 0 in syncEpisodeSelection.
        if (getIntent().hasExtra("last_ep_num")) {
            lastEpisodeNum = Double.valueOf(getIntent().getDoubleExtra("last_ep_num", 0.0));
        }
        String stringExtra8 = getIntent().getStringExtra("last_ep_label");
        lastEpLabel = stringExtra8 == null ? "" : stringExtra8;
        String stringExtra9 = getIntent().getStringExtra("cast_access_key");
        castAccessKey = stringExtra9 == null ? "" : stringExtra9;
        lastEpUrl = pageUrl;
        openServerDrawer = getIntent().getBooleanExtra("open_server_drawer", false);
        String stringExtra10 = getIntent().getStringExtra("initial_error");
        initialError = stringExtra10 == null ? "" : stringExtra10;
        // Language, style and mode come from the intent first, then the saved preference, then a
        // hard default.
        String stringExtra11 = getIntent().getStringExtra("target_lang");
        if (stringExtra11 == null) {
            stringExtra11 = ((SharedPreferences) prefs.delegate).getString("target_lang", "en");
            if (stringExtra11 == null) {
                stringExtra11 = "en";
            }
        }
        targetLang = stringExtra11;
        String stringExtra12 = getIntent().getStringExtra("trans_style");
        if (stringExtra12 == null) {
            stringExtra12 = ((SharedPreferences) prefs.delegate).getString("trans_style", "xianxia");
            if (stringExtra12 == null) {
                stringExtra12 = "xianxia";
            }
        }
        transStyle = stringExtra12;
        String stringExtra13 = getIntent().getStringExtra("trans_mode");
        if (stringExtra13 == null) {
            stringExtra13 = ((SharedPreferences) prefs.delegate).getString("trans_mode", "fast");
            if (stringExtra13 == null) {
                stringExtra13 = "fast";
            }
        }
        transMode = stringExtra13;
        String seriesJson = getIntent().getStringExtra("series_info_json");
        if (seriesJson == null) {
            seriesJson = "";
        }
        // A parse failure leaves seriesInfo null, so the player runs without episode or server
        // lists.
        if (seriesJson.length() > 0) {
            try {
                seriesInfo = EpisodeParser.parseSeriesInfo(new JSONObject(seriesJson));
                syncEpisodeSelection();
            } catch (Exception unused) {
            }
        }

        String stringExtra14 = getIntent().getStringExtra("cast_session_id");
        if (stringExtra14 == null) {
            stringExtra14 = "";
        }
        String stringExtra15 = getIntent().getStringExtra("cast_session_token");
        if (stringExtra15 != null) {
            stringExtra15Value = stringExtra15;
        }
        // An AI session carries over only when both the id and the token are present.
        if (stringExtra14.length() > 0 && stringExtra15Value.length() > 0) {
            aiSubsActive = true;
            castSessionId = stringExtra14;
            castSessionToken = stringExtra15Value;
        }

        updateEpisodeControls();
        btnOsdBookmark.setText(isBookmarked ? "Đã lưu" : "Lưu phim");
        updateAiButton();

        // With no series passed in, the series is fetched in the background, but only for an http
        // page URL and not for YouTube.
        if (seriesInfo == null && StringHelper.startsWith(pageUrl, "http", false) && youtubeId.length() == 0) {
            PlayerUiTask taskLoadSeries = new PlayerUiTask(this, 0);
            executor.execute(taskLoadSeries);
        }

        // The player acts on no incoming pair message (their handling is not known); it only sends sync_*.
        wsManager.start(prefs.getOrCreatePairCode(), message -> kotlin.Unit.INSTANCE, null);

        loadCurrentSource();
        // The initial-load runnable is posted after loadCurrentSource, so it runs once the mode
        // fields are set.
        mainHandler.post(initialLoadRunnableHolder);
        scheduleHideOsd();
    }

    /**
     * Removes every pending main-thread task first so that nothing touches views during teardown,
     * and saves progress while the player still exists. The AI close runs on a plain Thread
     * because executor.shutdownNow follows. lastPlayerExitAt records the exit time for
     * TvMainActivity. castSessionId is cleared so that a poll finishing later neither polls
     * again nor closes the session through the executor.
     */
    @Override
    public final void onDestroy() {
        TvMainActivity.lastPlayedTimeMs = System.currentTimeMillis();
        mainHandler.removeCallbacksAndMessages(null);
        saveProgress(true);
        if (castSessionId.length() > 0) {
            String sessionId = castSessionId;
            String token = castSessionToken;
            castSessionId = "";
            new Thread(new PlayerDeferredTask(this, sessionId, token, 0)).start();
        }
        try {
            ExoPlayer currentPlayer = player;
            if (currentPlayer != null) {
                currentPlayer.release();
            }
        } catch (Exception unused) {
        }
        player = null;
        try {
            ytWebView.loadUrl("about:blank");
            ytWebView.destroy();
        } catch (Exception unused) {
        }
        wsManager.stop();
        executor.shutdownNow();
        super.onDestroy();
    }

    /**
     * Saves, then pauses whichever path is active. Embed mode sets embedPlaying to false, so
     * setEmbedPlaying sees the new state afterwards. Each call ignores errors.
     */
    @Override
    public final void onPause() {
        super.onPause();
        saveProgress(true);
        try {
            Player currentPlayer = player;
            if (currentPlayer != null && currentPlayer.isPlaying()) {
                Player playerToPause = player;
                if (playerToPause != null) {
                    playerToPause.pause();
                }
            }
        } catch (Exception unused) {
        }
        if (youtubeMode) {
            try {
                ytWebView.evaluateJavascript("pl&&pl.pauseVideo();", null);
            } catch (Exception unused) {
            }
        }
        if (embedMode) {
            embedPlaying = false;
            try {
                ytWebView.evaluateJavascript("window.__tdTvCtrl&&window.__tdTvCtrl.setPlaying(false);", null);
            } catch (Exception unused) {
            }
        }
        try {
            ytWebView.onPause();
        } catch (Exception unused) {
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        try {
            ytWebView.onResume();
        } catch (Exception unused) {
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(4102);
        }
    }

    /**
     * The new size is the current size plus f, passed through x3.d.k. It is then saved, applied to
     * the view and shown in the drawer.
     */
    public final void adjustFontSize(float f) {
        SubtitleStylePrefs current = prefs.getSubtitleStyle();
        SubtitleStylePrefs next = SubtitleStylePrefs.copy(current, kotlin.ranges.RangesKt.coerceIn(current.fontSizeSp + f, 16.0F, 48.0F), null, 0, 0, 14);
        prefs.setSubtitleStyle(next);
        applySubtitleStyle(next);
        refreshSettingsLabels();
    }

    /**
     * An unparseable color leaves the previous text color in place. Bottom padding is 38, 96 or
     * 165 dp for the low, medium and high positions: medium on a 2.0 density screen gives 192 px.
     */
    public final void applySubtitleStyle(SubtitleStylePrefs style) {
        tvSubText.setTextSize(style.fontSizeSp);
        try {
            tvSubText.setTextColor(Color.parseColor(style.textColorHex));
        } catch (Exception unused) {
        }
        int bgMode = style.bgMode;
        if (bgMode != 0) {
            if (bgMode != 2) {
                tvSubText.setBackgroundColor(Color.parseColor("#9E0A0A0C"));
            } else {
                tvSubText.setBackgroundColor(Color.parseColor("#E00A0A0C"));
            }
        } else {
            tvSubText.setBackgroundColor(0);
        }
        int posMode = style.positionMode;
        int bottomPadding = (int) ((posMode != 1 ? posMode != 2 ? 38 : 165 : 96) * getResources().getDisplayMetrics().density);
        View view = subContainer;
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), bottomPadding);
    }

    /**
     * stream_url is the page URL in embed mode and videoUrl otherwise. In ExoPlayer mode,
     * video_kind is "mp4" or "hls" from an .mp4 test on the lowercased URL. last_ep_url falls back
     * to pageUrl when empty. JSON errors are rethrown unchecked.
     */
    public final JSONObject buildProgressJson() {
        try {
            JSONObject json = new JSONObject();
            if (seriesKey.length() > 0) {
                json.put("series_key", seriesKey);
            }
            json.put("title", videoTitle);
            json.put("page_url", pageUrl);
            json.put("stream_url", embedMode ? pageUrl : videoUrl);
            json.put("referer_url", referer);
            String kind;
            if (youtubeMode) {
                kind = "youtube";
            } else if (embedMode) {
                kind = "embed";
            } else {
                String lower = videoUrl.toLowerCase(Locale.ROOT);
                kind = StringHelper.contains(lower, ".mp4", false) ? "mp4" : "hls";
            }
            json.put("video_kind", kind);
            json.put("youtube_id", youtubeId);
            json.put("needs_proxy", needsProxy);

            Double episodeNum = lastEpisodeNum;
            if (episodeNum != null) {
                json.put("last_ep_num", episodeNum);
            }
            json.put("last_ep_label", lastEpLabel);
            String lastEp = lastEpUrl;
            json.put("last_ep_url", lastEp.length() == 0 ? pageUrl : lastEp);
            json.put("position_sec", getPosition());
            json.put("duration_sec", getDuration());
            return json;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Can be called when nothing is pending; it resets the index, the count and the tick, and
     * hides the bar when it exists.
     */
    public final void cancelAutoNext() {
        autoNextIndex = -1;
        autoNextCountdown = 0;
        mainHandler.removeCallbacks(autoNextRunnableHolder);
        View autoNextBar = tvAutoNextBar;
        if (autoNextBar != null) {
            autoNextBar.setVisibility(8);
        }
    }

    /**
     * Closes whichever drawers are open and shows the OSD again when any was closed. The return
     * value tells dispatchKeyEvent whether Back was used up.
     */
    public final boolean hideDrawers() {
        boolean closed;
        if (drawerEpisodes.getVisibility() == 0) {
            drawerEpisodes.setVisibility(8);
            closed = true;
        } else {
            closed = false;
        }
        if (drawerSettings.getVisibility() == 0) {
            drawerSettings.setVisibility(8);
            closed = true;
        }
        if (closed) {
            showOsd(true);
        }
        return closed;
    }

    /**
     * Each new message restarts the 1.4 s hide timer, so quick seeks keep the HUD visible.
     */
    public final void showHud(String str) {
        tvHudFlash.setText(str);
        tvHudFlash.setVisibility(0);
        mainHandler.removeCallbacks(hideHudRunnableHolder);
        mainHandler.postDelayed(hideHudRunnableHolder, 1400L);
    }

    public final double getPosition() {
        if (youtubeMode) {
            return youtubePosition;
        }
        if (embedMode) {
            return embedPosition;
        }
        Player currentPlayer = player;
        // ExoPlayer reports milliseconds; with no player the position is 0.
        return (currentPlayer != null ? currentPlayer.getCurrentPosition() : 0L) / 1000.0;
    }

    // Built once from the API client, with an interceptor bound to the backend host.
    public final OkHttpClient getHttpClient() {
        // Used as the interceptor host only when the base URL yields no host.
        String host = "app.example";
        OkHttpClient client = httpClient;
        if (client != null) {
            return client;
        }
        try {
            String parsedHost = Uri.parse(prefs.getBaseUrl()).getHost();
            if (parsedHost != null) {
                host = parsedHost;
            }
        } catch (Exception unused) {
        }
        // The interceptor gets the backend host and a PlayerValueSupplier and is added to
        // builder.c; the result is cached in httpClient.
        OkHttpClient.Builder builder = ((OkHttpClient) api.client).newBuilder();
        HlsProxyInterceptor interceptor = new HlsProxyInterceptor(host, new PlayerValueSupplier(this, 0));
        builder.addInterceptor(interceptor);
        return httpClient = builder.build();
    }

    public final double getDuration() {
        if (youtubeMode) {
            return youtubeDuration;
        }
        if (embedMode) {
            return embedDuration;
        }
        Player currentPlayer = player;
        // A non-positive ExoPlayer duration, as when it is still unknown, is returned as 0, which
        // seekBy treats as "no upper bound".
        long dur = currentPlayer != null ? currentPlayer.getDuration() : 0L;
        if (dur > 0L) {
            return dur / 1000.0;
        }
        return 0.0;
    }

    /**
     * Uses the bridge-reported flag for YouTube, the locally tracked flag for embed, and the
     * player itself otherwise; false when no player exists.
     */
    public final boolean isPlaying() {
        if (youtubeMode) {
            return ytPlaying;
        }
        if (embedMode) {
            return embedPlaying;
        }
        Player currentPlayer = player;
        return currentPlayer != null && currentPlayer.isPlaying();
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
