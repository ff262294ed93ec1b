/*
 * Stand-in for LoadSir (served by no registry): the state in which the target view itself shows.
 */
package com.kingja.loadsir.callback;

public final class SuccessCallback extends Callback {
    @Override
    public int onCreateView() {
        return 0;
    }
}
