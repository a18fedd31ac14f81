package com.fennorix.engine.data;

import com.fennorix.engine.resource.ResourceLoader;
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
	public final void attachTo(GameEngine engine) {
		super.register(this);
	}

	@Override
	public final void handle(Object obj) {
	}

	@Override
	public final void release() {
		for (Iterator i = this.sprites.iterator(); i.hasNext();) {
			SpriteArchive sprite = (SpriteArchive) i.next();

			sprite.release();
		}

		this.sprites.clear();
		this.sprites = null;
	}
}
