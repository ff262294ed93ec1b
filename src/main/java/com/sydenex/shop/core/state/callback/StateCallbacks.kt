/*
 * Layout-only LoadSir callbacks; ListPage shows Loading while it loads, Empty when the list has no
 * data, and one of the three error pages that errorPage picks from RequestException's kind.
 */
package com.sydenex.shop.core.state.callback

import com.kingja.loadsir.callback.Callback
import com.sydenex.shop.core.R

// The state pages that LoadSir shows in place of a screen's content.

class LoadingCallBack : Callback() {
    /**
     * LoadSir inflates the layout id that onCreateView returns as the state page.
     */
    override fun onCreateView() = R.layout.layout_state_loading
}

class EmptyCallBack : Callback() {
    override fun onCreateView() = R.layout.layout_state_empty
}

class ErrorCallBack : Callback() {
    override fun onCreateView() = R.layout.layout_state_error
}

class HttpErrorCallBack : Callback() {
    override fun onCreateView() = R.layout.layout_state_http_error
}

class JsonErrorCallBack : Callback() {
    override fun onCreateView() = R.layout.layout_state_json_error
}
