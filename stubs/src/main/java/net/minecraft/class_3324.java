package net.minecraft;

/** Stand-in for Minecraft's PlayerManager: here only the broadcast, printed to the console. */
public class class_3324 {
    /** broadcast(Text, overlay) */
    public void method_43514(class_2561 message, boolean overlay) {
        System.out.println("[Broadcast] " + message.getString());
    }
}
