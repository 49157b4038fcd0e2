package net.minecraft;

/** Stand-in for Minecraft's Style: an immutable colour and set of text decorations. */
public record class_2583(class_5251 color, boolean bold, boolean italic, boolean underlined,
                         boolean strikethrough, boolean obfuscated) {
    /** EMPTY */
    public static final class_2583 field_24360 = new class_2583(null, false, false, false, false, false);

    /** withBold */
    public class_2583 method_10982(boolean on) {
        return new class_2583(color, on, italic, underlined, strikethrough, obfuscated);
    }

    /** withItalic */
    public class_2583 method_10978(boolean on) {
        return new class_2583(color, bold, on, underlined, strikethrough, obfuscated);
    }

    /** withUnderline */
    public class_2583 method_30938(boolean on) {
        return new class_2583(color, bold, italic, on, strikethrough, obfuscated);
    }

    /** withStrikethrough */
    public class_2583 method_36140(boolean on) {
        return new class_2583(color, bold, italic, underlined, on, obfuscated);
    }

    /** withObfuscated */
    public class_2583 method_36141(boolean on) {
        return new class_2583(color, bold, italic, underlined, strikethrough, on);
    }

    /** withColor(TextColor) */
    public class_2583 method_27703(class_5251 newColor) {
        return new class_2583(newColor, bold, italic, underlined, strikethrough, obfuscated);
    }

    /** withFormatting(Formatting): a colour code sets the colour, a decoration code its flag, reset empties. */
    public class_2583 method_27706(class_124 formatting) {
        return switch (formatting) {
            case BOLD -> method_10982(true);
            case ITALIC -> method_10978(true);
            case UNDERLINE -> method_30938(true);
            case STRIKETHROUGH -> method_36140(true);
            case OBFUSCATED -> method_36141(true);
            case RESET -> field_24360;
            // Colour codes become a plain RGB colour here, whereas Minecraft's
            // TextColor.fromFormatting also keeps the formatting code's name.
            default -> method_27703(class_5251.method_27717(formatting.rgb));
        };
    }
}
