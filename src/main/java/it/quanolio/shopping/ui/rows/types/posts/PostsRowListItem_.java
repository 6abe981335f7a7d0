/*
 * Concrete Epoxy model for PostsRowListItem. Each attribute setter calls onMutation, then stores
 * its value through the base class setter, and returns this so calls can be chained. The two
 * listener setters keep their listeners in this class's own fields instead. Epoxy calls
 * createNewHolder, then handlePostBind after each bind and onVisibilityStateChanged as the row's
 * visibility changes; those two hooks pass the event on to the listeners when they are set. equals
 * and hashCode decide, when Epoxy diffs, whether a model with the same id has changed.
 */
package it.quanolio.shopping.ui.rows.types.posts;

import android.view.ViewParent;
import androidx.annotation.Nullable;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import it.quanolio.shopping.R;
import it.quanolio.shopping.api.model.rows.Loadable;
import it.quanolio.shopping.api.model.rows.RowItem;
import it.quanolio.shopping.ui.rows.types.RowListItemViewHolder;
import java.util.Objects;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** Epoxy's generated model of PostsRowListItem, written as source (no annotation processing here). */
public class PostsRowListItem_ extends PostsRowListItem implements GeneratedModel<RowListItemViewHolder>, PostsRowListItemBuilder {
    /**
     * Set through onBind and null until then, in which case binding does nothing extra. It is not
     * part of equals or hashCode.
     */
    private OnModelBoundListener<PostsRowListItem_, RowListItemViewHolder> onBound;
    /**
     * Set through onVisibilityStateChanged(listener). Like onBound, it is left out of equals and
     * hashCode.
     */
    private OnModelVisibilityStateChangedListener<PostsRowListItem_, RowListItemViewHolder> onVisibility;

    @Override
    public PostsRowListItem_ id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public PostsRowListItem_ enableLoadingStates(boolean enableLoadingStates) {
        // onMutation runs before the write, so if Epoxy refuses the change by throwing, the stored
        // value stays as it was.
        onMutation();
        super.setEnableLoadingStates(enableLoadingStates);
        return this;
    }

    @Override
    public PostsRowListItem_ imageRatio(float imageRatio) {
        onMutation();
        super.setImageRatio(imageRatio);
        return this;
    }

    @Override
    public PostsRowListItem_ showPrice(boolean showPrice) {
        onMutation();
        super.setShowPrice(showPrice);
        return this;
    }

    @Override
    public PostsRowListItem_ item(Loadable<RowItem.Post> item) {
        onMutation();
        super.setItem(item);
        return this;
    }

    @Override
    public PostsRowListItem_ clickAction(Function0<Unit> clickAction) {
        onMutation();
        super.setClickAction(clickAction);
        return this;
    }

    @Override
    public PostsRowListItem_ onBind(OnModelBoundListener<PostsRowListItem_, RowListItemViewHolder> listener) {
        // Replacing a listener goes through onMutation too, the same as changing an attribute.
        onMutation();
        onBound = listener;
        return this;
    }

    @Override
    public PostsRowListItem_ onVisibilityStateChanged(OnModelVisibilityStateChangedListener<PostsRowListItem_, RowListItemViewHolder> listener) {
        onMutation();
        onVisibility = listener;
        return this;
    }

    @Override
    protected RowListItemViewHolder createNewHolder(ViewParent parent) {
        return new RowListItemViewHolder();
    }

    @Override
    public void handlePreBind(EpoxyViewHolder viewHolder, RowListItemViewHolder holder, int position) {
    }

    @Override
    public void handlePostBind(RowListItemViewHolder holder, int position) {
        // Runs after Epoxy has bound the holder, so the listener sees the row already bound at
        // that position.
        if (onBound != null) onBound.onModelBound(this, holder, position);
    }

    @Override
    public void onVisibilityStateChanged(int visibilityState, RowListItemViewHolder holder) {
        // The listener hears of the new state before the base model handles it.
        if (onVisibility != null) {
            onVisibility.onVisibilityStateChanged(this, holder, visibilityState);
        }
        super.onVisibilityStateChanged(visibilityState, holder);
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.item_posts_row_list_item;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof PostsRowListItem_) || !super.equals(o)) return false;
        PostsRowListItem_ that = (PostsRowListItem_) o;
        // On top of the base model's fields, this compares the loading-states flag, the ratio, the
        // price flag, the item and the click action; the two listeners are left out.
        return getEnableLoadingStates() == that.getEnableLoadingStates()
                && getImageRatio() == that.getImageRatio()
                && getShowPrice() == that.getShowPrice()
                && Objects.equals(getItem(), that.getItem())
                && Objects.equals(getClickAction(), that.getClickAction());
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares.
        return Objects.hash(super.hashCode(), getEnableLoadingStates(), getImageRatio(), getShowPrice(), getItem(), getClickAction());
    }
}
