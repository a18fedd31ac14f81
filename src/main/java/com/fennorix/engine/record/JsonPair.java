/*
 * Holds a current and a backup JSON object and drops both references when freed.
 */
package com.fennorix.engine.record;

import com.fennorix.base.control.Stoppable;

import org.json.JSONObject;

/**
 * 双份JSON数据
 *
 */
public final class JsonPair implements Stoppable {
	
	private JSONObject currentJson;
	private JSONObject backupJson;
	

	/**
	 * 注销数据
	 */
	@Override
	public final void freeResources() {
		
		this.currentJson = null;
		this.backupJson = null;
		
	}
	
	
}
