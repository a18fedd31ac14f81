/*
 * Holds a decoded pixmap together with the path it came from, which stays readable inside the
 * package, and answers size queries by delegating to that pixmap.
 */
package com.fennorix.platform.resource;

import com.badlogic.gdx.graphics.n;
import com.badlogic.gdx.graphics.y;

/**
 * 纹理数据
 * 记住位图的路径，以便重新加载
 *
 */
final class TextureData implements y {
	
	//路径
	final String path;
	
	//位图
	private final n pixmap;
	
	
	TextureData(String path, n pixmap) {
		
		this.path = path;
		this.pixmap = pixmap;
		
	}


	@Override
	public final int getWidth() {
		
		return this.pixmap.getWidth();
		
	}


	@Override
	public final int getHeight() {
		
		return this.pixmap.getHeight();
		
	}
	

}
