/*
 * Stand-in for LoadSir (com.kingja.loadsir, served by no registry): the container put in the
 * target view's place. It shows the target for SuccessCallback and otherwise the page of the given
 * callback, made on first use from the layout of the callback added to LoadSir (or of a new one
 * when it was not added); a tap on such a page asks the listener to reload.
 */
package com.kingja.loadsir.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;

import java.util.HashMap;
import java.util.Map;

public class LoadService<T> {
    private final LoadSir loadSir;
    private final FrameLayout container;
    private final View target;
    private final Callback.OnReloadListener listener;
    private final Map<Class<? extends Callback>, View> pages = new HashMap<>();

    LoadService(LoadSir loadSir, View target, Callback.OnReloadListener listener) {
        this.loadSir = loadSir;
        this.target = target;
        this.listener = listener;
        container = new FrameLayout(target.getContext());
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(target);
            parent.removeViewAt(index);
            parent.addView(container, index, target.getLayoutParams());
        }
        container.addView(target, new FrameLayout.LayoutParams(-1, -1));
        showCallback(loadSir.defaultCallback != null ? loadSir.defaultCallback : SuccessCallback.class);
    }

    public void showCallback(Class<? extends Callback> callback) {
        View page = target;
        if (callback != SuccessCallback.class) {
            page = pages.get(callback);
            if (page == null) {
                page = View.inflate(target.getContext(), create(callback).onCreateView(), null);
                page.setOnClickListener(listener::onReload);
                pages.put(callback, page);
                container.addView(page, new FrameLayout.LayoutParams(-1, -1));
            }
        }
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            child.setVisibility(child == page ? View.VISIBLE : View.GONE);
        }
    }

    private Callback create(Class<? extends Callback> callback) {
        if (loadSir.callbacks.containsKey(callback)) {
            return loadSir.callbacks.get(callback);
        }
        try {
            return callback.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("The Callback (" + callback.getName() + ") can't be made", e);
        }
    }
}
