package it.quanolio.shopping.ui.rows.helper;

import androidx.annotation.Nullable;
import com.airbnb.epoxy.EpoxyModel;
import java.util.List;

/** The setters of RowCarouselModel_ that its callers use. */
public interface RowCarouselModelBuilder {
    RowCarouselModelBuilder id(@Nullable CharSequence key);

    RowCarouselModelBuilder models(List<? extends EpoxyModel<?>> models);
}
