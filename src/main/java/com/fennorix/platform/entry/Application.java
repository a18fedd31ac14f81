/*
 * Base Android activity for a game. onCreate sets up a full-screen window, a screen wake lock, the
 * language code and the asset and path helpers. It then reads config.bin to pick the orientation
 * and build the ViewManager, creates the ListenerHub and PluginManager, and installs the content
 * view. Subclasses implement the abstract callbacks, which AppInputHandler feeds with key and
 * touch events. onResume and onPause acquire and release the wake lock and resume or pause the
 * hub, while releaseResources frees the shared objects and nulls them.
 */
package com.fennorix.platform.entry;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.fennorix.core.graphics.Graphics;
import com.fennorix.core.graphics.InputEvent;
import com.fennorix.api.device.ResultCallback;
import com.fennorix.core.event.EventCallback;
import com.fennorix.base.control.Stoppable;
import com.fennorix.base.listener.Listener;
import com.fennorix.core.view.Canvas;
import com.fennorix.api.view.Layer;
import com.fennorix.core.view.ViewConfig;
import com.fennorix.platform.io.AppPaths;
import com.fennorix.platform.core.AssetLoader;
import com.fennorix.platform.core.ListenerHub;
import com.fennorix.platform.resource.RecordFileStore;
import com.fennorix.platform.plugin.PluginManager;
import com.badlogic.gdx.b_2;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.h;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Locale;
import java.util.UUID;

/**
 * Base class providing the abstraction of the operating system such as handling events.
 */
@TargetApi(5)
public abstract class Application extends AndroidApplication implements Stoppable {

	public void onReady() {

	}

	public void onLog(final String message) {
	};

	public void onMessage(final String message) {
	}

	public abstract void onPan(float x, float y, float deltaX, float deltaY);

	public abstract void onLoad();

	public abstract void onGameStart();

	public abstract void onGameResume();

	public abstract void onGamePause();

	public abstract void onRender();

	public abstract void onBackKey();

	public abstract void onTouchUp(int x, int y, int finger);

	public abstract void onTouchMoved(int x, int y, int finger);

	private int width;

	private int height;

	private ViewManager viewManager;

	public final String getAppPackage() {
		return getPackageName();
	}

	public final int getVersionCode() {
		// Stays -1 if the package manager cannot find this package.
		int versionCode = -1;
		try {
			PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionCode = pinfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	};

	public static String generateUuid() {
		return UUID.randomUUID().toString();
	}

	public static String getStoragePath(){
		return AppPaths.getStoragePath();
	}
	
	public static String getDataPath(){
		return AppPaths.getDataPath();
	}

	public static void saveFile(String storagePath,String fileName,byte[] bytes){
		try {
			// Paths are joined without a separator, so storagePath must bring its own slashes. An
			// existing file is overwritten, and any failure is only printed.
			String sDir = AppPaths.getDataPath();
			File destDir = new File(sDir + storagePath);
			if (!destDir.exists()) {
				destDir.mkdirs();
			}
			File f = new File(sDir + storagePath, fileName);
			if(!f.exists()){
				f.createNewFile();
			}
			FileOutputStream fOut = new FileOutputStream(f);
			try {
				fOut.write(bytes);
				fOut.flush();
			} finally {
				fOut.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads a file from the data path and keeps a copy of it in the files directory.
	 *
	 * @return the file's bytes, or null if it does not exist or cannot be read.
	 */
	public final byte[] loadFile(String dir, String fileName) {
		try {
			// dir and fileName are joined directly, so dir needs a trailing separator, e.g.
			// "maps/" with "a.bin".
			File source = new File(AppPaths.getDataPath() + dir + fileName);
			if (source.exists()) {
				FileInputStream fIn = new FileInputStream(source);
				byte[] bytes;
				try {
					bytes = new byte[fIn.available()];
					fIn.read(bytes);
				} finally {
					fIn.close();
				}
				// The copy under the files directory is overwritten on every successful load.
				String destPath = getFilesDirPath() + dir;
				File destDir = new File(destPath);
				if (!destDir.exists()) {
					destDir.mkdirs();
				}
				File dest = new File(destPath + fileName);
				if (!dest.exists()) {
					dest.createNewFile();
				}
				FileOutputStream fOut = new FileOutputStream(dest);
				try {
					fOut.write(bytes, 0, bytes.length);
				} finally {
					fOut.close();
				}
				return bytes;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
 
	public static int getFramesPerSecond(){ 
		return h.b.f();
	}
	
	public void openUrl(final String url) {
		// Any failure, such as no app able to handle the URI, is printed rather than thrown.
		try{
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(url); 
			intent.setData(content_url);
			startActivity(intent);
		}catch(Exception exc) {
			exc.printStackTrace();
		}
	}
	
	
	public static PlatformType getPlatform(){
		// Web is never returned by this mapping; other types fall through to Unknown.
		b_2 type = h.a.I();
		if(type == b_2.Android){
			return PlatformType.Android;
		}else if(type == b_2.Desktop){
			return PlatformType.PC;
		}else if(type == b_2.iOS){
			return PlatformType.IOS;
		}else{
			return PlatformType.Unknown;
		}
	
	}
	
	

	public final void showTextInput(final String title, final String text, final ResultCallback resultCallback) {
		TextInputCallback textInputCallback = new TextInputCallback(this, resultCallback);
		h.d.a(textInputCallback, title, text);
	}

	/**
	 * Loads the plugin package at the path function and starts it with paras.
	 */
	public Object invokeFunctionForThirdparty(String function, Object... paras) {
		// Returns whether the request was queued, not anything the plugin produces.
		return pluginManager.start(function, paras);
	}

	public void logEvent(String name, Object... paras){
		
	}

	public boolean isSoundEnabled(){
		return true;
	}

	public Object onInvokeFunction(Object methodName, Object params){
		return params;
	} 

	public String getChannelId(){
		return null;
	}

	public Object invokeMethod(Object methodName, Object params) {
		// The name is turned into a string; a null params stays null rather than becoming the text
		// "null".
		return AppPaths.getCustomProperty(methodName.toString(), params == null ? null : params.toString());
	}
	
	public Object invokeMethodWithArgs(Object methodName, Object... paras) {
		return null;
	}

	private ListenerHub listenerHub;

	public final void registerListener(int eventType, InputEvent inputEvent) {
		listenerHub.register(eventType, inputEvent);
	}

	public abstract void onPaint(Graphics g);

	public void onEventRaised(String type, String slotName, String code, EventCallback eventCallback, int fingerId, Object points, boolean isBoundary){

	}

	public boolean handleCommand(String type, int i, Object params, EventCallback eventCallback){
		return true;
	}

	public void showMessageBox(String text, String title, ViewConfig config) {

	}

	public final String getLanguage() {
		return language;
	}

	public final void setViewConfig(ViewConfig config) {
		viewConfig = config;
	}

	public void setCurrentDisplay(View currentView) {
		setContentView(currentView);
	}

	public final Canvas getViewport() {
		// Created lazily, and created again after releaseResources has dropped it.
		if (this.viewportController == null) {
			this.viewportController = new ViewportController(this);
		}
		return this.viewportController;
	}

	public final void registerLayer(Layer view) {
		viewManager.addLayer(view);
	}

	public final void registerResourceListener(Listener listener) {
		viewManager.addListener(listener);
	}

	public final String getFilesDirPath() {
		File storageDir = getFilesDir();
		// Always ends with a slash, so callers can append names directly.
		return storageDir.getAbsolutePath() + "/";
	}

	public final ViewConfig getViewConfig() {
		return viewConfig;
	}

	@Override
	public final void a(Runnable runnable) {
		super.a(runnable);
	};

	public abstract void onKeyDown(int keyCode);

	public abstract void onKeyUp(int keyCode);

	public abstract void onTouchDown(int x, int y, int finger);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, which happens at the end of
		// this method.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
		// Held only between onResume and onPause, to keep the screen on.
		wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");

		Locale locale = getResources().getConfiguration().locale;
		language = locale.getLanguage();
		// Chinese becomes zh_CN for China and zh_TW for any other country. Other languages keep
		// the bare code, such as en.
		if (language.equals("zh")){
			if (locale.getCountry().equals("CN")){
				language = "zh_CN";
			}else{
				language = "zh_TW";
			}
		}
		
		// AppPaths.init must run before AppPaths.open below.
		AssetLoader.init(this);
		RecordFileStore.setBasePath(this);
		AppPaths.init(this);

		try
		{
			InputStream is = AppPaths.open("config.bin");
			DataInputStream reader = new DataInputStream(is);

			// config.bin is read big-endian: a width short, a height short, then a long for
			// AppPaths. Example: 1280 by 720 gives landscape, while equal or taller sizes give
			// portrait.
			short sw = reader.readShort();
			short sh = reader.readShort();
			AppPaths.setConfig(reader.readLong());
			reader.close();

			// init app canvas
			setRequestedOrientation(sw > sh ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE :
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			viewManager = new ViewManager(this,sw,sh);
		}
		catch(Exception e)
		{
			// On failure no orientation is requested and viewManager stays null, yet setup
			// continues.
			e.printStackTrace();
		}
		
		// PluginManager is built here, so its Handler binds to the main thread.
		listenerHub = new ListenerHub(this);
		pluginManager = new PluginManager(this);

		setCurrentDisplay(a(this.viewManager, new com.badlogic.gdx.backends.android.d()));
	}

	public final boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		boolean isConnected = activeNetwork != null && activeNetwork.isAvailable();
		return isConnected;
	}

	public boolean isLogEnabled() {
		return false;
	}

	public boolean isVsyncEnabled() {
		return true;
	}

	public final ViewManager getViewManager() {
		return this.viewManager;
	}

	public final int getWidth() {
		return this.width;
	}

	public final int getHeight() {
		return this.height;
	}

	/**
	 * width and height are set only here, so they read 0 until a caller supplies them.
	 */
	public void setScreenSize(final int width, final int height) {
		this.width = width;
		this.height = height;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Ending the process after destruction means no static state carries over to the next
		// launch.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// The lock is not reference-counted, so one release frees it however many times onResume
		// acquired it.
		wakeLock.setReferenceCounted(false);
		wakeLock.release();

		// The hub is null after releaseResources.
		if (listenerHub != null) {
			listenerHub.pause();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();	

		wakeLock.acquire();

		if (listenerHub != null) {
			listenerHub.resume();
		}
	};

	@Override
	protected void onStart() 
	{
		super.onStart();
	};

	@Override
	protected void onStop() 
	{
		super.onStop();		
	};
	
	/**
	 * onInit runs inside the constructor chain, before onCreate and before a subclass's field
	 * initializers, so it cannot rely on either.
	 */
	public Application() {
		this.onInit();
	}

	public abstract void onInit();

	private ViewConfig viewConfig;

	private PluginManager pluginManager;

	private ViewportController viewportController;

	/**
	 * Passes the position relative to the given size to the viewport.
	 */
	public void setViewportRatio(final int x, final int y, final int width, final int height) {
		// The float casts avoid integer division. Example: x 320 of width 1280 and y 180 of height
		// 720 both give 0.25. Nothing happens until getViewport has created the controller.
		if (viewportController != null) {
			viewportController.setRatio(x / (float) width, y / (float) height);
		}
	}

	public void releaseResources() {
		// Each part is nulled after it is freed, so a second call, as onExit and onDispose can
		// both make, skips what is already gone.
		if (this.viewportController != null) {
			this.viewportController.freeResources();
			this.viewportController = null;
		}
		this.viewConfig = null;
		// The hub is paused before it is dropped, matching onPause.
		if (this.listenerHub != null) {
			this.listenerHub.pause();
			this.listenerHub = null;
		}
		if (this.pluginManager != null) {
			this.pluginManager.freeResources();
			this.pluginManager = null;
		}
		h.a.J();
	}
	
	public void onExit(){
		releaseResources();
	};
	
	private PowerManager powerManager = null;
	private PowerManager.WakeLock wakeLock = null;

	/**
	 * Default until onCreate reads the device locale.
	 */
	private String language = "zh_CN";
	
	@Override
	public abstract void freeResources();
	
	public void onDispose(){
		releaseResources();
	}
}
