/*
 * Hooks the shared game code calls: open links, show or hide ads.
 */
package ru.ixmemex.klad2;

/**
 * Вызовы платформо-зависимого функционала
 *
 */

public interface PlatformCallbacks {
    public void openUrl(String url);
    public void setAdVisible(boolean visible);
}
