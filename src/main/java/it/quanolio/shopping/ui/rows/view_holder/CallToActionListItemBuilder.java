/*
 * Declares the chainable setter surface for the call-to-action row model. Each method stores one
 * setting and returns the builder, so a caller can configure a row in a single expression before
 * adding it to an Epoxy controller. CallToActionListItem_ implements every method here with its
 * own type as the return, so a chain keeps access to that class's extra methods.
 */
package it.quanolio.shopping.ui.rows.view_holder;

import kotlin.Unit;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

import kotlin.jvm.functions.Function0;

/**
 * Builder interface for the call to action row
 */
public interface CallToActionListItemBuilder {
    /**
     * The callback takes no arguments and returns Unit. The model's equals and hashCode include
     * it, so replacing it with an unequal function makes the row count as changed.
     */
    CallToActionListItemBuilder clickAction(Function0<Unit> clickAction);

    CallToActionListItemBuilder id(long id);

    /**
     * These id overloads are alternative ways to set the single stable id Epoxy uses to match a
     * row across rebuilds.
     */
    CallToActionListItemBuilder id(long id1, long id2);

    CallToActionListItemBuilder id(@Nullable CharSequence key);

    CallToActionListItemBuilder id(@Nullable CharSequence key, long id);

    CallToActionListItemBuilder id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys);

    CallToActionListItemBuilder id(@Nullable Number... ids);

    CallToActionListItemBuilder layout(@LayoutRes int layoutRes);

    /**
     * Listeners are typed on the concrete model and view holder, so callbacks receive
     * CallToActionListItem_ without a cast.
     */
    CallToActionListItemBuilder onBind(OnModelBoundListener<CallToActionListItem_, CallToActionViewHolder> onModelBoundListener);

    CallToActionListItemBuilder onUnbind(OnModelUnboundListener<CallToActionListItem_, CallToActionViewHolder> onModelUnboundListener);

    CallToActionListItemBuilder onVisibilityChanged(OnModelVisibilityChangedListener<CallToActionListItem_, CallToActionViewHolder> onModelVisibilityChangedListener);

    CallToActionListItemBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<CallToActionListItem_, CallToActionViewHolder> onModelVisibilityStateChangedListener);

    CallToActionListItemBuilder spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);
}
