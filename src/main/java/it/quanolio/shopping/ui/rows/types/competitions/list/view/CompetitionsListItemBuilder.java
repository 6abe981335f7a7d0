/*
 * Lists the chained setters a caller uses to set up a competition list model: its id, the points
 * flag, the Loadable competition, the click action, and the bind and visibility listeners. Each
 * setter returns the builder, so calls chain.
 */
package it.quanolio.shopping.ui.rows.types.competitions.list.view;

import androidx.annotation.Nullable;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import it.quanolio.shopping.api.model.rows.Loadable;
import it.quanolio.shopping.api.model.rows.RowItem;
import it.quanolio.shopping.ui.rows.types.RowSingleViewHolder;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** The setters of CompetitionsListItem_ that its callers use. */
public interface CompetitionsListItemBuilder {
    CompetitionsListItemBuilder id(@Nullable CharSequence key);

    CompetitionsListItemBuilder showPoints(boolean showPoints);

    CompetitionsListItemBuilder item(Loadable<RowItem.Competition> item);

    CompetitionsListItemBuilder clickAction(Function0<Unit> clickAction);

    /**
     * The listeners receive the model and its RowSingleViewHolder.
     */
    CompetitionsListItemBuilder onBind(OnModelBoundListener<CompetitionsListItem_, RowSingleViewHolder> listener);

    CompetitionsListItemBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<CompetitionsListItem_, RowSingleViewHolder> listener);
}
