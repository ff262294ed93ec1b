package com.sydenex.shop.core.exception

/**
 * Why a request failed: [kind] tells a failed connection or HTTP status ([HTTP]), an answer that
 * can't be read ([JSON]) and a refusal by the server ([SERVER], with the server's own code and
 * message) apart; the kinds are the states of BaseActivity.showError.
 */
class RequestException(val code: Int, override val message: String, val kind: Int = SERVER, cause: Throwable? = null) :
    Exception(message, cause) {

    companion object {
        const val HTTP = 0
        const val JSON = 1
        const val SERVER = -1
    }
}
