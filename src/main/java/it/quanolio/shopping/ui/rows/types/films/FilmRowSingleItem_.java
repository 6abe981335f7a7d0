/*
 * Gives the single film card its holder and layout and defines when two such models are equal. It
 * adds no setters and no listeners, so the item, image ratio and click action are read through the
 * superclass's getters.
 */
package it.quanolio.shopping.ui.rows.types.films;

import android.view.ViewParent;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import it.quanolio.shopping.R;
import it.quanolio.shopping.ui.rows.types.RowSingleViewHolder;
import java.util.Objects;

/** Epoxy's generated model of FilmRowSingleItem, written as source (no annotation processing here). */
public class FilmRowSingleItem_ extends FilmRowSingleItem implements GeneratedModel<RowSingleViewHolder>, FilmRowSingleItemBuilder {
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
        // Inflated for each new RowSingleViewHolder.
        return R.layout.item_film_single_item;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof FilmRowSingleItem_) || !super.equals(o)) return false;
        FilmRowSingleItem_ that = (FilmRowSingleItem_) o;
        // A change in the item, image ratio or click action makes Epoxy bind the model again; a
        // lambda click action compares by identity.
        return Objects.equals(getItem(), that.getItem())
                && getImageRatio() == that.getImageRatio()
                && Objects.equals(getClickAction(), that.getClickAction());
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), getItem(), getImageRatio(), getClickAction());
    }
}
