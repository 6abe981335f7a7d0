package it.quanolio.shopping.ui.rows.types.games.list.view;

import androidx.annotation.Nullable;
import it.quanolio.shopping.api.model.rows.Loadable;
import it.quanolio.shopping.api.model.rows.RowItem;
import it.quanolio.shopping.ui.rows.RowsFragmentKt;
import it.quanolio.shopping.ui.rows.types.competitions.list.view.CompetitionsListItem_;

/** The game list's model: a game shown as the competition card that the home rows show it as. */
public class GamesListItem_ extends CompetitionsListItem_ {

    @Override
    public GamesListItem_ id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    /** Takes a game (or its loading placeholder) and shows it as its competition card. */
    @Override
    @SuppressWarnings({"rawtypes", "unchecked"})
    public GamesListItem_ item(Loadable item) {
        super.item(item instanceof Loadable.Data
                ? new Loadable.Data<>(RowsFragmentKt.asCompetitionCard((RowItem) ((Loadable.Data) item).getData()))
                : new Loadable.LoadingObject<RowItem.Competition>());
        return this;
    }
}
