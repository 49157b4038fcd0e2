package net.minecraft;

import net.minecraft.server.MinecraftServer;

/** Stand-in for Minecraft's ServerCommandSource: the console (player null) or a player, at a permission level. */
public record class_2168(MinecraftServer server, int level, class_3222 player) {
    /** hasPermissionLevel(int) */
    public boolean method_9259(int required) {
        return level >= required;
    }

    /** sendMessage(Text) */
    public void method_45068(class_2561 message) {
        if (player != null) player.method_7353(message, false);
        else System.out.println(message.getString());
    }

    /** getServer() */
    public MinecraftServer method_9211() {
        return server;
    }
}
