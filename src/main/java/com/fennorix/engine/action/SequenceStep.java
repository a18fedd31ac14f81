/*
 * Drives one entity toward a target position, then restores its movement settings and reports
 * completion. load reads the fixed parameters. bind must run before onAttach: it saves the
 * entity's speed and props[15], applies the start state and computes the target. Each onAttach
 * call then either counts down the start delay or advances one move and checks for arrival. The
 * run state lives in the step itself, so a step serves one entity at a time.
 */
package com.fennorix.engine.action;

import com.fennorix.core.io.Loadable;
import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.script.CompletionListener;
import com.fennorix.engine.script.ScriptNode;
import com.fennorix.engine.scene.ScriptSystem;
import com.fennorix.engine.operation.MathUtil;

import java.io.DataInputStream;

public final class SequenceStep extends ScriptNode implements Loadable {
    private short offsetX;
    private short offsetY;
    private byte startDirection;
    private byte endDirection;
    private short startAnimation;
    private short finalAnimation;
    private short baseInfo;
    private short delayFrames;
    private short conditionFlags;
    private short savedMoveSpeed;
    private short savedBaseInfo;
    private short delayCounter;
    private short stuckCount;
    private short targetX;
    private short targetY;
    final SequenceAction owner;

    public SequenceStep(SequenceAction action) {
	this.owner = action;
    }

    @Override
    public final void onAttach(AnimatedEntity target) {
	boolean isValidMode = false;
	switch (ScriptSystem.getInstance().getSceneAddin().getMode()) {
	case 0:
	case 1:
	    isValidMode = true;
	}

	byte moveDirection = 0;

	// During the delay each call only counts down. The call that reaches zero sets flag 16 and the
	// start animation and direction, and movement begins on the next call.
	if (this.delayCounter > 0) {
	    --this.delayCounter;

	    if (this.delayCounter == 0) {
		if (!target.checkFlag(16)) {
		    target.setFlag(16);
		}

		target.setState(this.startAnimation);
		target.setMoveDirection(this.startDirection, true);
	    }

	} else {
	    if (MathUtil.hasFlag(this.conditionFlags, 8)) {
		// With condition flag 8, the entity's own moveToward does the stepping, and the arrival
		// check is skipped while it returns true.
		if (target.moveToward(this.targetX, this.targetY)) {
		    return;
		}
	    } else {
		byte currentDirection = (byte) target.props[14];
		// Flag 1 resolves the vertical axis first, otherwise the horizontal one
		if (MathUtil.hasFlag(this.conditionFlags, 1)) {
		    // The direction codes follow the snap switch below: 0 lowers y, 1 raises y, 2 lowers
		    // x, 3 raises x. When props[8] exceeds targetY, no branch matches and the direction
		    // stays 0.
		    if (target.props[8] < this.targetY) {
			moveDirection = 1;
		    } else if (target.props[8] <= this.targetY) {
			if (target.props[7] < this.targetX) {
			    moveDirection = 3;
			} else if (target.props[7] > this.targetX) {
			    moveDirection = 2;
			} else {
			    moveDirection = currentDirection;
			}
		    }
		} else if (target.props[7] < this.targetX) {
		    moveDirection = 3;
		} else if (target.props[7] > this.targetX) {
		    moveDirection = 2;
		} else if (target.props[8] < this.targetY) {
		    moveDirection = 1;
		} else if (target.props[8] <= this.targetY) {
		    moveDirection = currentDirection;
		}

		// In scene modes 0 and 1, the vertical directions 0 and 1 never change the facing, though
		// props[16] below still records them.
		if (moveDirection != target.props[14] && (!isValidMode || moveDirection != 0 && moveDirection != 1)) {
		    target.setMoveDirection(moveDirection, true);
		}

		if (moveDirection != target.props[16]) {
		    target.props[16] = (short) moveDirection;
		}

		// Blocked moves accumulate across calls, because stuckCount is reset only in bind.
		if (!target.tryMove()) {
		    ++this.stuckCount;
		}

		// Snap onto the target line once it has been passed
		switch (target.props[16]) {
		case 0:
		    if (target.getY() < this.targetY) {
			target.moveToTile(target.props[7], this.targetY);
		    }
		    break;
		case 1:
		    if (target.getY() > this.targetY) {
			target.moveToTile(target.props[7], this.targetY);
		    }
		    break;
		case 2:
		    if (target.getX() < this.targetX) {
			target.moveToTile(this.targetX, target.props[8]);
		    }
		    break;
		case 3:
		    if (target.getX() > this.targetX) {
			target.moveToTile(this.targetX, target.props[8]);
		    }
		}
	    }

	    // Finish after four blocked moves or on reaching the target tile
	    if (this.stuckCount >= 4 || target.props[7] == this.targetX && target.props[8] == this.targetY) {
		target.setState(this.finalAnimation);
		target.setMoveSpeed(this.savedMoveSpeed);
		target.props[15] = this.savedBaseInfo;
		target.setMoveDirection(this.endDirection, true);
		// Flag 8192 is cleared before the callback. Later calls that still find the entity on
		// target rerun the restore steps, but they notify the listener again only if the flag is
		// set anew.
		if (target.checkFlag(8192)) {
		    target.clearFlag(8192);
		    if (this.listener != null) {
			this.listener.onComplete();
		    }
		}
	    }

	}
    }

    @Override
    public final void bind(AnimatedEntity target, CompletionListener callback) {
	super.bind(target, callback);
	this.stuckCount = 0;
	this.delayCounter = this.delayFrames;
	// The speed and props[15] are saved before setBaseInfo overwrites props[15], so the finish
	// step can put both back.
	this.savedMoveSpeed = target.getMoveSpeed();
	this.savedBaseInfo = target.props[15];
	target.setBaseInfo(15, this.baseInfo);
	if (this.delayCounter > 0) {
	    // With a delay, condition flag 2 decides whether flag 16 is set while waiting. Without a
	    // delay, the start state applies at once.
	    if (MathUtil.hasFlag(this.conditionFlags, 2)) {
		target.setFlag(16);
	    } else {
		target.clearFlag(16);
	    }
	} else {
	    target.setState(this.startAnimation);
	    target.setMoveDirection(this.startDirection, true);
	}

	// Flag 4 makes the target relative to the current tile
	if (MathUtil.hasFlag(this.conditionFlags, 4)) {
	    // For example, props[7]=10 and offsetX=-3 give targetX=7. The short cast wraps any sum
	    // outside the short range.
	    this.targetX = (short) (target.props[7] + this.offsetX);
	    this.targetY = (short) (target.props[8] + this.offsetY);
	} else {
	    this.targetX = this.offsetX;
	    this.targetY = this.offsetY;
	}

    }

    @Override
    public final void load(DataInputStream ins) {
	try {
	    // The inherited priority comes first. The run-state fields are not part of the record;
	    // bind sets them.
	    this.priority = ins.readShort();
	    this.offsetX = ins.readShort();
	    this.offsetY = ins.readShort();
	    this.startDirection = ins.readByte();
	    this.endDirection = ins.readByte();
	    this.startAnimation = ins.readShort();
	    this.finalAnimation = ins.readShort();
	    this.baseInfo = ins.readShort();
	    this.delayFrames = ins.readShort();
	    this.conditionFlags = ins.readShort();
	} catch (Throwable t) {
	    throw sneakyThrow(t);
	}
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
	throw (T) thrown;
    }
}
