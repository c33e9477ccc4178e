package com.ralsadex.tvmanager.listener;

/**
 * Listener a client of the TV service registers; the service calls none of its members here.
 */
public interface DtvCamListener {
}
