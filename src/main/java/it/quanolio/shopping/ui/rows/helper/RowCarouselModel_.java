package it.quanolio.shopping.ui.rows.helper;

import android.view.ViewGroup;
import android.view.ViewParent;
import androidx.annotation.Nullable;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The model Epoxy generates for the RowCarousel view, written as source (the build runs no
 * annotation processor): the view is built in code and shows the models it is given.
 */
public class RowCarouselModel_ extends EpoxyModel<RowCarousel> implements GeneratedModel<RowCarousel>, RowCarouselModelBuilder {
    private List<? extends EpoxyModel<?>> models = new ArrayList<>();

    @Override
    public RowCarouselModel_ id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    /** Copied, so later additions to the caller's list don't change a model already built. */
    @Override
    public RowCarouselModel_ models(List<? extends EpoxyModel<?>> models) {
        onMutation();
        this.models = new ArrayList<>(models);
        return this;
    }

    @Override
    public RowCarousel buildView(ViewGroup parent) {
        RowCarousel view = new RowCarousel(parent.getContext());
        view.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    @Override
    public void bind(RowCarousel view) {
        view.setModels(models);
    }

    @Override
    public void unbind(RowCarousel view) {
        view.clear();
    }

    @Override
    public void handlePreBind(EpoxyViewHolder viewHolder, RowCarousel view, int position) {
    }

    @Override
    public void handlePostBind(RowCarousel view, int position) {
    }

    /** Built in code: Epoxy gives the model a view type of its own. */
    @Override
    protected int getViewType() {
        return 0;
    }

    @Override
    protected int getDefaultLayout() {
        throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
    }

    @Override
    public boolean equals(Object o) {
        return o == this || (o instanceof RowCarouselModel_ && super.equals(o) && models.equals(((RowCarouselModel_) o).models));
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), models);
    }
}
