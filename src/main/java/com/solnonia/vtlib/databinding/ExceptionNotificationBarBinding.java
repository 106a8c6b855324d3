package com.solnonia.vtlib.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.solnonia.evvivan.R;

/**
 * View binding class for the exception notification bar layout.
 * <p>
 * This wrapper provides direct, type-safe access to the views defined in:
 * <b>exception_notification_bar.xml</b>
 * <p>
 * Binding allows interaction with UI components without using {@code findViewById()}.
 */
public final class ExceptionNotificationBarBinding {

  /** Root layout view */
  @NonNull
  private final View rootView;

  /** Close button inside the notification bar */
  @NonNull
  public final TextView closeBtn;

  /** Text displaying the notification message */
  @NonNull
  public final TextView notificationMessageTV;

  /** Notification bar container (RelativeLayout) */
  @NonNull
  public final RelativeLayout vbusDisconnectedNotificationBar;

  /**
   * Private constructor. Called by {@link #bind(View)}.
   *
   * @param rootView                     Root view returned from XML inflation
   * @param closeBtn                     Close button
   * @param notificationMessageTV        Message text view
   * @param vbusDisconnectedNotificationBar  Notification container bar
   */
  private ExceptionNotificationBarBinding(
      @NonNull View rootView,
      @NonNull TextView closeBtn,
      @NonNull TextView notificationMessageTV,
      @NonNull RelativeLayout vbusDisconnectedNotificationBar
  ) {
    this.rootView = rootView;
    this.closeBtn = closeBtn;
    this.notificationMessageTV = notificationMessageTV;
    this.vbusDisconnectedNotificationBar = vbusDisconnectedNotificationBar;
  }

  /**
   * Creates a {@link ExceptionNotificationBarBinding} instance from an already-inflated XML view.
   *
   * @param rootView The inflated view
   * @return Binding linking XML IDs to UI widgets
   */
  @NonNull
  public static ExceptionNotificationBarBinding bind(@NonNull View rootView) {
    // id keeps the ID under lookup, so the throw below names the first view that was not found.
    int id;
    missingId: {
      id = R.id.closeBtn;
      TextView closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.notificationMessageTV;
      TextView notificationMessageTV = ViewBindings.findChildViewById(rootView, id);
      if (notificationMessageTV == null) {
        break missingId;
      }

      // The bar is found as a child of rootView, so it is a different view from the root, which is
      // held only as a plain View.
      id = R.id.vbusDisconnectedNotificationBar;
      RelativeLayout vbusDisconnectedNotificationBar = ViewBindings.findChildViewById(rootView, id);
      if (vbusDisconnectedNotificationBar == null) {
        break missingId;
      }

      // No cast is made, so any root view type is accepted. The other bindings here require a
      // specific layout class for their root.
      return new ExceptionNotificationBarBinding(rootView, closeBtn, notificationMessageTV,
            vbusDisconnectedNotificationBar);
    }
    // Reached only through a break. id then holds the first missing ID, turned into its full
    // resource name for the message.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
