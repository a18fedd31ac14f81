/*
 * Draws a themed control so that only part of it shows, like a progress bar. The visible part is
 * (position - min)/(max - min) of the height or width, anchored at the top, bottom, left or right
 * according to direction. Each paint calls updateScrollOffset, which steps position toward target
 * by velocity and stores the visible area in clipRect. The drawing is then clipped to that area
 * and the previous clip restored. setValues with a speed animates position over that many paints,
 * while the three-argument form jumps at once.
 */
package com.fennorix.engine.form;

import com.fennorix.core.graphics.Graphics;
import com.fennorix.base.geom.shape.Rect;
import com.fennorix.engine.data.FrameSequence;
import com.fennorix.ui.action.AnimationState;
import com.fennorix.ui.action.Control;

import java.io.DataInputStream;

public final class ScrollEffect extends ThemedControl {
    private int minValue, maxValue;
    // 애니메이션의 목표 위치
    private int target;
    // 현재 위치와 프레임당 변화량
    private float position, velocity;
    // 방향값(0,1,2,3), 0,1 = 세로, 2,3 = 가로
    private byte direction;
    // setValues(min, max, pos, speed)로 지정된 변화량. 0이면 애니메이션하지 않는다
    private int pendingDelta;

    /**
     * Static, so all instances share this one rectangle; each paint fills it and uses it
     * immediately.
     */
    private static final Rect clipRect = new Rect();
    
	public ScrollEffect() {
		super();
		minValue = 0;
		maxValue = 100;
			
		pendingDelta = 0;
		this.velocity = 0f;
	}
	// position을 갱신하고 그릴 영역을 clipRect에 계산한다
	private boolean updateScrollOffset(Graphics g) {
		// Returns false without computing any clip when maxValue is 0 or less, and callers then
		// draw unclipped.
		int cx, cy, width, height, offset;
		boolean redraw;

		redraw = false;
		if (maxValue > 0) {
			width = 0;
			height = 0;
		
			// 목표 위치에 도달하지 않았다면 velocity만큼 이동
			if (!(pendingDelta == 0 || target == position)) {
				// Runs only while an animation is pending. Example: position 20, target 50,
				// velocity 8 gives 28, 36, 44, then 52, which is clamped to 50.
				position += this.velocity;
				if (this.velocity > 0f) {
					if (position >= target) {
						position = target;
					}
				} else {
					if (position <= target) {
						position = target;
					}
				}
			}
			
			// The graphics translation minus its offset gives the control's origin, which is the
			// base corner of the clip rectangle.
			cx = g.getTranslateX() - g.getOffsetX();
			cy = g.getTranslateY() - g.getOffsetY();

			// For a direction outside 0 to 3 no case matches, and the clip keeps width and height
			// 0, so nothing of the current layer is drawn.
			switch (this.direction) {
			// 위쪽을 기준으로 세로 비율만큼
			case 0:
				width = g.getTargetWidth();
				// Example: height 200, range 0 to 100, position 25 gives a visible height of 50,
				// measured from the top.
				height = (int)(getHeight() * (position - minValue)/(maxValue - minValue));
				
				offset = 0; break;
			// 아래쪽을 기준으로 세로 비율만큼
			case 1:
				width = g.getTargetWidth();
				
				height = (int)(getHeight() * (position - minValue)/(maxValue - minValue));
				
				// With the same numbers the offset is 200 - 50 = 150, so the clip starts 150 down
				// and reveals only the bottom 50.
				offset = getHeight() - height;
				cy += offset;
				break;
			// 왼쪽을 기준으로 가로 비율만큼
			case 2:
				width = (int)(getWidth() * (position - minValue) / (maxValue - minValue));
				height = g.getTargetHeight();
				offset = 0; break;
			// 오른쪽을 기준으로 가로 비율만큼
			case 3:
				width = (int)(getWidth() * (position - minValue) / (maxValue - minValue));
				height = g.getTargetHeight();

				offset = getWidth() - width;
				cx += offset;
				break;
			}
	
			clipRect.x = cx;
			clipRect.y = cy;
			clipRect.width = width;
			clipRect.height = height;
			redraw = true;
		}
		
		return redraw;
	}
	protected final void paintAll(Graphics g) {
		boolean updated;
		
		// background paint()
		paintBackground(g);

		updated = updateScrollOffset(g);
		if(updated) {
			int clipX, clipY, clipWidth, clipHeight;
    
	        // The current clip is saved so it can be restored after drawing only the visible part.
	        clipX = g.getClipX();
	        clipY = g.getClipY();
	        clipWidth = g.getClipWidth();
	        clipHeight = g.getClipHeight();

			g.setClipRectangle(clipRect.x, clipRect.y, clipRect.width, clipRect.height);
	
	        paintCurrent(g);
	        
	        g.resetClip();
	        // 이전의 clip 영역 복원
	        g.restoreClipRectangle(clipX, clipY, clipWidth, clipHeight);
		}
	}
	protected final void drawPainterAction(Graphics g,
			AnimationState ac,
			FrameSequence accel,
			int drawX,
			int drawY,
			boolean red,
			final float factorX, final float factorY,
			boolean forced) {
		boolean updated;
		
		// Non-forced draws pass straight to the base class without any clipping.
		if (!forced) {
			super.drawPainterAction(g, ac, accel, drawX, drawY, red, factorX, factorY, forced);
			return ;
		}

		updated = updateScrollOffset(g);
		if(updated) {
			int clipX, clipY, clipWidth, clipHeight;
			
            clipX = g.getClipX();
            clipY = g.getClipY();
            clipWidth = g.getClipWidth();
            clipHeight = g.getClipHeight();
            
			g.setClipRectangle(clipRect.x, clipRect.y, clipRect.width, clipRect.height);

			super.drawPainterAction(g, ac, accel, drawX, drawY, red, factorX, factorY, forced);
			g.resetClip();
			
            // 이전의 clip 영역 복원
            g.restoreClipRectangle(clipX, clipY, clipWidth, clipHeight);
		} else {
			super.drawPainterAction(g, ac, accel, drawX, drawY, red, factorX, factorY, forced);
		}
	}

	/**
	 * Copies range, position and direction but not target, velocity or pendingDelta, so clone
	 * yields an instance with no animation pending.
	 */
	public final void copyFrom(Control c) {
		ScrollEffect scroll;
		scroll = (ScrollEffect) c;

		super.copyFrom(c);

		direction = scroll.direction;
		position = scroll.position;
		minValue = scroll.minValue;
		maxValue = scroll.maxValue;
	}

	/**
	 * After the base properties, reads one direction byte and then three ints: min, max and the
	 * initial position. Any read failure is rethrown unchanged through sneakyThrow.
	 */
	protected final void readProperties(DataInputStream dis) {
		try {
			super.readProperties(dis);
			// read direction
			this.direction = dis.readByte();
	
			// minValue, maxValue 읽기
			this.minValue = dis.readInt();
			this.maxValue = dis.readInt();
			// 값 초기값 읽기
			this.position = dis.readInt();
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}
	
	public final Object clone() {
		ScrollEffect scroll;
		
		scroll = new ScrollEffect();
		scroll.copyFrom(this);
		return scroll;
	}
	public final boolean isContainer() {
		// control child배열을 가지지 않으므로 불가함.
		return false;
	}
	/**
	 * Clamps min to at least 0, max to at least 1 and position into the range. It then sets target
	 * to position and zeroes the velocity, which stops any running animation.
	 */
	public final void setValues(int min, int max, int pos) {
		minValue = min;
		if(minValue < 0) {
			minValue = 0;
		}
		maxValue = max;
		if(maxValue <= 0) {
			maxValue = 1;
		}
		position = pos;
		if(position < minValue) {
			position = minValue;
		} else if(position > maxValue) {
		   position = maxValue;
		}
		target = (int)position;
		pendingDelta = 0;
		this.velocity = 0f;
	}

	// 범위가 같다면 speed 프레임에 걸쳐 pos까지 이동한다
	public final void setValues(int min, int max, int pos, int speed) {
		// Animates only when the clamped range equals the current one. Example: position 20, pos
		// 60, speed 4 gives pendingDelta 40 and velocity 10, so position reaches 60 after four
		// paints.
		if(min < 0) {
			min = 0;
		}
		if(max <= 0) {
			max = 1;
		}
		
		if(min == minValue && max == maxValue) {
			if(pos < minValue) {
				pos = minValue;
			} else if(pos > maxValue) {
				pos = maxValue;
			}
			
			this.pendingDelta = (int)(pos - position);
			this.velocity = (float)pendingDelta / speed;
			this.target = pos;

		} else {
			// 범위가 변경되었을때는 speed변수를 적용시킬 필요가 없다
			this.setValues(min, max, pos);
		}
	}

	// 검사 예외를 선언 없이 그대로 다시 던진다
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
