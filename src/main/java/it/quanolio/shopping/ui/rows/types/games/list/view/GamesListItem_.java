package it.quanolio.shopping.ui.rows.types.games.list.view;

import android.view.ViewParent;
import androidx.annotation.Nullable;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import it.quanolio.shopping.R;
import it.quanolio.shopping.api.model.rows.Loadable;
import it.quanolio.shopping.api.model.rows.RowItem;
import it.quanolio.shopping.ui.rows.types.RowSingleViewHolder;
import java.util.Objects;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** Epoxy's generated model of GamesListItem, written as source (no annotation processing here). */
public class GamesListItem_ extends GamesListItem implements GeneratedModel<RowSingleViewHolder>, GamesListItemBuilder {
    private OnModelBoundListener<GamesListItem_, RowSingleViewHolder> onBound;
    private OnModelVisibilityStateChangedListener<GamesListItem_, RowSingleViewHolder> onVisibility;

    @Override
    public GamesListItem_ id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public GamesListItem_ showPoints(boolean showPoints) {
        onMutation();
        super.setShowPoints(showPoints);
        return this;
    }

    @Override
    public GamesListItem_ item(Loadable<RowItem.Game> item) {
        onMutation();
        super.setItem(item);
        return this;
    }

    @Override
    public GamesListItem_ clickAction(Function0<Unit> clickAction) {
        onMutation();
        super.setClickAction(clickAction);
        return this;
    }

    @Override
    public GamesListItem_ onBind(OnModelBoundListener<GamesListItem_, RowSingleViewHolder> listener) {
        onMutation();
        onBound = listener;
        return this;
    }

    @Override
    public GamesListItem_ onVisibilityStateChanged(OnModelVisibilityStateChangedListener<GamesListItem_, RowSingleViewHolder> listener) {
        onMutation();
        onVisibility = listener;
        return this;
    }

    @Override
    protected RowSingleViewHolder createNewHolder(ViewParent parent) {
        return new RowSingleViewHolder();
    }

    @Override
    public void handlePreBind(EpoxyViewHolder viewHolder, RowSingleViewHolder holder, int position) {
    }

    @Override
    public void handlePostBind(RowSingleViewHolder holder, int position) {
        if (onBound != null) onBound.onModelBound(this, holder, position);
    }

    @Override
    public void onVisibilityStateChanged(int visibilityState, RowSingleViewHolder holder) {
        if (onVisibility != null) {
            onVisibility.onVisibilityStateChanged(this, holder, visibilityState);
        }
        super.onVisibilityStateChanged(visibilityState, holder);
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.item_competitions_list_item;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof GamesListItem_) || !super.equals(o)) return false;
        GamesListItem_ that = (GamesListItem_) o;
        return getShowPoints() == that.getShowPoints()
                && Objects.equals(getItem(), that.getItem())
                && Objects.equals(getClickAction(), that.getClickAction());
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), getShowPoints(), getItem(), getClickAction());
    }
}
