/*
 * Runnable that builds the owner's texture from the data it was given and calls b with Linear for
 * both arguments; TextureHandle uses it when it is constructed off the main thread.
 */
package com.fennorix.platform.resource;

import com.badlogic.gdx.graphics.s;
import com.badlogic.gdx.graphics.u;
import com.badlogic.gdx.graphics.y;

/**
 * 在主线程中加载纹理
 *
 */
final class TextureLoadTask implements Runnable {
	
	
	final TextureHandle owner;
	final y data; 
	
	
	TextureLoadTask(
			
			TextureHandle owner, 
			y data
			
	) {
		
		this.owner = owner;
		this.data = data;
		
	}


	/**
	 * 工作方法
	 */
	@Override
	public final void run() {
		
		this.owner.texture = new s(this.data);
		
		this.owner.texture.b(
				u.Linear, u.Linear);
		
	}
	

}
