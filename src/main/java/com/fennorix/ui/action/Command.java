package com.fennorix.ui.action;

/**
 * 상태(Invalidated) 이벤트 인자
 */
public class Command {
}
