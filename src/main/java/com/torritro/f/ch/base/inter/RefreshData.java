package com.torritro.f.ch.base.inter;

/**
 * A page whose data its host can ask to reload.
 */
public interface RefreshData {

    void refreshData();
}
