// Stand-in for libGDX (outside code): Input (h.d). Holds the input processor that the view feeds; asks for text
// with a dialog.
package com.badlogic.gdx;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

public class Input {

	private final Activity activity;
	public com.badlogic.gdx.d.a_2 processor;

	public Input(Activity activity) {
		this.activity = activity;
	}

	public void setInputProcessor(com.badlogic.gdx.d.a_2 processor) {
		this.processor = processor;
	}

	/** getTextInput: the answer reaches the listener on the frame loop. */
	public void a(final n listener, final String title, final String text) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				final EditText input = new EditText(activity);
				input.setText(text);
				new AlertDialog.Builder(activity).setTitle(title).setView(input)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							final String value = input.getText().toString();
							h.a.a(new Runnable() {
								public void run() {
									listener.a(value);
								}
							});
						}
					})
					.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							h.a.a(new Runnable() {
								public void run() {
									listener.a();
								}
							});
						}
					}).show();
			}
		});
	}
}
