/*
 * Script node that sets an actor's state and direction after a delay, then counts animation passes
 * before finishing. bind resets the counters from the loaded values and records the actor's
 * current state from props[9]; onAttach is then called repeatedly to advance them. On the last
 * counted pass it clears flag 8192, notifies the listener, and in mode 0 also restores the
 * recorded state and the end direction.
 */
package com.fennorix.engine.action;

import com.fennorix.core.io.Loadable;
import com.fennorix.engine.script.CompletionListener;
import com.fennorix.engine.script.ScriptNode;
import com.fennorix.engine.actor.AnimatedEntity;

import java.io.DataInputStream;

public final class TimerAction extends ScriptNode implements Loadable{

	private byte startDirection;
	private byte endDirection;
	private short state;
	private byte mode;//대기 종료 타입
	private byte repeat;
	private short initialDelay;// 초기대기 시간

	private short counter;//대기 시간.
	private short savedState;
	private byte remaining;

	final BatchCommand owner;

	public TimerAction(BatchCommand parent) {
		owner = parent;
	}

	/**
	 * Example with delay 3, repeat 2, mode 0: bind sets counter 3; three calls bring it to 0 and
	 * the third applies state and start direction; then each finished animation lowers remaining,
	 * and the second one restores and notifies. The call that ends the delay does not check the
	 * animation. A repeat of 0, or a mode other than 0 or 1, never reaches the listener.
	 */
	@Override
	public final void onAttach(AnimatedEntity actor) {
		if (counter > 0) {
			counter--;
			if (counter == 0) {
				actor.setState(state);
				actor.setMoveDirection(startDirection, true);
			}
		} else if (remaining == 0) {
			return;
		}else{
			switch (mode) {
				case 0:
					if (actor.isAnimationFinished()) {
						if (remaining == 1) {
							actor.clearFlag(8192);
							actor.setState(savedState);
							actor.setMoveDirection(endDirection, true);
							if (listener != null) {
								listener.onComplete();
							}
						}
						remaining--;
					}
					break;
				case 1:
					// Mode 1 counts passes by the last frame and leaves state and direction as
					// they are when it finishes.
					if (actor.isOnLastFrame()) {
						if (remaining == 1) {
							actor.clearFlag(8192);
							if (listener != null) {
								listener.onComplete();
							}
						}
						remaining--;
					}
					break;
			}
		}
	}

	@Override
	public final void bind(AnimatedEntity actor, CompletionListener listener) {
		super.bind(actor, listener);
		// Counters are reset here, so bind must run before onAttach for each use; a zero delay
		// applies the start state at once instead of on a later call.
		counter = initialDelay;
		remaining = repeat;
		savedState = actor.props[9];
		if (counter == 0) {
			actor.setState(state);
			actor.setMoveDirection(startDirection, true);
		}
	}

	@Override
	public final void load(DataInputStream is) {
		try {
			// priority, read first, is a field of ScriptNode; the remaining fields take 9 bytes.
			priority = is.readShort();
			startDirection = is.readByte();
			endDirection = is.readByte();
			state = is.readShort();
			mode = is.readByte();
			repeat = is.readByte();
			initialDelay = is.readShort();
		} catch (Throwable localThrowable) {
			throw rethrow(localThrowable);
		}
	}

	// Rethrows any throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
