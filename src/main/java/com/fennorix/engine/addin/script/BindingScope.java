/*
 * Hosts a Rhino JavaScript scope for game scripts: init builds a top-level scope, loadScript
 * evaluates a script file in it with the host object bound as a global, and invoke calls script
 * functions by name. Methods that touch the scope are synchronized and enter and exit a Rhino
 * Context around their work, so script calls from different threads run one at a time.
 */
package com.fennorix.engine.addin.script;

import com.fennorix.engine.core.ResourceLoader;
import com.fennorix.engine.scene.GameEngine;
import com.fennorix.platform.io.AppPaths;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.ImporterTopLevel;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.Wrapper;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * 脚本系统：用 Rhino 运行游戏主脚本 (script/&lt;name&gt;.js)，
 * 宿主对象（引擎）以全局变量 engine 提供给脚本
 */
public class BindingScope extends ResourceLoader
{
	public static final String HOST_NAME = "engine";
	public static final String SCRIPT_DIR = "script/";
	public static final String SCRIPT_SUFFIX = ".js";

	private Scriptable scope;

	private static Context enterContext() {
		// Context.enter binds a context to the current thread; each caller pairs it with
		// Context.exit in a finally block.
		Context cx = Context.enter();
		// interpreted mode: no class generation on Android
		cx.setOptimizationLevel(-1);
		cx.setLanguageVersion(Context.VERSION_ES6);
		return cx;
	}

	public final synchronized void init() {
		Context cx = enterContext();
		try {
			// ImporterTopLevel gives scripts importPackage and importClass; calling init again
			// replaces the scope and drops any globals already defined.
			scope = new ImporterTopLevel(cx);
		} finally {
			Context.exit();
		}
	}

	// makes the scope unless there is one already
	public final synchronized void start() {
		if (scope == null)
			init();
	}

	public final synchronized void loadScript(String name, Object host) throws Exception {
		start();
		InputStream is = AppPaths.open(SCRIPT_DIR + name + SCRIPT_SUFFIX);
		// A missing file surfaces as FileNotFoundException naming the relative path.
		if (is == null)
			throw new java.io.FileNotFoundException(SCRIPT_DIR + name + SCRIPT_SUFFIX);
		Reader reader = new InputStreamReader(is, "UTF-8");
		Context cx = enterContext();
		try {
			// The host is bound before evaluation so top-level script code can already use it.
			ScriptableObject.putProperty(scope, HOST_NAME, Context.javaToJS(host, scope));
			cx.evaluateReader(scope, reader, name, 1, null);
		} finally {
			Context.exit();
			reader.close();
		}
	}

	// calls the script function named fn; returns its result as a Java value, null if fn is not a function
	public final synchronized Object invoke(String fn, Object... args) {
		if (scope == null || fn == null)
			return null;
		Context cx = enterContext();
		try {
			Object f = ScriptableObject.getProperty(scope, fn);
			if (!(f instanceof Function))
				return null;
			// A null args array means a call with no arguments.
			Object[] jsArgs = new Object[args == null ? 0 : args.length];
			for (int i = 0; i < jsArgs.length; i++)
				jsArgs[i] = Context.javaToJS(args[i], scope);
			Object result = ((Function)f).call(cx, scope, scope, jsArgs);
			// Wrapped Java objects are unwrapped, undefined becomes null, and JavaScript strings,
			// which need not be java.lang.String, become String; numbers and booleans pass
			// through.
			if (result instanceof Wrapper)
				return ((Wrapper)result).unwrap();
			if (result == null || result instanceof Undefined || result == Scriptable.NOT_FOUND)
				return null;
			if (result instanceof CharSequence)
				return result.toString();
			return result;
		} finally {
			Context.exit();
		}
	}

	public final Object call(String fn, Object... args) {
		return invoke(fn, args);
	}

	@Override
	public final void attach(GameEngine engine) {
		// Always builds a fresh scope, discarding any globals from earlier scripts.
		init();
		publish(this);
	}

	@Override
	public final synchronized void dispose() {
		// After this, invoke returns null until start or loadScript builds a new scope.
		scope = null;
	}
}
