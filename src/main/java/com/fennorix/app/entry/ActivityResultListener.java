/*
 * Receives every activity result Entry gets, in place of its default handling.
 */
package com.fennorix.app.entry;

import android.content.Intent;

public interface ActivityResultListener {
    void handleActivityResult(int requestCode, int resultCode, Intent data);
}
