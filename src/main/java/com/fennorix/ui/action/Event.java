package com.fennorix.ui.action;

/**
 * 폼 닫기 이벤트 인자
 */
public class Event {
}
