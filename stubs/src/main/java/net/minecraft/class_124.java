package net.minecraft;

/** Stand-in for Minecraft's Formatting: the chat codes, colours with their RGB value. */
public enum class_124 {
    BLACK('0', 0x000000), DARK_BLUE('1', 0x0000AA), DARK_GREEN('2', 0x00AA00), DARK_AQUA('3', 0x00AAAA),
    DARK_RED('4', 0xAA0000), DARK_PURPLE('5', 0xAA00AA), GOLD('6', 0xFFAA00), GRAY('7', 0xAAAAAA),
    DARK_GRAY('8', 0x555555), BLUE('9', 0x5555FF), GREEN('a', 0x55FF55), AQUA('b', 0x55FFFF),
    RED('c', 0xFF5555), LIGHT_PURPLE('d', 0xFF55FF), YELLOW('e', 0xFFFF55), WHITE('f', 0xFFFFFF),
    OBFUSCATED('k', -1), BOLD('l', -1), STRIKETHROUGH('m', -1), UNDERLINE('n', -1), ITALIC('o', -1),
    RESET('r', -1);

    /** GOLD */
    public static final class_124 field_1065 = GOLD;
    /** RESET */
    public static final class_124 field_1070 = RESET;

    private final char code;
    final int rgb;

    class_124(char code, int rgb) {
        this.code = code;
        this.rgb = rgb;
    }

    /** byCode(char): null for a char that is no code. */
    public static class_124 method_544(char code) {
        for (class_124 formatting : values()) {
            if (formatting.code == Character.toLowerCase(code)) return formatting;
        }
        return null;
    }
}
