/*
 * Runs a network request on a coroutine and turns its outcome into calls on a NetCallBack. The
 * extension form is the core: it awaits the Deferred on the main dispatcher, maps any thrown
 * exception to a RequestException through toRequestException, and routes both that and a non-200
 * envelope through fail. The outcome reaches the callback once, through onSuccess or onError,
 * unless the coroutine is cancelled. The coroutine runs in the receiver's lifecycleScope when the
 * receiver is a LifecycleOwner, and in GlobalScope otherwise.
 */
package com.sydenex.shop.core.extension

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.google.gson.JsonParseException
import com.google.gson.stream.MalformedJsonException
import com.sydenex.shop.NetCallBack
import com.sydenex.shop.core.base.BaseActivity
import com.sydenex.shop.core.base.BaseListFragment
import com.sydenex.shop.core.exception.RequestException
import com.sydenex.shop.core.network.CommonData
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import retrofit2.HttpException
import java.io.EOFException
import java.io.IOException

/**
 * Waits for the request and answers [callBack] on the main thread: the data of a code-200 answer
 * goes to onSuccess, every other outcome to onError as a RequestException. The callback's dialog is
 * dismissed first. A screen that shows state pages shows its error page for a callback with showTip.
 */
fun <T> Any.launchNet(
    deferred: Deferred<CommonData<T>>,
    callBack: NetCallBack<T>,
    scope: CoroutineScope = (this as? LifecycleOwner)?.lifecycleScope ?: GlobalScope
): Job = scope.launch(Dispatchers.Main) {
    // Only the await sits in the try, so an exception thrown from onSuccess is not reported as a
    // request failure.
    val answer = try {
        deferred.await()
    } catch (e: CancellationException) {
        // Cancelling the scope, for example when the lifecycle is destroyed, also cancels the
        // request; rethrowing ends the coroutine quietly with no callback.
        deferred.cancel()
        throw e
    } catch (e: Exception) {
        // Any other failure, such as a network or parse error, becomes a RequestException with a
        // kind, so the screen can choose its error page.
        fail(callBack, e.toRequestException())
        return@launch
    }
    callBack.dialog?.dismiss()
    // A readable envelope can still carry a refusal; any code but 200 goes to onError with the
    // server's code and message.
    if (answer.code == 200) {
        callBack.onSuccess(answer.data)
    } else {
        fail(callBack, RequestException(answer.code, answer.msg ?: "请求失败"))
    }
}

/**
 * The same call for a caller that passes the lifecycle owner in, rather than being it.
 */
fun <T> launchNet(
    activity: LifecycleOwner,
    deferred: Deferred<CommonData<T>>,
    callBack: NetCallBack<T>,
    scope: CoroutineScope = activity.lifecycleScope
): Job = activity.launchNet(deferred, callBack, scope)

/**
 * The error page is shown before onError is called.
 */
private fun Any.fail(callBack: NetCallBack<*>, e: RequestException) {
    callBack.dialog?.dismiss()
    // A BaseActivity shows a page only when hasLoadService() is true; a BaseListFragment is always
    // asked.
    if (callBack.showTip) {
        when (this) {
            is BaseActivity -> if (hasLoadService()) showError(e.kind)
            is BaseListFragment -> showError(e.kind)
        }
    }
    callBack.onError(e)
}

/**
 * Order matters: MalformedJsonException and EOFException are IOExceptions, so they must be matched
 * before the IOException branch or they would count as connection failures. For example, an HTTP
 * 500 gives code 500 with kind HTTP.
 */
private fun Exception.toRequestException(): RequestException = when (this) {
    is HttpException -> RequestException(code(), "服务器错误（${code()}）", RequestException.HTTP, this)
    is JsonParseException, is MalformedJsonException, is EOFException ->
        RequestException(-1, "数据解析错误", RequestException.JSON, this)
    is IOException -> RequestException(-1, "网络连接失败", RequestException.HTTP, this)
    else -> RequestException(-1, message ?: "请求失败", RequestException.SERVER, this)
}
