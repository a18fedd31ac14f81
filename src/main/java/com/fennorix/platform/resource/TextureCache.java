/*
 * Singleton cache that maps each loaded TextureHandle to its path, so that TextureHandle.acquire
 * reuses a handle instead of loading the same image twice; reference counting stays in
 * TextureHandle.
 */
package com.fennorix.platform.resource;

import com.fennorix.base.control.Stoppable;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * 纹理缓存，尽量避免不必要的资源浪费
 *
 */
public final class TextureCache implements Stoppable {
	
	//唯一实例
	private static TextureCache instance;
	
	//纹理缓存
	private Hashtable cache;
	
	
	private TextureCache() {
		
		this.cache = new Hashtable();
		
	}
	
	 
	/**
	 * 获取唯一实例
	 * @return 唯一实例
	 */
	public static TextureCache getInstance() {
		
		if (instance == null) {
			
			instance = new TextureCache();
			
		}
		
		return instance;
		
	}


	/**
	 * 对应路径获取纹理句柄
	 * 
	 * @param path 路径
	 * @return 纹理句柄
	 */
	protected final TextureHandle getOrLoad(String path) {
		
		// Keys are handles and values are paths, so a lookup scans every entry comparing paths,
		// and a miss builds and registers a new handle.
		Enumeration keys = this.cache.keys();
		TextureHandle texture = null;
		
		while (keys.hasMoreElements()) {
			
			texture = (TextureHandle) keys.nextElement();
			if (this.cache.get(texture).equals(path)) {
				
				return texture;	
				
			}
			
		}
		
		texture = new TextureHandle(path);	
		this.cache.put(texture, path);
		
		return texture;	
		
	}
	
	
	/**
	 * 删除对应纹理缓存
	 * 
	 * @param texture 纹理
	 */
	public final void remove(TextureHandle texture) {
		
		this.cache.remove(texture);
		
	}
	

	/**
	 * 注销
	 */
	@Override
	public final void freeResources() {
		
		// This also clears the singleton, so the next getInstance starts an empty cache.
		this.cache.clear();
		this.cache = null;
		
		instance = null;
		
	}
	

}
