/*
 * Drives the ads add-in through the game's script under Robolectric. Each test writes an ads
 * config holding a house-ad list and AdMob ids, starts the game, and calls engine.showAds with an
 * ad moment. A frame later it checks what was shown, started or opened in a dialog. Pictures come
 * from a local GameServer serving a temporary folder. The cases cover the banner, the interstitial
 * order, full-screen house ads, the exit dialog, and the fallbacks that turn house ads off.
 */
package com.fennorix.app.addin.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.sellelin.littledog.GameRun;
import cn.sellelin.littledog.R;

import com.applovin.adview.AppLovinInterstitialAd;
import com.fennorix.app.util.AppConfig;
import com.fennorix.core.net.HttpRequest;
import com.fennorix.engine.addin.script.BindingScope;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import gameserver.GameServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdsAddinTest {
	@Rule
	public final TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Each house ad's target is the store page of its package, built by prefixing PLAY.
	 */
	static final String PLAY = "https://play.google.com/store/apps/details?id=", TARGET = PLAY + "com.other.foo";
	final GameRun run = new GameRun();
	GameServer server;
	BindingScope js;

	@After
	public void tearDown() {
		run.finish();
		if (server != null) {
			server.stop();
		}
	}

	// starts the game with house ads (names, picture urls, packages, adEnabled: '|' columns; each ad's target is its
	// Play page) and both AdMob ids set
	private void start(String names, String pics, String packages, String enabled) throws Exception {
		// Example: packages "a|b" give targetUrl PLAY+"a|"+PLAY+"b", one target per column.
		String json = "{\"adName\":\"" + names + "\",\"adLargePicUrl\":\"" + pics + "\",\"targetUrl\":\""
				+ PLAY + packages.replace("|", "|" + PLAY) + "\",\"adPackageName\":\"" + packages
				+ "\",\"adEnabled\":\"" + enabled + "\",\"incentivizedAdName\":\"UnityAds\"}";
		run.file("configs/ads.config.xml", ("local_hs_ad_json=" + json + "\nadmob_interstitial_ad_unit_id=ca-i\n"
				+ "admob_banner_ad_unit_id=ca-b\n").getBytes(StandardCharsets.UTF_8));
		run.script("function x() {}").start();
		js = run.engine().getScriptLoader();
		AdsAddin ads = (AdsAddin) run.activity().getAddin(AdsAddin.class);
		// Waits up to two seconds for lastEventTime to go back to 0.
		for (int i = 0; i < 100 && ads.lastEventTime != 0; i++) {
			Thread.sleep(20); // the remote ad request (it fails here) lifts the start-up pause of the ads
		}
	}

	// pictures of the given widths served by the game-server stand-in; returns their urls joined by '|'
	private String servedPictures(int... widths) throws Exception {
		File res = tmp.newFolder("res");
		server = new GameServer(res);
		server.start(0);
		StringBuilder urls = new StringBuilder();
		for (int w : widths) {
			// Each picture is a PNG of the given width and height 4, named after its width, so a
			// test can tell the pictures apart by bitmap width.
			ImageIO.write(new BufferedImage(w, 4, BufferedImage.TYPE_INT_RGB), "png", new File(res, "ad" + w + ".png"));
			String url = "http://127.0.0.1:" + server.getPort() + "/resource/file?path=ad" + w + ".png";
			urls.append(urls.length() > 0 ? "|" : "").append(url);
		}
		return urls.toString();
	}

	private void waitForPictures(String urls) throws InterruptedException {
		// The add-in stores pictures under external storage when it is mounted, otherwise under
		// the data path; each file name comes from HttpRequest.toFileName on its url.
		String dir = AppConfig.isExternalStorageMounted() ? AppConfig.getExternalStoragePath() + "/examplegames/data/ads/"
				: run.activity().getDataPath() + "/ads/";
		for (String url : urls.split("\\|")) {
			File pic = new File(dir, HttpRequest.toFileName(url));
			for (int i = 0; i < 200 && !pic.exists(); i++) {
				Thread.sleep(20);
			}
			assertTrue("house-ad picture downloaded", pic.exists());
		}
	}

	private void show(String event) {
		js.invoke("eval", "engine.showAds('" + event + "')");
		// One frame lets the script call take effect before the test checks.
		run.frames(1);
	}

	private Intent started() {
		return shadowOf(run.activity()).getNextStartedActivity();
	}

	private AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void scriptShowsBannerInterstitialsHouseAdExitDialogAndMoreGames() throws Exception {
		String pic = servedPictures(4);
		start("Foo", pic, "com.other.foo", "true");
		waitForPictures(pic);

		ViewGroup panel = run.activity().findViewById(R.id.panel_container);
		View banner = panel.getChildAt(0);
		assertTrue(banner instanceof AdView);
		js.invoke("eval", "engine.invokeThirdpartyInterface('Ad_bannerVisible', false)");
		run.frames(1);
		assertEquals(View.GONE, banner.getVisibility());

		// makeAdAvailable marks the loaded AdMob interstitial ready, so the next levelEnd shows it
		// once.
		InterstitialAd admob = InterstitialAd.getLatest();
		admob.makeAdAvailable();
		show("levelEnd");
		assertEquals(1, admob.getShownCount());

		// AppLovin's shown count is static and may carry over from other tests, so it is compared
		// with the value read before.
		int applovin = AppLovinInterstitialAd.getShownCount();
		AppLovinInterstitialAd.makeAdAvailable();
		show("levelEnd");
		assertEquals(applovin + 1, AppLovinInterstitialAd.getShownCount());

		show("levelEnd"); // no network ad ready: the house ad fills the screen
		Intent house = started();
		assertEquals(HsFullscreenAd.class.getName(), house.getComponent().getClassName());
		// The house-ad activity receives the target through the adURL extra.
		assertEquals(TARGET, house.getStringExtra("adURL"));

		show("moreGame");
		// moreGame opens the house ad's target as the started intent's data.
		assertEquals(TARGET, started().getDataString());

		show("gameExit");
		AlertDialog exit = dialog();
		assertTrue(exit.isShowing());
		// With a house ad that has a picture, the neutral button offers More Games; the positive
		// button then finishes the activity after two frames.
		assertEquals("More Games", exit.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
		exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		run.frames(2);
		assertTrue(run.activity().isFinishing());
	}

	@Test
	public void exitDialogShowsEachHouseAdsOwnPicture() throws Exception {
		String pics = servedPictures(4, 8);
		start("Foo|Bar", pics, "com.other.foo|com.other.bar", "true|true");
		waitForPictures(pics);
		// Each gameExit shows the next house ad, first the 4-wide picture and then the 8-wide one;
		// the negative button dismisses the dialog between rounds.
		for (int width : new int[] {4, 8}) {
			show("gameExit");
			ImageView view = (ImageView) ((ViewGroup) dialog().findViewById(android.R.id.custom)).getChildAt(0);
			assertEquals(width, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
			dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			run.frames(1);
		}
	}

	@Test
	public void videoAdPrefersAppLovinAndAdMobReloadsAfterAFailedLoad() throws Exception {
		start("Foo", "false", "com.other.foo", "true");
		InterstitialAd admob = InterstitialAd.getLatest();
		admob.failLoad(3);
		admob.makeAdAvailable(); // only a reload after the failure can complete
		int applovin = AppLovinInterstitialAd.getShownCount();
		AppLovinInterstitialAd.makeAdAvailable();
		// With both ready, videoAd goes to AppLovin first and the AdMob ad is kept for the next
		// call.
		show("videoAd");
		assertEquals(applovin + 1, AppLovinInterstitialAd.getShownCount());
		assertEquals(0, admob.getShownCount());
		show("videoAd");
		assertEquals(1, admob.getShownCount());
		admob.makeAdAvailable(); // closing the ad loaded the next one
		show("gamePlus"); // not an ad moment
		assertEquals(1, admob.getShownCount());
		// levelEnd is an ad moment, so the reloaded AdMob ad is shown, bringing its count to 2.
		show("levelEnd");
		assertEquals(2, admob.getShownCount());
	}

	@Test
	public void exitDialogSkipsInstalledGamesAndWithoutPictureOffersToViewTheAd() throws Exception {
		String self = RuntimeEnvironment.getApplication().getPackageName();
		// Port 1 on the loopback address: both picture downloads fail, so neither house ad has a
		// picture.
		start("Me|Foo", "http://127.0.0.1:1/a.png|http://127.0.0.1:1/b.png", self + "|com.other.foo", "true|true");
		show("gameExit");
		AlertDialog exit = dialog();
		// The ad whose package is installed, this game itself, is skipped, leaving Foo; without a
		// picture the dialog shows its name as text.
		assertEquals("AD:Foo", shadowOf(exit).getMessage().toString());
		assertEquals("View", exit.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
		assertEquals("Exit", exit.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		exit.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		run.frames(1);
		assertEquals(TARGET, started().getDataString());
		assertFalse(run.activity().isFinishing());
		show("levelEnd"); // the picture is missing: no full-screen house ad
		assertNull(started());
	}

	@Test
	public void adEnabledFalseForThisGameTurnsHouseAdsOff() throws Exception {
		String self = RuntimeEnvironment.getApplication().getPackageName();
		// adEnabled false in the column for this game's own package turns house ads off
		// altogether, though Foo is enabled.
		start("Me|Foo", "http://127.0.0.1:1/a.png|http://127.0.0.1:1/b.png", self + "|com.other.foo", "false|true");
		show("moreGame");
		// With house ads off, moreGame opens the fixed games page instead of a house ad's target.
		assertEquals("http://game.examplegames.example", started().getDataString());
		show("gameExit");
		AlertDialog exit = dialog();
		assertEquals("Quit", exit.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		// The neutral button also opens the games page, and the negative button closes the dialog
		// without quitting.
		exit.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		run.frames(1);
		assertEquals("http://game.examplegames.example", started().getDataString());
		exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		run.frames(1);
		assertFalse(run.activity().isFinishing());
	}

	@Test
	public void aHouseAdListMissingAColumnFallsBackToTheGamesPage() throws Exception {
		// The list lacks adPackageName and adEnabled, and its picture and target are "false"; the
		// add-in falls back to the games page and a plain Quit dialog.
		run.file("configs/ads.config.xml", "local_hs_ad_json={\"adName\":\"Foo\",\"adLargePicUrl\":\"false\",\"targetUrl\":\"false\"}\n"
				.getBytes(StandardCharsets.UTF_8));
		run.script("function x() {}").start();
		js = run.engine().getScriptLoader();
		show("moreGame");
		assertEquals("http://game.examplegames.example", started().getDataString());
		show("gameExit");
		assertEquals("Quit", dialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
	}
}
