// Stand-in for ShareSDK (cn.sharesdk.framework): no share service here; init does nothing and
// each platform it hands out fails to share (see Platform).
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }

    public static Platform getPlatform(Context context, String name) {
        return new Platform(name);
    }
}
