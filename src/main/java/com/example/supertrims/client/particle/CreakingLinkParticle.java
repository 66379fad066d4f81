/*
 * A client particle that travels from its spawn point to the target in
 * CreakingLinkParticleOptions, with a wobble that shrinks over its life. The constructor records
 * the start and target and randomises the wobble phase and speed. Each m_5989_ call advances a
 * counter toward a limit of at least 8, places the particle on an eased path, and lowers f_411722_
 * near the end.
 */
package com.example.supertrims.client.particle;

import com.example.supertrims.CreakingLinkParticleOptions;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

public final class CreakingLinkParticle extends SingleQuadParticle {
	private final SpriteSet sprites;
	private final double startX;
	private final double startY;
	private final double startZ;
	private final double targetX;
	private final double targetY;
	private final double targetZ;
	private final float wobblePhase;
	private final float wobbleSpeed;

	CreakingLinkParticle(ClientLevel level, double x, double y, double z, CreakingLinkParticleOptions options, SpriteSet sprites, RandomSource random) {
		super(level, x, y, z, sprites.m_213979_(random));
		this.sprites = sprites;
		this.startX = x;
		this.startY = y;
		this.startZ = z;
		this.targetX = options.targetX();
		this.targetY = options.targetY();
		this.targetZ = options.targetZ();
		// Values below 8 are raised to 8 so that the eased path always has several steps.
		this.f_107225_ = Math.max(8, options.lifetime());
		this.f_107663_ = 0.04F + level.f_46441_.m_188501_() * 0.03F;
		this.f_172258_ = 0.96F;
		this.f_107226_ = 0.0F;
		this.wobblePhase = level.f_46441_.m_188501_() * 6.2831855F;
		this.wobbleSpeed = 0.35F + level.f_46441_.m_188501_() * 0.30F;
		this.m_417737_(0.90F, 0.54F, 0.28F);
		this.m_323479_(1.0F);
		this.f_107219_ = false;
		m_416343_(this.sprites);
	}

	@Override
	public void m_5989_() {
		this.f_107209_ = this.f_107212_;
		this.f_107210_ = this.f_107213_;
		this.f_107211_ = this.f_107214_;
		// The check uses the counter before the increment, while p uses the value after it. The
		// last move therefore has p = 1.0, which lands exactly on the target with zero wobble.
		if (this.f_107224_++ >= this.f_107225_) {
			this.m_107274_();
			return;
		}

		float p = (float) this.f_107224_ / (float) this.f_107225_;
		// Squaring p eases in: at p = 0.5 the particle is a quarter of the way along, and at p =
		// 0.9 it is 81 percent along.
		float eased = p * p;
		double bx = Mth.m_14139_(eased, this.startX, this.targetX);
		double by = Mth.m_14139_(eased, this.startY, this.targetY);
		double bz = Mth.m_14139_(eased, this.startZ, this.targetZ);

		// Amplitude falls linearly from 0.07 to 0. Each axis uses its own phase multiplier, and y
		// uses a 0.35 scale, so the path does not trace a flat circle.
		double wobble = (1.0F - p) * 0.07F;
		float phase = this.wobblePhase + (float) this.f_107224_ * this.wobbleSpeed;
		double ox = Math.cos(phase) * wobble;
		double oy = Math.sin(phase * 0.73F) * wobble * 0.35F;
		double oz = Math.sin(phase * 1.13F) * wobble;

		this.m_107264_(bx + ox, by + oy, bz + oz);
		// The value stays at 1 until p passes 0.7, then falls linearly: p = 0.85 gives 0.5, and p
		// = 1 gives 0.
		this.f_411722_ = p > 0.7F ? Math.max(0.0F, (1.0F - p) / 0.3F) : 1.0F;
		m_416343_(this.sprites);
	}

	@Override
	public ParticleRenderType m_107165_() {
		return ParticleRenderType.f_413882_;
	}

	@Override
	protected SingleQuadParticle.Layer m_414961_() {
		return SingleQuadParticle.Layer.f_413176_;
	}

	public static final class Provider implements ParticleProvider<CreakingLinkParticleOptions> {
		private final SpriteSet sprites;

		public Provider(SpriteSet sprites) {
			this.sprites = sprites;
		}

		@Override
		public Particle m_6966_(CreakingLinkParticleOptions options, ClientLevel level, double x, double y, double z, double xd, double yd, double zd, RandomSource random) {
			return new CreakingLinkParticle(level, x, y, z, options, this.sprites, random);
		}
	}
}
