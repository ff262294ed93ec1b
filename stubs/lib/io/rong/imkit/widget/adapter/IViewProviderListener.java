/*
 * Stand-in for RongCloud IMKit's IViewProviderListener (not served by any registry): the screen
 * that shows a provider's items. The app uses it only as a type.
 */
package io.rong.imkit.widget.adapter;

public interface IViewProviderListener<T> {
}
