package com.torritro.f.ch.base.inter;

/**
 * Asked by the list fragments for data: refresh = true for the first page, false for the next.
 */
public interface OnQueryData {

    void onQuery(boolean refresh);
}
