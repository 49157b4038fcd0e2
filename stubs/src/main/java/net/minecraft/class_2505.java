package net.minecraft;

/** Stand-in for Minecraft's NbtSizeTracker: a read size limit, of which only "no limit" is used. */
public class class_2505 {
    /** ofUnlimitedBytes() */
    public static class_2505 method_53898() {
        return new class_2505();
    }
}
