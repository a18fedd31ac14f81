package com.fennorix.engine.actor;

// Adds positive counts reported to the listener to the owner's running total and shows that total once it exceeds one.
final class LevelUpNotifier implements ExpListener {
    final PlayerInventory owner;

    LevelUpNotifier(PlayerInventory inv) {
        owner = inv;
    }

    @Override
    public final void onHits(int hits) {
        if (hits > 0) {
            // Resetting the timer on each hit keeps PlayerInventory.updateLogic from clearing the
            // count.
            owner.holdTimer = 0;
            owner.comboHits += hits;
            if (owner.comboHits > 1) {
                // The previous display for action entry 3 is released first, so only one total is
                // shown.
                owner.releaseEffects(owner.gameData.getActionData(3).getIndex());
                short[] steps = owner.gameData.getRangeA(3);
                owner.spawnEffectWithMode(owner.comboHits, owner.gameData.getActionData(3).getIndex(),
                                  steps[0], steps[1], (byte) 2, owner.gameData.getSpriteOffsets(3), null);
            }
        }
    }
}
