package net.minecraft;

/** Stand-in for Minecraft's TextColor: an RGB colour. */
public record class_5251(int rgb) {
    /** fromRgb(int) */
    public static class_5251 method_27717(int rgb) {
        return new class_5251(rgb);
    }
}
