package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/** Stand-in for Minecraft's ServerBossBar: a boss bar shown to the players added to it while visible. */
public class class_3213 extends class_1259 {
    /** Every bar made, so the stand-in server's console can show them. */
    public static final List<class_3213> ALL = new ArrayList<>();

    private final Set<class_3222> players = new LinkedHashSet<>();
    private boolean visible = true;

    public class_3213(class_2561 name, class_1260 color, class_1261 style) {
        super(name, color, style);
        ALL.add(this);
    }

    /** setVisible(boolean) */
    public void method_14091(boolean visible) {
        this.visible = visible;
    }

    /** addPlayer */
    public void method_14088(class_3222 player) {
        players.add(player);
    }

    /** removePlayer */
    public void method_14089(class_3222 player) {
        players.remove(player);
    }

    /** What the console shows: null while hidden. */
    public String describe() {
        if (!visible) return null;
        return String.format("%s [%d%%] players: %s", name.getString(), Math.round(percent * 100),
                players.stream().map(player -> player.name).collect(Collectors.joining(", ")));
    }
}
