/*
 * Registers a UI update handler on the script system with an effect type and a duration. The
 * handler targets either a scene sprite or no sprite at all.
 */
package com.fennorix.engine.action;

import com.fennorix.engine.animation.AnimationScene;
import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.script.Conduct;
import com.fennorix.engine.script.ScriptContext;
import com.fennorix.engine.scene.ScriptSystem;

import java.io.DataInputStream;

public class ScreenEffectAction extends Conduct {
    private short spriteId;
    private byte effectType;
    private short duration;

    @Override
    public final byte execute(ScriptContext context) {
	AnimationScene renderer = ((AnimatedEntity) context).getScene();
	switch (this.effectType) {
	// Types 3 and 4 register with a null target, so spriteId is ignored for them even though it is
	// always read.
	case 3:
	case 4:
	    ScriptSystem.getInstance().registerUpdateUIHandler(null, this.effectType, this.duration);
	    break;
	// Types 0 to 2 look the sprite up by id first, and any other type registers nothing.
	case 0:
	case 1:
	case 2:
	    AnimatedEntity target = renderer.getSprite(this.spriteId);
	    ScriptSystem.getInstance().registerUpdateUIHandler(target, this.effectType, this.duration);
	}

	return 0;
    }

    @Override
    public final void load(DataInputStream ins) {
	try {
	    this.spriteId = ins.readShort();
	    this.effectType = ins.readByte();
	    // Record layout: short sprite id, byte type, then short duration.
	    this.duration = ins.readShort();
	} catch (Throwable t) {
	    throw sneakyThrow(t);
	}
    }

    @Override
    public String toString() {
	return super.toString();
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
	throw (T) thrown;
    }
}
