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

	private short[] backKeys; // 热键
	private boolean disposed = false; // 界面是否已被释放
	private String name2;
	private boolean mousePenetrate; // 鼠标穿透
	private boolean mousePenetrateOutside; // 界面外区域鼠标穿透
	private boolean hidden = false; // 界面是否隐藏
	private Event closingHandlers = new Event();
	private boolean mouseConsumed; // 消息是否已处理

	MouseTarget formListener; // 屏幕操作侦听器实例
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

	private void fireTouch(MouseEvent input)
	{
		mouseConsumed = true;
		accepts(outsideMouseKey, input);
	}

	public final void fireColorChanged(ChangeType enabled)
	{
		accepts(backKeyListenerKey, enabled);
	}

	public final void addClosingHandler(MessageCallback listener)
	{
		getListeners().add(closeListenerKey, listener);
	}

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
			name2 = is.readUTF();
			mousePenetrate = is.readBoolean();
			mousePenetrateOutside = is.readBoolean();

		}
		catch(Throwable e)
		{
			throw rethrow(e);
		}
	}

	public final void setBackKeys(short[] _keys)
	{
		this.backKeys = _keys;
	}

	protected final boolean dispatchMouse(MouseEvent input, int id)
	{
		input.setPosition(input.getX() - getLeft(), input.getY() - getTop());
		if(forwardMouse && formListener != null)
			formListener.handleMouse(input);

		mouseConsumed = false;
		boolean touched = super.dispatchTouch(input, id, mouseTargets);
		if(!touched)
			fireTouch(input);
		return touched;
	}

	protected final boolean dispatchMouseRange(MouseEvent input, int id, int fromFixIndex, int endFixIndex, int fromFloatIndex, int endFloatIndex)
	{
		input.setPosition(input.getX() - getLeft(), input.getY() - getTop());
		if(forwardMouse && formListener != null)
			formListener.handleMouse(input);

		return super.dispatchTouchUp(input,id, fromFixIndex, endFixIndex, fromFloatIndex, endFloatIndex, mouseTargets);
	}

	public final boolean hasBackKey(short key)
	{
		boolean result = false;
		if(this.backKeys != null)
		{
			for(short c : backKeys)
			{
				if(c == key)
				{
					result = true;
					break;
				}
			}
		}
		return result;
	}

	public final void addBackKey(String _key)
	{
		EventCallback back = lookupEventHandler(_key);
		getListeners().add(backKeyListenerKey, back);
	}

	@Override
	public final void addControl(Control control)
	{
		super.addControl(control);
		control.attachForm(this);
	}

	public final void addFormClosing(String form)
	{
		Callback listener = (Callback) cache.get(form);
		if(listener == null)
		{
			listener = UiManager.getInstance().createImage(form);
			cache.put(form, listener);
		}
		addClosingHandler((ImageResource) listener);
	}

	public final void addFormOutsideMouse(String form)
	{
		Callback listener = (Callback) cache.get(form);
		if(listener == null)
		{
			listener = UiManager.getInstance().createAnimation(form);
			cache.put(form, listener);
		}
		getListeners().add(outsideMouseKey, (AnimationResource) listener);
	}

	@Override
	protected final void fireEnabledChanged(ChangeType enabled)
	{
		super.fireEnabledChanged(enabled);
	}

	protected final boolean releaseTouchForm(MouseEvent input, int x)
	{
		input.setPosition(input.getX() - getLeft(), input.getY() - getTop());
		if(forwardMouse && formListener != null)
			formListener.handleMouse(input);
		boolean released = super.releaseTouch(input, x, mouseTargets);
		if(!released)
		{
			if(mouseConsumed)
				fireTouch(input);
		}
		return released;
	}

	@Override
	protected final void fireAlphaChanged(ChangeType disable)
	{
		super.fireAlphaChanged(disable);
	}

	@Override
	public final Object clone()
	{
		Form form = new Form();
		form.copyFrom(this);
		return form;
	}

	public final void close()
	{
		UiManager.getInstance().closeForm(this);
		relayoutChildren();
	}

	public final void relayoutChildren()
	{
		if(backKeys != null)
		{
			for(short c : backKeys)
				UiManager.getInstance().removeAnimationId(Short.valueOf(c));
			backKeys = null;
		}
	}

	public final boolean notifyParentChanged()
	{
		return hidden;
	}

	public final Control getControl(String as3ClassId)
	{
		if(getName().equals(as3ClassId))
			return this;
		else
			return (Control) controlsByName.get(as3ClassId);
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

	public final String getName2()
	{
		return name2;
	}

	@Override
	public final void release()
	{
		formListener = null;
		Event temp = closingHandlers;
		accepts(closeListenerKey, temp);
		closingHandlers = null;
		disposed = true;
		mouseTargets.clear();
		mouseTargets = null;
		controlsByName.clear();
		controlsByName = null;
		super.release();
	}

	public final void removeBackKey(String _key)
	{
		EventCallback back = findEventHandler(_key);
		getListeners().remove(backKeyListenerKey, back);
	}

	public final void removeFormClosing(String form)
	{
		MessageCallback listener = (MessageCallback) cache.remove(form);
		getListeners().remove(closeListenerKey, listener);
	}

	public final void removeFormOutsideMouse(String form)
	{
		MouseEventCallback listener = (MouseEventCallback) cache.remove(form);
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
		UiManager.getInstance().openForm(this);
	}

	@Override
	public final String toString()
	{
		if(name2 != null)
			return name2;
		else
			return super.toString();
	}

}
