/*
 * Fixed option tables shared as static lists. LANGUAGES pairs a two-letter language code with its
 * display label, and GENRES pairs a genre key with a display label. Both reuse LanguageOption as a
 * code-and-label pair, and each list keeps the order given here.
 */
package app.tv;

import java.util.List;

import collections.ListHelper;

import kotlin.Pair;

public abstract class LanguageOptions {
    public static final List LANGUAGES = ListHelper.listOf(new Pair[]{new Pair("en", "English"), new Pair("vi", "Tiếng Việt"), new Pair("zh", "中文 (Tiếng Trung)"), new Pair("ja", "日本語 (Tiếng Nhật)"), new Pair("ko", "한국어 (Tiếng Hàn)"), new Pair("es", "Español"), new Pair("pt", "Português"), new Pair("fr", "Français"), new Pair("de", "Deutsch"), new Pair("th", "ภาษาไทย (Thái)"), new Pair("id", "Bahasa Indonesia"), new Pair("ru", "Русский"), new Pair("hi", "हिन्दी"), new Pair("ar", "العربية")});
    /**
     * These entries reuse LanguageOption, but their codes are genre keys such as "xianxia", not
     * language codes.
     */
    public static final List GENRES = ListHelper.listOf(new Pair[]{new Pair("xianxia", "Tiên hiệp / Cổ trang"), new Pair("modern", "Hiện đại / Đô thị"), new Pair("anime_jp", "Anime / Nhật Bản"), new Pair("knowledge", "Kiến thức / Tài liệu")});
}
