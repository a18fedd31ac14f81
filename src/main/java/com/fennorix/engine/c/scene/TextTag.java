package com.fennorix.engine.c.scene;

/**
 * TextTag, class for supporting the tag text display with coloring
 * 
 * This class is used to hold the information about marked up text sections.
 */
final class TextTag {
	final TextScene scene;
	public int code;
	/**
	 * start and length index the text with markup removed.
	 */
	public int start;
	public int length;
	/**
	 * Characters of the run left for the next line after it wrapped; set by drawLines.
	 */
	public int extra;

	public TextTag(TextScene scene, int code, int start, int length) {
		super();
		this.scene = scene;
		this.code = code;
		this.start = start;
		this.length = length;
		this.extra = 0;
	}
}
