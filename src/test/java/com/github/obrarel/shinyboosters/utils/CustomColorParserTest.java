/*
 * Tests CustomColorParser.processAllFormats by flattening the text it returns into leaves: parse
 * walks the tree depth first, keeps each childless node with non-empty text as "text style", and
 * compares the list with one built by leaf and color from EMPTY.
 */
package com.github.obrarel.shinyboosters.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_5250;
import net.minecraft.class_5251;

import org.junit.jupiter.api.Test;

class CustomColorParserTest {
    private static final class_2583 EMPTY = class_2583.field_24360;

    /** The parsed text's leaves, each as its text and style. */
    private static List<String> parse(String input) {
        List<String> leaves = new ArrayList<>();
        collect(CustomColorParser.processAllFormats(input, EMPTY), leaves);
        return leaves;
    }

    private static void collect(class_5250 text, List<String> leaves) {
        // Nodes that have siblings only group other nodes and are skipped, as are empty pieces, so
        // only visible runs of text are compared.
        if (text.method_10855().isEmpty() && !text.getString().isEmpty()) {
            leaves.add(text.getString() + " " + text.method_10866());
        }
        // The cast holds only while the parser builds every sibling as a class_5250.
        for (class_2561 sibling : text.method_10855()) collect((class_5250) sibling, leaves);
    }

    private static String leaf(String text, class_2583 style) {
        return text + " " + style;
    }

    /**
     * EMPTY with only the given 0xRRGGBB color set, to compare against parsed hex colors.
     */
    private static class_2583 color(int rgb) {
        return EMPTY.method_27703(class_5251.method_27717(rgb));
    }

    @Test
    void decorationTagsNestAndCloseInOrder() {
        class_2583 bold = EMPTY.method_10982(true);
        assertEquals(List.of(leaf("bold ", bold), leaf("both", bold.method_10978(true)), leaf(" bold", bold), leaf(" plain", EMPTY)),
                parse("<b>bold <i>both</i> bold</b> plain"));
        assertEquals(List.of(leaf("u", EMPTY.method_30938(true)), leaf("s", EMPTY.method_36140(true)), leaf("o", EMPTY.method_36141(true))),
                parse("<u>u</u><strike>s</strike><obf>o</obf>"));
    }

    @Test
    void hexColorAppliesUntilItsClosingTag() {
        assertEquals(List.of(leaf("red", color(0xFF0000)), leaf(" plain", EMPTY)), parse("<#FF0000>red</#> plain"));
    }

    @Test
    void gradientColorsEachCharacterFromFirstToLastColor() {
        // Three characters run from the first color to the last: the middle one sits halfway,
        // where 0xFF × 0.5 = 127.5 comes out as 0x7F for both red and blue, so the channel value
        // is truncated, not rounded.
        assertEquals(List.of(leaf("a", color(0xFF0000)), leaf("b", color(0x7F007F)), leaf("c", color(0x0000FF))),
                parse("<gradient:#FF0000:#0000FF>abc</gradient>"));
        // A single character takes the first color, whatever stops follow.
        assertEquals(List.of(leaf("x", color(0x00FF00))), parse("<gradient:#00FF00:#0000FF:#FF0000>x</gradient>"));
    }

    @Test
    void unknownTagsVanishAndResetClearsTheStyle() {
        // An unknown opening tag and an unmatched closing tag both drop out, though the text
        // around them still ends up as two leaves.
        assertEquals(List.of(leaf("a", EMPTY), leaf("b", EMPTY)), parse("a<foo>b</bar>"));
        // <reset> clears the bold inside <b>, and the later </b> changes nothing.
        assertEquals(List.of(leaf("x", EMPTY.method_10982(true)), leaf("y", EMPTY)), parse("<b>x<reset>y</b>"));
    }

    @Test
    void ampersandCodesStackUntilReset() {
        class_2583 red = color(0xFF5555);
        // &c gives 0xFF5555, &l adds to it rather than replacing it, and &r clears both.
        assertEquals(List.of(leaf("red", red), leaf("bold", red.method_10982(true)), leaf("plain", EMPTY)),
                parse("&cred&lbold&rplain"));
    }

    @Test
    void unclosedAngleBracketStaysAsText() {
        // A "<" with no closing ">" stays as text but starts a new leaf.
        assertEquals(List.of(leaf("a ", EMPTY), leaf("< b", EMPTY)), parse("a < b"));
    }
}
