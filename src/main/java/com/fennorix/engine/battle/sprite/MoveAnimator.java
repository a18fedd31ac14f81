/*
 * Drives a stepwise movement state machine for a sprite along Y or height. Each step proposes a
 * candidate position in prevX/prevY/prevZ and asks the subclass's tryStep whether the sprite may
 * go there. start loads a distance and enters state 1, repeated update calls advance through
 * states 1 to 6, and stopMove or reset end the run. progress carries the remaining or accumulated
 * distance between calls.
 */
package com.fennorix.engine.battle.sprite;

import com.fennorix.engine.sprite.TileMap;

public abstract class MoveAnimator extends ActionHandler {
	public short prevX, prevY, prevZ;
	private float progress;
	/**
	 * State 0 is idle after reset. phase is read only in update, where any value other than 2
	 * passes false as tryStep's second argument.
	 */
	protected byte state, phase = 1;

	/**
	 * 更新精灵的运动状态机
	 * 
	 * @param tileMap
	 *            地图实例
	 * @param velocity
	 *            精灵移动速度
	 * @param direction
	 *            移动轴
	 * @param fallMode
	 *            传给tryStep的碰撞选项
	 * @param alongZ
	 *            是否沿高度方向移动
	 */
	public void update(final TileMap tileMap, final float velocity,
			final byte direction, final byte fallMode,
			final boolean alongZ) {
		boolean canStep = true;

		switch (state) {
		case 1:
			// 起始移动状态
			progress -= velocity;

			// Remaining distance shrinks by velocity each call. For example, start(10) with
			// velocity 4 proposes a shift of 6. If tryStep accepts, progress becomes -4 and state
			// 2 follows. Otherwise state 1 retries with 2 on the next call. Going below zero goes
			// straight to state 2 with no step.
			if (progress < 0) {
				progress = 0;

			} else {
				prevX = getX();
				prevY = getY();
				prevZ = getBaseZ();

				// Direction 0 adds the distance and 1 subtracts it; any other value proposes the
				// current position.
				switch (direction) {
				case 0:
					if (alongZ) {
						prevZ += progress;

					} else {
						prevY += progress;
					}

					break;

				case 1:
					if (alongZ) {
						prevZ -= progress;

					} else {
						prevY -= progress;
					}

					break;
				}

				canStep = tryStep(fallMode, true, alongZ);

				if (canStep) {
					progress = -velocity;
				}
			}

			if (canStep) {
				state = 2;
			}

			break;

		case 2:
			state = 3;
			break;

		// When moving along height, these states do nothing while prevZ is zero.
		case 3:
		case 4:
		case 6:
			// 持续移动并检测能否继续
			if (alongZ && prevZ == 0) {
				break;
			}

			// Progress grows by velocity and is capped at the tile height. Steps under one unit
			// are skipped; for example, from -4 with velocity 4 it reaches 0 and skips, then steps
			// by 4 on the next call.
			progress += velocity;
			final short tileHeight = tileMap.getTileHeight();

			if (progress > tileHeight) {
				progress = tileHeight;

			} else if (Math.abs(progress) < 1) {
				break;
			}

			prevX = getX();
			prevY = getY();
			prevZ = getBaseZ();

			// The signs are the reverse of state 1, so this phase moves back along the axis.
			switch (direction) {
			case 0:
				if (alongZ) {
					prevZ -= progress;

				} else {
					prevY -= progress;
				}

				break;

			case 1:
				if (alongZ) {
					prevZ += progress;

				} else {
					prevY += progress;
				}

				break;
			}

			canStep = phase != 2 ? false : canStep;


			// On success, progress resets, states 3 and 4 go to 5, and state 6 stays. On failure,
			// state 6 falls back to 3, state 3 advances to 4, and state 4 stays.
			if (tryStep(fallMode, canStep, alongZ)) {
				progress = 0;

				if (state != 6) {
					state = 5;
					break;
				}

			} else if (state == 6) {
				state = 3;
				break;
			}

			if (state == 3) {
				state = 4;
			}

			break;

		case 5:
			state = 6;
			break;

		default:
			break;
		}
	}

	/**
	 * @param fallMode
	 *            精灵碰撞选项
	 * @return 能否移动到prevX/prevY/prevZ所示的位置
	 */
	public abstract boolean tryStep(final byte fallMode,
			final boolean moveFirst, final boolean alongZ);

	public final void reset() {
		progress = 0;
		state = 0;
	}

	public final byte getMoveState() {
		return state;
	}

	/**
	 * 开始移动(启动状态机)
	 * 
	 * @param distance
	 *            移动距离
	 */
	public void start(final int distance) {
		progress = distance;
		state = 1;
	}

	/**
	 * 停止移动
	 */
	public void stopMove() {
		progress = 0;
		// State 6 keeps stepping in the reverse direction until tryStep fails, which returns it to
		// state 3.
		state = 6;
		phase = 1;
	}

	public abstract short getBaseZ();
}
