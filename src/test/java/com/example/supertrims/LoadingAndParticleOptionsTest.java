/*
 * Tests that loading the mod registers its two mob effects and the creaking link particle type. It
 * also tests that the particle's options survive a round trip through both the map codec and the
 * byte stream codec, with a missing lifetime defaulting to 20 and lower values raised to 1.
 */
package com.example.supertrims;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.Identifier;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

class LoadingAndParticleOptionsTest {
    @Test
    void loadingRegistersEffectsAndParticleType() throws Exception {
        // Constructing the game runs the mod loader, and nothing is worn.
        new TestGame(null);
        assertInstanceOf(OverloadedMobEffect.class, ForgeRegistries.MOB_EFFECTS.getValue(Identifier.m_441146_("supertrims:overloaded")));
        assertInstanceOf(CreakboundMobEffect.class, ForgeRegistries.MOB_EFFECTS.getValue(Identifier.m_441146_("supertrims:creakbound")));
        assertEquals(ModParticles.CREAKING_LINK.get(), ForgeRegistries.PARTICLE_TYPES.getValue(Identifier.m_441146_("supertrims:creaking_link")));
    }

    @Test
    void creakingLinkOptionsCodecsCarryOptionsBothWays() {
        // The coordinates are fractional, negative and large, and the lifetime is 300, so both
        // codecs must carry any double and a multi-byte lifetime.
        CreakingLinkParticleOptions options = new CreakingLinkParticleOptions(1.5, -64.25, 3e7, 300);
        Map<String, Object> map = CreakingLinkParticleOptions.CODEC.encode(options);
        assertEquals(Map.of("target_x", 1.5, "target_y", -64.25, "target_z", 3e7, "lifetime", 300), map);
        assertEquals(options, CreakingLinkParticleOptions.CODEC.decode(map));
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        CreakingLinkParticleOptions.STREAM_CODEC.encode(buf, options);
        // Three doubles take 8 bytes each. The lifetime takes 2 bytes for 300 here but only 1 byte
        // for 20 below, so its encoded size depends on its value.
        assertEquals(3 * 8 + 2, buf.readableBytes());
        assertEquals(options, CreakingLinkParticleOptions.STREAM_CODEC.decode(buf));
        // Decoding must use up every written byte.
        assertEquals(0, buf.readableBytes());
    }

    @Test
    void lifetimeStaysAtLeastOneAndDefaultsToTwenty() {
        Map<String, Object> target = Map.of("target_x", 1.0, "target_y", 2.0, "target_z", 3.0);
        assertEquals(20, CreakingLinkParticleOptions.CODEC.decode(target).lifetime());
        Map<String, Object> zero = new HashMap<>(target);
        zero.put("lifetime", 0);
        // A lifetime of 0 is raised to 1, and so is -5 below.
        assertEquals(1, CreakingLinkParticleOptions.CODEC.decode(zero).lifetime());
        zero.put("lifetime", -5);
        assertEquals(1, CreakingLinkParticleOptions.CODEC.decode(zero).lifetime());
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        CreakingLinkParticleOptions.STREAM_CODEC.encode(buf, CreakingLinkParticleOptions.CODEC.decode(target));
        assertEquals(3 * 8 + 1, buf.readableBytes());
        assertEquals(20, CreakingLinkParticleOptions.STREAM_CODEC.decode(buf).lifetime());
        // This stream is written by hand with lifetime 0, to check that stream decoding raises it
        // to 1 as the map codec does.
        buf.writeDouble(1);
        buf.writeDouble(2);
        buf.writeDouble(3);
        buf.m_130130_(0);
        assertEquals(new CreakingLinkParticleOptions(1, 2, 3, 1), CreakingLinkParticleOptions.STREAM_CODEC.decode(buf));
    }
}
