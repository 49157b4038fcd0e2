/*
 * Turns a string with tag markup and &-codes into one styled text component. parseSegment walks
 * the string, flushing runs of plain text with the current style. An opening tag recurses with its
 * name as the parent, and the child returns its component plus the index just past the matching
 * closing tag, where the caller resumes. A gradient child is flattened to plain text and
 * recoloured one character at a time through interpolateColors and parseHex.
 */
package com.github.obrarel.shinyboosters.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_5250;
import net.minecraft.class_5251;

public class CustomColorParser {
    public static class_5250 processAllFormats(String input, class_2583 baseStyle) {
        return parseSegment(input, 0, baseStyle, null).getKey();
    }

    private static Pair<class_5250, Integer> parseSegment(String text, int start, class_2583 incomingStyle, String parentTag) {
        class_5250 result = class_2561.method_43470("");
        int i = start, literalStart = i;
        class_2583 style = incomingStyle;

        while (i < text.length()) {
            if (text.startsWith("</", i)) {
                int endPos = text.indexOf('>', i + 2);
                if (endPos != -1) {
                    String tagName = text.substring(i + 2, endPos);
                    // A closing tag ends this segment only when it names the parent: hex children
                    // close with </#> and gradients with </gradient>.
                    if (tagName.equals(parentTag)) {
                        flushLiteral(result, text, literalStart, i, style);
                        return new Pair<>(result, endPos + 1);
                    }
                }
            }

            if (text.charAt(i) == '<') {
                flushLiteral(result, text, literalStart, i, style);
                int endPos = text.indexOf('>', i + 1);
                // Without a '>', the '<' starts literal text, so "a<b" yields "a" and then "<b".
                if (endPos == -1) { literalStart = i++; continue; }

                // A tag matching no branch, including a closing tag for something other than the
                // parent, is dropped without output and parsing resumes after it.
                String rawTag = text.substring(i + 1, endPos).trim();
                i = endPos + 1;

                if (rawTag.equals("reset") || rawTag.equals("r")) {
                    // This sets the same style constant the command passes as the base.
                    style = class_2583.field_24360;
                } else if (Arrays.asList("b", "i", "u", "strike", "obf").contains(rawTag)) {
                    // The tag's style reaches only its child segment; after the closing tag the
                    // outer style goes on.
                    class_2583 outerStyle = style;
                    switch (rawTag) {
                        case "b" -> style = style.method_10982(true);
                        case "i" -> style = style.method_10978(true);
                        case "u" -> style = style.method_30938(true);
                        case "strike" -> style = style.method_36140(true);
                        case "obf" -> style = style.method_36141(true);
                    }
                    // If there is no matching closing tag, the child consumes the rest of the
                    // string.
                    Pair<class_5250, Integer> childResult = parseSegment(text, i, style, rawTag);
                    i = childResult.getValue();
                    result.method_10852(childResult.getKey());
                    style = outerStyle;
                } else if (rawTag.matches("#[A-Fa-f0-9]{6}")) {
                    class_5251 hex = class_5251.method_27717(Integer.parseInt(rawTag.substring(1), 16));
                    // The colour goes only into the child's style, so nothing needs restoring
                    // afterwards.
                    Pair<class_5250, Integer> childResult = parseSegment(text, i, style.method_27703(hex), "#");
                    i = childResult.getValue();
                    result.method_10852(childResult.getKey());
                } else if (rawTag.startsWith("gradient:")) {
                    List<String> colors = extractColors(rawTag.substring(9));
                    Pair<class_5250, Integer> childResult = parseSegment(text, i, style, "gradient");
                    // getString flattens the child, so styles from tags nested inside a gradient
                    // are lost, and only its characters are recoloured over the outer style.
                    class_5250 gradientText = applyGradient(colors, childResult.getKey().getString(), style);
                    result.method_10852(gradientText);
                    i = childResult.getValue();
                }
                literalStart = i;
            } else if (text.charAt(i) == '&' && (i + 1) < text.length() && class_124.method_544(text.charAt(i + 1)) != null) {
                flushLiteral(result, text, literalStart, i, style);
                style = applyVanillaFormatting(style, text.charAt(i + 1));
                i += 2;
                literalStart = i;
            } else {
                i++;
            }
        }

        flushLiteral(result, text, literalStart, i, style);
        return new Pair<>(result, i);
    }

    private static void flushLiteral(class_5250 result, String text, int from, int to, class_2583 style) {
        if (to > from) {
            String s = text.substring(from, to);
            if (!s.isEmpty()) {
                result.method_10852(class_2561.method_43470(s).method_10862(style));
            }
        }
    }

    private static class_2583 applyVanillaFormatting(class_2583 base, char c) {
        class_124 fmt = class_124.method_544(c);
        // field_1070 drops back to the base style; other codes are layered onto the current style.
        if (fmt == class_124.field_1070) return class_2583.field_24360;
        return fmt != null ? base.method_27706(fmt) : base;
    }

    private static class_5250 applyGradient(List<String> colors, String s, class_2583 style) {
        class_5250 result = class_2561.method_43470("");
        if (s.isEmpty()) return result;
        // n is the last index, so the first character gets ratio 0, the last gets 1, and a single
        // character keeps the first colour. "abc" from #FF0000 to #0000FF gives #FF0000, #7F007F
        // and #0000FF.
        int n = s.length() - 1;
        if (colors.size() < 2) return class_2561.method_43470(s).method_10862(style);

        for (int i = 0; i < s.length(); i++) {
            float ratio = n == 0 ? 0.0f : (float) i / n;
            String colorHex = interpolateColors(colors, ratio);
            class_5251 color = class_5251.method_27717(Integer.parseInt(colorHex.substring(1), 16));
            result.method_10852(class_2561.method_43470(String.valueOf(s.charAt(i))).method_10862(style.method_27703(color)));
        }
        return result;
    }

    private static String interpolateColors(List<String> colors, float ratio) {
        if (colors.isEmpty()) return "#FFFFFF";
        if (colors.size() == 1) return colors.getFirst();
        
        // With three colours, 0.75 scales to 1.5, so colours 1 and 2 are blended at 0.5. A ratio
        // of 1.0 scales to 2, is clamped to the last pair at 1.0, and lands exactly on the last
        // colour.
        int scaled = (int) (ratio * (colors.size() - 1));
        int i1 = Math.max(0, Math.min(colors.size() - 2, scaled));
        int i2 = i1 + 1;
        float localRatio = ratio * (colors.size() - 1) - i1;

        int[] c1 = parseHex(colors.get(i1));
        int[] c2 = parseHex(colors.get(i2));
        // Channels are truncated, so halfway between 255 and 0 gives 127.
        int r = (int) (c1[0] + (c2[0] - c1[0]) * localRatio);
        int g = (int) (c1[1] + (c2[1] - c1[1]) * localRatio);
        int b = (int) (c1[2] + (c2[2] - c1[2]) * localRatio);
        return String.format("#%02X%02X%02X", r, g, b);
    }

    private static int[] parseHex(String hex) {
        int colorInt = Integer.parseInt(hex.replace("#", ""), 16);
        return new int[]{colorInt >> 16 & 0xFF, colorInt >> 8 & 0xFF, colorInt & 0xFF};
    }

    private static List<String> extractColors(String gradientTag) {
        List<String> colors = new ArrayList<>();
        // Each #RRGGBB run is taken in order whatever separates them, and other text is ignored,
        // so "#FF0000:#00FF00" yields two colours.
        Pattern pattern = Pattern.compile("#[A-Fa-f0-9]{6}");
        Matcher matcher = pattern.matcher(gradientTag);
        while (matcher.find()) colors.add(matcher.group());
        return colors;
    }
}
