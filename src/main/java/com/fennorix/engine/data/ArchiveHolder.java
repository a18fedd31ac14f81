/*
 * Base for loaded sprite data that remembers which archive it belongs to; subclasses supply
 * freeResources.
 */
package com.fennorix.engine.data;

import com.fennorix.base.control.Stoppable;

public abstract class ArchiveHolder
		implements Stoppable {
	private SpriteArchive archive;

	public final SpriteArchive getArchive() {
		return this.archive;
	}

	public final void setArchive(SpriteArchive spriteArchive) {
		this.archive = spriteArchive;
	}

}
