// Part of the stub API server (see ApiServer): the Common controller, and the help pages of the
// product's web host (m.school.example).
package stubserver;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CommonApi {

    static void register() {
        ApiServer.route("Common/GetVersions", CommonApi::getVersions);
        ApiServer.context("/help.html", CommonApi::page);
        ApiServer.context("/couponhelp.html", CommonApi::page);
    }

    /** GET /help.html, /couponhelp.html: the pages of the product's web host, from stubs/web/. */
    static void page(HttpExchange exchange) throws IOException {
        File page = Store.file("stubs/web" + exchange.getRequestURI().getPath());
        ApiServer.send(exchange, 200, "text/html; charset=utf-8", Files.readAllBytes(page.toPath()));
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
