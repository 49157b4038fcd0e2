package net.minecraft;

/** Stand-in for Minecraft's ServerPlayNetworkHandler: a connected player's connection. */
public record class_3244(class_3222 player) {
    /** getPlayer() */
    public class_3222 method_32311() {
        return player;
    }
}
