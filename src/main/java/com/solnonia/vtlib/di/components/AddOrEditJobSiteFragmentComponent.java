package com.solnonia.vtlib.di.components;

import com.solnonia.hvat.jobsite.AddOrEditJobSiteFragment;

/**
 * Subcomponent that injects AddOrEditJobSiteFragment; built through its Builder from
 * the application component.
 */
public interface AddOrEditJobSiteFragmentComponent {
    void inject(AddOrEditJobSiteFragment fragment);

    interface Builder {
        Builder fragment(AddOrEditJobSiteFragment fragment);

        AddOrEditJobSiteFragmentComponent build();
    }
}
