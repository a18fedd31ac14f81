package com.fennorix.core.graphics;

/**
 * 传感器事件监听
 */
public interface InputEvent {

	/**
	 * @param type 传感器类型
	 * @param values 传感器数值
	 */
	void onSensorChanged(int type, float[] values);
}
