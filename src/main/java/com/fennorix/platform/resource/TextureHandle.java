/*
 * Reference-counted texture shared through TextureCache: acquire returns the cached handle for a
 * path and raises its count, and freeResources lowers it. At zero the handle leaves the cache, and
 * its texture is released directly on the main thread or through a TextureDisposeTask from any
 * other thread.
 */
package com.fennorix.platform.resource;

import com.fennorix.platform.io.AppPaths;
import com.fennorix.base.media.Texture;
import com.fennorix.platform.entry.ViewManager;
import com.badlogic.gdx.graphics.s;
import com.badlogic.gdx.graphics.u;

/**
 * 纹理对象句柄
 *
 */
public final class TextureHandle implements Texture {
	
	//纹理
	s texture;
	
	//纹理数据（纹理在主线程做好之前也能给出尺寸）
	private TextureData data;
	
	//引用计数
	private int refCount;	
	

	/**
	 * 获取纹理的宽度
	 * @return 纹理宽度
	 */
	@Override
	public final int getWidth() {
		
		return this.data.getWidth();
		
	}


	/**
	 * 获取纹理的高度
	 * @return 纹理高度
	 */
	@Override
	public final int getHeight() {

		return this.data.getHeight();
		
	}
	

	/**
	 * 通过路径获取纹理对象
	 * 本方法主要是为了避免重复加载了一样的位图资源
	 * 
	 * @param path 路径
	 * @return 纹理
	 */
	public static TextureHandle acquire(String path) {
		
		TextureHandle texture = TextureCache.getInstance()
				.getOrLoad(path);
		++texture.refCount;
		
		return texture;
		
	}
	
	
	/**
	 * 构造方法
	 * 
	 * @param path 路径
	 */
	protected TextureHandle(String path) {
		
		try {
			
			byte[] data = AppPaths.readBytes(path);	
			
			TextureData textureData = new TextureData(
					path, new com.badlogic.gdx.graphics.n(data, data.length));
			this.data = textureData;
			
			// Off the main thread the texture is not built here; a TextureLoadTask is handed to
			// h.a.a instead, and texture stays null until that task runs.
			if (ViewManager.mainThread == Thread.currentThread()) {
				
				this.texture = new s(textureData);
				
				this.texture.b(u.Linear, 
						u.Linear);
				
			} else {
				
				com.badlogic.gdx.h.a.a(new TextureLoadTask(this, textureData));
				
			}
			
		} catch (Exception e) {
			// If reading fails, data and texture both stay null.
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * 获取纹理
	 * @return 纹理
	 */
	public final s getTexture() {
		
		return this.texture;
		
	}
	

	@Override
	public final void freeResources() {
		
		--this.refCount;
		// Cleanup runs only when the count reaches exactly zero, so each acquire must be matched
		// by one freeResources.
		if (this.refCount == 0) {
			
			TextureCache.getInstance().remove(this);
			
			if (ViewManager.mainThread == Thread.currentThread()) {
				
				if (this.texture != null) {
					
					this.texture.b();
					this.texture = null;
					
				}
				
			} else {
				
				com.badlogic.gdx.h.a.a(new TextureDisposeTask(this));
				
			}
			
		}
		
	}

}
