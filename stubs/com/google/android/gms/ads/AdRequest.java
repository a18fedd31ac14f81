// Stand-in for Google Mobile Ads (AdMob, outside code): only the members the app calls.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public class AdRequest {
	public static final String DEVICE_ID_EMULATOR = "B3EEABB8EE11C2BE770B684D95219ECB";

	final List testDevices;

	AdRequest(List testDevices) {
		this.testDevices = testDevices;
	}

	public static final class Builder {
		private final List testDevices = new ArrayList();

		public Builder addTestDevice(String deviceId) {
			testDevices.add(deviceId);
			return this;
		}

		public AdRequest build() {
			return new AdRequest(new ArrayList(testDevices));
		}
	}
}
