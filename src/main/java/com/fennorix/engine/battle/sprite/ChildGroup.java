/*
 * Keeps a lazily created, duplicate-free list of child entities, optionally capped in size, on top
 * of the movement state machine inherited from MoveAnimator.
 */
package com.fennorix.engine.battle.sprite;

import com.fennorix.base.control.Stoppable;
import com.fennorix.engine.actor.AnimatedEntity;
import java.util.ArrayList;
import java.util.List;

/**
 * 管理子对象列表
 */
public abstract class ChildGroup extends MoveAnimator implements Stoppable {
	private List children;

	public final void removeChild(final ChildGroup child) {
		if (children != null) {
			children.remove(child);
		}
	}

	/**
	 * On first use the list is created with the limit as its capacity. Returns false without
	 * adding when limit entries are already held or the child is already present.
	 */
	public final boolean addChildWithLimit(final AnimatedEntity child,
			final int limit) {
		if (children == null) {
			children = new ArrayList(limit);
		}
		return children.size() < limit && !children.contains(child) ? children
				.add(child) : false;
	}

	/**
	 * 清空当前所有子对象引用
	 */
	public final void clearChildren() {
		if (children != null) {
			children.clear();
		}
	}

	/**
	 * Returns the live list, or null before any add and after freeResources.
	 */
	public final List getChildren() {
		return children;
	}

	public final int getChildCount() {
		return children != null ? children.size() : 0;
	}

	public final boolean addChild(final AnimatedEntity child) {
		if (children == null) {
			children = new ArrayList();
		}
		return !children.contains(child) ? children.add(child) : false;
	}

	@Override
	public void freeResources() {
		// Drops the list itself, so the next add creates a fresh one.
		if (children != null) {
			children.clear();
			children = null;
		}
	}
}
