/*
 * A top-level widget that owns its controls, routes mouse input to them, and raises close,
 * back-key and outside-click events. Controls report themselves through ControlRegistrar, which
 * fills controlsByName for getControl. Mouse events are shifted into form coordinates and reach
 * the MouseTarget either before dispatch (when forwardMouse is set) or through FormMouseListener,
 * and are then dispatched to controls. A press that hits no control fires the outside event, and
 * so does the release that follows it. release fires the closing handlers and drops the name and
 * target tables.
 */
package com.fennorix.engine.form;

import com.fennorix.engine.addin.script.callback.AnimationResource;
import com.fennorix.engine.addin.script.callback.ImageResource;
import com.fennorix.ui.action.ChangeType;
import com.fennorix.ui.action.Control;
import com.fennorix.ui.action.Event;
import com.fennorix.ui.action.EventCallback;
import com.fennorix.ui.action.MessageCallback;
import com.fennorix.ui.action.MouseEvent;
import com.fennorix.ui.action.MouseEventListener;
import com.fennorix.ui.action.NotificationCallback;
import com.fennorix.ui.action.MouseEventCallback;
import com.fennorix.ui.event.Callback;
import java.io.DataInputStream;
import java.util.HashMap;
import java.util.Hashtable;

public final class Form extends BasicWidget
{

	private static final Object closeListenerKey = new Object();// 关闭事件
	private static final Object backKeyListenerKey = new Object();// 热键事件
	private static final Object outsideMouseKey = new Object(); // 界面外区域点击事件

	private short[] animationIds;
	private boolean disposed = false; // 界面是否已被释放
	private String formName;
	private boolean mousePenetrate; // 鼠标穿透
	private boolean mousePenetrateOutside; // 界面外区域鼠标穿透
	private boolean hidden = false; // 界面是否隐藏
	private Event closingHandlers = new Event();
	/**
	 * Set when a press hits no control; releaseTouchForm reads it to decide whether the release
	 * also counts as outside.
	 */
	private boolean mouseConsumed; // 消息是否已处理

	MouseTarget formListener; // 屏幕操作侦听器实例
	/**
	 * Passed to both dispatchTouch and releaseTouch, so press and release see the same table.
	 */
	private Hashtable mouseTargets = new Hashtable();
	HashMap controlsByName = new HashMap(); // <String,Control>
	boolean forwardMouse; // 为true时在分发前先通知formListener
	private MouseEventListener mouseListener = new FormMouseListener(this);
	private NotificationCallback controlRegistrar = new ControlRegistrar(this);

	public Form()
	{
		addLayoutListener(controlRegistrar);
	}

	public Form(int width, int height)
	{
		super(width, height);
		addLayoutListener(controlRegistrar);
	}

	private void fireOutsideMouse(MouseEvent input)
	{
		mouseConsumed = true;
		fireEvent(outsideMouseKey, input);
	}

	public final void fireBackKey(ChangeType evt)
	{
		fireEvent(backKeyListenerKey, evt);
	}

	public final void addClosingHandler(MessageCallback listener)
	{
		getListeners().add(closeListenerKey, listener);
	}

	/**
	 * The form's own mouse listener is added for touch, click and over. When forward is true, that
	 * listener stays silent and the dispatch methods call the target directly, so these two paths
	 * never both deliver an event.
	 */
	public final void bindListener(MouseTarget listener, boolean forward)
	{
		this.formListener = listener;
		forwardMouse = forward;
		addTouchListener(mouseListener);
		addClickListener(mouseListener);
		addOverListener(mouseListener);
	}

	@Override
	protected final void readProperties(DataInputStream is)
	{
		try
		{
			super.readProperties(is);
			formName = is.readUTF();
			mousePenetrate = is.readBoolean();
			mousePenetrateOutside = is.readBoolean();

		}
		catch(Throwable e)
		{
			throw rethrow(e);
		}
	}

	public final void setAnimationIds(short[] ids)
	{
		this.animationIds = ids;
	}

	protected final boolean dispatchMouse(MouseEvent input, int id)
	{
		// Shifts the event into form-local coordinates by subtracting left and top before anything
		// sees it.
		input.setPosition(input.getX() - getLeft(), input.getY() - getTop());
		if(forwardMouse && formListener != null)
			formListener.handleMouse(input);

		// Cleared on each press so an outside flag from an earlier press cannot carry over to the
		// next release.
		mouseConsumed = false;
		boolean touched = super.dispatchTouch(input, id, mouseTargets);
		if(!touched)
			fireOutsideMouse(input);
		return touched;
	}

	protected final boolean dispatchMouseRange(MouseEvent input, int id, int fromFixIndex, int endFixIndex, int fromFloatIndex, int endFloatIndex)
	{
		// Unlike dispatchMouse, this range version neither clears mouseConsumed nor fires the
		// outside event.
		input.setPosition(input.getX() - getLeft(), input.getY() - getTop());
		if(forwardMouse && formListener != null)
			formListener.handleMouse(input);

		return super.dispatchTouchUp(input,id, fromFixIndex, endFixIndex, fromFloatIndex, endFloatIndex, mouseTargets);
	}

	public final boolean hasAnimationId(short id)
	{
		boolean result = false;
		if(this.animationIds != null)
		{
			// Linear scan; a null array holds no ids, so the result is false.
			for(short c : animationIds)
			{
				if(c == id)
				{
					result = true;
					break;
				}
			}
		}
		return result;
	}

	public final void addBackKey(String name)
	{
		EventCallback back = lookupEventHandler(name);
		getListeners().add(backKeyListenerKey, back);
	}

	@Override
	public final void addControl(Control control)
	{
		super.addControl(control);
		control.attachForm(this);
	}

	public final void addFormClosing(String name)
	{
		// Closing handlers are cached by name so removeFormClosing can take the same object back
		// out of the listeners.
		Callback listener = (Callback) cache.get(name);
		if(listener == null)
		{
			listener = UiManager.getInstance().createClosingHandler(name);
			cache.put(name, listener);
		}
		addClosingHandler((ImageResource) listener);
	}

	public final void addFormOutsideMouse(String name)
	{
		Callback listener = (Callback) cache.get(name);
		if(listener == null)
		{
			listener = UiManager.getInstance().createOutsideMouseHandler(name);
			cache.put(name, listener);
		}
		getListeners().add(outsideMouseKey, (AnimationResource) listener);
	}

	@Override
	protected final void fireEnabledChanged(ChangeType evt)
	{
		super.fireEnabledChanged(evt);
	}

	protected final boolean releaseTouchForm(MouseEvent input, int id)
	{
		input.setPosition(input.getX() - getLeft(), input.getY() - getTop());
		if(forwardMouse && formListener != null)
			formListener.handleMouse(input);
		boolean released = super.releaseTouch(input, id, mouseTargets);
		// A release that hits no control fires the outside event only when the matching press also
		// missed.
		if(!released)
		{
			if(mouseConsumed)
				fireOutsideMouse(input);
		}
		return released;
	}

	@Override
	protected final void fireAlphaChanged(ChangeType evt)
	{
		super.fireAlphaChanged(evt);
	}

	@Override
	public final Object clone()
	{
		// Builds a fresh form, whose constructor registers its own ControlRegistrar, then copies
		// this form's state into it.
		Form form = new Form();
		form.copyFrom(this);
		return form;
	}

	public final void close()
	{
		// UiManager closes the form first. Releasing the ids then nulls the array, so a second
		// release of ids does nothing.
		UiManager.getInstance().closeForm(this);
		releaseAnimationIds();
	}

	public final void releaseAnimationIds()
	{
		if(animationIds != null)
		{
			for(short c : animationIds)
				UiManager.getInstance().removeAnimationId(Short.valueOf(c));
			animationIds = null;
		}
	}

	public final boolean isHidden()
	{
		return hidden;
	}

	public final Control getControl(String name)
	{
		// The form answers to its own name before the registry is checked; an unknown name gives
		// null.
		if(getName().equals(name))
			return this;
		else
			return (Control) controlsByName.get(name);
	}

	@Override
	public final Control getParentForm()
	{
		return this;
	}

	public final void hide()
	{
		hidden = true;
	}

	public final boolean isDisposed()
	{
		return disposed;
	}

	public final boolean isMousePenetrate()
	{
		return mousePenetrate;
	}

	public final boolean isMousePenetrateOutside()
	{
		return mousePenetrateOutside;
	}

	public final String getFormName()
	{
		return formName;
	}

	@Override
	public final void release()
	{
		formListener = null;
		// Closing handlers run before the tables are cleared. Afterwards the tables are null, so
		// the form must not be dispatched to or queried by name.
		fireEvent(closeListenerKey, closingHandlers);
		closingHandlers = null;
		disposed = true;
		mouseTargets.clear();
		mouseTargets = null;
		controlsByName.clear();
		controlsByName = null;
		super.release();
	}

	public final void removeBackKey(String name)
	{
		EventCallback back = findEventHandler(name);
		getListeners().remove(backKeyListenerKey, back);
	}

	public final void removeFormClosing(String name)
	{
		MessageCallback listener = (MessageCallback) cache.remove(name);
		getListeners().remove(closeListenerKey, listener);
	}

	public final void removeFormOutsideMouse(String name)
	{
		MouseEventCallback listener = (MouseEventCallback) cache.remove(name);
		getListeners().remove(outsideMouseKey, listener);
	}

	public final void setMousePenetrate(boolean mousePenetrate)
	{
		this.mousePenetrate = mousePenetrate;
	}

	public final void setMousePenetrateOutside(boolean outside)
	{
		this.mousePenetrateOutside = outside;
	}

	public final void show()
	{
		this.hidden = false;
	}

	public final void showDialog()
	{
		hidden = false;
		// Unlike show, this also asks UiManager to open the form.
		UiManager.getInstance().openForm(this);
	}

	@Override
	public final String toString()
	{
		if(formName != null)
			return formName;
		else
			return super.toString();
	}

}
