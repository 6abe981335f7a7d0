/*
 * Concrete model for MidSectionItem. Each chainable setter calls onMutation before storing its
 * value through the base setter, so Epoxy can check that a model is not changed after it was
 * added. The model also creates the holder, names the item_mid_section layout, and defines
 * equality for diffing.
 */
package it.quanolio.shopping.ui.rows.types.posts;

import android.view.ViewParent;
import androidx.annotation.Nullable;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import it.quanolio.shopping.R;
import java.util.Objects;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** Epoxy's generated model of MidSectionItem, written as source (no annotation processing here). */
public class MidSectionItem_ extends MidSectionItem implements GeneratedModel<MidSectionViewHolder>, MidSectionItemBuilder {
    @Override
    public MidSectionItem_ id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public MidSectionItem_ title(String title) {
        onMutation();
        super.setTitle(title);
        return this;
    }

    @Override
    public MidSectionItem_ clickAction(Function0<Unit> clickAction) {
        onMutation();
        super.setClickAction(clickAction);
        return this;
    }

    @Override
    protected MidSectionViewHolder createNewHolder(ViewParent parent) {
        return new MidSectionViewHolder();
    }

    @Override
    public void handlePreBind(EpoxyViewHolder viewHolder, MidSectionViewHolder holder, int position) {
    }

    @Override
    public void handlePostBind(MidSectionViewHolder holder, int position) {
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.item_mid_section;
    }

    /**
     * Equal when the base model's equals holds and the titles match. clickAction is left out, so
     * two models that differ only in their action count as the same during diffing.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof MidSectionItem_) || !super.equals(o)) return false;
        MidSectionItem_ that = (MidSectionItem_) o;
        return Objects.equals(getTitle(), that.getTitle());
    }

    /**
     * Hashes the same fields that equals compares, so equal models always hash alike.
     */
    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), getTitle());
    }
}
