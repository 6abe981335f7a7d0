package it.quanolio.shopping.ui.rows.types.posts;

import androidx.annotation.Nullable;

/** The setters of MidSectionItem_ that its callers use. */
public interface MidSectionItemBuilder {
    MidSectionItemBuilder id(@Nullable CharSequence key);

    MidSectionItemBuilder title(String title);
}
