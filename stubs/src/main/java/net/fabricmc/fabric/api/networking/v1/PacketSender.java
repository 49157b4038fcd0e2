package net.fabricmc.fabric.api.networking.v1;

/** Stand-in for Fabric API's PacketSender, handed to join listeners and not used by the mod. */
public interface PacketSender {
}
