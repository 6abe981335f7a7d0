/*
 * Implements the film row list item's builder on top of FilmsRowListItem, with a
 * FilmsRowViewHolder. The setters store their values in the superclass, and the two listener
 * fields are called on binding and visibility changes. equals and hashCode decide when Epoxy must
 * bind a rebuilt model again.
 */
package it.quanolio.shopping.ui.rows.types.films;

import android.view.ViewParent;
import androidx.annotation.Nullable;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import it.quanolio.shopping.R;
import it.quanolio.shopping.api.model.rows.Loadable;
import it.quanolio.shopping.api.model.rows.RowItem;
import java.util.Objects;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** Epoxy's generated model of FilmsRowListItem, written as source (no annotation processing here). */
public class FilmsRowListItem_ extends FilmsRowListItem implements GeneratedModel<FilmsRowViewHolder>, FilmsRowListItemBuilder {
    /**
     * Null until set; with no listener, bind and visibility changes notify nobody.
     */
    private OnModelBoundListener<FilmsRowListItem_, FilmsRowViewHolder> onBound;
    private OnModelVisibilityStateChangedListener<FilmsRowListItem_, FilmsRowViewHolder> onVisibility;

    @Override
    public FilmsRowListItem_ id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public FilmsRowListItem_ item(Loadable<RowItem.Film> item) {
        // onMutation lets Epoxy reject a change to a model already added to a controller's build.
        onMutation();
        super.setItem(item);
        return this;
    }

    @Override
    public FilmsRowListItem_ imageRatio(float imageRatio) {
        onMutation();
        super.setImageRatio(imageRatio);
        return this;
    }

    @Override
    public FilmsRowListItem_ clickAction(Function0<Unit> clickAction) {
        onMutation();
        super.setClickAction(clickAction);
        return this;
    }

    @Override
    public FilmsRowListItem_ onBind(OnModelBoundListener<FilmsRowListItem_, FilmsRowViewHolder> listener) {
        onMutation();
        onBound = listener;
        return this;
    }

    @Override
    public FilmsRowListItem_ onVisibilityStateChanged(OnModelVisibilityStateChangedListener<FilmsRowListItem_, FilmsRowViewHolder> listener) {
        onMutation();
        onVisibility = listener;
        return this;
    }

    @Override
    protected FilmsRowViewHolder createNewHolder(ViewParent parent) {
        return new FilmsRowViewHolder();
    }

    @Override
    public void handlePreBind(EpoxyViewHolder viewHolder, FilmsRowViewHolder holder, int position) {
    }

    @Override
    public void handlePostBind(FilmsRowViewHolder holder, int position) {
        // Called after Epoxy has bound the holder, with its adapter position.
        if (onBound != null) onBound.onModelBound(this, holder, position);
    }

    @Override
    public void onVisibilityStateChanged(int visibilityState, FilmsRowViewHolder holder) {
        if (onVisibility != null) {
            // The listener sees the new state before the superclass handles it.
            onVisibility.onVisibilityStateChanged(this, holder, visibilityState);
        }
        super.onVisibilityStateChanged(visibilityState, holder);
    }

    @Override
    protected int getDefaultLayout() {
        // Inflated for each new FilmsRowViewHolder.
        return R.layout.item_film_list_item;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof FilmsRowListItem_) || !super.equals(o)) return false;
        FilmsRowListItem_ that = (FilmsRowListItem_) o;
        // Besides the three set values, enableLoadingStates takes part, although this builder has
        // no setter for it, so it is read from FilmsRowListItem. Lambda click actions compare by
        // identity, so a new one on each build counts as a change.
        return Objects.equals(getItem(), that.getItem())
                && getImageRatio() == that.getImageRatio()
                && Objects.equals(getClickAction(), that.getClickAction())
                && getEnableLoadingStates() == that.getEnableLoadingStates();
    }

    @Override
    public int hashCode() {
        // Uses the same four values as equals, so equal models hash alike.
        return Objects.hash(super.hashCode(), getItem(), getImageRatio(), getClickAction(), getEnableLoadingStates());
    }
}
