package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's MutableText: literal content with a style and appended siblings. */
public class class_5250 implements class_2561 {
    /**
     * Content is a bare string here, whereas Minecraft's MutableText holds a TextContent object,
     * such as literal or translatable content.
     */
    private final String content;
    private class_2583 style = class_2583.field_24360;
    private final List<class_2561> siblings = new ArrayList<>();

    class_5250(String content) {
        this.content = content;
    }

    /** append(Text) */
    public class_5250 method_10852(class_2561 sibling) {
        siblings.add(sibling);
        return this;
    }

    /** setStyle(Style) */
    public class_5250 method_10862(class_2583 style) {
        this.style = style;
        return this;
    }

    /** formatted(Formatting) */
    public class_5250 method_27692(class_124 formatting) {
        return method_10862(style.method_27706(formatting));
    }

    /** getStyle() */
    public class_2583 method_10866() {
        return style;
    }

    /** getSiblings() */
    public List<class_2561> method_10855() {
        return siblings;
    }

    @Override
    public String getString() {
        StringBuilder text = new StringBuilder(content);
        siblings.forEach(sibling -> text.append(sibling.getString()));
        return text.toString();
    }
}
