/*
 * Gives presenters a view typed by a ViewCallback subtype. Subclasses register request
 * subscriptions with addDisposable and reach the view through mView or getView, which are null
 * before attachView and after detachView. The container is made lazily and cleared rather than
 * disposed, so a detached presenter can be attached again and used.
 */
package com.cybetix.witty.base.core;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 所有 Presenter 的基类
 * Holds the view between attachView and detachView and the subscriptions of its requests;
 * detachView drops the view and disposes them, so no callback reaches a closed screen.
 */
public abstract class BasePresenter<V extends BaseContract.ViewCallback> {

    protected V mView;

    private CompositeDisposable compositeDisposable;

    public V getView() {
        return mView;
    }

    public void attachView(V view) {
        this.mView = view;
    }

    public void detachView() {
        this.mView = null;
        disposeAll();
    }

    protected void addDisposable(Disposable disposable) {
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

    public void disposeAll() {
        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }
    }
}
