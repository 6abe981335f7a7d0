package it.quanolio.shopping.ui.base;

import androidx.annotation.Nullable;

/**
 * Builds a screen's interactor and routing. An interactor or routing set here is used instead of
 * a new one, so that a test can put its own in.
 */
public abstract class BaseModule<I, R> {
    @Nullable
    private I interactor;
    @Nullable
    private R routing;

    public abstract I interactor();

    public abstract R routing();

    @Nullable
    public I getInteractor() {
        return interactor;
    }

    public void setInteractor(@Nullable I interactor) {
        this.interactor = interactor;
    }

    @Nullable
    public R getRouting() {
        return routing;
    }

    public void setRouting(@Nullable R routing) {
        this.routing = routing;
    }
}
