package net.fabricmc.loader.api;

/** Stand-in for Fabric Loader's Version: a mod's version as written in its fabric.mod.json. */
public interface Version {
    String getFriendlyString();
}
