package com.android.support.ThemesData.CYGNUS;

/**
 * Images des 11 objets d'EquipmentPanel (PNG en Base64, même ordre que NAMES).
 *
 * Pas encore d'art : chaque objet a un disque plein 24x24 d'une couleur distincte.
 */
final class EquipmentIcons {
    private static final String[] PNG = {
        // 0 Giáp Hồi Sinh
        "iVBORw0KGgoAAAANSUhEUgAAABgAAAAYCAYAAADgdz34AAAATElEQVR42mNgGAzgqaXpf2yYJoZSxTJSDSfJEnINJ8oSSg3Hawm1DMdpydC2gNqGY1gyasEIsGA0o9G9PBq44pouFQ5dqky6VPrUAgADBHsuyi7DCgAAAABJRU5ErkJggg==",
        // 1 Băng Sương
        "iVBORw0KGgoAAAANSUhEUgAAABgAAAAYCAYAAADgdz34AAAATElEQVR42mNgGAzAaenX/9gwTQylimWkGk6SJeQaTpQllBqO1xJqGY7TkqFtAbUNx7Bk1IIRYMFoRqN7eTRwxTVdKhy6VJl0qfSpBQDt4Ei9bKVb4gAAAABJRU5ErkJggg==",
        // 2 Liềm Đoạt Mệnh
        "iVBORw0KGgoAAAANSUhEUgAAABgAAAAYCAYAAADgdz34AAAATElEQVR42mNgGAygLvzQf2yYJoZSxTJSDSfJEnINJ8oSSg3Hawm1DMdpydC2gNqGY1gyasEIsGA0o9G9PBq44pouFQ5dqky6VPrUAgCrFuEuh9jWHAAAAABJRU5ErkJggg==",
        // 3 Thương Khung Kiếm
        "iVBORw0KGgoAAAANSUhEUgAAABgAAAAYCAYAAADgdz34AAAATElEQVR42mNgGAzg/2aG/9gwTQylimWkGk6SJeQaTpQllBqO1xJqGY7TkqFtAbUNx7Bk1IIRYMFoRqN7eTRwxTVdKhy6VJl0qfSpBQDUvAm9gmaLFQAAAABJRU5ErkJggg==",
        // 4 Thuẫn Nham Thạch
        "iVBORw0KGgoAAAANSUhEUgAAABgAAAAYCAYAAADgdz34AAAATElEQVR42mNgGAygNy/5PzZME0OpYhmphpNkCbmGE2UJpYbjtYRahuO0ZGhbQG3DMSwZtWAEWDCa0eheHg1ccU2XCocuVSZdKn1qAQBMmouuNnmz3wAAAABJRU5ErkJggg==",
        // 5 Hercules
        "iVBORw0KGgoAAAANSUhEUgAAABgAAAAYCAYAAADgdz34AAAATElEQVR42mNgGAzgS6Dcf2yYJoZSxTJSDSfJEnINJ8oSSg3Hawm1DMdpydC2gNqGY1gyasEIsGA0o9G9PBq44pouFQ5dqky6VPrUAgBuZ5Mu/Ub7WwAAAABJRU5ErkJggg==",
        // 6 Cung Tà Ma
        "iVBORw0KGgoAAAANSUhEUgAAABgAAAAYCAYAAADgdz34AAAATElEQVR42mNgGAzAeYH7f2yYJoZSxTJSDSfJEnINJ8oSSg3Hawm1DMdpydC2gNqGY1gyasEIsGA0o9G9PBq44pouFQ5dqky6VPrUAgAjzT2ulUuq+gAAAABJRU5ErkJggg==",
        // 7 Xạ Nhật Cung
        "iVBORw0KGgoAAAANSUhEUgAAABgAAAAYCAYAAADgdz34AAAATElEQVR42mNgGAzg7w3T/9gwTQylimWkGk6SJeQaTpQllBqO1xJqGY7TkqFtAbUNx7Bk1IIRYMFoRqN7eTRwxTVdKhy6VJl0qfSpBQAXc429+echLQAAAABJRU5ErkJggg==",
        // 8 Thề Ước Carano
        "iVBORw0KGgoAAAANSUhEUgAAABgAAAAYCAYAAADgdz34AAAATElEQVR42mNgGAzgjUPVf2yYJoZSxTJSDSfJEnINJ8oSSg3Hawm1DMdpydC2gNqGY1gyasEIsGA0o9G9PBq44pouFQ5dqky6VPrUAgAbbveu8MxbwgAAAABJRU5ErkJggg==",
        // 9 Vô Ảnh Tiễn
        "iVBORw0KGgoAAAANSUhEUgAAABgAAAAYCAYAAADgdz34AAAATElEQVR42mNgGAxA7dit/9gwTQylimWkGk6SJeQaTpQllBqO1xJqGY7TkqFtAbUNx7Bk1IIRYMFoRqN7eTRwxTVdKhy6VJl0qfSpBQDHFie9MsU1dQAAAABJRU5ErkJggg==",
        // 10 Giáp Thống Khổ
        "iVBORw0KGgoAAAANSUhEUgAAABgAAAAYCAYAAADgdz34AAAATElEQVR42mNgGAwgJK/qPzZME0OpYhmphpNkCbmGE2UJpYbjtYRahuO0ZGhbQG3DMSwZtWAEWDCa0eheHg1ccU2XCocuVSZdKn1qAQDJc1iuoCn93AAAAABJRU5ErkJggg=="
    };

    private EquipmentIcons() {}

    static String encoded(int id) {
        return PNG[id];
    }
}
