// Part of the stub API server (see ApiServer): what an action answers, before the server wraps it
// in the envelope with the actionType.
package stubserver;

import com.alibaba.fastjson.JSONArray;

import java.util.List;

public class Reply {
    public final int resultCode;
    public final String message;
    public final JSONArray data = new JSONArray();

    public Reply(int resultCode, String message, List<?> data) {
        this.resultCode = resultCode;
        this.message = message == null ? "" : message;
        if (data != null) {
            this.data.addAll(data);
        }
    }

    public static Reply ok(String message, List<?> data) {
        return new Reply(1, message, data);
    }

    public static Reply refuse(String message) {
        return new Reply(0, message, null);
    }
}
