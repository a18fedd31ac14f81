/*
 * Plays a screen transition on top of the normal scene drawing. setFade picks the mode, speed and
 * duration, start prepares the state, tick advances one step and reports whether the effect is
 * still running, and render draws it. Modes 1 and 2 shake through the base class, and modes 3 and
 * 4 grow or shrink bars from the top and bottom edges up to half the view height. Modes 5 and 6
 * raise or lower a full-screen alpha fill between 0 and 255, and mode 0 draws only the scene, with
 * tick ending at once.
 */
package com.fennorix.engine.animation;

import com.fennorix.core.graphics.Graphics;
import com.fennorix.engine.sprite.TileMap;

/**
 * 过渡效果场景：震动、上下遮幅和全屏渐变
 */
public final class ScreenFade extends AnimationScene {
    /**
     * 渐变模式
     */
    private byte mode;
    /**
     * 渐变参数
     */
    private short speed;
    /**
     * 渐变时间
     */
    private short duration;
    /**
     * 渐变零时变量
     */
    private int elapsed;
    /**
     * alpha值(模式3、4中为遮幅高度)
     */
    private int alpha;

    public ScreenFade(SceneManager manager, SceneRecorder recorder) {
        super(manager, recorder);
    }

    /**
     * setFade must be called first, because the mode decides the starting value set here.
     */
    public final void start() {
        // Resetting the step counter makes duration count ticks from this start.
        this.elapsed = 0;
        switch (this.mode) {
            case 1:
                super.startShake((short) 1, this.speed, this.duration, (byte) 1);
                break;
            case 2:
                super.startShake((short) 1, this.speed, this.duration, (byte) 1);
                break;
            case 3: {
                this.alpha = 0;
            }
            break;
            case 4: {
                // Mode 4 keeps any positive bar height, for instance one left by a mode 3 run, and
                // falls back to half the view height only when no bars are showing.
                if (this.alpha <= 0) {
                    this.alpha = TileMap.getViewHeight() >> 1;
                }
            }
            break;
            case 5: {
                // Mode 5 keeps a positive alpha and only clamps a negative one to 0, so a fade can
                // continue from a partly covered screen.
                if (this.alpha <= 0) {
                    this.alpha = 0;
                }
            }
            break;
            case 6: {
                this.alpha = 255;
            }
        }
    }

    /**
     * Returns true while the effect should keep running and false once it ends; each call counts
     * as one step toward duration.
     */
    public final boolean tick() {
        super.resetAnimations();
        super.rebuildDrawList();
        this.elapsed += 1;
        switch (this.mode) {
            case 0:
                return false;
            case 1: {
                if (super.isNotShaking()) {
                    return false;
                }
            }
            break;
            case 2: {
                if (super.isNotShaking()) {
                    return false;
                }
            }
            break;
            case 3: {
                // With a view height of 240 the limit is 120. At speed 20 the bars reach 120 on
                // the sixth tick and the effect ends, but with a duration of 3 it ends on the
                // third tick at 60.
                int halfHeight = TileMap.getViewHeight() >> 1;

                this.alpha += this.speed;

                if ((this.elapsed < this.duration) && (this.alpha < halfHeight)) {
                } else {
                    // The overshoot is clamped so render never draws bars past the middle of the
                    // view.
                    if (this.alpha > halfHeight) {
                        this.alpha = halfHeight;
                    }
                    return false;
                }
            }
            break;
            case 4: {
                this.alpha -= this.speed;
                if ((this.elapsed < this.duration) && (this.alpha > 0)) {
                } else {
                    if (this.alpha < 0) {
                        this.alpha = 0;
                    }
                    return false;
                }
            }
            break;
            case 5: {
                this.alpha += this.speed;
                // Same pattern for the fill: at speed 50 alpha runs 50, 100, 150, 200, 250, then
                // 300 is clamped to 255 on the sixth tick.
                if ((this.elapsed < this.duration) && (this.alpha < 255)) {
                } else {
                    if (this.alpha > 255) {
                        this.alpha = 255;
                    }
                    return false;
                }
            }
            break;
            case 6: {
                this.alpha -= this.speed;
                if ((this.elapsed < this.duration) && (this.alpha > 0)) {
                } else {
                    if (this.alpha < 0) {
                        this.alpha = 0;
                    }
                    return false;
                }
            }
        }
        // Modes 1 and 2 reach here while still shaking, and modes outside 0 to 6 always do, so
        // those never finish on their own.
        return true;
    }

    /**
     * 设置渐变参数
     *
     * @param type 类型
     * @param speed 渐变速度
     * @param duration 渐变时间
     */
    public final void setFade(byte type, short speed, short duration) {
        this.mode = type;
        this.speed = speed;
        this.duration = duration;
    }

    @Override
    public final void render(Graphics g) {
        // Mode 0 sets the background and then falls into the default branch, which also covers
        // unknown modes, so both still draw the scene.
        switch (this.mode) {
            case 0:
                g.setBackground(-1);
            default:
                super.render(g);
                break;
            case 1:
                super.render(g);
                break;
            case 2:
                super.render(g);
                break;
            case 3: {
                super.render(g);
                g.setColor(-16777216);
                int w = TileMap.getViewWidth();
                int h = TileMap.getViewHeight();

                // alpha is the bar height here: one bar starts at the top edge and one ends at the
                // bottom edge, and they meet when alpha is half the view height.
                g.fillRect(0, 0, w, this.alpha);
                g.fillRect(0, h - this.alpha, w, this.alpha);
            }
            break;
            case 4: {
                super.render(g);
                g.setColor(-16777216);
                int w = TileMap.getViewWidth();
                int h = TileMap.getViewHeight();

                g.fillRect(0, 0, w, this.alpha);
                g.fillRect(0, h - this.alpha, w, this.alpha);
            }
            break;
            case 5:
            case 6: {
                super.render(g);
                int w = TileMap.getViewWidth();
                int h = TileMap.getViewHeight();

                // Modes 5 and 6 share this drawing; only the direction in which tick changes alpha
                // differs.
                g.setAlpha(this.alpha);
                g.fillRect(0, 0, w, h);
            }
        }
    }
}
