package com.android.ui.widget.view.crouton;

/**
 * The listener interface for receiving lifecycle events of a Crouton.
 */
public interface LifecycleCallback {

    /**
     * onDisplayed is invoked immediately after the Crouton has been added to
     * it's parent.
     */
    public void onDisplayed();

    /**
     * onRemoved is invoked immediately after the Crouton has been removed from
     * it's parent
     */
    public void onRemoved();
}
