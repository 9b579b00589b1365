/*
 * Callback that takes a region tag string and a boolean check state.
 */
package com.cylelia.woaicaichengyu.util;

public interface OnChangedListener {
    public void OnChanged(String strRegionTag, boolean checkState);
}
