/*
 * The chainable setters that callers of PostsRowListItem_ use. Each returns the builder, and
 * PostsRowListItem_ implements every one by returning itself.
 */
package it.quanolio.shopping.ui.rows.types.posts;

import androidx.annotation.Nullable;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import it.quanolio.shopping.api.model.rows.Loadable;
import it.quanolio.shopping.api.model.rows.RowItem;
import it.quanolio.shopping.ui.rows.types.RowListItemViewHolder;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** The setters of PostsRowListItem_ that its callers use. */
public interface PostsRowListItemBuilder {
    PostsRowListItemBuilder id(@Nullable CharSequence key);

    PostsRowListItemBuilder enableLoadingStates(boolean enableLoadingStates);

    PostsRowListItemBuilder imageRatio(float imageRatio);

    PostsRowListItemBuilder showPrice(boolean showPrice);

    PostsRowListItemBuilder item(Loadable<RowItem.Post> item);

    PostsRowListItemBuilder clickAction(Function0<Unit> clickAction);

    /**
     * The listener runs after each bind. onVisibilityStateChanged's listener runs on each
     * visibility change. Both receive the concrete model and its holder.
     */
    PostsRowListItemBuilder onBind(OnModelBoundListener<PostsRowListItem_, RowListItemViewHolder> listener);

    PostsRowListItemBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<PostsRowListItem_, RowListItemViewHolder> listener);
}
