/*
 * Lazily created single font service; loadFont must run before the measuring and scaling methods,
 * which all use the font and layout it creates. Sizes are relative to a base size read at load
 * time, and setFontSize stores the ratio that setScale multiplies into any further scaling.
 * freeResources also clears the singleton, so a later getInstance returns a fresh object that
 * needs loadFont again.
 */
package com.fennorix.platform.resource;

import com.fennorix.platform.io.AppPaths;
import com.fennorix.core.graphics.Font;
import com.badlogic.gdx.graphics.g2d.aa;
import com.badlogic.gdx.graphics.u;

import java.io.DataInputStream;
import java.io.InputStream;

/**
 * 点阵字库
 * 利用LibGdx的字库类实现字库操作
 *
 */
public final class BitmapFontManager implements Font {
	
	//唯一实例
	private static BitmapFontManager instance;
	
	//字库
	private com.badlogic.gdx.graphics.g2d.f layout;
	private com.badlogic.gdx.graphics.g2d.b font;
	
	
	/**
	 * 获取字库
	 * @return 字库
	 */
	public final com.badlogic.gdx.graphics.g2d.b getFont() {
		
		return this.font;
		
	}
	
	
	private BitmapFontManager() {;}
	
	
	/**
	 * 获取字库
	 * @return 字库
	 */
	public static Font getInstance() {
		
		if (instance == null) {
			
			instance = new BitmapFontManager();
			
		}
		
		return instance;
		
	}
	

	/**
	 * 注销
	 */
	@Override
	public final void freeResources() {
		
		this.layout = null;
		if (this.font != null) {
			
			this.font.b();
			this.font = null;
			
		}
		
		instance = null;
		
	}


	/**
	 * 获取行的高度
	 * @return 行高
	 */
	@Override
	public final int getLineHeight() {
		
		return (int)this.font.e();
		
	}


	/**
	 * 测量创建字串的宽度
	 * @param text 文本
	 * @return 宽度
	 */
	@Override
	public final int measureWidth(CharSequence text) {
		
		// One layout object is reused for every measurement, and its b_3 field is truncated to
		// give the width.
		this.layout.a(this.font, text);
		return (int) this.layout.b_3;
		
	}


	/**
	 * 设置字体的缩放
	 * @param x X方向缩放比
	 * @param y Y方向缩放比
	 */
	@Override
	public final void setScale(float x, float y) {
		
		// Scales are relative to the current font size: with a factor of 1.5, setScale(2, 2)
		// applies 3.
		x = this.scaleFactor * x;
		y = this.scaleFactor * y;
		
		this.font.g().a(x, y);
		
	}


	/**
	 * 设置字体的大小
	 * @param size 大小
	 */
	@Override
	public final void setFontSize(int size) {
		
		// Only a change of size recomputes the factor. fontSize starts at 0, so the first nonzero
		// size always applies; with base 12, size 18 gives 1.5.
		if (this.fontSize != size) {
			
			this.fontSize = size;
			this.scaleFactor = (float)size / this.baseSize;
			this.font.g().a(this.scaleFactor, this.scaleFactor);
			
		}
		
	}


	/**
	 * 获取字体的基线高度
	 * @return 基线高度
	 */
	@Override
	public final int getBaseHeight() {
		
		return (int) this.font.d();
		
	}

	
	//灵活字号的基本尺寸
	private int baseSize;
	
	//当前字体大小
	private int fontSize;
	
	//当前字号的缩放比
	private float scaleFactor;
	
	
	/**
	 * 加载字体
	 * @param path 字体路径
	 */
	public final void loadFont(String path) {

		this.layout = new com.badlogic.gdx.graphics.g2d.f();
		
		StringBuilder sb = new StringBuilder();
		
		try {
			
			InputStream is = AppPaths.openAsset(
					"characters/characters.bin");
			
			if (is == null) {
				
				// Without the asset, the base size defaults to 12.
				this.baseSize = 12;
				
			} else {
				
				DataInputStream dis = new DataInputStream(is);
				this.baseSize = dis.readByte();
				dis.close();
				
			}
			
			// path keeps its relative form, because the insert below changes only the builder and
			// not this string.
			path = sb.append("configs/")
				.append(path)
				.append("/characters.fnt").toString();
			
			String temp = sb.insert(0, AppPaths.basePath()).toString();
			
			com.badlogic.gdx.c.a_2 fileHandle = com.badlogic.gdx.h.e.c(temp);
			// The search order is base path plus configs/<path>/characters.fnt, then the same
			// relative path, then the shared configs/characters.fnt under the base path, and
			// finally that shared file relatively.
			if (!fileHandle.d()) {
				
				fileHandle = com.badlogic.gdx.h.e.b(path);			
				
				if (!fileHandle.d()) {
					
					sb.delete(0, sb.length());
					
					temp = AppPaths.basePath() 
						+ "configs/characters.fnt";	
					
					fileHandle = com.badlogic.gdx.h.e.c(temp);
					
					if (!fileHandle.d()) {
						
						fileHandle = com.badlogic.gdx.h.e.b("configs/characters.fnt");
						
					}
					
				}
				
			}
			
			this.font = new com.badlogic.gdx.graphics.g2d.b(fileHandle);
			this.font.f();
			
			for (aa page : (Iterable<aa>) this.font.c()) {
				
				page.c().b(u.Linear, u.Linear);
				
			}
			
			sb.delete(0, sb.length());
			
		} catch (Exception e) {
			e.printStackTrace();
			
		}

	}
	

}
