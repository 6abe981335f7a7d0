package it.quanolio.shopping.ui.rows.types.posts;

import androidx.annotation.Nullable;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** The setters of MidSectionItem_ that its callers use. */
public interface MidSectionItemBuilder {
    MidSectionItemBuilder id(@Nullable CharSequence key);

    MidSectionItemBuilder title(String title);

    MidSectionItemBuilder clickAction(Function0<Unit> clickAction);
}
