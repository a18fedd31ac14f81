/*
 * Drives rewarded videos from script through engine.watchIncentivizedAds, using the Unity,
 * AppLovin and Vungle SDK classes, whose makeAdAvailable queues one ad with a chosen finish state.
 * start writes ads.config.xml, whose house-ad JSON lists the networks to try in its
 * incentivizedAdName column, separated by '|'. It also loads a script whose onReward, registered
 * through setJsChargeCallback, appends "code:ok:item" for each finished call. watch combines the
 * call's return value with what the callback received after one frame, so each assertion reads one
 * whole outcome.
 */
package com.fennorix.app.addin.billing.rewarded;

import static org.junit.Assert.*;

import cn.sellelin.littledog.GameRun;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.fennorix.engine.addin.script.BindingScope;
import com.unity3d.ads.UnityAds;
import com.vungle.publisher.VunglePub;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RewardedVideoTest {
	final GameRun run = new GameRun();
	BindingScope js;

	@After
	public void tearDown() {
		run.finish();
	}

	// networks: the house-ad JSON's incentivizedAdName column, or null for no house-ad JSON at all
	private void start(String networks) throws Exception {
		// For null the key is written as the bare word null, the case with no house-ad JSON.
		// Otherwise every other column is "false" and only incentivizedAdName varies.
		String json = networks == null ? "null"
				: "{\"adName\":\"false\",\"adLargePicUrl\":\"false\",\"targetUrl\":\"false\",\"adPackageName\":\"false\","
						+ "\"adEnabled\":\"false\",\"incentivizedAdName\":\"" + networks + "\"}";
		run.file("configs/ads.config.xml", ("local_hs_ad_json=" + json + "\nadmob_interstitial_ad_unit_id=null\n"
				+ "admob_banner_ad_unit_id=null\nUNITY_APPID=1\nVUNGLE_APPID=v\n").getBytes(StandardCharsets.UTF_8));
		run.script("var got = '';\n"
				+ "function onReward(code, ok, item) { got += code + ':' + ok + ':' + item + ' '; }\n"
				+ "engine.setJsChargeCallback('onReward');\n").start();
		// Kept so that watch and the tests can eval further script in the same scope, where got
		// and shown live.
		js = run.engine().getScriptLoader();
	}

	private boolean ready() {
		return run.engine().incentivizedAdIsReady();
	}

	// watches a video for item from script; returns what the script's callback got
	private String watch(String item, int code) {
		// The return value is stored in the script variable shown so that the second eval can read
		// it. got is cleared first so that only this call's callback is reported.
		js.invoke("eval", "got = ''; var shown = engine.watchIncentivizedAds('" + item + "', " + code + ", null)");
		// One frame is enough for the callback to arrive; the assertions depend on it arriving
		// within that frame.
		run.frames(1);
		// Example: a COMPLETED Unity ad for "coins" with code 2 gives "true" plus " 2:true:coins
		// ", and trim drops the trailing space to give "true 2:true:coins".
		return js.invoke("eval", "shown + ' ' + got").toString().trim();
	}

	@Test
	public void scriptWatchesRewardedVideosAndHearsWhetherTheyWereWatched() throws Exception {
		start("UnityAds|ApplovinAds|VungleAds");
		assertFalse(ready());
		// With nothing loaded the call returns false, yet the callback still runs once with ok
		// false.
		assertEquals("no video: not earned at once", "false 1:false:coins", watch("coins", 1));

		UnityAds.makeAdAvailable("rewardedVideo", UnityAds.FinishState.COMPLETED);
		assertTrue(ready());
		assertEquals("true 2:true:coins", watch("coins", 2));
		UnityAds.makeAdAvailable("rewardedVideo", UnityAds.FinishState.SKIPPED);
		assertEquals("true 3:false:coins", watch("coins", 3));

		AppLovinIncentivizedInterstitial.getLatest().makeAdAvailable(AppLovinIncentivizedInterstitial.SKIPPED);
		assertTrue(ready());
		assertEquals("AppLovin reports every ended video as earned", "true 4:true:gems", watch("gems", 4));
		AppLovinIncentivizedInterstitial.getLatest().makeAdAvailable(AppLovinIncentivizedInterstitial.WATCHED);
		assertEquals("true 5:true:gems", watch("gems", 5));

		VunglePub.getInstance().makeAdAvailable(VunglePub.WATCHED);
		assertEquals("true 6:true:life", watch("life", 6));
		VunglePub.getInstance().makeAdAvailable(VunglePub.SKIPPED);
		assertEquals("true 7:false:life", watch("life", 7));
		// Each makeAdAvailable supplies a single ad, so once Vungle's second ad has played no
		// network has anything ready.
		assertFalse(ready());

		// the form with its own callback
		VunglePub.getInstance().makeAdAvailable(VunglePub.WATCHED);
		// The fourth argument names a callback of the script's own. It receives the code and the
		// result, and the charge callback's got string is not extended.
		js.invoke("eval", "function mine(c, ok) { got = 'mine ' + c + ':' + ok; }; got = '';"
				+ " engine.watchIncentivizedAds('x', 8, null, 'mine')");
		assertEquals("mine 8:true", js.invoke("eval", "got"));
	}

	@Test
	public void onlyTheConfiguredNetworksAreUsedInTheirOrder() throws Exception {
		start("VungleAds|ApplovinAds");
		UnityAds.makeAdAvailable("rewardedVideo", UnityAds.FinishState.COMPLETED);
		assertFalse("Unity is not configured", ready());
		assertEquals("false 1:false:coins", watch("coins", 1));

		AppLovinIncentivizedInterstitial.getLatest().makeAdAvailable(AppLovinIncentivizedInterstitial.WATCHED);
		VunglePub.getInstance().makeAdAvailable(VunglePub.SKIPPED);
		assertEquals("Vungle comes first", "true 2:false:coins", watch("coins", 2));
		assertEquals("then AppLovin", "true 3:true:coins", watch("coins", 3));
		assertFalse(ready());
		// The Unity ad queued at the start of this test was never shown, because Unity is not
		// listed. Showing it here clears that queued ad from the SDK class, so it is not left for
		// another test.
		UnityAds.show(null, "rewardedVideo"); // use up the Unity ad
	}

	@Test
	public void withoutHouseAdJsonEveryNetworkIsTriedUnityFirst() throws Exception {
		start(null);
		// Vungle's ad is queued before Unity's, yet Unity's plays first, so the order comes from
		// the network list and not from when ads became available.
		VunglePub.getInstance().makeAdAvailable(VunglePub.SKIPPED);
		UnityAds.makeAdAvailable("rewardedVideo", UnityAds.FinishState.COMPLETED);
		assertTrue(ready());
		assertEquals("true 1:true:coins", watch("coins", 1));
		assertEquals("true 2:false:coins", watch("coins", 2));
		assertFalse(ready());
	}
}
