/*
 * Routes input from the inherited base class into the Application callbacks: the back key goes to
 * onBackKey, every other key code to onKeyDown, and touches to the matching onTouch methods.
 */
package com.fennorix.platform.entry;

import android.view.KeyEvent;

/**
 * Forwards input events to the application.
 */
public final class AppInputHandler extends com.badlogic.gdx.d.a_2 {
	private Application application;

	public AppInputHandler(Application app, ViewManager vm)
	{
		super(vm);
		application = app;
	}

	@Override
	public final boolean a(int code)
	{
		// Back is diverted here, so subclasses never see it in onKeyDown. Every override returns
		// true.
		if (code == KeyEvent.KEYCODE_BACK) {
			application.onBackKey();
		} else {
			application.onKeyDown(code);
		}
		return true;
	}

	@Override
	public final boolean a(int x, int y, int pointer)
	{
		super.a(x, y, pointer);
		application.onTouchMoved(x, y, pointer);
		return true;
	}	

	@Override
	public final boolean a(int x, int y, int pointer, int code)
	{
		super.a(x, y, pointer, code);
		application.onTouchDown(x, y, pointer);
		return true;
	}

	@Override
	public final boolean b(int code)
	{
		application.onKeyUp(code);
		return true;
	}

	@Override
	public final boolean b(int x, int y, int pointer, int code) {
		super.b(x, y, pointer, code);
		application.onTouchUp(x, y, pointer);
		return true;
	}
}
