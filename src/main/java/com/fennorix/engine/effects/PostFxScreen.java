/*
 * Builds a chain of screen post-processing effects when the platform supports it and drives that
 * chain from engine callbacks. attach creates the pipeline and its effects, adds them in a fixed
 * order and registers this object for progress and completion callbacks. onProgress then eases two
 * overlay intensities toward targets set through setViewport and setSecondaryViewport, and
 * advances the CRT effect. Without support the pipeline stays null, every method does nothing and
 * isActive reports false; dispose returns the object to that state.
 */
package com.fennorix.engine.effects;

import com.fennorix.base.listener.Listener;
import com.fennorix.base.listener.Refreshable;
import com.fennorix.engine.core.ResourceLoader;
import com.fennorix.engine.scene.GameEngine;
import com.fennorix.platform.entry.Application;
import com.fennorix.platform.entry.PlatformType;
import com.fennorix.platform.postfx.EffectPipeline;
import com.fennorix.platform.postfx.effect.BufferEffect;
import com.fennorix.platform.postfx.effect.ContrastEffect;
import com.fennorix.platform.postfx.effect.CrtEffect;
import com.fennorix.platform.postfx.effect.FinalPassEffect;
import com.fennorix.platform.postfx.effect.FogEffect;
import com.fennorix.platform.postfx.effect.LightEffect;
import com.fennorix.platform.postfx.effect.OffsetEffect;
import com.fennorix.platform.postfx.effect.OverlayEffect;
import com.fennorix.platform.postfx.param.ColorMode;
import com.fennorix.platform.postfx.param.EffectFlag;
import com.fennorix.platform.postfx.param.EffectSettings;

public class PostFxScreen
        extends ResourceLoader
        implements Listener, Refreshable {
    /**
     * Upper bound that clampIntensity applies to both target intensities.
     */
    private static final float MAX_INTENSITY = 15F;

    public ContrastEffect contrast;
    /**
     * 小比例的缓冲渲染
     */
    public BufferEffect smallBuffer;

    public OverlayEffect overlay;

    public OverlayEffect secondaryOverlay;
    /**
     * 后处理效果
     */
    public CrtEffect postProcessor;

    public FinalPassEffect finalPass;

    public FogEffect fogEffect;

    public LightEffect lightEffect;

    public OffsetEffect offsetEffect;
    /**
     * 后屏渲染通道
     */
    private EffectPipeline pipeline;

    // 目标强度
    private float targetIntensity;
    // 是否抖动
    private boolean shaking;
    // 是否脏
    private boolean dirty;
    // 当前强度
    private float intensity;
    // 第2层的目标强度和当前强度
    private float secondaryTargetIntensity;
    private float secondaryIntensity;

    /**
     * Keeps a target inside 0 to 15: -2 becomes 0, 20 becomes 15 and 7.5 is kept.
     */
    private static float clampIntensity(float value) {
        if (value < 0.0F) {
            return 0.0F;
        } else if (value > MAX_INTENSITY) {
            return MAX_INTENSITY;
        }
        return value;
    }

    @Override
    public final void onComplete() {
        if (pipeline != null) {
            pipeline.finish();
        }
    }

    @Override
    public final void onProgress(float progress) {
        if (pipeline != null) {
            // 当前强度向目标强度平滑靠近
            intensity = (intensity * 1.5F + (targetIntensity / 1.5F - intensity * 1.5F) * 0.1F) * 0.5F;
            overlay.setScale(1 + intensity * 4);
            secondaryIntensity = (secondaryIntensity * 1.5F + (secondaryTargetIntensity / 1.5F - secondaryIntensity * 1.5F) * 0.1F) * 0.5F;
            secondaryOverlay.setScale(1 + secondaryIntensity * 4);
            // shaking is false after attach; when it is set, the first overlay's offset follows
            // its intensity each update instead of keeping the initial -0.1.
            if (shaking) {
                overlay.setOffset(-0.1F * intensity);
            }
            // 后处理效果
            postProcessor.update(progress);
        }
    }

    /**
     * 启用第一层效果并设置目标强度
     *
     * @param originX   原点横坐标
     * @param originY   原点纵坐标
     * @param intensity 目标强度(限制在0到15之间)
     */
    public final void setViewport(int originX, int originY, float intensity) {
        // The origin is taken only when the overlay is first enabled; later calls while it is
        // enabled change only the target, which onProgress then eases toward.
        if (pipeline != null) {
            if (!overlay.isEnabled()) {
                overlay.setEnabled(true);
                overlay.setOrigin(originX, originY);
            }
            targetIntensity = intensity;
            targetIntensity = clampIntensity(targetIntensity);
        }
    }

    @Override
    public final void attach(GameEngine engine) {
        super.publish(this);
        engine.getApplication().registerResourceListener(this);
        // Without support the pipeline stays null, but this object has already been published and
        // registered, so callbacks still arrive and do nothing.
        if (EffectPipeline.isSupported()) {
            // cmyk is true only on the PC platform and is passed to the pipeline constructor.
            boolean cmyk = Application.getPlatform() == PlatformType.PC;
            int realW = engine.getDeviceWidth();
            int realH = engine.getDeviceHeight();
            dirty = false;
            pipeline = new EffectPipeline(cmyk);
            pipeline.setListener(this);
            EffectPipeline.queryStates = false;

            // 缩小一点的缓冲区
            smallBuffer = new BufferEffect((int) (realW * 0.25F), (int) (realH * 0.25F));
            contrast = new ContrastEffect();
            overlay = new OverlayEffect(realW, realH, (byte) 0);
            // 第2层
            secondaryOverlay = new OverlayEffect(realW, realH);
            // 后处理效果
            int flags = EffectFlag.TweakContrast.mask | EffectFlag.PhosphorVibrance.mask | EffectFlag.Scanlines.mask | EffectFlag.Tint.mask;
            postProcessor = new CrtEffect(realW, realH, ColorMode.ChromaticAberrations, flags);
            EffectSettings settings = postProcessor.getSettings();
            settings.setBaseIntensity(0);
            settings.setEffectIntensity(1);
            settings.setBaseSaturation(0);
            settings.setEffectSaturation(1);
            finalPass = new FinalPassEffect(realW, realH);
            fogEffect = new FogEffect(realW, realH);
            lightEffect = new LightEffect(realW, realH);
            offsetEffect = new OffsetEffect(realW, realH);

            // Effects are added in this order, from contrast first to the offset effect last, and
            // rebuild below runs only after all of them are added.
            pipeline.addEffect(contrast);

            // 这里是渲染流程
            pipeline.addEffect(overlay);
            pipeline.addEffect(secondaryOverlay);
            pipeline.addEffect(finalPass);
            pipeline.addEffect(postProcessor);
            pipeline.addEffect(smallBuffer);
            pipeline.addEffect(fogEffect);
            pipeline.addEffect(lightEffect);
            pipeline.addEffect(offsetEffect);
            // 初始化
            overlay.setOffset(-0.1F);
            overlay.setOrigin(realW / 2, realH / 2);
            contrast.setContrast(1.0F);
            finalPass.reset();
            pipeline.rebuild();
            shaking = false;
        }
    }

    @Override
    public final void receive(Object evt) {
    }

    @Override
    public final void refresh() {
        if (pipeline != null) {
            // The dirty flag, false after attach and after clearOverlay, is passed to the static
            // refresh.
            EffectPipeline.refresh(dirty);
        }
    }

    /**
     * 启用第二层效果并设置目标强度
     *
     * @param originX   原点横坐标
     * @param originY   原点纵坐标
     * @param intensity 目标强度(限制在0到15之间)
     */
    public final void setSecondaryViewport(int originX, int originY, float intensity) {
        // Same rules as setViewport, applied to the second overlay and its own target.
        if (pipeline != null) {
            if (!secondaryOverlay.isEnabled()) {
                secondaryOverlay.setEnabled(true);
                secondaryOverlay.setOrigin(originX, originY);
            }
            secondaryTargetIntensity = intensity;
            secondaryTargetIntensity = clampIntensity(secondaryTargetIntensity);
        }
    }

    public final void clearOverlay() {
        if (pipeline != null) {
            // Resets the quarter-size buffer and clears the dirty flag that refresh passes on.
            smallBuffer.reset();
            dirty = false;
        }
    }

    public final boolean isActive() {
        return pipeline != null ? pipeline.isActive() : false;
    }

    public final void render() {
        if (pipeline != null) {
            pipeline.render();
        }
    }

    public final void rebuild() {
        if (pipeline != null) {
            pipeline.rebuild();
        }
    }

    @Override
    public final void dispose() {
        // After this every method returns early and isActive is false; the effect fields still
        // point to their last objects.
        if (pipeline != null) {
            pipeline.dispose();
            pipeline = null;
        }
    }
}
