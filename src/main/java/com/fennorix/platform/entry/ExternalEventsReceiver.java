/*
 * Tracks whether the screen is on from screen and user-present broadcasts. It resumes all audio
 * when the user unlocks the device while the view manager is active.
 */
package com.fennorix.platform.entry;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fennorix.platform.resource.AudioHandle;

/**
 * Receiver to perform actions on external events.
 */
public class ExternalEventsReceiver extends BroadcastReceiver {


	private ViewManager viewManager;
	private boolean screenOn = true;

	public ExternalEventsReceiver(final ViewManager viewManager){
		this.viewManager = viewManager;
	}

	public final boolean isScreenOn(){
		return this.screenOn;
	}

	@Override
	public void onReceive(final Context context,final Intent intent) {
		String action = intent.getAction();
		// Audio resumes only on user-present, not on screen-on, so sound waits until the lock
		// screen is dismissed.
		if ("android.intent.action.USER_PRESENT".equals(action)){
			if (this.viewManager.isActive()){
				AudioHandle.resumeAll();
			}
			this.screenOn = true;
		} else if ("android.intent.action.SCREEN_OFF".equals(action)){
			this.screenOn = false;
		}else if ("android.intent.action.SCREEN_ON".equals(action)){
			this.screenOn = true;
		}
	}
}
