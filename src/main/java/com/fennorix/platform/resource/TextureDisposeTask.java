/*
 * Runnable that TextureHandle hands off when its last reference is freed off the main thread; it
 * releases and clears the owner's texture.
 */
package com.fennorix.platform.resource;

/**
 * 在主线程中释放纹理资源
 *
 */
final class TextureDisposeTask implements Runnable {
	
	
	final TextureHandle owner;
	
	
	TextureDisposeTask(TextureHandle owner) {
		
		this.owner = owner;
		
	}
	

	/**
	 * 工作方法
	 */
	@Override
	public final void run() {
		
		if (this.owner.texture != null) {
			
			this.owner.texture.b();
			this.owner.texture = null;
			
		}		
		
	}
	

}
