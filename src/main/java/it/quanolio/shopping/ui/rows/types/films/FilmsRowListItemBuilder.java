/*
 * Lists the chained setters a caller uses to set up a film row list item model: its id, the
 * Loadable film, its image ratio, the click action, and listeners for binding and visibility
 * changes.
 */
package it.quanolio.shopping.ui.rows.types.films;

import androidx.annotation.Nullable;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import it.quanolio.shopping.api.model.rows.Loadable;
import it.quanolio.shopping.api.model.rows.RowItem;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** The setters of FilmsRowListItem_ that its callers use. */
public interface FilmsRowListItemBuilder {
    FilmsRowListItemBuilder id(@Nullable CharSequence key);

    FilmsRowListItemBuilder item(Loadable<RowItem.Film> item);

    FilmsRowListItemBuilder imageRatio(float imageRatio);

    FilmsRowListItemBuilder clickAction(Function0<Unit> clickAction);

    /**
     * Both listeners receive the model and its FilmsRowViewHolder.
     */
    FilmsRowListItemBuilder onBind(OnModelBoundListener<FilmsRowListItem_, FilmsRowViewHolder> listener);

    FilmsRowListItemBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<FilmsRowListItem_, FilmsRowViewHolder> listener);
}
