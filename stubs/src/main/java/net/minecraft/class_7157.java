package net.minecraft;

/** Stand-in for Minecraft's CommandRegistryAccess, handed to command registration and not used by the mod. */
public class class_7157 {
}
