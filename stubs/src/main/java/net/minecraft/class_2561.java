package net.minecraft;

import com.mojang.brigadier.Message;

/** Stand-in for Minecraft's Text: a chat component whose plain string is its content and its siblings'. */
public interface class_2561 extends Message {
    /** literal(String) */
    static class_5250 method_43470(String content) {
        return new class_5250(content);
    }
}
