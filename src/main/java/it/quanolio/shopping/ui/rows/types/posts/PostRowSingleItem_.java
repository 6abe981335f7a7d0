/*
 * Concrete Epoxy model for PostRowSingleItem. It adds no setters, creates a RowSingleViewHolder,
 * names the item_post_row_single_item layout, and leaves both bind hooks empty.
 */
package it.quanolio.shopping.ui.rows.types.posts;

import android.view.ViewParent;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import it.quanolio.shopping.R;
import it.quanolio.shopping.ui.rows.types.RowSingleViewHolder;
import java.util.Objects;

/** Epoxy's generated model of PostRowSingleItem, written as source (no annotation processing here). */
public class PostRowSingleItem_ extends PostRowSingleItem implements GeneratedModel<RowSingleViewHolder>, PostRowSingleItemBuilder {
    @Override
    protected RowSingleViewHolder createNewHolder(ViewParent parent) {
        return new RowSingleViewHolder();
    }

    @Override
    public void handlePreBind(EpoxyViewHolder viewHolder, RowSingleViewHolder holder, int position) {
    }

    @Override
    public void handlePostBind(RowSingleViewHolder holder, int position) {
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.item_post_row_single_item;
    }

    /**
     * Beyond the base model's fields, equality covers the image ratio, the points flag, the item
     * and the click action, so a change in any of them counts as a change during diffing. The
     * action is compared with equals, so a new lambda instance counts as a change.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof PostRowSingleItem_) || !super.equals(o)) return false;
        PostRowSingleItem_ that = (PostRowSingleItem_) o;
        return getImageRatio() == that.getImageRatio()
                && getShowPoints() == that.getShowPoints()
                && Objects.equals(getItem(), that.getItem())
                && Objects.equals(getClickAction(), that.getClickAction());
    }

    /**
     * Hashes the same fields that equals compares.
     */
    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), getImageRatio(), getShowPoints(), getItem(), getClickAction());
    }
}
