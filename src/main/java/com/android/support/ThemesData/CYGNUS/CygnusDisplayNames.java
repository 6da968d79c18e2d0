/*
 * Converts raw unaccented names into display forms with Vietnamese diacritics, using a fixed
 * lookup table that the static initializer fills once at class load. The only entry point is
 * pretty, which returns any name missing from the table unchanged.
 */
package com.android.support.ThemesData.CYGNUS;

import java.util.HashMap;
import java.util.Map;

/**
 * Map tên raw từ input → tên đẹp có dấu cho hiển thị.
 *
 * Tên không có trong bảng được trả về nguyên văn.
 */
final class CygnusDisplayNames {

    /**
     * Keys must match the raw input exactly, including case and spacing, because lookup is a plain
     * HashMap get. A second put with the same key would overwrite the earlier value. The map is
     * written only in the static block below.
     */
    private static final Map<String, String> PRETTY = new HashMap<>();
    static {
        PRETTY.put("Ngo Ton NVT", "Ngộ Không NVT");
        PRETTY.put("DT Sailor Moon", "ĐT Sailor Moon");
        PRETTY.put("BF Thanh Nu", "BF Thánh Nữ");
        PRETTY.put("Airi The Nguyen", "Airi Thề Nguyện");
        PRETTY.put("Murad Than Binh", "Murad Thần Binh");
        PRETTY.put("Grakk Than AT", "Grakk Thần AT");
        PRETTY.put("Nak Quy Thong", "Nak Quỷ Thông");
        PRETTY.put("Aya Cong Chua", "Aya Công Chúa");
        PRETTY.put("Nak Bach Dien", "Nak Bạch Diện");
        PRETTY.put("Veera Phu Thuy", "Veera Phù Thủy");
        PRETTY.put("Lili Ma Phap", "Lili Ma Pháp");
        PRETTY.put("Vio The Nguyen", "Vio Thề Nguyện");
        PRETTY.put("Cap Can Nguyen", "Cáp Cận Nguyên");
        PRETTY.put("Tel Lan Quang", "Tel Lãn Quang");
        PRETTY.put("Murad Tien De", "Murad Tiên Đế");
        PRETTY.put("BF Binh Minh", "BF Bình Minh");
        PRETTY.put("Val Vu Than", "Val Vũ Thần");
        PRETTY.put("Kaine Tho San", "Kaine Thợ Săn");
        PRETTY.put("Tel TN Vu Than", "Tel TN Vũ Thần");
        PRETTY.put("Stuart Sieu Trom", "Stuart Siêu Trộm");
        PRETTY.put("Nak TN Vu Than", "Nak TN Vũ Thần");
        PRETTY.put("Elandorr Tau Mo", "Elandorr Tàu Mộ");
        PRETTY.put("Elsu Tau Mo", "Elsu Tàu Mộ");
        PRETTY.put("Lauriel TN Vu Than", "Lauriel TN Vũ Thần");
        PRETTY.put("Vio Than Long", "Vio Thần Long");
        PRETTY.put("BF Kim Ngu", "BF Kim Ngư");
        PRETTY.put("Billow Thien Tuong", "Billow Thiên Tướng");
        PRETTY.put("Baron Thien Phu", "Baron Thiên Phủ");
        PRETTY.put("Veera That Sat", "Veera Thất Sát");
        PRETTY.put("Yena Tran Yeu", "Yena Trấn Yêu");
    }

    /**
     * The private constructor keeps the class a holder of static members only.
     */
    private CygnusDisplayNames() {}

    /**
     * On a miss the method falls back to raw, so callers always get a displayable string. For
     * example, "Val Vu Than" becomes "Val Vũ Thần", while "Val" comes back unchanged.
     */
    public static String pretty(String raw) {
        // Null input yields null, the same result the fallback would give.
        if (raw == null) return null;
        String p = PRETTY.get(raw);
        return p != null ? p : raw;
    }
}
