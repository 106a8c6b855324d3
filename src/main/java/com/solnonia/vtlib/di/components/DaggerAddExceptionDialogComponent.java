/*
 * Builds the injector for AddExceptionDialog from an ApplicationComponent. A caller sets the
 * dialog and the application component on the Builder returned by builder(), then calls build().
 * The result is a component whose inject method copies six dependencies from the application
 * component into the dialog. No dependencies are cached here, so each inject call asks the
 * application component again.
 */
package com.solnonia.vtlib.di.components;

import com.solnonia.drivertraq.dialogs.AddExceptionDialog;
import com.solnonia.drivertraq.dialogs.AddExceptionDialog_MembersInjector;

import dagger.internal.Preconditions;

public abstract class DaggerAddExceptionDialogComponent {
    public static AddExceptionDialogComponent.Builder builder() {
        return new Builder();
    }

    /**
     * Collects the two required inputs. Each setter rejects null at once with
     * NullPointerException. A second call to the same setter replaces the earlier value.
     */
    private static final class Builder implements AddExceptionDialogComponent.Builder {
        private ApplicationComponent applicationComponent;
        private AddExceptionDialog fragment;

        private Builder() {
        }

        @Override // com.solnonia.vtlib.di.components.AddExceptionDialogComponent.Builder
        public Builder fragment(AddExceptionDialog addExceptionDialog) {
            this.fragment = Preconditions.checkNotNull(addExceptionDialog);
            return this;
        }

        @Override // com.solnonia.vtlib.di.components.AddExceptionDialogComponent.Builder
        public Builder applicationComponent(ApplicationComponent applicationComponent) {
            this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
            return this;
        }

        @Override // com.solnonia.vtlib.di.components.AddExceptionDialogComponent.Builder
        public AddExceptionDialogComponent build() {
            // checkBuilderRequirement throws IllegalStateException naming the class when a setter
            // was never called, so both fields are known to be set when the implementation is
            // created. Each call to build returns a new, independent component.
            Preconditions.checkBuilderRequirement(this.fragment, AddExceptionDialog.class);
            Preconditions.checkBuilderRequirement(this.applicationComponent, ApplicationComponent.class);
            return new AddExceptionDialogComponentImpl(this.applicationComponent, this.fragment);
        }
    }

    /**
     * Keeps only the application component, from which every dependency is read at injection time.
     */
    private static final class AddExceptionDialogComponentImpl implements AddExceptionDialogComponent {
        private final AddExceptionDialogComponentImpl addExceptionDialogComponentImpl;
        private final ApplicationComponent applicationComponent;

        @Override // com.solnonia.vtlib.di.components.AddExceptionDialogComponent
        public void inject(AddExceptionDialog addExceptionDialog) {
            injectAddExceptionDialog(addExceptionDialog);
        }

        /**
         * The dialog passed in is not stored. inject works only on the instance it receives as its
         * argument.
         */
        private AddExceptionDialogComponentImpl(ApplicationComponent applicationComponent, AddExceptionDialog addExceptionDialog) {
            this.addExceptionDialogComponentImpl = this;
            this.applicationComponent = applicationComponent;
        }

        /**
         * Fetches each dependency from the application component and assigns it to the dialog
         * through its members injector. checkNotNullFromComponent throws NullPointerException if
         * the application component returns null for any of them. Whether repeated calls get the
         * same instances depends on the application component.
         */
        private AddExceptionDialog injectAddExceptionDialog(AddExceptionDialog addExceptionDialog) {
            AddExceptionDialog_MembersInjector.injectDevicePrefs(addExceptionDialog, Preconditions.checkNotNullFromComponent(this.applicationComponent.getDevicePrefs()));
            AddExceptionDialog_MembersInjector.injectDriverDailyDao(addExceptionDialog, Preconditions.checkNotNullFromComponent(this.applicationComponent.getDriverDailyDao()));
            AddExceptionDialog_MembersInjector.injectDriverDailyUtil(addExceptionDialog, Preconditions.checkNotNullFromComponent(this.applicationComponent.getDriverDailyUtil()));
            AddExceptionDialog_MembersInjector.injectEldEventActions(addExceptionDialog, Preconditions.checkNotNullFromComponent(this.applicationComponent.getEldEventActions()));
            AddExceptionDialog_MembersInjector.injectEventFactory(addExceptionDialog, Preconditions.checkNotNullFromComponent(this.applicationComponent.getEventFactory()));
            AddExceptionDialog_MembersInjector.injectSyncHelper(addExceptionDialog, Preconditions.checkNotNullFromComponent(this.applicationComponent.getSyncHelper()));
            return addExceptionDialog;
        }
    }
}
