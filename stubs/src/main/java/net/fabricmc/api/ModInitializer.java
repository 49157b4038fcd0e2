package net.fabricmc.api;

/** Stand-in for Fabric's ModInitializer: a mod's main entrypoint, named in its fabric.mod.json. */
public interface ModInitializer {
    void onInitialize();
}
