// Stand-in for the Moviper VIPER library (not served by any registry): the presenter base class.
// Attaching a view creates the interactor and routing and attaches them; detaching ends the
// presenter's subscriptions.
package com.mateuszkoslacz.moviper.base.presenter;

import android.content.Context;
import androidx.annotation.Nullable;
import com.hannesdorfmann.mosby3.mvp.MvpView;
import com.mateuszkoslacz.moviper.contract.BaseInteractorContract;
import com.mateuszkoslacz.moviper.contract.BaseRouting;
import com.mateuszkoslacz.moviper.contract.BaseView;
import com.mateuszkoslacz.moviper.contract.Presenter;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class BasePresenter<V extends MvpView, I extends BaseInteractorContract, R extends BaseRouting<?>>
        implements Presenter<V, I> {

    private final CompositeDisposable subscriptions = new CompositeDisposable();
    private V view;
    private I interactor;
    private R routing;

    public abstract I createInteractor();

    public abstract R createRouting();

    @Override
    public void attachView(V view) {
        this.view = view;
        interactor = createInteractor();
        routing = createRouting();
        routing.attach(this);
        interactor.attach();
    }

    @Override
    public void detachView(boolean retainInstance) {
        subscriptions.clear();
        if (routing != null) routing.detach(retainInstance);
        if (interactor != null) interactor.detach(retainInstance);
        view = null;
    }

    @Override
    public void detachView() {
        detachView(false);
    }

    @Override
    public void destroy() {
        detachView(false);
    }

    public V getView() {
        return view;
    }

    public I getInteractor() {
        return interactor;
    }

    public R getRouting() {
        return routing;
    }

    /** Kept until the view detaches; a null subscription is ignored. */
    public void addSubscription(@Nullable Disposable subscription) {
        if (subscription != null) subscriptions.add(subscription);
    }

    @Nullable
    @Override
    public Context getHostContext() {
        return view instanceof BaseView ? ((BaseView) view).getContext() : null;
    }
}
