package com.fennorix.app.addin.command;

import android.content.Intent;
import android.net.Uri;

import com.fennorix.app.entry.Entry;

public final class CommandCenter {

	private static CommandCenter instance;

	private Entry entry;

	public static synchronized CommandCenter getInstance() {
		if (instance == null) {
			instance = new CommandCenter();
		}
		return instance;
	}

	public void attach(final Entry entry) {
		this.entry = entry;
	}

	public void detach() {
		this.entry = null;
	}

	// runs "<command> <argument>" on the given entry, or on the attached one when none is given;
	// "browser <url>" opens the url. Returns false for a command it does not know.
	public boolean execute(Entry context, final String command) {
		if (context == null) {
			context = this.entry;
		}
		String name = command.trim();
		String arg = "";
		final int space = name.indexOf(' ');
		if (space >= 0) {
			arg = name.substring(space + 1).trim();
			name = name.substring(0, space);
		}

		if (name.equals("browser")) {
			final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(arg));
			context.startActivity(intent);
			return true;
		}
		return false;
	}
}
