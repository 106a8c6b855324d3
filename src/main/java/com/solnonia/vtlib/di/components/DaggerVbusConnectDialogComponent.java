/*
 * Builds the injector for VbusConnectDialog. The Builder takes the dialog and the
 * ApplicationComponent and must have both before build succeeds. The resulting component's inject
 * method copies EquipmentUtil and UserUtils from the application component into the dialog. It
 * keeps nothing else between calls.
 */
package com.solnonia.vtlib.di.components;

import com.solnonia.vtlib.dialogs.vbus.VbusConnectDialog;
import com.solnonia.vtlib.dialogs.vbus.VbusConnectDialog_MembersInjector;

import dagger.internal.Preconditions;

public abstract class DaggerVbusConnectDialogComponent {
    public static VbusConnectDialogComponent.Builder builder() {
        return new Builder();
    }

    /**
     * Each setter throws NullPointerException on null. A repeated call overwrites the earlier
     * value.
     */
    private static final class Builder implements VbusConnectDialogComponent.Builder {
        private ApplicationComponent applicationComponent;
        private VbusConnectDialog fragment;

        private Builder() {
        }

        @Override // com.solnonia.vtlib.di.components.VbusConnectDialogComponent.Builder
        public Builder fragment(VbusConnectDialog vbusConnectDialog) {
            this.fragment = Preconditions.checkNotNull(vbusConnectDialog);
            return this;
        }

        @Override // com.solnonia.vtlib.di.components.VbusConnectDialogComponent.Builder
        public Builder applicationComponent(ApplicationComponent applicationComponent) {
            this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
            return this;
        }

        @Override // com.solnonia.vtlib.di.components.VbusConnectDialogComponent.Builder
        public VbusConnectDialogComponent build() {
            // Fails with IllegalStateException when a setter was skipped, before any component is
            // created.
            Preconditions.checkBuilderRequirement(this.fragment, VbusConnectDialog.class);
            Preconditions.checkBuilderRequirement(this.applicationComponent, ApplicationComponent.class);
            return new VbusConnectDialogComponentImpl(this.applicationComponent, this.fragment);
        }
    }

    private static final class VbusConnectDialogComponentImpl implements VbusConnectDialogComponent {
        private final ApplicationComponent applicationComponent;
        private final VbusConnectDialogComponentImpl vbusConnectDialogComponentImpl;

        @Override // com.solnonia.vtlib.di.components.VbusConnectDialogComponent
        public void inject(VbusConnectDialog vbusConnectDialog) {
            injectVbusConnectDialog(vbusConnectDialog);
        }

        /**
         * The dialog argument is not kept; injection applies only to the instance given to inject.
         */
        private VbusConnectDialogComponentImpl(ApplicationComponent applicationComponent, VbusConnectDialog vbusConnectDialog) {
            this.vbusConnectDialogComponentImpl = this;
            this.applicationComponent = applicationComponent;
        }

        /**
         * Both dependencies are read from the application component on every call.
         * checkNotNullFromComponent throws NullPointerException if either comes back null, and in
         * that case the second is not assigned when the first fails.
         */
        private VbusConnectDialog injectVbusConnectDialog(VbusConnectDialog vbusConnectDialog) {
            VbusConnectDialog_MembersInjector.injectEquipmentUtil(vbusConnectDialog, Preconditions.checkNotNullFromComponent(this.applicationComponent.getEquipmentUtil()));
            VbusConnectDialog_MembersInjector.injectUserUtils(vbusConnectDialog, Preconditions.checkNotNullFromComponent(this.applicationComponent.getUserUtils()));
            return vbusConnectDialog;
        }
    }
}
