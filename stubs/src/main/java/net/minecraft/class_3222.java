package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/** Stand-in for Minecraft's ServerPlayerEntity: a named player whose messages go to the console. */
public class class_3222 {
    public final String name;

    public class_3222(String name) {
        this.name = name;
    }

    /** getUuid(): made from the name, as on an offline server. */
    public UUID method_5667() {
        return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
    }

    /** sendMessage(Text, overlay) */
    public void method_7353(class_2561 message, boolean overlay) {
        System.out.println("[To " + name + "] " + message.getString());
    }
}
