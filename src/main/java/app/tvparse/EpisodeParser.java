/*
 * Reads a series as SeriesInfo.toJson writes it and as /api/mobile/episodes and resolve-video's
 * series_info answer it: series_title, page_url, current_ep_index, episodes[{num?, label, title, url,
 * referer?, current}] and servers[{name, url, kind, referer, active, blocked?}]. null comes back
 * for null input and for a series with neither episodes nor servers.
 */
package app.tvparse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.tv.EpisodeItem;
import app.tv.SeriesInfo;
import app.tv.ServerItem;

public final class EpisodeParser {
    private EpisodeParser() {
    }

    public static SeriesInfo parseSeriesInfo(JSONObject json) {
        if (json == null) {
            return null;
        }
        ArrayList episodes = new ArrayList();
        JSONArray episodeArray = json.optJSONArray("episodes");
        for (int i = 0; episodeArray != null && i < episodeArray.length(); i++) {
            JSONObject ep = episodeArray.optJSONObject(i);
            if (ep != null) {
                Double num = ep.has("num") && !ep.isNull("num") ? Double.valueOf(ep.optDouble("num")) : null;
                episodes.add(new EpisodeItem(num, ep.optString("label", ""), ep.optString("title", ""), ep.optString("url", ""), ep.optString("referer", ""), ep.optBoolean("current")));
            }
        }
        ArrayList servers = new ArrayList();
        JSONArray serverArray = json.optJSONArray("servers");
        for (int i = 0; serverArray != null && i < serverArray.length(); i++) {
            JSONObject server = serverArray.optJSONObject(i);
            if (server != null) {
                servers.add(new ServerItem(server.optString("name", ""), server.optString("url", ""), server.optString("kind", ""), server.optString("referer", ""), server.optBoolean("active"), server.optBoolean("blocked", false)));
            }
        }
        if (episodes.isEmpty() && servers.isEmpty()) {
            return null;
        }
        return new SeriesInfo(json.optString("series_title", ""), json.optString("page_url", ""), json.optInt("current_ep_index", 0), episodes, servers);
    }
}
