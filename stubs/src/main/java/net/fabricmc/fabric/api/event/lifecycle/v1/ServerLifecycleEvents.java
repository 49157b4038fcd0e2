package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;

/** Stand-in for Fabric API's ServerLifecycleEvents: the server starting and stopping. */
public final class ServerLifecycleEvents {
    public static final Event<ServerStarting> SERVER_STARTING =
            new Event<>(listeners -> server -> listeners.forEach(listener -> listener.onServerStarting(server)));
    public static final Event<ServerStopping> SERVER_STOPPING =
            new Event<>(listeners -> server -> listeners.forEach(listener -> listener.onServerStopping(server)));

    @FunctionalInterface
    public interface ServerStarting {
        void onServerStarting(MinecraftServer server);
    }

    @FunctionalInterface
    public interface ServerStopping {
        void onServerStopping(MinecraftServer server);
    }
}
