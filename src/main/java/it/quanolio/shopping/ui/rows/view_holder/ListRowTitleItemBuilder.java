/*
 * Declares the chainable setter surface for the list title row: title text, a see-all flag and a
 * click action, plus the id, layout, span and listener settings that the call-to-action row also
 * has. Each method returns the builder so a row can be configured in one expression.
 * ListRowTitleItem_ implements all of them with its own type as the return.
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
 * Builder interface for the list row title items
 */
public interface ListRowTitleItemBuilder {
    ListRowTitleItemBuilder clickAction(Function0<Unit> clickAction);

    ListRowTitleItemBuilder id(long id);

    ListRowTitleItemBuilder id(long id1, long id2);

    ListRowTitleItemBuilder id(@Nullable CharSequence key);

    ListRowTitleItemBuilder id(@Nullable CharSequence key, long id);

    ListRowTitleItemBuilder id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys);

    ListRowTitleItemBuilder id(@Nullable Number... ids);

    ListRowTitleItemBuilder layout(@LayoutRes int layoutRes);

    ListRowTitleItemBuilder onBind(OnModelBoundListener<ListRowTitleItem_, ListItemTitleViewHolder> onModelBoundListener);

    ListRowTitleItemBuilder onUnbind(OnModelUnboundListener<ListRowTitleItem_, ListItemTitleViewHolder> onModelUnboundListener);

    ListRowTitleItemBuilder onVisibilityChanged(OnModelVisibilityChangedListener<ListRowTitleItem_, ListItemTitleViewHolder> onModelVisibilityChangedListener);

    ListRowTitleItemBuilder onVisibilityStateChanged(
            OnModelVisibilityStateChangedListener<ListRowTitleItem_, ListItemTitleViewHolder> onModelVisibilityStateChangedListener);

    /**
     * A plain flag with no null state. Because equals and hashCode include it, flipping it makes
     * the row count as changed.
     */
    ListRowTitleItemBuilder seeAll(boolean seeAll);

    ListRowTitleItemBuilder spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);

    /**
     * The title may be null, and equality treats two null titles as equal.
     */
    ListRowTitleItemBuilder title(String title);
}
