package it.quanolio.shopping.ui.rows.types.games.list.view;

import androidx.annotation.Nullable;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import it.quanolio.shopping.api.model.rows.Loadable;
import it.quanolio.shopping.api.model.rows.RowItem;
import it.quanolio.shopping.ui.rows.types.RowSingleViewHolder;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** The setters of GamesListItem_ that its callers use. */
public interface GamesListItemBuilder {
    GamesListItemBuilder id(@Nullable CharSequence key);

    GamesListItemBuilder showPoints(boolean showPoints);

    GamesListItemBuilder item(Loadable<RowItem.Game> item);

    GamesListItemBuilder clickAction(Function0<Unit> clickAction);

    GamesListItemBuilder onBind(OnModelBoundListener<GamesListItem_, RowSingleViewHolder> listener);

    GamesListItemBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<GamesListItem_, RowSingleViewHolder> listener);
}
