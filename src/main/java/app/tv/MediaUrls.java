/*
 * Turns raw media links into playable URLs and pulls a Base64 payload out of PNG text chunks.
 * resolveUrlAgainstBase resolves a link against its page and may move it to a host carried
 * Base64-encoded in an fc query parameter. It then hands the result to unwrapSegmentUrl, which
 * swaps /file/segment links for the URL obtained by AES-CBC decrypting their token parameter with
 * tokenKey and the shared ivBytes. decodeBase64Url serves the token, fc and PNG paths alike. The
 * key arrays are unmasked by xorDecode once, at class load, so every crypto call reads the same
 * bytes.
 */
package app.tv;

import android.net.Uri;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import kotlin.Pair;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import strings.StringHelper;

public final class MediaUrls {

    // Key material (placeholders), each stored XOR-masked with 0x5A.
    public static final byte[] aesKey = xorDecode(new int[32]);
    public static final byte[] tokenKey = xorDecode(new int[32]);
    /**
     * Sixteen bytes, the AES block size that CBC requires; decryptToken uses this one IV whatever
     * key it is given.
     */
    public static final byte[] ivBytes = xorDecode(new int[16]);

    // ── Resolve URL helpers ──────────────────────────────────────────────────

    /** Resolve a possibly-relative URL against a base, move it to the host carried in an fc parameter, then unwrap /file/segment?token= URLs. */
    public static String resolveUrlAgainstBase(String raw, String base) {
        try {
            String resolved = new URI(base).resolve(StringHelper.trim(raw).toString()).toString();
            // The fc host is taken from raw first and only falls back to base, so a host named in
            // the link itself wins over the page's.
            String fc = parseFcParamHost(raw);
            if (fc == null) fc = parseFcParamHost(base);
            if (fc != null) {
                Uri u = Uri.parse(resolved);
                if (u.getHost() != null && !u.getHost().isEmpty() && !StringsKt.equals(u.getHost(), fc, true)) {
                    // authority(fc) replaces the whole authority, so scheme, path and query
                    // survive but any port or user info is dropped; fc can never carry a port
                    // because parseFcParamHost rejects ':'.
                    resolved = u.buildUpon().authority(fc).build().toString();
                }
            }
            return unwrapSegmentUrl(resolved);
        } catch (Exception e) {
            // Any failure, such as a malformed base URI, falls back to raw exactly as given.
            return raw;
        }
    }

    /** If url is a file/segment token URL, return the decrypted inner http(s) URL; otherwise return url unchanged. */
    public static String unwrapSegmentUrl(String url) {
        // A cheap substring guard: URLs lacking either marker skip Uri parsing and decryption
        // entirely.
        if (!StringHelper.contains(url, "/file/segment", false) || !StringHelper.contains(url, "token=", false)) return url;
        try {
            Uri uri = Uri.parse(url);
            String token = uri.getQueryParameter("token");
            if (token == null) return url;
            String decQ = decryptToken(token, tokenKey);
            // A wrong key, bad padding or bad Base64 all surface here as null, and the original
            // URL is kept.
            if (decQ == null) return url;
            String q = StringHelper.trim(decQ).toString();
            return StringHelper.startsWith(q, "http://", false) || StringHelper.startsWith(q, "https://", false) ? q : url;
        } catch (Exception e) {
            return url;
        }
    }

    // ── Crypto helpers ───────────────────────────────────────────────────────

    public static String decryptToken(String token, byte[] key) {
        try {
            byte[] data = decodeBase64Url(token);
            final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // Mode 2 is Cipher.DECRYPT_MODE; with PKCS5 padding a wrong key usually fails inside
            // doFinal, and that exception becomes a null return.
            cipher.init(2, new SecretKeySpec(key, "AES"),
                    new IvParameterSpec(ivBytes));
            byte[] plain = cipher.doFinal(data);
            return new String(plain, Charsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] decodeBase64Url(String raw) {
        String trimmed = StringHelper.trim(raw).toString();
        String normalized = trimmed.replace("-", "+").replace("_", "/");
        // Accepts URL-safe Base64 with or without padding: '-' and '_' are mapped back to '+' and
        // '/', then '=' is added until the length is a multiple of four. For example, an
        // 18-character input gives (4 - 2) % 4 = 2, so "==" is appended, while a 16-character
        // input gets nothing.
        int n = (4 - normalized.length() % 4) % 4;
        if (n > 0) {
            if (n < 0) {
                throw new IllegalArgumentException("Count 'n' must be non-negative, but was " + n + '.');
            }
            String padding;
            if (n == 0) {
                padding = "";
            } else if (n == 1) {
                padding = "=";
            } else {
                char padChar = "=".charAt(0);
                char[] padChars = new char[n];
                for (int i = 0; i < n; i++) {
                    padChars[i] = padChar;
                }
                padding = new String(padChars);
            }
            normalized = normalized.concat(padding);
        }
        // Flag 0 is Base64.DEFAULT; malformed input makes Base64.decode throw
        // IllegalArgumentException, which is not caught here, so every caller wraps this call in
        // try/catch.
        byte[] decoded = Base64.decode(normalized, 0);
        return decoded;
    }

    /**
     * Returns the decoded fc value only when it looks like a bare host name: it must contain a dot
     * and none of space, slash, backslash, '?', '#' or ':', so it cannot add a port, path or query
     * to the authority. Any missing parameter or decoding error yields null.
     */
    public static String parseFcParamHost(String rawUrl) {
        try {
            String fc = Uri.parse(rawUrl).getQueryParameter("fc");
            if (fc == null) return null;
            String host = StringHelper.trim(new String(decodeBase64Url(fc), Charsets.UTF_8)).toString();
            if (!StringHelper.contains(host, ".", false)) return null;
            for (int i = 0; i < host.length(); i++) {
                if (StringsKt.contains(" /\\?#:", host.charAt(i), false)) return null;
            }
            return host;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The standard 8-byte PNG file signature, compared byte by byte against the start of the
     * input.
     */
    public static final byte[] PNG_SIGNATURE = {(byte) 0x89, 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A};

    /** Scans the PNG's iTXt chunks for keywords {@code payload-*}, joins their text in sorted order and Base64-decodes it. */
    public static byte[] extractPngPayload(byte[] png) throws IOException, DataFormatException {
        if (png.length < 20 + 12) return null;
        for (int i = 0; i < 8; i++) {
            if (png[i] != PNG_SIGNATURE[i]) return null;
        }
        int pos = 8;
        List<Pair<String, byte[]>> parts = new ArrayList<>();
        // Each chunk is a 4-byte big-endian length, a 4-byte type, the data and a 4-byte CRC; the
        // loop needs the 12 header and CRC bytes to fit, and pos steps over the CRC without
        // checking it.
        while (pos + 12 <= png.length) {
            int length = ByteBuffer.wrap(png, pos, 4).getInt();
            // A length with the top bit set reads as negative, and a chunk running past the array
            // ends the scan rather than throwing.
            if (length < 0) break;
            String type = new String(png, pos + 4, 4, Charsets.ISO_8859_1);
            int dataOff = pos + 8;
            int dataEnd = dataOff + length;
            if (dataEnd > png.length || dataEnd < dataOff) break;
            if (type.equals("iTXt")) {
                int q = dataOff;
                while (q < dataEnd && png[q] != 0) q++;
                if (q > dataOff) {
                    String keyword = new String(png, dataOff, q - dataOff, Charsets.ISO_8859_1);
                    // q + 3 <= dataEnd guarantees that the keyword's NUL, the compression flag and
                    // the compression method byte all exist before they are read.
                    if (StringHelper.startsWith(keyword, "payload-", false) && q + 3 <= dataEnd) {
                        // Skips the keyword's NUL; the flag byte is read next and the method byte
                        // after it is skipped unread.
                        q++;
                        int compressionFlag = png[q++] & 0xff;
                        q++;
                        // language tag, then translated keyword, each NUL-terminated
                        while (q < dataEnd && png[q] != 0) q++;
                        if (q < dataEnd) {
                            q++;
                            while (q < dataEnd && png[q] != 0) q++;
                            if (q < dataEnd) {
                                q++;
                                byte[] text = Arrays.copyOfRange(png, q, dataEnd);
                                // Flag 1 marks compressed text; an Inflater with default settings
                                // expects the zlib wrapper around the deflate data.
                                if (compressionFlag == 1) {
                                    Inflater inf = new Inflater();
                                    try {
                                        inf.setInput(text);
                                        ByteArrayOutputStream bos = new ByteArrayOutputStream(text.length * 2);
                                        byte[] buf = new byte[4096];
                                        while (!inf.finished()) {
                                            int inflated = inf.inflate(buf);
                                            // Stops on truncated or dictionary-requiring streams
                                            // instead of spinning, keeping whatever was inflated
                                            // so far.
                                            if (inflated == 0 && (inf.needsInput() || inf.needsDictionary())) break;
                                            bos.write(buf, 0, inflated);
                                        }
                                        text = bos.toByteArray();
                                    } finally {
                                        // Releases the Inflater's native memory even when inflate
                                        // throws DataFormatException, which then propagates to the
                                        // caller.
                                        inf.end();
                                    }
                                }
                                parts.add(new Pair<>(keyword, text));
                            }
                        }
                    }
                }
            }
            // IEND is the final PNG chunk, so nothing after it is scanned.
            if (type.equals("IEND")) break;
            pos = dataEnd + 4;
        }
        if (parts.isEmpty()) return null;
        if (parts.size() > 1) {
            Comparator<Pair<String, byte[]>> comparator = (x, y) -> x.getFirst().compareTo(y.getFirst());
            if (parts.size() > 1) {
                // Parts are concatenated in comparator order rather than file order before the
                // text is decoded.
                Collections.sort(parts, comparator);
            }
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        Iterator it = parts.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            bos.write((byte[]) ((Pair<String, byte[]>) next).getSecond());
        }
        byte[] b = bos.toByteArray();
        String joined = StringHelper.trim(new String(b, Charsets.ISO_8859_1)).toString();
        if (joined.isEmpty()) return null;
        try {
            byte[] out = decodeBase64Url(joined);
            // Payloads that decode to fewer than 188 bytes are rejected as null, as are empty text
            // and Base64 errors.
            if (out.length < 188) return null;
            return out;
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] xorDecode(int[] xor) {
        byte[] out = new byte[xor.length];
        for (int i = 0; i < xor.length; i++) {
            // The XOR is done on ints and the cast keeps the low byte; for example, 0x3B ^ 0x5A
            // gives 0x61. The output always has the same length as the input.
            out[i] = (byte) (xor[i] ^ 0x5A);
        }
        return out;
    }
}
