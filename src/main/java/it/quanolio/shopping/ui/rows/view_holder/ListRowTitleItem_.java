/*
 * Epoxy model for a list section title row, adding chainable setters, optional lifecycle listeners
 * and debug mutation checks over ListRowTitleItem, which holds the title, the see-all flag and the
 * click action. A controller configures the model through title, seeAll and clickAction, adds it
 * with addTo, and the library later binds it to a ListItemTitleViewHolder from the default layout.
 * The setters call onMutation, and the bind hooks validate against the state recorded when the
 * model was added, so the model must not change between addTo and the end of binding. equals and
 * hashCode decide whether a rebuilt row has new content.
 */
package it.quanolio.shopping.ui.rows.view_holder;

import kotlin.Unit;

import android.view.ViewParent;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

import it.quanolio.shopping.R;

import kotlin.jvm.functions.Function0;

public class ListRowTitleItem_ extends ListRowTitleItem implements GeneratedModel<ListItemTitleViewHolder>, ListRowTitleItemBuilder {
    /**
     * Optional listeners stay null unless set, and only their presence feeds into equals and
     * hashCode.
     */
    private OnModelBoundListener<ListRowTitleItem_, ListItemTitleViewHolder> onModelBoundListener_epoxyGeneratedModel;
    private OnModelUnboundListener<ListRowTitleItem_, ListItemTitleViewHolder> onModelUnboundListener_epoxyGeneratedModel;
    private OnModelVisibilityStateChangedListener<ListRowTitleItem_, ListItemTitleViewHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
    private OnModelVisibilityChangedListener<ListRowTitleItem_, ListItemTitleViewHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        // Records the state after adding so that handlePreBind and handlePostBind can compare
        // against it.
        addWithDebugValidation(controller);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ListRowTitleItem_)) return false;
        if (!super.equals(o)) return false;
        ListRowTitleItem_ that = (ListRowTitleItem_) o;
        // Listeners match when both are set or both are absent, whatever the instances are.
        if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null))
            return false;
        if ((onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null))
            return false;
        if ((onModelVisibilityStateChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityStateChangedListener_epoxyGeneratedModel == null))
            return false;
        if ((onModelVisibilityChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityChangedListener_epoxyGeneratedModel == null))
            return false;
        // The title is compared null-safely: two null titles match, while a null and a non-null
        // title differ.
        if (getTitle() != null ? !getTitle().equals(that.getTitle()) : that.getTitle() != null)
            return false;
        // The primitive seeAll is compared directly.
        if (getSeeAll() != that.getSeeAll()) return false;
        if (getClickAction() != null ? !getClickAction().equals(that.getClickAction()) : that.getClickAction() != null)
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        // Content fields follow the listener bits in the same order as equals. For example, with a
        // null title and seeAll true, a running value r becomes 31*r at this step and 31*(31*r)+1
        // at the next.
        result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
        result = 31 * result + (getSeeAll() ? 1 : 0);
        result = 31 * result + (getClickAction() != null ? getClickAction().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Only the title and seeAll are printed; the click action and listeners are left out.
        return "ListRowTitleItem_{" +
                "title=" + getTitle() +
                ", seeAll=" + getSeeAll() +
                "}" + super.toString();
    }

    @Override
    public ListRowTitleItem_ clickAction(Function0<Unit> clickAction) {
        // The change is flagged before the write, so editing a model that was already added to a
        // controller is reported.
        onMutation();
        super.setClickAction(clickAction);
        return this;
    }

    @Override
    protected ListItemTitleViewHolder createNewHolder(ViewParent parent) {
        // The parent argument is not used, and a new holder is returned each time.
        return new ListItemTitleViewHolder();
    }

    @Override
    public void handlePostBind(final ListItemTitleViewHolder object, int position) {
        // The listener runs before validation, so any change it makes to this model is reported as
        // happening during bind.
        if (onModelBoundListener_epoxyGeneratedModel != null) {
            onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public void handlePreBind(final EpoxyViewHolder viewHolder, ListItemTitleViewHolder object,
            final int position) {
        // Catches edits made after addTo but before binding begins.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public ListRowTitleItem_ hide() {
        super.hide();
        return this;
    }

    @Override
    public ListRowTitleItem_ onBind(
            OnModelBoundListener<ListRowTitleItem_, ListItemTitleViewHolder> onModelBoundListener) {
        onMutation();
        this.onModelBoundListener_epoxyGeneratedModel = onModelBoundListener;
        return this;
    }

    @Override
    public ListRowTitleItem_ onUnbind(
            OnModelUnboundListener<ListRowTitleItem_, ListItemTitleViewHolder> onModelUnboundListener) {
        onMutation();
        this.onModelUnboundListener_epoxyGeneratedModel = onModelUnboundListener;
        return this;
    }

    @Override
    public ListRowTitleItem_ reset() {
        // Clears the listeners, sets the title to null, sets seeAll to false and clears the click
        // action, then lets the parent reset its base state.
        onModelBoundListener_epoxyGeneratedModel = null;
        onModelUnboundListener_epoxyGeneratedModel = null;
        onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
        onModelVisibilityChangedListener_epoxyGeneratedModel = null;
        super.setTitle(null);
        super.setSeeAll(false);
        super.setClickAction(null);
        super.reset();
        return this;
    }

    @Override
    public ListRowTitleItem_ seeAll(boolean seeAll) {
        // Like title and clickAction, this setter calls onMutation before writing through the
        // parent setter.
        onMutation();
        super.setSeeAll(seeAll);
        return this;
    }

    @Override
    public ListRowTitleItem_ title(String title) {
        onMutation();
        super.setTitle(title);
        return this;
    }

    @Override
    public ListRowTitleItem_ layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public ListRowTitleItem_ show() {
        super.show();
        return this;
    }

    @Override
    public ListRowTitleItem_ spanSizeOverride(
            @Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
        super.spanSizeOverride(spanSizeCallback);
        return this;
    }

    @Override
    public void unbind(ListItemTitleViewHolder object) {
        // The parent unbinds first, and the listener is called afterwards.
        super.unbind(object);
        if (onModelUnboundListener_epoxyGeneratedModel != null) {
            onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
        }
    }

    public Function0<Unit> clickAction() {
        return super.getClickAction();
    }

    @Override
    public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
            int visibleHeight, int visibleWidth, ListItemTitleViewHolder object) {
        // The custom listener is notified before the parent's own visibility handling.
        if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
            onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
        }
        super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
    }

    @Override
    public void onVisibilityStateChanged(int visibilityState, ListItemTitleViewHolder object) {
        if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
            onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
        }
        super.onVisibilityStateChanged(visibilityState, object);
    }

    /**
     * The getters share the setters' names, read through the parent and record no mutation.
     */
    public boolean seeAll() {
        return super.getSeeAll();
    }

    @Override
    public ListRowTitleItem_ show(boolean show) {
        super.show(show);
        return this;
    }

    public String title() {
        return super.getTitle();
    }

    @Override
    public ListRowTitleItem_ onVisibilityChanged(
            OnModelVisibilityChangedListener<ListRowTitleItem_, ListItemTitleViewHolder> onModelVisibilityChangedListener) {
        // Replacing a listener counts as a mutation, even though equality only sees whether one is
        // present.
        onMutation();
        this.onModelVisibilityChangedListener_epoxyGeneratedModel = onModelVisibilityChangedListener;
        return this;
    }

    @Override
    public ListRowTitleItem_ onVisibilityStateChanged(
            OnModelVisibilityStateChangedListener<ListRowTitleItem_, ListItemTitleViewHolder> onModelVisibilityStateChangedListener) {
        onMutation();
        this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = onModelVisibilityStateChangedListener;
        return this;
    }

    @Override
    public ListRowTitleItem_ id(long id) {
        // The id, layout and visibility setters delegate to the parent and return this, typed as
        // ListRowTitleItem_ so chains continue.
        super.id(id);
        return this;
    }

    @Override
    public ListRowTitleItem_ id(@Nullable Number... ids) {
        super.id(ids);
        return this;
    }

    @Override
    public ListRowTitleItem_ id(long id1, long id2) {
        super.id(id1, id2);
        return this;
    }

    @Override
    public ListRowTitleItem_ id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public ListRowTitleItem_ id(@Nullable CharSequence key, @Nullable CharSequence... keys) {
        super.id(key, keys);
        return this;
    }

    @Override
    public ListRowTitleItem_ id(@Nullable CharSequence key, long id1) {
        super.id(key, id1);
        return this;
    }

    @LayoutRes
    @Override
    protected int getDefaultLayout() {
        // This layout is used unless layout() has chosen another resource.
        return R.layout.list_row_title_item_view_holder;
    }
}
