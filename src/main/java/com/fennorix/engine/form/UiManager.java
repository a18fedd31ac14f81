/*
 * Keeps the stack of open forms, routes pointer input to them and draws them each frame. Opening
 * and closing a form only queue it; paint applies closes first, then opens, sets the active form
 * to the top of the list, renders the forms and runs queued and per-frame runnables. createDialog
 * reads a form, and the animation ids it needs, from a ui/ file and loads those ids into the
 * shared sprite archive. The binding scope, sprite bank, effect manager and guide manager arrive
 * through receive and must be in place before forms are created or painted.
 */
package com.fennorix.engine.form;

import com.fennorix.engine.core.ResourceLoader;
import com.fennorix.engine.particle.ParticleEffectManager;
import com.fennorix.engine.guide.GuideManager;
import com.fennorix.engine.addin.script.BindingScope;
import com.fennorix.engine.addin.script.callback.AnimationResource;
import com.fennorix.engine.addin.script.callback.EffectResource;
import com.fennorix.engine.addin.script.callback.ImageResource;
import com.fennorix.engine.addin.script.callback.LabelResource;
import com.fennorix.engine.addin.script.callback.MainloopRunnable;
import com.fennorix.engine.addin.script.callback.NamedCallback;
import com.fennorix.engine.addin.script.callback.NamedResource;
import com.fennorix.engine.addin.script.callback.NamedSpriteResource;
import com.fennorix.engine.addin.script.callback.PathResource;
import com.fennorix.engine.addin.script.callback.ShapeResource;
import com.fennorix.engine.addin.script.callback.SpriteResource;
import com.fennorix.engine.addin.script.callback.TextResource;
import com.fennorix.engine.addin.script.callback.TimerResource;
import com.fennorix.engine.data.SpriteArchive;
import com.fennorix.engine.data.SpriteBank;
import com.fennorix.engine.scene.GameEngine;
import com.fennorix.ui.action.ChangeType;
import com.fennorix.ui.action.MouseEvent;
import com.fennorix.ui.action.RenderContext;
import com.fennorix.ui.draw.shape.Point;
import com.fennorix.core.effect.particle.EffectCallback;
import com.fennorix.core.effect.particle.ParticleEffect;
import com.fennorix.core.graphics.Graphics;
import com.fennorix.platform.io.AppPaths;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public final class UiManager extends ResourceLoader {

	/**
	 * Set by the constructor and cleared by dispose; getInstance throws while it is null.
	 */
	private static UiManager instance;

	/**
	 * Package visible so that OnLoadHandler can call script functions through it; the handler
	 * factories below wrap it.
	 */
	BindingScope 	 		 bindingScope;
	private SpriteArchive 	 spriteArchive;
	private ParticleEffectManager 	 effectManager;
	private GuideManager 	 guideManager;
	/**
	 * Filled by runOnMainloop and drained by the next paint that has at least one form.
	 */
	private List	 		 		 pendingRunnables;
	private Hashtable 		 		 effectCallbacks;

	private MouseEvent 				 screenMouseEventArgs;
	private MouseEvent 				 mouseEventArgs;

	private ChangeType changeArgs;
	private RenderContext 			 renderer;
	/**
	 * The press position for each pointer id. It is recorded on type 0 and removed on type 1, and
	 * drags measure their offset from it.
	 */
	private Hashtable 	 pressPoints;


	/**
	 * The top of the forms list after each paint that changed it; postEvent ignores input while
	 * this is null.
	 */
	private Form 		 activeForm;
	private int 		 pendingCount;

	private List  forms;
	/**
	 * Passed in full to every loadSprites call. removeAnimationId drops an id only when no open or
	 * pending form still uses it.
	 */
	private List  loadedAnimationIds;
	private List  pendingForms;
	private List  removedForms;
	private List	 			 mainloopRunnables;
	/**
	 * An exclusion list for the next readAnimationIds call only, which resets it to null.
	 */
	private short[] donotLoadIds;

	public UiManager()
	{
		instance			= this;

		forms				= new ArrayList();
		pendingRunnables	= new ArrayList();
		changeArgs			= new ChangeType();
		screenMouseEventArgs	= new MouseEvent();
		mouseEventArgs			= new MouseEvent();
		renderer				= new RenderContext();

		//已加载ID表
		loadedAnimationIds		= new ArrayList();
		pendingForms			= new ArrayList();
		removedForms			= new ArrayList();
		pressPoints				= new Hashtable();
		mainloopRunnables	= new ArrayList();
	}

	public static ThemedControl readWidget(DataInputStream is)
	{
		ThemedControl ret = null;
		try {
			switch(is.readByte())
			{
			default:
				ret = null;
				break;

			case 2:
				ret = new LeafControl();
				break;

			case 3:
				ret = new BasicWidget();
				break;

			case 4:
				ret = new Form();
				break;

			case 5:
				ret = new ScrollList();
				break;

			case 6:
				ret = new ListItem();
				break;

			case 7:
				ret = new ImageControl();
				break;

			case 9:
				ret = new CheckBox();
				break;

			case 1:
				ret = new PlainNotice();
				break;

			case 12:
				ret = new RotatingSprite();
				break;

			case 11:
				ret = new ScrollEffect();
				break;

			case 10:
				ret = new DirectionPad();
				break;
			}

			return ret.readThemeData(is);
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	// true if a form of the list that is not queued for removal still uses the id
	private boolean anyFormUses(List formList, short id)
	{
		boolean z;
		Iterator iterator = formList.iterator();
		do {
			if(!iterator.hasNext()) {
				return false;
			}
			Form form = (Form)iterator.next();
			if(!removedForms.contains(form)) {
				if(!form.hasAnimationId(id)) {
					continue;
				}
				z = true;
				break;
			}
		} while (true);
		return z;
	}

	public static UiManager getInstance()
	{
		if(instance == null) {
			throw new NullPointerException("UIAddin\u672A\u521D\u59CB\u5316!");
		}
		return instance;
	}

	private boolean isLoadable(short id)
	{
		// A null list excludes nothing.
		if(donotLoadIds != null)
			for(int i = 0; i < donotLoadIds.length; i++)
				if(donotLoadIds[i] == id) return false;
		return true;
	}

	// reads the animation ids a dialog needs, skipping the excluded ones, and loads them
	private short[] readAnimationIds(DataInputStream dis)
	{
		// Stream layout: a short count, then that many short ids. With no exclusion list the ids
		// fill the array in read order; otherwise they are filtered through a temporary list.
		// Example: excluding {5} and reading 4, 5, 6 returns {4, 6}.
		short aids[];
		try
		{
			short cnt = dis.readShort();
			List tmpList = null;
			aids = null;
			if(donotLoadIds == null) {
				aids = new short[cnt];
			} else {
				tmpList = new ArrayList(cnt);
			}

			for(short i = 0; i < cnt; i++)
			{
				short id = dis.readShort();
				if(donotLoadIds == null)
				{
					aids[i] = id;
					if(!loadedAnimationIds.contains(Short.valueOf(id)))
						loadedAnimationIds.add(Short.valueOf(id));
					continue;
				}
				if(isLoadable(id)) tmpList.add(Short.valueOf(id));
			}

			if(tmpList != null)
			{
				aids = new short[tmpList.size()];
				for(int i = 0; i < aids.length; i++)
				{
					short id = ((Short)tmpList.get(i)).shortValue();
					aids[i] = id;
					if(!loadedAnimationIds.contains(Short.valueOf(id)))
						loadedAnimationIds.add(Short.valueOf(id));
				}

				tmpList.clear();
			}

			// Loads the whole accumulated id list, not just this dialog's ids. The exclusion list
			// is then dropped, so it affects only one dialog.
			spriteArchive.loadSprites("ui/", loadedAnimationIds);
			donotLoadIds = null;
		}
		catch(Throwable ex)
		{
			throw sneakyThrow(ex);
		}
		return aids;
	}

	public final SpriteResource getCallback(String s)
	{
		return new SpriteResource(bindingScope, s);
	}

	public final NamedSpriteResource bindMouseHandler(Object thisObj, String name)
	{
		return new NamedSpriteResource(bindingScope, thisObj, name);
	}

	/**
	 * Forms are visited from the end of the list, so the top form comes first. Nothing happens
	 * while no form is active.
	 */
	public final void postEvent(int eventType, int mouseX, int mouseY, int deltaX, int deltaY, int pointer) {
		boolean z;
		Form f;
		Point startPos;
		if (activeForm != null) {
			screenMouseEventArgs.setPositionAndType(mouseX, mouseY, eventType);
			switch (eventType) {
			default:
				break;
			case 0:
				// The pointer is boxed to an Integer, the same key that the type 1 and type 2
				// cases look up.
				pressPoints.put(pointer, new Point(mouseX, mouseY));
				for (int count = forms.size() - 1; count >= 0; count--) {
					f = (Form) forms.get(count);
					if (!f.isHidden()) {
						mouseEventArgs.setPositionAndType(mouseX, mouseY, eventType);
						z = f.dispatchMouse(mouseEventArgs, pointer);
						// stop at the first form that does not let the event through
						if (z && !f.isMousePenetrate() || !z && !f.isMousePenetrateOutside()) {
							break;
						}
					}
				}
				break;
			case 1:
				// A release reaches every visible form; no form stops it.
				pressPoints.remove(Integer.valueOf(pointer));
				for (int count = forms.size() - 1; count >= 0; count--) {
					f = (Form) forms.get(count);
					if (!f.isHidden()) {
						mouseEventArgs.setPositionAndType(mouseX, mouseY, eventType);
						f.releaseTouchForm(mouseEventArgs, pointer);
					}
				}
				break;
			case 2:
				// A drag without a recorded press is dropped. Offsets are measured from the press
				// point: a press at (100, 50) with the pointer now at (130, 40) gives (30, -10).
				// deltaX and deltaY are passed through as given.
				startPos = (Point) pressPoints.get(pointer);
				if (startPos != null) {
					int offsetX = mouseX - startPos.getX();
					int offsetY = mouseY - startPos.getY();
					for (int count = forms.size() - 1; count >= 0; count--) {
						f = (Form) forms.get(count);
						if (!f.isHidden()) {
							mouseEventArgs.setPositionAndType(mouseX, mouseY, eventType);
							z = f.dispatchMouseRange(mouseEventArgs, pointer,
									offsetX, offsetY, deltaX, deltaY);
							if (z && !f.isMousePenetrate() || !z && !f.isMousePenetrateOutside()) {
								break;
							}
						}
					}
				}
				break;
			}
		}
	}

	public final void paint(Graphics g)
	{
		// close the forms queued for removal, together with every form opened above them
		if (this.removedForms.size() != 0) {
			// Example: with forms [A, B, C], closing B releases C and removes it, then removes B,
			// which leaves A active.
			for (Form form : (List<Form>) this.removedForms) {
				if (!form.isDisposed()) {
					form.release();
				}

				int k = this.forms.size();
				int l = this.forms.indexOf(form);
				if (l != -1) {
					k = k - 1;
					while (k > l) {
						Form target = (Form) this.forms.get(k);
						// out of the list first, so that its animation ids are not counted as still in use
						this.forms.remove(target);
						target.releaseAnimationIds();
						target.release();
						k = k - 1;
					}
				}
				this.forms.remove(form);
			}

			this.removedForms.clear();
			if (this.forms.size() > 0) {
				activeForm = (Form) this.forms.get(this.forms.size() - 1);
			} else {
				activeForm = null;
			}
			if (activeForm != null) {
				this.activeForm.fireAlphaChanged(changeArgs);
				this.guideManager.execute();
				this.activeForm.refresh();
			}
		}

		// open the forms queued for opening
		if (this.pendingForms.size() != 0) {
			// Forms open in queue order, so the last one queued ends up active; null entries are
			// skipped.
			int j = 0;
			while (j < this.pendingForms.size()) {
				Form targetForm = (Form) this.pendingForms.get(j);
				if (targetForm != null) {
					this.forms.add(targetForm);
					activeForm = targetForm;
					this.activeForm.fireEnabledChanged(changeArgs);
					this.activeForm.fireAlphaChanged(changeArgs);
					this.guideManager.execute();
				}

				j++;
			}

			this.pendingForms.clear();
		}

		// With no forms, nothing below runs: no rendering, notices, runnables or guide drawing.
		if (this.forms.size() != 0) {
			int i = g.getClipX();
			int j = g.getClipY();
			int width = g.getClipWidth();
			int height = g.getClipHeight();
			this.renderer.setGraphics(g);
			this.renderer.setClipRectangle(i, j, width, height);

			if (this.activeForm != null) {
				// Forms are drawn from the start of the list, so later forms paint over earlier
				// ones.
				for (Form targetForm : (List<Form>) this.forms) {
					if (!targetForm.isHidden() && !targetForm.isDisposed() && targetForm.isVisible()) {
						targetForm.render(this.renderer);
					}
				}
			}

			NoticeManager.getInstance().update(g);

			if (this.pendingCount > 0) {
				// runnables queued while these run wait for the next frame
				List<Runnable> running = new ArrayList<Runnable>(this.pendingRunnables);
				this.pendingRunnables.clear();
				this.pendingCount = 0;
				for (Runnable runnable : running) {
					runnable.run();
				}
			}

			// runnables flagged as removed are released, the others run once per frame
			int runnableCount = this.mainloopRunnables.size();
			// The list is walked from the end so that remove(index) never shifts an entry still to
			// be visited. Because addMainloopRunnable inserts at index 0, this also runs the
			// runnables oldest first.
			if (runnableCount > 0) {
				int runnableIndex = runnableCount - 1;
				while (runnableIndex >= 0) {
					MainloopRunnable runnable = (MainloopRunnable) this.mainloopRunnables.get(runnableIndex);
					if (runnable.removed) {
						runnable.release();
						this.mainloopRunnables.remove(runnableIndex);
					} else {
						runnable.run();
					}
					runnableIndex = runnableIndex - 1;
				}
			}

			this.guideManager.render(g);
		}
	}

	public final void openForm(Form form)
	{
		// Duplicates are ignored; the form opens at the next paint.
		if(!pendingForms.contains(form)) pendingForms.add(form);
	}

	@Override
	public final void attach(GameEngine engine) {
		super.publish((Object) this);
	}

	public final void runOnMainloop(Runnable runnable)
	{
		pendingRunnables.add(runnable);
		pendingCount++;
	}

	public final void removeAnimationId(Short id)
	{
		// Only the id list changes here. The id leaves it only when no form in forms or
		// pendingForms uses it, apart from forms queued for removal.
		boolean flag = anyFormUses(forms, id.shortValue());
		if(!flag)
			flag = anyFormUses(pendingForms, id.shortValue());
		if(!flag)
			loadedAnimationIds.remove(id);
	}

	public final void loadWidget(String name, ThemedControl component)
	{
		component.removeEffect(effectManager.loadEffectByName(name));
	}

	public final void applyWidget(String name, ThemedControl component, int x, int y, boolean flip, String target)
	{
		// One NamedCallback is created per target name and cached in a lazily created table; a
		// null target means no callback. An effect that the component refuses is disposed.
		ParticleEffect effect = effectManager.getEffectByName(name);

		EffectCallback callback = null;

		if(target != null)
		{
			if(effectCallbacks == null) effectCallbacks = new Hashtable();
			if((callback = (EffectCallback)effectCallbacks.get(target)) == null)
			{
				callback = new NamedCallback(bindingScope, target);
				effectCallbacks.put(target, callback);
			}
		}

		if(!component.addEffect(effect, x, y, flip, callback))
		{
			effect.dispose();
		}
	}

	public final void addAnimationId(short animationId)
	{
		// The archive is reloaded with the full list only when the id is new.
		if(!loadedAnimationIds.contains(Short.valueOf(animationId)))
		{
			loadedAnimationIds.add(Short.valueOf(animationId));
			spriteArchive.loadSprites("ui/", loadedAnimationIds);
		}	
	}

	@Override
	public final void receive(Object obj)
	{
		// Dispatches on the object's type. A SpriteBank yields the archive built from
		// ui/animation.bin, and any other type is ignored.
		if(obj instanceof BindingScope)
			bindingScope = (BindingScope)obj;
		else if(obj instanceof SpriteBank)
		{
			spriteArchive = ((SpriteBank)obj).createSprite("ui/animation.bin");
		}
		else if(obj instanceof ParticleEffectManager)
			effectManager = (ParticleEffectManager)obj;
		else if(obj instanceof GuideManager)
			guideManager = (GuideManager)obj;
	}

	public final void addMainloopRunnable(String name) {

		// A name that is already present makes this a no-op, even one flagged removed that paint
		// has not yet released.
		for (MainloopRunnable runnable : (List<MainloopRunnable>) this.mainloopRunnables) {
			if (runnable.matches(name)) {
				return;
			}

		}

		this.mainloopRunnables.add(0, new MainloopRunnable(this.bindingScope, name));
	}

	public final TextResource createKeyHandler(String name)
	{
		return new TextResource(bindingScope, name);
	}

	public final NamedResource bindPaintHandler(Object thisObj, String name)
	{
		return new NamedResource(bindingScope, thisObj, name);
	}

	public final void closeForm(Form form)
	{
		// Duplicates are ignored; the form is released at the next paint.
		if(!removedForms.contains(form)) removedForms.add(form);
		// closed before it was opened: it is released and never opened
		pendingForms.remove(form);
	}

	public final PathResource createFormHandler(String name)
	{
		return new PathResource(bindingScope, name);
	}

	public final List getForms()
	{
		// Returns the live list, which paint changes.
		return forms;
	}

	public final SpriteArchive getAnimationSet()
	{
		return spriteArchive;
	}

	public final Form createDialog(String dialogName) {
		// The file holds the animation ids first, then the widget tree, whose root must be a Form.
		// On any exception the trace is printed and the form built so far, possibly null, is
		// returned.
		Form form = null;

		try {
			InputStream is = AppPaths.open("ui/" + dialogName);
			DataInputStream dis = new DataInputStream(is);

			short[] ids = readAnimationIds(dis);
			form = (Form) readWidget(dis);
			form.setAnimationIds(ids);
			dis.close();
			form.addSelectListener(new OnLoadHandler(this));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return form;
	}

	public final NamedSpriteResource createMouseHandler(String s)
	{
		return new NamedSpriteResource(bindingScope, null, s);
	}

	public final void sendEmptyEventToActiveForm() {
		if (this.activeForm != null) {
			this.activeForm.fireBackKey(ChangeType.DEFAULT);
		}
	}

	public final ImageResource createClosingHandler(String name)
	{
		return new ImageResource(bindingScope, name);
	}

	public final AnimationResource createOutsideMouseHandler(String name)
	{
		return new AnimationResource(bindingScope, name);
	}

	public final NamedResource createPaintHandler(String name)
	{
		return new NamedResource(bindingScope, null, name);
	}

	public final Form getActiveForm()
	{
		return activeForm;
	}

	public final MouseEvent getScreenMouseEventArgs()
	{
		return screenMouseEventArgs;
	}

	public final EffectResource createStateHandler(String name)
	{
		return new EffectResource(bindingScope, name);
	}

	public final LabelResource createNotificationHandler(String name)
	{
		return new LabelResource(bindingScope, name);
	}

	public final ShapeResource createDirectionHandler(String name)
	{
		return new ShapeResource(bindingScope, name);
	}

	public final TimerResource createEventHandler(String name)
	{
		return new TimerResource(bindingScope, name);
	}

	@Override
	public final void dispose() {
		// Releases every open form and nulls the lists and collaborators. Afterwards getInstance
		// throws until a new manager is constructed.
		int i = 0;
		int j = forms.size();
		pendingRunnables.clear();
		pendingRunnables = null;
		changeArgs = null;
		screenMouseEventArgs = null;
		mouseEventArgs = null;
		renderer.freeResources();
		renderer = null;
		spriteArchive = null;

		while (i < j) {
			Form formToRelease = (Form) forms.get(i);
			formToRelease.release();
			i++;
		}

		forms.clear();
		forms = null;
		loadedAnimationIds.clear();
		loadedAnimationIds = null;
		pendingForms.clear();
		pendingForms = null;
		removedForms.clear();
		removedForms = null;
		pressPoints.clear();
		pressPoints = null;
		mainloopRunnables.clear();
		mainloopRunnables = null;
		bindingScope = null;
		guideManager = null;
		effectManager = null;
		if (effectCallbacks != null) {
			effectCallbacks.clear();
			effectCallbacks = null;
		}
		instance = null;
		NoticeManager.getInstance().freeResources();
	}

	public final void removeMainloopRunnable(String name) {
		// Only flags the first match. paint releases and removes it later, and only on a frame
		// with at least one form.
		for (MainloopRunnable runnable : (List<MainloopRunnable>) this.mainloopRunnables) {
			if (runnable.matches(name)) {
				runnable.removed = true;
				break;
			}
		}
	}

	public final void setDonotLoadAnimationIDs(short... ids)
	{
		// Read and cleared by the next createDialog, through readAnimationIds. Calling this with
		// no arguments gives an empty array, not null, so nothing is excluded.
		donotLoadIds = ids;
	}

	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable ex) throws T
	{
		throw (T)ex;
	}
}
