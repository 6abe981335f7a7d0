/*
 * Concrete Epoxy model for ExtraPostsListItem. It has no setters of its own, creates an
 * ExtraPostsListViewHolder, names the item_extra_posts_list_item layout, and leaves both bind
 * hooks empty.
 */
package it.quanolio.shopping.ui.rows.types.posts.list.view;

import android.view.ViewParent;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import it.quanolio.shopping.R;
import java.util.Objects;

/** Epoxy's generated model of ExtraPostsListItem, written as source (no annotation processing here). */
public class ExtraPostsListItem_ extends ExtraPostsListItem implements GeneratedModel<ExtraPostsListViewHolder>, ExtraPostsListItemBuilder {
    @Override
    protected ExtraPostsListViewHolder createNewHolder(ViewParent parent) {
        return new ExtraPostsListViewHolder();
    }

    @Override
    public void handlePreBind(EpoxyViewHolder viewHolder, ExtraPostsListViewHolder holder, int position) {
    }

    @Override
    public void handlePostBind(ExtraPostsListViewHolder holder, int position) {
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.item_extra_posts_list_item;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ExtraPostsListItem_) || !super.equals(o)) return false;
        ExtraPostsListItem_ that = (ExtraPostsListItem_) o;
        // Besides the base model's fields, equal models share the extra shop, the item, the
        // loading flag and both callbacks. The callbacks are compared with equals, so a fresh
        // lambda makes two otherwise identical models unequal during diffing.
        return Objects.equals(getExtraShop(), that.getExtraShop())
                && Objects.equals(getItem(), that.getItem())
                && getShowLoading() == that.getShowLoading()
                && Objects.equals(getClickAction(), that.getClickAction())
                && Objects.equals(getOnPostClicked(), that.getOnPostClicked());
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares.
        return Objects.hash(super.hashCode(), getExtraShop(), getItem(), getShowLoading(), getClickAction(), getOnPostClicked());
    }
}
