/*
 * Holds one series, with its page URL, the index of the current episode and lists of EpisodeItem
 * and ServerItem, and turns them into a JSONObject through toJson. Episodes and servers are
 * written as arrays in list order, and some keys are left out when they carry no value. Any
 * exception raised while building the JSON is rethrown unchanged through rethrow rather than
 * wrapped.
 */
package app.tv;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import core.HashSupport;

public final class SeriesInfo {
    public final String seriesTitle;
    public final String pageUrl;
    /**
     * This is the only mutable field, yet it takes part in equals and hashCode, so changing it
     * alters the hash of an object already held in a hash-based collection.
     */
    public int currentEpIndex;
    /**
     * episodes must hold only EpisodeItem objects and servers only ServerItem objects, because
     * toJson casts every element and throws ClassCastException otherwise.
     */
    public final ArrayList episodes;
    public final ArrayList servers;

    public SeriesInfo(String seriesTitle, String pageUrl, int currentEpIndex, ArrayList episodes, ArrayList servers) {
        this.seriesTitle = seriesTitle;
        this.pageUrl = pageUrl;
        this.currentEpIndex = currentEpIndex;
        this.episodes = episodes;
        this.servers = servers;
    }

    public final JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("series_title", this.seriesTitle);
            json.put("page_url", this.pageUrl);
            json.put("current_ep_index", this.currentEpIndex);
            JSONArray episodeArray = new JSONArray();
            for (EpisodeItem episodeItem : (ArrayList<EpisodeItem>) this.episodes) {
                JSONObject episodeJson = new JSONObject();
                Double num = episodeItem.num;
                // A null number leaves the num key out instead of writing a JSON null.
                if (num != null) {
                    episodeJson.put("num", num.doubleValue());
                }
                episodeJson.put("label", episodeItem.label);
                episodeJson.put("title", episodeItem.title);
                episodeJson.put("url", episodeItem.url);
                String referer = episodeItem.referer;
                // An empty episode referer is left out, while server referers below are always
                // written.
                if (referer.length() > 0) {
                    episodeJson.put("referer", referer);
                }
                episodeJson.put("current", episodeItem.current);
                episodeArray.put(episodeJson);
            }
            json.put("episodes", episodeArray);
            JSONArray serverArray = new JSONArray();
            for (ServerItem serverItem : (ArrayList<ServerItem>) this.servers) {
                JSONObject serverJson = new JSONObject();
                serverJson.put("name", serverItem.name);
                serverJson.put("url", serverItem.url);
                serverJson.put("kind", serverItem.kind);
                serverJson.put("referer", serverItem.referer);
                serverJson.put("active", serverItem.active);
                // blocked is written only when it is true, so readers must treat a missing key as
                // false. The active key is always present.
                if (serverItem.blocked) {
                    serverJson.put("blocked", true);
                }
                serverArray.put(serverJson);
            }
            json.put("servers", serverArray);
            return json;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SeriesInfo)) {
            return false;
        }
        SeriesInfo that = (SeriesInfo) other;
        return this.seriesTitle.equals(that.seriesTitle) && this.pageUrl.equals(that.pageUrl) && this.currentEpIndex == that.currentEpIndex && this.episodes.equals(that.episodes) && this.servers.equals(that.servers);
    }

    @Override
    public final int hashCode() {
        return this.servers.hashCode() + ((this.episodes.hashCode() + ((HashSupport.combine(this.seriesTitle.hashCode() * 31, 31, this.pageUrl) + this.currentEpIndex) * 31)) * 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("SeriesInfo(seriesTitle=");
        sb.append(this.seriesTitle);
        sb.append(", pageUrl=");
        sb.append(this.pageUrl);
        sb.append(", currentEpIndex=");
        sb.append(this.currentEpIndex);
        sb.append(", episodes=");
        sb.append(this.episodes);
        sb.append(", servers=");
        sb.append(this.servers);
        sb.append(")");
        return sb.toString();
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T, inferred as RuntimeException at the call site, lets a checked
        // exception escape without being declared or wrapped.
        throw (T) thrown;
    }
}
