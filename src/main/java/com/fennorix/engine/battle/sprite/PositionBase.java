/*
 * Declares a short X/Y position and a mirror flag that is false unless overridden.
 */
package com.fennorix.engine.battle.sprite;

public abstract class PositionBase {
	public abstract short getX();

	public abstract short getY();

	/**
	 * @return: 是否镜像
	 */
	public boolean isMirrored() {
		return false;
	}
}
