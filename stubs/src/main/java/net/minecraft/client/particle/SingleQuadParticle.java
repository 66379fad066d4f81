// Stand-in for Minecraft's SingleQuadParticle: a particle drawn as one sprite quad.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public abstract class SingleQuadParticle extends Particle {
    protected float f_107663_;
    protected float f_411722_ = 1.0F;
    private float red = 1.0F;
    private float green = 1.0F;
    private float blue = 1.0F;
    private TextureAtlasSprite sprite;

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z, TextureAtlasSprite sprite) {
        super(level, x, y, z);
        this.sprite = sprite;
    }

    public void m_417737_(float red, float green, float blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public void m_323479_(float alpha) {
        this.f_411722_ = alpha;
    }

    protected void m_416343_(SpriteSet sprites) {
        this.sprite = sprites.m_213979_(level.f_46441_);
    }

    protected abstract Layer m_414961_();

    public enum Layer {
        f_413176_
    }
}
