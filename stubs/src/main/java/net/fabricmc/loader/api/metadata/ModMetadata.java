package net.fabricmc.loader.api.metadata;

import net.fabricmc.loader.api.Version;

/** Stand-in for Fabric Loader's ModMetadata: what a fabric.mod.json says of its mod. */
public interface ModMetadata {
    Version getVersion();
}
