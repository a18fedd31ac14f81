package com.fennorix.app.addin.ads;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

final class DialogShowListener
  implements DialogInterface.OnShowListener
{
  final AdManager manager;
  
  DialogShowListener(AdManager paramAdManager)
  {
    this.manager = paramAdManager;
  }
  
  @Override
  public final void onShow(DialogInterface paramDialogInterface)
  {
    Button localButton = ((AlertDialog)paramDialogInterface).getButton(-3);
    localButton.setTextColor(-65536);
  }
}
