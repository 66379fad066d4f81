// Stand-in for Forge's RegisterEvent: posted by the host on a mod bus group to have deferred entries registered.
package net.minecraftforge.registries;

public final class RegisterEvent {
}
