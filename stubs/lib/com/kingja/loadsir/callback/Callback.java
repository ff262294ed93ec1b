/*
 * Stand-in for LoadSir (com.kingja.loadsir, served by no registry): one state page (loading, empty,
 * error...) that a LoadService shows in place of its target view. A subclass names its layout.
 */
package com.kingja.loadsir.callback;

import android.view.View;

public abstract class Callback {
    /** The layout of this page. */
    public abstract int onCreateView();

    /** Told when the user taps a page that is not the target, to load again. */
    public interface OnReloadListener {
        void onReload(View v);
    }
}
