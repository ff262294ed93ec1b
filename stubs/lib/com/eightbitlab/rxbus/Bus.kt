/*
 * Stand-in for RxBus (com.eightbitlab:rxbus, not served by any registry), on the served RxJava 1:
 * one event bus; subscriptions registered for a lifecycle object are unsubscribed together by
 * unregister(it). Only the members the app calls.
 */
package com.eightbitlab.rxbus

import rx.Observable
import rx.Subscription
import rx.subjects.PublishSubject
import rx.subjects.SerializedSubject
import rx.subscriptions.CompositeSubscription

object Bus {
    val bus: SerializedSubject<Any, Any> = PublishSubject.create<Any>().toSerialized()
    private val subscriptions = HashMap<Any, CompositeSubscription>()

    fun send(event: Any) = bus.onNext(event)

    inline fun <reified T : Any> observe(): Observable<T> = bus.ofType(T::class.java)

    fun unregister(lifecycle: Any) {
        synchronized(subscriptions) { subscriptions.remove(lifecycle) }?.unsubscribe()
    }

    internal fun register(subscription: Subscription, lifecycle: Any) {
        synchronized(subscriptions) { subscriptions.getOrPut(lifecycle) { CompositeSubscription() }.add(subscription) }
    }
}

fun Subscription.registerInBus(lifecycle: Any) = Bus.register(this, lifecycle)
