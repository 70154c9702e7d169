// Part of the stub API server (see ApiServer): the Common controller.
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CommonApi {

    static void register() {
        ApiServer.route("Common/GetVersions", CommonApi::getVersions);
    }

    /** data = [the versions row with the highest VersionsNo], empty when the table is. */
    static Reply getVersions(Map<String, String> form) {
        JSONObject newest = null;
        for (JSONObject row : ApiServer.store().table("versions")) {
            if (newest == null || row.getIntValue("VersionsNo") > newest.getIntValue("VersionsNo")) {
                newest = row;
            }
        }
        List<JSONObject> data = new ArrayList<JSONObject>();
        if (newest != null) {
            data.add(newest);
        }
        return Reply.ok("ok", data);
    }
}
