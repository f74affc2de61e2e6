/*
 * Argument for UpdateTask: forceShow makes outcomes visible to the user, and autoCheck forces a
 * server query.
 */
package com.fenneza.traffic.mll.net;

public final class UpdateFlags {
    public boolean forceShow;
    public boolean autoCheck;

    public UpdateFlags(boolean forceShow, boolean autoCheck) {
        this.forceShow = forceShow;
        this.autoCheck = autoCheck;
    }
}
