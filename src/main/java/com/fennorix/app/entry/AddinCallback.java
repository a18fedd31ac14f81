/*
 * A layer that Entry registers in setCurrentDisplay; on each change it calls onHide on every
 * non-null addin in the owner's array.
 */
package com.fennorix.app.entry;

import com.fennorix.app.addin.AddinBase;
import com.fennorix.api.view.Layer;

final class AddinCallback implements Layer {
    final Entry owner;

    AddinCallback(Entry entry) {
        this.owner = entry;
    }

    @Override
    public final void onChange() {
        for (final AddinBase addin : owner.addins) {
            if (addin != null) {
                addin.onHide();
            }
        }
    }
}
