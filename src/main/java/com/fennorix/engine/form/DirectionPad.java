/*
 * A virtual joystick control: a press sets a start point, drags move a knob that is held inside a
 * circle around it, and changes are turned into a direction code or an angle in a DirectionState.
 * DirectionPadMouseListener feeds positions into applyMove, which updates the state and fires a
 * position event to DirectionKeyDispatcher and any named listeners. installInputHandlers must run
 * before input arrives, because it creates that state. The type byte read from the stream picks
 * the mapping, the locked axes and when the pad is drawn.
 */
package com.fennorix.engine.form;

import com.fennorix.engine.data.FrameSequence;
import com.fennorix.engine.data.SpriteFrame;
import com.fennorix.engine.data.ArchiveHolder;
import com.fennorix.engine.util.CompareHelper;
import com.fennorix.core.graphics.Graphics;
import com.fennorix.ui.action.MouseEventListener;
import com.fennorix.ui.event.Callback;
import java.io.DataInputStream;

public final class DirectionPad extends ThemedControl
{

	static final Object positionKey = new Object();

	static final byte VERT_HORI = 0;

	static final byte VERT_ONLY = 1;

	static final byte HORI_VERT = 2;

	static final byte EQUA_EIGHT = 3;

	static final byte SPHERE = 4;

	static final byte ANGLE = 9;

	static final byte UPON_ARROW = 5;

	static final byte NIPPLE_AND_WING = 6;

	static final byte ONE_THREE_FIVE = 7;

	static final byte ZANMEI_DE = 8;

	byte type;
	int keyUp;
	int keyDown;
	int keyUpRight;
	int keyDownRight;
	int keyDownLeft;
	int keyUpLeft;
	short startX;
	short startY;
	DirectionState direction; // 当前方向
	short curX;
	short curY;
	short radius;

	/**
	 * Clamps the point to the pad's radius, updates the direction state
	 * and fires a position event when the state changed.
	 * 
	 * @param x
	 * @param y
	 */
	final void applyMove(int x, int y, boolean end)
	{
		short centerX = startX;
		short centerY = startY;

		// The pressed theme is the knob image. Half its width (the first frame for a sequence) is
		// subtracted from radius, so the knob's edge rather than its centre stops at the rim.
		ArchiveHolder knob = this.getPressedTheme();
		int length;
		if(knob instanceof FrameSequence)
		{
			length = ((FrameSequence) knob).getFrames()[0].getWidth() >> 1;
		}
		else
		{
			length = ((SpriteFrame) knob).getWidth() >> 1;
		}
		int radius = this.radius - length;
		int offsetX;

		int distx = x - centerX;
		int disty = y - centerY; // 坐标差

		int absDistX = Math.abs(distx);
		int absDisty = Math.abs(disty);

		int sx = 0;
		int sy = 0;

		// The quadrant is taken relative to the start point. Points on an axis fall into the first
		// matching branch, so an offset of (0, 0) counts as upper-left.
		if(distx <= 0 && disty <= 0)
		{
			sx = 0;
			sy = 0; // 左上
		}
		else if(distx >= 0 && disty <= 0)
		{
			sx = 1;
			sy = 0; // 右上
		}
		else if(distx >= 0 && disty >= 0)
		{
			sx = 1;
			sy = 1; // 右下
		}
		else if(distx <= 0 && disty >= 0)
		{
			sx = 0;
			sy = 1; // 左下
		}
		// 判断象限
		int d = (int) Math.sqrt(absDistX * absDistX + absDisty * absDisty);

		// Scales the offset back onto the circle without changing its direction. With effective
		// radius 30 and offset (30, 40), d is 50, so the knob lands at (18, 24) from the start.
		if(d > radius)
		{
			offsetX = absDistX * radius / d;
			final int offsetY = radius * absDisty / d;
			if(sx != 0)
				x = centerX + offsetX;
			else
				x = centerX - offsetX;

			if(sy != 0)
				y = centerY + offsetY;
			else
				y = centerY - offsetY;
		}

		boolean fired = false;
		if(end) // 释放触点
		{
			// Release puts the knob back at the resting place and writes -1 as the direction or
			// angle, which is the released marker that isReset checks.
			this.resetStick();
			switch(this.type)
			{
			case VERT_HORI:
			case VERT_ONLY:
			case UPON_ARROW:
			case NIPPLE_AND_WING:
			case ONE_THREE_FIVE:
			case ZANMEI_DE:
			case EQUA_EIGHT:
			case HORI_VERT:
				fired = direction.setDirection((byte) -1);
				break;
			case SPHERE:
			case ANGLE:
				fired = direction.setAngle(-1); // 释放触点
				break;
			}
		}
		else // 拖动触点
		{
			this.curX = (short) x;
			this.curY = (short) y;
			switch(this.type)
			{
			case VERT_HORI:
			case HORI_VERT:
				// In each quadrant, the larger of |dx| and |dy| chooses the code. Vertical gives 0
				// for negative dy and 1 for positive dy; horizontal gives 2 for negative dx and 3
				// for positive dx. Ties go horizontal.
				if(sx == 0 && sy == 0) // 左上
				{
					if(absDistX < absDisty)
						fired = direction.setDirection((byte) 0);
					else
						fired = direction.setDirection((byte) 2);
				}
				else if(sx != 0 && sy == 0) // 右上
				{
					if(absDistX < absDisty)
						fired = direction.setDirection((byte) 0);
					else
						fired = direction.setDirection((byte) 3);
				}
				else if(sx != 0 && sy != 0) // 右下
				{
					if(absDistX < absDisty)
						fired = direction.setDirection((byte) 1);
					else
						fired = direction.setDirection((byte) 3);
				}
				else if(sx == 0 && sy != 0) // 左下
				{
					if(absDistX < absDisty)
						fired = direction.setDirection((byte) 1);
					else
						fired = direction.setDirection((byte) 2);
				}

				break;
			// Each quadrant divides one offset by the other. Below 0.414 gives one straight code,
			// 0.414 to 2.414 gives the diagonal code (8 to 11), and above that gives the other
			// straight code; a zero divisor goes straight to its axis code. Offset (10, -20) is
			// upper-right, with ratio 20/10 = 2.0, so the code is 10.
			case EQUA_EIGHT:
				// 0.414 ≈ tan(22.5°), 2.414 ≈ tan(67.5°)
				if(sx == 0 && sy == 0) // 左上
				{
					if(absDisty == 0)
					{
						fired = direction.setDirection((byte) 2);
					}
					else
					{
						float dis = (float) absDistX / absDisty;

						if(dis < 0.414f)
						{
							fired = direction.setDirection((byte) 0);
						}
						else if(dis >= 0.414f && dis <= 2.414f)
						{
							fired = direction.setDirection((byte) 8);
						}
						else
						{
							fired = direction.setDirection((byte) 2);
						}
					}
				}
				else if(sx != 0 && sy == 0) // 右上
				{
					if(absDistX == 0)
					{
						fired = direction.setDirection((byte) 0);
					}
					else
					{
						float dis = (float) absDisty / absDistX;

						if(dis < 0.414f)
						{
							fired = direction.setDirection((byte) 3);
						}
						else if(dis >= 0.414f && dis <= 2.414f)
						{
							fired = direction.setDirection((byte) 10);
						}
						else
						{
							fired = direction.setDirection((byte) 0);
						}
					}
				}
				else if(sx != 0 && sy != 0) // 右下
				{
					if(absDisty == 0)
					{
						fired = direction.setDirection((byte) 3);
					}
					else
					{
						float dis = (float) absDistX / absDisty;

						if(dis < 0.414f)
						{
							fired = direction.setDirection((byte) 1);
						}
						else if(dis >= 0.414f && dis <= 2.414f)
						{
							fired = direction.setDirection((byte) 11);
						}
						else
						{
							fired = direction.setDirection((byte) 3);
						}
					}
				}
				else if(sx == 0 && sy != 0) // 左下
				{
					if(absDistX == 0)
					{
						fired = direction.setDirection((byte) 1);
					}
					else
					{
						float dis = (float) absDisty / absDistX;

						if(dis < 0.414f)
						{
							fired = direction.setDirection((byte) 2);
						}
						else if(dis >= 0.414f && dis <= 2.414f)
						{
							fired = direction.setDirection((byte) 9);
						}
						else
						{
							fired = direction.setDirection((byte) 1);
						}
					}
				}
				break;
			case SPHERE:
				// atan2 returns values from -π to π. Adding 2π to negative results keeps angles in
				// [0, 2π), so -1 stays free as the released value. setAngle reports a change on
				// every drag.
				double dis = Math.atan2(disty, distx);
				if(dis < 0)
					dis += Math.PI * 2;

				fired = direction.setAngle(dis);
				break;
			}
		}
		if(fired)
			this.fireEvent(positionKey, this.direction);
	}

	/**
	 * Whether the stick keeps its start x while pressed or dragged.
	 */
	final boolean isXLocked()
	{
		return this.type == VERT_ONLY || this.type == NIPPLE_AND_WING;
	}

	/**
	 * Whether the stick keeps its start y while pressed or dragged.
	 */
	final boolean isYLocked()
	{
		return this.type == VERT_HORI || this.type == UPON_ARROW;
	}

	private void addDirectionListener(DirectionListener listener)
	{
		this.getListeners().add(positionKey, listener);
	}

	final void resetStick()
	{
		// The resting place is radius in from the left edge and radius in from the bottom edge (y
		// = height), so the whole circle fits inside the bounds. The knob is centred on it.
		this.startX = this.radius;
		this.startY = (short) (this.getHeight() - this.radius);

		this.curX = this.startX;
		this.curY = this.startY;
	}

	@Override
	protected final void paintAll(Graphics g)
	{
		// types 5 and 6 draw nothing; types 7 and above only while in use
		if(!(this.type > SPHERE && (this.type < ONE_THREE_FIVE || direction.isReset())))
		{
			this.setCenter(this.startX, this.startY);
			this.paintBackground(g);

			this.setCenter(this.curX, this.curY);
			this.paintCurrent(g);
		}
	}

	@Override
	protected final void readProperties(DataInputStream is)
	{
		try
		{
			super.readProperties(is);
			// The field order here is the stream layout: type, six key bytes, then a short that is
			// halved (120 gives radius 60). resetStick comes last because it needs both radius and
			// height.
			this.type = is.readByte();
			this.keyUp = CompareHelper.toKeyCode(is.readByte());
			this.keyDown = CompareHelper.toKeyCode(is.readByte());
			this.keyUpRight = CompareHelper.toKeyCode(is.readByte());
			this.keyDownRight = CompareHelper.toKeyCode(is.readByte());
			this.keyDownLeft = CompareHelper.toKeyCode(is.readByte());
			this.keyUpLeft = CompareHelper.toKeyCode(is.readByte());
			this.radius = (short) (is.readShort() >> 1);
			this.resetStick();
		}
		catch(Throwable e)
		{
			throw rethrow(e);
		}
	}

	public final void addDirectionChanged(String name)
	{
		// Handlers are cached by name so removeDirectionChanged can find the same object later. A
		// missing one is created by UiManager.
		Callback listener = (Callback) cache.get(name);
		if(listener == null)
		{
			listener = UiManager.getInstance().createDirectionHandler(name);
			cache.put(name, listener);
		}
		addDirectionListener((DirectionListener) listener);
	}

	@Override
	public final void installInputHandlers()
	{
		// The state must exist before any listener can fire, because applyMove writes to it on the
		// first press. One mouse listener serves touch, click and over.
		this.direction = new DirectionState();
		MouseEventListener listener = new DirectionPadMouseListener(this);
		DirectionListener dispatcher = new DirectionKeyDispatcher(this);
		addTouchListener(listener);
		addClickListener(listener);
		addOverListener(listener);
		addDirectionListener(dispatcher);
	}

	@Override
	public final boolean isContainer()
	{
		return false;
	}

	public final void removeDirectionChanged(String name)
	{
		DirectionListener listener = (DirectionListener) cache.remove(name);
		if(listener != null)
		{
			this.getListeners().remove(positionKey, listener);
		}
	}

}
