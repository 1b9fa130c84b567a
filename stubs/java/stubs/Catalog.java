/*
 * Media side of the stub server (a stand-in for the app's server, for local runs and tests): the small
 * local catalog of stubs/data/catalog.json (two series, three episodes, two servers each), answered by
 * /api/mobile/episodes and /api/mobile/resolve-video, and the series key of a history save from one of its
 * pages; the episode streams it serves itself (an HLS playlist that repeats the 2-second clip
 * stubs/data/clip.ts, made once with
 * `ffmpeg -f lavfi -i testsrc=size=256x144:rate=12.5 -f lavfi -i sine=frequency=440:sample_rate=22050 -t 2
 *  -c:v libx264 -profile:v baseline -level 3.0 -pix_fmt yuv420p -b:v 32k -maxrate 40k -bufsize 40k -g 25 -c:a aac -b:a 16k -ac 1 -f mpegts clip.ts`);
 * and the small files: payment QR images (PNG) and the placeholder update APK.
 */
package stubs;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.imageio.ImageIO;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import okhttp3.HttpUrl;
import org.json.JSONArray;
import org.json.JSONObject;

final class Catalog {
    static final double CLIP_SEC = 2.0;
    static final int CLIPS_PER_EPISODE = 30;

    final JSONArray series;
    final byte[] clip;

    Catalog() throws Exception {
        series = new JSONObject(new String(resource("catalog.json"), StandardCharsets.UTF_8)).getJSONArray("series");
        clip = resource("clip.ts");
    }

    static byte[] resource(String name) throws IOException {
        try (InputStream in = Catalog.class.getResourceAsStream("/stubdata/" + name)) {
            if (in == null) {
                throw new IOException("missing class-path resource stubdata/" + name);
            }
            return in.readAllBytes();
        }
    }

    static String pageUrl(String base, JSONObject s, JSONObject ep) throws Exception {
        return base + "/phim/" + s.getString("key") + "/tap-" + ep.getInt("num");
    }

    static String streamUrl(String base, JSONObject s, JSONObject ep, int server) throws Exception {
        return base + "/media/" + s.getString("key") + "/" + ep.getInt("num") + "/" + (server + 1) + "/index.m3u8";
    }

    /** The catalog series and episode index of a page URL (any host), or null. */
    Object[] find(String url) throws Exception {
        HttpUrl u = url == null ? null : HttpUrl.parse(url);
        if (u == null) {
            return null;
        }
        List<String> seg = u.pathSegments();
        if (seg.size() != 3 || !seg.get(0).equals("phim") || !seg.get(2).startsWith("tap-")) {
            return null;
        }
        for (int i = 0; i < series.length(); i++) {
            JSONObject s = series.getJSONObject(i);
            if (!s.getString("key").equals(seg.get(1))) {
                continue;
            }
            JSONArray eps = s.getJSONArray("episodes");
            for (int e = 0; e < eps.length(); e++) {
                if (seg.get(2).equals("tap-" + eps.getJSONObject(e).getInt("num"))) {
                    return new Object[] {s, e};
                }
            }
        }
        return null;
    }

    /** A history save without series_key for a page of a catalog series gets that series' key: one item a series. */
    JSONObject keyed(JSONObject b) throws Exception {
        Object[] hit = b.optString("series_key").trim().isEmpty() ? find(b.optString("page_url")) : null;
        if (hit != null) {
            b.put("series_key", ((JSONObject) hit[0]).getString("key"));
        }
        return b;
    }

    /** SeriesInfo shape for a catalog page, or null for any other URL. */
    JSONObject seriesInfo(String base, String url) throws Exception {
        Object[] hit = find(url);
        if (hit == null) {
            return null;
        }
        JSONObject s = (JSONObject) hit[0];
        int current = (Integer) hit[1];
        JSONArray eps = s.getJSONArray("episodes");
        JSONArray episodes = new JSONArray();
        for (int e = 0; e < eps.length(); e++) {
            JSONObject ep = eps.getJSONObject(e);
            episodes.put(new JSONObject().put("num", ep.getInt("num")).put("label", String.valueOf(ep.getInt("num")))
                    .put("title", ep.getString("title")).put("url", pageUrl(base, s, ep)).put("referer", "")
                    .put("current", e == current));
        }
        JSONObject ep = eps.getJSONObject(current);
        String page = pageUrl(base, s, ep);
        JSONArray names = s.getJSONArray("servers");
        JSONArray servers = new JSONArray();
        for (int i = 0; i < names.length(); i++) {
            servers.put(new JSONObject().put("name", names.getString(i)).put("url", streamUrl(base, s, ep, i))
                    .put("kind", "hls").put("referer", page).put("active", i == 0));
        }
        return new JSONObject().put("series_title", s.getString("title")).put("page_url", page)
                .put("current_ep_index", current).put("episodes", episodes).put("servers", servers);
    }

    /** /api/mobile/resolve-video: catalog pages, then direct .m3u8/.mp4 URLs; anything else is unsupported. */
    JSONObject resolve(String base, String url, String ref) throws Exception {
        JSONObject out = new JSONObject().put("youtube_id", "").put("needs_proxy", false).put("message", "");
        JSONObject info = seriesInfo(base, url);
        if (info != null) {
            Object[] hit = find(url);
            JSONObject s = (JSONObject) hit[0];
            JSONObject ep = s.getJSONArray("episodes").getJSONObject((Integer) hit[1]);
            return out.put("kind", "hls").put("playable_url", streamUrl(base, s, ep, 0)).put("page_url", info.getString("page_url"))
                    .put("referer", info.getString("page_url")).put("title", s.getString("title") + " - Tập " + ep.getInt("num"))
                    .put("supports_ai", true).put("duration_sec", CLIP_SEC * CLIPS_PER_EPISODE).put("series_info", info);
        }
        HttpUrl u = HttpUrl.parse(url);
        String path = u == null ? "" : u.encodedPath().toLowerCase();
        String kind = path.endsWith(".m3u8") ? "hls" : path.endsWith(".mp4") ? "mp4" : "";
        if (kind.isEmpty()) {
            return out.put("kind", "unsupported").put("playable_url", "").put("page_url", url).put("referer", ref)
                    .put("title", "").put("supports_ai", false).put("duration_sec", 0)
                    .put("message", "Máy chủ thử chỉ mở link .m3u8/.mp4 và các trang /phim/... của nó.");
        }
        return out.put("kind", kind).put("playable_url", url).put("page_url", ref.isEmpty() ? url : ref)
                .put("referer", ref).put("title", "").put("supports_ai", true).put("duration_sec", 0);
    }

    /** A VOD playlist of one episode: the clip repeated, each copy after a discontinuity (its timestamps restart). */
    String playlist() {
        StringBuilder sb = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n"
                + "#EXT-X-MEDIA-SEQUENCE:0\n#EXT-X-PLAYLIST-TYPE:VOD\n");
        for (int i = 0; i < CLIPS_PER_EPISODE; i++) {
            if (i > 0) {
                sb.append("#EXT-X-DISCONTINUITY\n");
            }
            sb.append("#EXTINF:").append(CLIP_SEC).append(",\nseg-").append(i).append(".ts\n");
        }
        return sb.append("#EXT-X-ENDLIST\n").toString();
    }

    /** A QR code of text as a PNG image. */
    static byte[] qrPng(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** The body of /download/tv-apk: a placeholder, not an installable APK. */
    static byte[] apk() {
        byte[] line = "SysaVex TV stub update: placeholder bytes, not an APK.\n".getBytes(StandardCharsets.UTF_8);
        byte[] body = new byte[64 * 1024];
        for (int i = 0; i < body.length; i++) {
            body[i] = line[i % line.length];
        }
        return body;
    }
}
