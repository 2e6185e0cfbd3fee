/*
 * MediaRouter callback that logs three route events and passes each of them on to a single
 * listener. The listener gets one argument-free signal whether a presentation display changed, a
 * route was selected or a route was unselected.
 */
package com.drateno.chat.utils;

import android.media.MediaRouter;

public class ScreenMirroringMediaRouterCallback extends MediaRouter.SimpleCallback {

    private final String tag = "ScreenMirroringMediaRouterCallback";
    private RouteChangeListener listener;

    /**
     * The listener is not checked, so a null listener makes the first route event throw
     * NullPointerException.
     */
    public ScreenMirroringMediaRouterCallback(RouteChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onRoutePresentationDisplayChanged(MediaRouter router, MediaRouter.RouteInfo info) {
        Logger.logDebug(tag, "onRoutePresentationDisplayChanged: info=" + info);
        listener.onRouteChanged();
    }

    @Override
    public void onRouteSelected(MediaRouter router, int type, MediaRouter.RouteInfo info) {
        Logger.logDebug(tag, "onRouteSelected: type=" + type + ", info=" + info);
        listener.onRouteChanged();
    }

    @Override
    public void onRouteUnselected(MediaRouter router, int type, MediaRouter.RouteInfo info) {
        Logger.logDebug(tag, "onRouteUnselected: type=" + type + ", info=" + info);
        listener.onRouteChanged();
    }

    /**
     * The callback passes no router or route info, so an implementation learns only that some
     * route change happened.
     */
    public interface RouteChangeListener{
        void onRouteChanged();
    }
}
