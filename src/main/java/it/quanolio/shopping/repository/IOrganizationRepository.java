package it.quanolio.shopping.repository;

import androidx.annotation.Nullable;
import io.reactivex.Single;
import it.quanolio.shopping.api.model.organization.Organization;

public interface IOrganizationRepository {

    /** The mall as last fetched, or null before the first fetch. */
    @Nullable
    Organization getOrganization();

    Single<Organization> refreshOrganization();
}
