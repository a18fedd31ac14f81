package com.fennorix.platform.entry;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.fennorix.base.control.Stoppable;
import com.fennorix.core.view.Canvas;

/**
 * A web view laid over the game view. Bounds are given in game coordinates and scaled to the screen by the
 * ratio; the view is made when its bounds are first set and laid out again when its bounds change.
 */
final class ViewportController implements Canvas, Stoppable {

	private final Application app;

	private WebView webView;

	private float ratioX = 1, ratioY = 1;

	private int left, top, width, height;

	ViewportController(Application app) {
		this.app = app;
	}

	/**
	 * Screen pixels per game unit.
	 */
	public void setRatio(float x, float y) {
		ratioX = x;
		ratioY = y;
	}

	@Override
	public void setBounds(int left, int top, int width, int height) {
		this.left = left;
		this.top = top;
		this.width = width;
		this.height = height;
		refresh();
	}

	/**
	 * The single setters only store the value; refresh() must be called to apply it.
	 */
	@Override
	public void setLeft(int left) {
		this.left = left;
	}

	@Override
	public void setTop(int top) {
		this.top = top;
	}

	@Override
	public void setWidth(int width) {
		this.width = width;
	}

	@Override
	public void setHeight(int height) {
		this.height = height;
	}

	@Override
	public void refresh() {
		// Sizes are computed on the calling thread and truncated to int. With ratio 2, bounds (10,
		// 20, 100, 50) give a 200 by 100 view at margins 20 and 40.
		final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (width * ratioX),
				(int) (height * ratioY));
		params.leftMargin = (int) (left * ratioX);
		params.topMargin = (int) (top * ratioY);
		app.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (webView == null) {
					webView = new WebView(app);
					app.addContentView(webView, params);
				} else {
					FrameLayout.LayoutParams old = (FrameLayout.LayoutParams) webView.getLayoutParams();
					// Layout is set again only when a value changed, so an unchanged refresh does
					// not relayout.
					if (old.width != params.width || old.height != params.height
							|| old.leftMargin != params.leftMargin || old.topMargin != params.topMargin) {
						webView.setLayoutParams(params);
					}
				}
			}
		});
	}

	@Override
	public void destroy() {
		app.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The null check makes destroy repeatable, and a later refresh makes a new view.
				if (webView != null) {
					((ViewGroup) webView.getParent()).removeView(webView);
					webView.destroy();
					webView = null;
				}
			}
		});
	}

	@Override
	public void freeResources() {
		destroy();
	}
}
