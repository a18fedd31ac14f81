/*
 * Once the exit dialog is showing, colors its neutral button red. The button exists only after
 * show, hence the OnShowListener. It is attached only to the picture dialog, whose neutral button
 * is More Games.
 */
package com.fennorix.app.addin.ads;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.Button;

final class DialogShowListener
  implements DialogInterface.OnShowListener
{
  final AdManager manager;
  
  DialogShowListener(AdManager manager)
  {
    this.manager = manager;
  }
  
  @Override
  public final void onShow(DialogInterface dialog)
  {
    Button button = ((AlertDialog)dialog).getButton(DialogInterface.BUTTON_NEUTRAL);
    button.setTextColor(Color.RED);
  }
}
