/*
 * Tests bits of a target entity's result flags using two decimal digits packed into one byte, then
 * compares the combined outcome with the expected flag. The ones digit selects a low-bit test and
 * the tens digit a high-bit test; both must pass before expected is applied.
 */
package com.fennorix.engine.condition;

import com.fennorix.engine.world.logic.TargetCondition;
import com.fennorix.engine.actor.AnimatedEntity;

import java.io.DataInputStream;

public class BitmaskCondition extends TargetCondition {

	private boolean expected;
	private byte tensDigit;
	private byte onesDigit;

	public BitmaskCondition() {
	}

	@Override
	public final void load(DataInputStream stream) {
	    try {
	        this.targetId = stream.readShort();
	        this.expected = stream.readBoolean();
	        // one byte holds two decimal digits, each selecting a separate bit test
	        byte packed = stream.readByte();
	        this.tensDigit = (byte)(packed / 10);
	        // Example: packed 21 gives tensDigit 2 and onesDigit 1, meaning bit 0x2 must be set
	        // and either 0x20 or 0x80 must be set.
	        this.onesDigit = (byte)(packed - this.tensDigit * 10);
	    }
	    catch (Throwable e) {
	        throw this.sneakyThrow(e);
	    }
	}

	@Override
	protected final boolean matches(AnimatedEntity entity) {
	    boolean lowNibbleMatch = false;
	    boolean highNibbleMatch = false;
	    int systemFlags = entity.getResultFlags();
	    
	    // Ones digit 0 requires bit 0x1 to be clear, while digits 1 and 2 require bit 0x2 or 0x4
	    // to be set. Any other digit leaves lowNibbleMatch false, so the combined test is false.
	    switch (this.onesDigit) {
	    case 0: {
	        lowNibbleMatch = (systemFlags & 0x1) == 0;
	        break;
	    }
	    case 1: {
	        lowNibbleMatch = (systemFlags & 0x2) != 0;
	        break;
	    }
	    case 2: {
	        lowNibbleMatch = (systemFlags & 0x4) != 0;
	    }
	    }
	    
	    // Tens digit 0 imposes nothing. Digits 1 and 2 accept either of two bits, digits 3 to 6
	    // require a single bit, and any other value leaves highNibbleMatch false.
	    switch (this.tensDigit) {
	    case 0: {
	        highNibbleMatch = true;
	        break;
	    }
	    case 1: {
	        highNibbleMatch = (systemFlags & 0x10) != 0 || (systemFlags & 0x40) != 0;
	        break;
	    }
	    case 2: {
	        highNibbleMatch = (systemFlags & 0x20) != 0 || (systemFlags & 0x80) != 0;
	        break;
	    }
	    case 3: {
	        highNibbleMatch = (systemFlags & 0x20) != 0;
	        break;
	    }
	    case 4: {
	        highNibbleMatch = (systemFlags & 0x80) != 0;
	        break;
	    }
	    case 5: {
	        highNibbleMatch = (systemFlags & 0x10) != 0;
	        break;
	    }
	    case 6: {
	        highNibbleMatch = (systemFlags & 0x40) != 0;
	    }
	    }
	    
	    boolean finalResult = lowNibbleMatch && highNibbleMatch;
	    // The result is true exactly when the combined test equals expected.
	    return this.expected != finalResult ? false : true;
	}

	@Override
	public String toString() {
		return (super.toString());
	}

	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
