/*
 * Builds the injector for AddOrEditEquipmentDialog. The Builder collects the dialog and the
 * ApplicationComponent, and build creates the implementation. Its constructor wires a provider
 * chain in which the dialog given to the builder and an EquipmentUtil source feed a module factory
 * that creates the presenter. inject then assigns that presenter plus two dependencies read
 * directly from the application component. The presenter provider is memoized, so one component
 * instance produces a single presenter shared by every inject call on it.
 */
package com.solnonia.vtlib.di.components;

import com.solnonia.drivertraq.equipment.addoredit.AddOrEditEquipmentPresenter;
import com.solnonia.drivertraq.equipment.addoredit.AddOrEditEquipmentDialog;
import com.solnonia.drivertraq.equipment.addoredit.AddOrEditEquipmentDialog_MembersInjector;
import com.solnonia.vtlib.di.modules.AddOrEditEquipmentDialogModule_ProvideAddOrEditEquipmentPresentFactory;
import com.solnonia.vtlib.util.EquipmentUtil;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public abstract class DaggerAddOrEditEquipmentDialogComponent {
    public static AddOrEditEquipmentDialogComponent.Builder builder() {
        return new Builder();
    }

    /**
     * Setters reject null with NullPointerException, and build throws IllegalStateException if
     * either input was never set. Each build call returns a new component with its own presenter.
     */
    private static final class Builder implements AddOrEditEquipmentDialogComponent.Builder {
        private ApplicationComponent applicationComponent;
        private AddOrEditEquipmentDialog fragment;

        private Builder() {
        }

        @Override // com.solnonia.vtlib.di.components.AddOrEditEquipmentDialogComponent.Builder
        public Builder fragment(AddOrEditEquipmentDialog addOrEditEquipmentDialog) {
            this.fragment = Preconditions.checkNotNull(addOrEditEquipmentDialog);
            return this;
        }

        @Override // com.solnonia.vtlib.di.components.AddOrEditEquipmentDialogComponent.Builder
        public Builder applicationComponent(ApplicationComponent applicationComponent) {
            this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
            return this;
        }

        @Override // com.solnonia.vtlib.di.components.AddOrEditEquipmentDialogComponent.Builder
        public AddOrEditEquipmentDialogComponent build() {
            Preconditions.checkBuilderRequirement(this.fragment, AddOrEditEquipmentDialog.class);
            Preconditions.checkBuilderRequirement(this.applicationComponent, ApplicationComponent.class);
            return new AddOrEditEquipmentDialogComponentImpl(this.applicationComponent, this.fragment);
        }
    }

    private static final class AddOrEditEquipmentDialogComponentImpl implements AddOrEditEquipmentDialogComponent {
        private final ApplicationComponent applicationComponent;
        private final AddOrEditEquipmentDialogComponentImpl addOrEditEquipmentDialogComponentImpl;
        /**
         * The four providers are assigned once in initialize and are not replaced afterwards.
         */
        private Provider dialogProvider;
        private Provider fragmentProvider;
        private Provider getEquipmentUtilProvider;
        private Provider provideAddOrEditEquipmentPresentProvider;

        /**
         * Reads EquipmentUtil from the application component on every get rather than caching it.
         * It throws NullPointerException when the application component returns null.
         */
        private static final class GetEquipmentUtilProvider implements Provider {
            private final ApplicationComponent applicationComponent;

            GetEquipmentUtilProvider(ApplicationComponent applicationComponent) {
                this.applicationComponent = applicationComponent;
            }

            @Override // dagger.internal.Provider, javax.inject.Provider
            public EquipmentUtil get() {
                return Preconditions.checkNotNullFromComponent(this.applicationComponent.getEquipmentUtil());
            }
        }

        @Override // com.solnonia.vtlib.di.components.AddOrEditEquipmentDialogComponent
        public void inject(AddOrEditEquipmentDialog addOrEditEquipmentDialog) {
            injectAddOrEditEquipmentDialog(addOrEditEquipmentDialog);
        }

        private AddOrEditEquipmentDialogComponentImpl(ApplicationComponent applicationComponent, AddOrEditEquipmentDialog addOrEditEquipmentDialog) {
            this.addOrEditEquipmentDialogComponentImpl = this;
            this.applicationComponent = applicationComponent;
            initialize(applicationComponent, addOrEditEquipmentDialog);
        }

        /**
         * Runs from the constructor, so the provider graph exists before any inject call. Nothing
         * is created yet; each provider is only resolved when get is first called.
         */
        private void initialize(ApplicationComponent applicationComponent, AddOrEditEquipmentDialog addOrEditEquipmentDialog) {
            // Wraps the exact dialog instance passed to the builder; get always returns that
            // object.
            this.fragmentProvider = InstanceFactory.create(addOrEditEquipmentDialog);
            // DoubleCheck memoizes: the first get computes the value and later gets return the
            // same object. Here the wrapped value is already a fixed instance.
            this.dialogProvider = DoubleCheck.provider(this.fragmentProvider);
            GetEquipmentUtilProvider getEquipmentUtilProvider = new GetEquipmentUtilProvider(applicationComponent);
            this.getEquipmentUtilProvider = getEquipmentUtilProvider;
            // The presenter factory receives the dialog provider and the EquipmentUtil provider.
            // The DoubleCheck wrapper ensures the factory runs at most once per component. The
            // first get therefore also triggers the first EquipmentUtil fetch.
            this.provideAddOrEditEquipmentPresentProvider = DoubleCheck.provider(AddOrEditEquipmentDialogModule_ProvideAddOrEditEquipmentPresentFactory.create(this.dialogProvider, getEquipmentUtilProvider));
        }

        /**
         * The presenter comes from the builder's dialog, not from this method's argument. If
         * inject receives a different dialog instance, it is given a presenter built around the
         * builder's dialog. The cast is needed because the provider field is declared as a raw
         * Provider.
         */
        private AddOrEditEquipmentDialog injectAddOrEditEquipmentDialog(AddOrEditEquipmentDialog addOrEditEquipmentDialog) {
            AddOrEditEquipmentDialog_MembersInjector.injectAddOrEditEquipmentPresenter(addOrEditEquipmentDialog, (AddOrEditEquipmentPresenter) this.provideAddOrEditEquipmentPresentProvider.get());
            AddOrEditEquipmentDialog_MembersInjector.injectDevicePrefs(addOrEditEquipmentDialog, Preconditions.checkNotNullFromComponent(this.applicationComponent.getDevicePrefs()));
            AddOrEditEquipmentDialog_MembersInjector.injectUserUtils(addOrEditEquipmentDialog, Preconditions.checkNotNullFromComponent(this.applicationComponent.getUserUtils()));
            return addOrEditEquipmentDialog;
        }
    }
}
