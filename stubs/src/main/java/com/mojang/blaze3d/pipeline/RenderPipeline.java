// Stand-in for Minecraft's render pipeline: an identity passed along with what is drawn.
package com.mojang.blaze3d.pipeline;

public final class RenderPipeline {
}
