/*
 * Concrete Epoxy model for PostsListItem. It creates a PostsListItemViewHolder, names the
 * item_posts_list_item layout, does nothing before or after binding, and has no setters of its
 * own.
 */
package it.quanolio.shopping.ui.rows.types.posts.list.view;

import android.view.ViewParent;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import it.quanolio.shopping.R;
import java.util.Objects;

/** Epoxy's generated model of PostsListItem, written as source (no annotation processing here). */
public class PostsListItem_ extends PostsListItem implements GeneratedModel<PostsListItemViewHolder>, PostsListItemBuilder {
    @Override
    protected PostsListItemViewHolder createNewHolder(ViewParent parent) {
        return new PostsListItemViewHolder();
    }

    @Override
    public void handlePreBind(EpoxyViewHolder viewHolder, PostsListItemViewHolder holder, int position) {
    }

    @Override
    public void handlePostBind(PostsListItemViewHolder holder, int position) {
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.item_posts_list_item;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof PostsListItem_) || !super.equals(o)) return false;
        PostsListItem_ that = (PostsListItem_) o;
        // Past the base model's fields, models are equal when the item, the loading flag and the
        // click action match, so toggling showLoading alone counts as a change and the row is
        // bound again.
        return Objects.equals(getItem(), that.getItem())
                && getShowLoading() == that.getShowLoading()
                && Objects.equals(getClickAction(), that.getClickAction());
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares.
        return Objects.hash(super.hashCode(), getItem(), getShowLoading(), getClickAction());
    }
}
