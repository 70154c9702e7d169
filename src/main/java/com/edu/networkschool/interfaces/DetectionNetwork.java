/*
 * Callbacks for reloading the data of a given net type and for reporting a network failure.
 */
package com.edu.networkschool.interfaces;

import com.edu.networkschool.global.EnumCollect;

public interface DetectionNetwork {
    void retry(EnumCollect.netType netType);

    void netError();
}
