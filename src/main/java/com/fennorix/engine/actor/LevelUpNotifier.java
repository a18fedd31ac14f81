package com.fennorix.engine.actor;

// Adds positive counts reported to the listener to the owner's running total and shows that total once it exceeds one.
final class LevelUpNotifier implements ExpListener {
    final PlayerInventory owner;

    LevelUpNotifier(PlayerInventory inv) {
        owner = inv;
    }

    @Override
    public final void onExpGained(int levelDelta) {
        if (levelDelta > 0) {
            owner.holdTimer = 0;
            owner.pendingLevels += levelDelta;
            if (owner.pendingLevels > 1) {
                owner.clearEffect(owner.gameData.getEffectRecord(3).getEffectId());
                short[] steps = owner.gameData.getEffectSteps(3);
                owner.spawnEffect(owner.pendingLevels, owner.gameData.getEffectRecord(3).getEffectId(),
                                  steps[0], steps[1], (byte) 2, owner.gameData.getEffectOffsets(3), null);
            }
        }
    }
}
