// Stand-in for Forge's RegisterParticleProvidersEvent: the time to register particle providers.
package net.minecraftforge.client.event;

public class RegisterParticleProvidersEvent {
}
