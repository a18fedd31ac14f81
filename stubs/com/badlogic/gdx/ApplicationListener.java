// Stand-in for libGDX (outside code): ApplicationListener, driven by the view of AndroidApplication.
package com.badlogic.gdx;

public interface ApplicationListener {

	void create();

	void resize(int width, int height);

	void render();

	void pause();

	void resume();

	void dispose();
}
