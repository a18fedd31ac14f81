/*
 * Abstract themed-control base holding two private event key objects.
 */
package com.fennorix.engine.form;

public abstract class FormEventKeys extends ThemedControl
{

	private static final Object pressedKey = new Object();
	private static final Object releasedKey = new Object();

}
