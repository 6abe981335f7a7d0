/*
 * Epoxy model for the call-to-action row, layering chainable setters, optional lifecycle listeners
 * and debug mutation checks over CallToActionListItem, which holds the click action. A controller
 * builds the model through the setters, adds it with addTo, and the library later binds it to a
 * CallToActionViewHolder inflated from the default layout. Between adding and the end of binding
 * the model must stay unchanged; the onMutation calls in the setters and the validate calls in the
 * bind hooks check this. equals and hashCode decide when two builds of the row count as the same
 * content.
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

public class CallToActionListItem_ extends CallToActionListItem implements GeneratedModel<CallToActionViewHolder>, CallToActionListItemBuilder {
    /**
     * Optional listeners stay null until set. Each one is invoked only from its matching hook
     * below, and reset clears all four.
     */
    private OnModelBoundListener<CallToActionListItem_, CallToActionViewHolder> onModelBoundListener_epoxyGeneratedModel;
    private OnModelUnboundListener<CallToActionListItem_, CallToActionViewHolder> onModelUnboundListener_epoxyGeneratedModel;
    private OnModelVisibilityStateChangedListener<CallToActionListItem_, CallToActionViewHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
    private OnModelVisibilityChangedListener<CallToActionListItem_, CallToActionViewHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        // The parent adds the model first. This call then records its state so both bind hooks can
        // detect changes made after adding.
        addWithDebugValidation(controller);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof CallToActionListItem_)) return false;
        // The parent compares its base fields before this class compares its own.
        if (!super.equals(o)) return false;
        CallToActionListItem_ that = (CallToActionListItem_) o;
        // Listeners are compared only by whether they are set, never by instance. Rebuilding a row
        // with a new listener object of the same kind therefore does not count as a content
        // change.
        if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null))
            return false;
        if ((onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null))
            return false;
        if ((onModelVisibilityStateChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityStateChangedListener_epoxyGeneratedModel == null))
            return false;
        if ((onModelVisibilityChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityChangedListener_epoxyGeneratedModel == null))
            return false;
        // The click action is the one field compared by value. Two models with unequal functions
        // differ, so the row is treated as changed.
        if (getClickAction() != null ? !getClickAction().equals(that.getClickAction()) : that.getClickAction() != null)
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Each listener adds 1 or 0 to match the presence test in equals. For example, a parent
        // hash of 7 with only the bound listener set gives 31*7+1=218 here, then 31*218+0=6758 for
        // the unbound listener.
        result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (getClickAction() != null ? getClickAction().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "CallToActionListItem_{}" + super.toString();
    }

    @Override
    public CallToActionListItem_ clickAction(Function0<Unit> clickAction) {
        // onMutation runs before the write, so changing a model that was already added to a
        // controller is flagged rather than silently altering a row.
        onMutation();
        super.setClickAction(clickAction);
        return this;
    }

    @Override
    protected CallToActionViewHolder createNewHolder(ViewParent parent) {
        // The parent argument is not used, and each call returns a new holder.
        return new CallToActionViewHolder();
    }

    @Override
    public void handlePostBind(final CallToActionViewHolder object, int position) {
        // The bound listener runs before validation, so a listener that mutates this model is
        // reported as a change during the bind call.
        if (onModelBoundListener_epoxyGeneratedModel != null) {
            onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public void handlePreBind(final EpoxyViewHolder viewHolder, CallToActionViewHolder object,
            final int position) {
        // Runs before binding and compares against the state recorded in addTo, which catches
        // edits made after adding.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public CallToActionListItem_ hide() {
        super.hide();
        return this;
    }

    @Override
    public CallToActionListItem_ onBind(
            OnModelBoundListener<CallToActionListItem_, CallToActionViewHolder> onModelBoundListener) {
        onMutation();
        this.onModelBoundListener_epoxyGeneratedModel = onModelBoundListener;
        return this;
    }

    @Override
    public CallToActionListItem_ onUnbind(
            OnModelUnboundListener<CallToActionListItem_, CallToActionViewHolder> onModelUnboundListener) {
        onMutation();
        this.onModelUnboundListener_epoxyGeneratedModel = onModelUnboundListener;
        return this;
    }

    @Override
    public CallToActionListItem_ reset() {
        // All listeners and the click action are cleared before the parent resets its own state,
        // so a reset model carries no callbacks from its earlier use.
        onModelBoundListener_epoxyGeneratedModel = null;
        onModelUnboundListener_epoxyGeneratedModel = null;
        onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
        onModelVisibilityChangedListener_epoxyGeneratedModel = null;
        super.setClickAction(null);
        super.reset();
        return this;
    }

    @Override
    public CallToActionListItem_ layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public CallToActionListItem_ show() {
        super.show();
        return this;
    }

    @Override
    public CallToActionListItem_ spanSizeOverride(
            @Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
        super.spanSizeOverride(spanSizeCallback);
        return this;
    }

    @Override
    public void unbind(CallToActionViewHolder object) {
        // The parent's unbind runs first, and the listener runs afterwards.
        super.unbind(object);
        if (onModelUnboundListener_epoxyGeneratedModel != null) {
            onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
        }
    }

    /**
     * This getter has the same name as the setter but makes no onMutation call, because reading
     * changes nothing.
     */
    public Function0<Unit> clickAction() {
        return super.getClickAction();
    }

    @Override
    public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
            int visibleHeight, int visibleWidth, CallToActionViewHolder object) {
        // The custom listener is notified before the parent's handling. With no listener set, only
        // the parent runs.
        if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
            onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
        }
        super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
    }

    @Override
    public void onVisibilityStateChanged(int visibilityState, CallToActionViewHolder object) {
        if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
            onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
        }
        super.onVisibilityStateChanged(visibilityState, object);
    }

    @Override
    public CallToActionListItem_ show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public CallToActionListItem_ onVisibilityChanged(
            OnModelVisibilityChangedListener<CallToActionListItem_, CallToActionViewHolder> onModelVisibilityChangedListener) {
        // Setting a listener counts as a mutation, even though equals only notices whether one is
        // present.
        onMutation();
        this.onModelVisibilityChangedListener_epoxyGeneratedModel = onModelVisibilityChangedListener;
        return this;
    }

    @Override
    public CallToActionListItem_ onVisibilityStateChanged(
            OnModelVisibilityStateChangedListener<CallToActionListItem_, CallToActionViewHolder> onModelVisibilityStateChangedListener) {
        onMutation();
        this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = onModelVisibilityStateChangedListener;
        return this;
    }

    @Override
    public CallToActionListItem_ id(long id) {
        // The id, layout and visibility setters delegate to the parent and return this as
        // CallToActionListItem_. None of them call onMutation in this class.
        super.id(id);
        return this;
    }

    @Override
    public CallToActionListItem_ id(@Nullable Number... ids) {
        super.id(ids);
        return this;
    }

    @Override
    public CallToActionListItem_ id(long id1, long id2) {
        super.id(id1, id2);
        return this;
    }

    @Override
    public CallToActionListItem_ id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public CallToActionListItem_ id(@Nullable CharSequence key,
            @Nullable CharSequence... keys) {
        super.id(key, keys);
        return this;
    }

    @Override
    public CallToActionListItem_ id(@Nullable CharSequence key, long id1) {
        super.id(key, id1);
        return this;
    }

    @LayoutRes
    @Override
    protected int getDefaultLayout() {
        // This layout is used unless layout() has set a different resource.
        return R.layout.call_to_action_view_holder;
    }
}
