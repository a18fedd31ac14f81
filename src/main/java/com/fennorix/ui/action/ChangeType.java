package com.fennorix.ui.action;

/**
 * 이벤트 인자 (변경 알림)
 */
public class ChangeType {
	public static final ChangeType DEFAULT = new ChangeType();
}
