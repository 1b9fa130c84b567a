/*
 * Fixed option tables shared as static lists. LANGUAGES pairs a two-letter language code with its
 * display label, and GENRES pairs a genre key with a display label. Both reuse LanguageOption as a
 * code-and-label pair, and each list keeps the order given here.
 */
package app.tv;

import java.util.List;

import collections.ListHelper;

import options.LanguageOption;

public abstract class LanguageOptions {
    public static final List LANGUAGES = ListHelper.listOf(new LanguageOption[]{new LanguageOption("en", "English"), new LanguageOption("vi", "Tiếng Việt"), new LanguageOption("zh", "中文 (Tiếng Trung)"), new LanguageOption("ja", "日本語 (Tiếng Nhật)"), new LanguageOption("ko", "한국어 (Tiếng Hàn)"), new LanguageOption("es", "Español"), new LanguageOption("pt", "Português"), new LanguageOption("fr", "Français"), new LanguageOption("de", "Deutsch"), new LanguageOption("th", "ภาษาไทย (Thái)"), new LanguageOption("id", "Bahasa Indonesia"), new LanguageOption("ru", "Русский"), new LanguageOption("hi", "हिन्दी"), new LanguageOption("ar", "العربية")});
    /**
     * These entries reuse LanguageOption, but their codes are genre keys such as "xianxia", not
     * language codes.
     */
    public static final List GENRES = ListHelper.listOf(new LanguageOption[]{new LanguageOption("xianxia", "Tiên hiệp / Cổ trang"), new LanguageOption("modern", "Hiện đại / Đô thị"), new LanguageOption("anime_jp", "Anime / Nhật Bản"), new LanguageOption("knowledge", "Kiến thức / Tài liệu")});
}
