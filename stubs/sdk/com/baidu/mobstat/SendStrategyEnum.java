// Stand-in for the Baidu Mobile Stat SDK (com.baidu.mobstat): the log send strategy the app names.
package com.baidu.mobstat;

public enum SendStrategyEnum {
    SET_TIME_INTERVAL
}
