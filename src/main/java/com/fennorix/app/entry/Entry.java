/*
 * An abstract game activity that hosts an array of addin objects, which it builds by reflection
 * from the classes given to setAddinClasses when the display is first set. It passes lifecycle
 * events to those addins and routes billing, banner and browser calls from the game base class to
 * the addin that matches. A subclass supplies an EntryDelegate through createDelegate; the
 * delegate gets pause, resume, destroy and event logs only when SDK setup ran in onCreate. Message
 * boxes and exit and reload requests are posted as numbered messages to a Handler, and
 * MessageHandlerCallback shows the dialogs. Addin classes must be set before setCurrentDisplay for
 * any addin to exist.
 */
package com.fennorix.app.entry;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.fennorix.app.addin.AddinBase;
import com.fennorix.app.addin.injection.BannerAddin;
import com.fennorix.app.addin.billing.BillingProvider;
import com.fennorix.app.addin.command.CommandCenter;
import com.fennorix.core.event.EventCallback;
import com.fennorix.core.view.ViewConfig;
import com.fennorix.engine.game.Game;

public abstract class Entry extends Game {
    /**
     * When false, onCreate skips reading metadata and creating the delegate, so delegate stays
     * null and every delegate call is skipped.
     */
    public static boolean sdkEnabled = true;

    /**
     * Null unless onCreate created it; every use checks for null first.
     */
    private EntryDelegate delegate;
    /**
     * Holds the first BannerAddin found by findMainAddin; once set, it is kept and not searched
     * for again.
     */
    private BannerAddin mainAddin;
    /**
     * Package-private so AddinCallback can walk it. Built in setCurrentDisplay, with slots left
     * null for null classes or after a failed construction, and cleared in onDestroy.
     */
    AddinBase[] addins;
    /**
     * This and channelId are read from manifest metadata in onCreate, but only while still null; a
     * missing key leaves null.
     */
    private String appId = null;
    private String channelId = null;
    /**
     * True when running under the package name com.fennorix.hsplay, in which case SDK setup and
     * the delegate are skipped.
     */
    private boolean isHsPlayPackage;
    /**
     * Used once by setCurrentDisplay and then set to null, so later display changes reuse the same
     * addins.
     */
    private Class[] addinClasses;
    private boolean flagEnabled;
    /**
     * Built in a field initializer, so the Handler binds to the looper of the thread that
     * constructs the activity. MessageHandlerCallback decodes its message codes 0 to 4.
     */
    private Handler handler = new Handler(new MessageHandlerCallback(this));
    /**
     * When non-null, it receives all activity results and super.onActivityResult is not called.
     */
    private ActivityResultListener activityResultListener;

    /**
     * Searches only while addins exist and nothing is cached, and returns the first BannerAddin in
     * array order.
     */
    private BannerAddin findMainAddin() {
        if (addins != null && mainAddin == null) {
            for (AddinBase addin : addins) {
                if (addin != null && addin instanceof BannerAddin) {
                    mainAddin = (BannerAddin) addin;
                    break;
                }
            }
        }
        return mainAddin;
    }

    /**
     * Package-private so MessageHandlerCallback can assign it; filled lazily by findBillingAddin.
     */
    BillingProvider billingAddin;

    /**
     * Matches by exact runtime class via equals, so an addin whose class is a subclass of clazz is
     * not returned; null when addins is unbuilt, clazz is null, or nothing matches.
     */
    public final AddinBase getAddin(Class clazz) {
        if (addins == null || clazz == null) {
            return null;
        }

        for (AddinBase addin : addins) {
            if (addin != null && addin.getClass().equals(clazz)) {
                return addin;
            }
        }
        return null;
    }

    /**
     * Called from onCreate only when the package is not the hsplay one and sdkEnabled is true.
     */
    protected abstract EntryDelegate createDelegate(Entry entry);

    /**
     * Scans only while the cache is empty; the first BillingProvider in array order is cached and
     * returned on every later call, and null means none was found.
     */
    final BillingProvider findBillingAddin() {
        if (billingAddin == null) {
            for (AddinBase addin : addins) {
                if (addin != null && addin instanceof BillingProvider) {
                    billingAddin = (BillingProvider) addin;
                    break;
                }
            }
        }
        return billingAddin;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isHsPlayPackage = this.getPackageName().equals("com.fennorix.hsplay");
        if (!isHsPlayPackage && sdkEnabled) {
            if (appId == null || channelId == null) {
                try {
                    PackageManager pm = this.getPackageManager();
                    // GET_META_DATA is needed so that ai.metaData is filled in.
                    ApplicationInfo ai = pm.getApplicationInfo(this.getPackageName(),
                            PackageManager.GET_META_DATA);
                    appId = ai.metaData.getString("HS_APPID");
                    channelId = ai.metaData.getString("HS_CHANNEL");
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
            delegate = createDelegate(this);
        }
    }

    @Override
    public void onDestroy() {
        // Releases each addin and nulls its slot before dropping the array, so the cached lookups
        // cannot reach the addins through the array afterward.
        if (addins != null) {
            for (int i = 0; i < addins.length; i++) {
                if (addins[i] != null) {
                    addins[i].release();
                    addins[i] = null;
                }
            }
            addins = null;
        }
        super.onDestroy();
    }

    @Override
    public Dialog onCreateDialog(int id) {
        if (addins != null) {
            for (AddinBase addin : addins) {
            }
        }
        return super.onCreateDialog(id);
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        if (addins != null) {
            for (AddinBase addin : addins) {
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start of the activity, so an addin's init can be called more than once in
        // one lifetime.
        for (AddinBase addin : addins) {
            if (addin != null) {
                addin.init();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The delegate resumes before the addins, and in onPause it pauses before them.
        if (delegate != null) {
            delegate.resume();
        }

        for (AddinBase addin : addins) {
            if (addin != null) {
                addin.onResume();
            }
        }
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onPause() {
        super.onPause();
        if (delegate != null) {
            delegate.pause();
        }

        for (AddinBase addin : addins) {
            if (addin != null) {
                addin.onPause();
            }
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping the activity calls onShow on each addin, while AddinCallback's layer change
        // calls onHide.
        for (AddinBase addin : addins) {
            if (addin != null) {
                addin.onShow();
            }
        }
    }

    @Override
    public void setCurrentDisplay(View view) {
        if (addinClasses != null) {
            try {
                // The array has one slot per class, so index i in addins matches index i in the
                // class list.
                addins = new AddinBase[addinClasses.length];
                for (int i = 0; i < addinClasses.length; i++) {
                    Class cls = addinClasses[i];
                    if (cls != null) {
                        // newInstance needs an accessible no-argument constructor; an exception
                        // ends the loop and leaves the later slots null, but the partly filled
                        // array is kept.
                        addins[i] = (AddinBase) cls.newInstance();
                        addins[i].setEntry(this);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            addinClasses = null;
        }

        // With a BannerAddin present, the game view goes into gameContainer of layoutMain and the
        // addin's panel into panelContainer; otherwise the base class shows the view alone.
        mainAddin = findMainAddin();
        if (mainAddin != null) {
            setContentView(LayoutIds.layoutMain);
            LinearLayout gameLayout = (LinearLayout) findViewById(ViewIds.gameContainer);
            gameLayout.addView(view);

            LinearLayout panelLayout = (LinearLayout) findViewById(ViewIds.panelContainer);
            View panel = mainAddin.getView();
            // A banner addin with no view leaves panelContainer empty.
            if (panel != null) {
                panelLayout.addView(panel);
            }
        } else {
            super.setCurrentDisplay(view);
        }

        if (addins != null) {
            for (final AddinBase addin : addins) {
            }
        }

        // Each call registers another AddinCallback, so calling this twice registers two layers.
        registerLayer(new AddinCallback(this));
    }

    @Override
    public final Object onInvokeFunction(Object event, Object param) {
        // Ignores event; returns param unchanged unless a delegate exists to filter it.
        return delegate != null ? delegate.filter(param) : param;
    }

    @Override
    public final Object invokeMethodWithArgs(Object event, Object... params) {
        // The first addin in array order whose non-null prefix starts event.toString() handles the
        // call; with prefix "ad", event "ad.show" goes to that addin. Returns null when no addin
        // matches.
        if (addins != null) {
            for (AddinBase addin : addins) {
                if (addin != null) {
                    String id = addin.getPrefix();
                    if (id != null && event.toString().startsWith(id)) {
                        return addin.invoke(event, params);
                    }
                }
            }
        }
        return null;
    }

    @Override
    public final void onReady() {
        // Once the game is ready, opens the share chooser with only the default store-link text.
        onLog(null);
    }

    /**
     * Lets an ActivityResultListener pass a result on to base handling, which onActivityResult
     * skips while a listener is set.
     */
    public final void forwardActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public final void setActivityResultListener(ActivityResultListener listener) {
        this.activityResultListener = listener;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityResultListener != null) {
            activityResultListener.handleActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private final static String PREFIX_SYSTEM = "[systemBrowser]";
    private final static String PREFIX_BILLING = "[billingBrowser]";
    private final static String PREFIX_RATE = "[rate]";

    @Override
    public final void openUrl(String url) {
        // Tested with contains, but substring always drops the first 15 characters, the marker's
        // length; "[systemBrowser]abc" becomes "abc".
        if (url.contains(PREFIX_SYSTEM)) {
            super.openUrl(url.substring(PREFIX_SYSTEM.length()));
        } else if (url.equalsIgnoreCase(PREFIX_BILLING)) {
            billingAddin = findBillingAddin();
            if (billingAddin != null) {
                billingAddin.reset();
            }
        } else {
            try {
                // The rate marker is replaced by the app store details page for this package.
                if (url.equalsIgnoreCase(PREFIX_RATE)) {
                    url = "https://play.google.com/store/apps/details?id=" + getPackageName();
                }

                // Any other url goes to CommandCenter as the command "browser <url>", then is
                // logged to the delegate with the url as the event name; exceptions from either
                // step are only logged.
                CommandCenter.getInstance().execute(this, "browser " + url);
                
                if (delegate != null) {
                    delegate.logEvent(url, EntryDelegate.NO_ARGS);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public final void showMessageBox(String text, String title, ViewConfig callback) {
        // Only posts message code 1; the dialog appears when the handler processes it. The text
        // becomes the message and title the title.
        Message msg = new Message();
        msg.what = 1;
        msg.obj = new DialogRequest(this, title, text, callback);
        handler.sendMessage(msg);
    }

    @Override
    public final void logEvent(String event, Object... args) {
        if (delegate != null) {
            delegate.logEvent(event, args);
        }

        // Every logged event also calls init2 on the billing addin, whether or not a delegate
        // exists.
        billingAddin = findBillingAddin();
        if (billingAddin != null) {
            billingAddin.init2();
        }
    }

    public final void setFlagEnabled(boolean enabled) {
        this.flagEnabled = enabled;
    }

    public final void setAddinClasses(Class[] cls) {
        this.addinClasses = cls;
    }

    @Override
    public final void onEventRaised(String sku, String type, String oldSku, EventCallback callback, int requestCode, Object extraData, boolean gatherInstallInfo) {
        // Purchase requests are silently dropped when no billing addin exists.
        billingAddin = findBillingAddin();
        if (billingAddin != null) {
            billingAddin.purchase(sku, type, oldSku, callback, requestCode, extraData, gatherInstallInfo);
        }
    }

    @Override
    public final boolean handleCommand(String sku, int requestCode, Object data, EventCallback callback) {
        billingAddin = findBillingAddin();
        // Returns false when there is no billing addin.
        return billingAddin != null ? billingAddin.handleResult(sku, requestCode, data, callback) : false;
    }

    @Override
    public final String getAppName() {
        return getString(StringIds.appName);
    }

    @Override
    public final Object invokeMethod(Object event, Object param) {
        billingAddin = findBillingAddin();
        // With a billing addin, event is ignored and the static passThrough decides the result
        // from param.
        return this.billingAddin != null ? BillingProvider.passThrough(param) : super.invokeMethod(event, param);
    }

    @Override
    public final void onMessage(String text) {
        // Text goes only to the banner addin; with none, it is dropped.
        mainAddin = findMainAddin();
        if (mainAddin != null) {
            mainAddin.onEvent(text);
        }
    }

    @Override
    public void onDispose() {
        // A view config, if present, handles exit itself; otherwise code 0 asks the billing addin
        // to consume first, or shows the exit dialog.
        if (getViewConfig() != null) {
            getViewConfig().onExit(null);
        } else {
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    public final boolean isVsyncEnabled() {
        this.billingAddin = findBillingAddin();
        // Reports the billing addin's canPurchase, and false when there is none.
        return this.billingAddin != null ? this.billingAddin.canPurchase() : false;
    }

    @Override
    public final boolean isLogEnabled() {
        return false;
    }

    @Override
    public final boolean isSoundEnabled() {
        this.billingAddin = findBillingAddin();
        // True when there is no billing addin; otherwise the static BillingProvider.isSupported
        // decides.
        return this.billingAddin != null ? BillingProvider.isSupported() : true;
    }

    @Override
    public final Handler getHandler() {
        return this.handler;
    }

    @Override
    public final void reload() {
        // Does not reload directly: code 4 shows a confirmation whose OK button calls superReload.
        this.handler.sendEmptyMessage(4);
    }

    /**
     * The dialog cannot be cancelled, so only its buttons close it; OK leads to superExit.
     */
    public final void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(StringIds.dialogTitle));
        builder.setMessage(StringIds.exitMessage);
        builder.setCancelable(false);
        builder.setPositiveButton(StringIds.ok,
                new ExitClickListener(this));
        builder.setNegativeButton(StringIds.cancel,
                new ExitCancelListener(this));
        builder.show();
    }

    @Override
    public final void onExit() {
        // The delegate is destroyed before the base class exit runs.
        if (delegate != null) {
            delegate.destroy();
        }
        super.onExit();
    }

    @Override
    public final void onLog(String text) {
        // Builds a plain-text share intent whose subject is the app name and whose text is the app
        // name and store link; non-null text comes first, followed by a space and a newline.
        try {
            ApplicationInfo ai = getApplicationInfo();
            final Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(StringIds.appName));
            String shareText = getString(StringIds.appName) + " - https://play.google.com/store/apps/details?id=";
            shareText += ai.packageName;

            if (text == null) {
                sendIntent.putExtra(
                        Intent.EXTRA_TEXT, shareText);
            } else {
                sendIntent.putExtra(Intent.EXTRA_TEXT, text + " " + "\n" + shareText);
            }

            startActivity(Intent.createChooser(sendIntent, getTitle()));

            // Logged as a share only after the chooser started without throwing; any exception is
            // only printed.
            if (delegate != null) {
                delegate.logEvent("share", EntryDelegate.NO_ARGS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Lets the dialog listeners run the inherited exit without the confirmation above.
    public final void superExit() {
        super.onDispose();
    }

    // Lets the dialog listeners run the inherited reload without the confirmation above.
    final void superReload() {
        super.reload();
    }
}
