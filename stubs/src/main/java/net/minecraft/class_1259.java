package net.minecraft;

/** Stand-in for Minecraft's BossBar: a name and how full the bar is. */
public abstract class class_1259 {
    protected class_2561 name;
    protected float percent = 1.0f;

    protected class_1259(class_2561 name, class_1260 color, class_1261 style) {
        this.name = name;
    }

    /** setName(Text) */
    public void method_5413(class_2561 name) {
        this.name = name;
    }

    /** setPercent(float) */
    public void method_5408(float percent) {
        this.percent = percent;
    }

    /** Stand-in for BossBar.Color: the one colour the mod uses. */
    public enum class_1260 { field_5783 }

    /** Stand-in for BossBar.Style: the one style the mod uses. */
    public enum class_1261 { field_5795 }
}
