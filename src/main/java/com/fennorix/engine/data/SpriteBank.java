/*
 * Creates SpriteArchive objects from paths, keeps each one and frees them all on dispose; attach
 * publishes the bank itself through its ResourceLoader base.
 */
package com.fennorix.engine.data;

import com.fennorix.engine.core.ResourceLoader;
import com.fennorix.engine.scene.GameEngine;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SpriteBank
		extends ResourceLoader {
	private List sprites = new ArrayList();

	public final SpriteArchive createSprite(String path) {
		SpriteArchive sp = new SpriteArchive(path);
		this.sprites.add(sp);

		return sp;
	}

	@Override
	public final void attach(GameEngine engine) {
		super.publish(this);
	}

	@Override
	public final void receive(Object obj) {
	}

	/**
	 * Frees every archive created here and then drops the list, so createSprite must not be called
	 * afterwards.
	 */
	@Override
	public final void dispose() {
		for (Iterator i = this.sprites.iterator(); i.hasNext();) {
			SpriteArchive sprite = (SpriteArchive) i.next();

			sprite.freeResources();
		}

		this.sprites.clear();
		this.sprites = null;
	}
}
