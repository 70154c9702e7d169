package com.edu.networkschool.global;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.edu.networkschool.AppTest;
import com.edu.networkschool.global.EnumCollect.HTUpLoadResultEnum;
import com.edu.networkschool.global.EnumCollect.HTUpLoadTypeEnum;
import com.edu.networkschool.utils.QiNiuUtil;
import com.qiniu.android.http.ResponseInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

import stubserver.ApiServer;

/** HTUpLoadManager through the real qiniu SDK against the stub upload service. */
public class UploadTest extends AppTest {

    private final HTUpLoadManager upload = new HTUpLoadManager();
    /** Each report: result, error, tag, key, info, response. */
    private final List<Object[]> reports = new ArrayList<Object[]>();
    private final byte[] bytes = "photo bytes \u0000\u00ff\r\n--".getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);

    {
        upload.setListener(new HTUpLoadManager.HTUploadListener() {
            @Override
            public void httpResult(HTUpLoadResultEnum result, String error, HTUpLoadTypeEnum type, String tag,
                    String key, ResponseInfo info, JSONObject response) {
                reports.add(new Object[] {result, error, tag, key, info, response});
            }

            @Override
            public void httpProcess(String key, double percent) {
            }
        });
    }

    private Object[] next() {
        int count = reports.size();
        waitFor("upload report", () -> reports.size() > count);
        return reports.get(count);
    }

    private File file() throws Exception {
        File file = File.createTempFile("photo", ".png");
        Files.write(file.toPath(), bytes);
        return file;
    }

    @Test
    public void uploadReportsTheUrlThatServesTheBytes() throws Exception {
        String userNumb = logIn("13800000001").getUserNumb();
        String[] tokens = new String[3];
        upload.init(userNumb, (result, error, image, audio, video) -> {
            tokens[0] = image;
            tokens[1] = audio;
            tokens[2] = video;
        });
        waitFor("tokens", () -> tokens[0] != null);
        assertTrue(tokens[1] != null && tokens[2] != null && !tokens[0].equals(tokens[1]));

        upload.upLoadFile(userNumb, "photo", null, file(), HTUpLoadTypeEnum.Image);
        Object[] report = next();
        assertEquals(HTUpLoadResultEnum.SUCCESSFUL, report[0]);
        assertEquals("photo", report[2]);
        String url = ((JSONObject) report[5]).getString("url");
        assertEquals("http://cdn.qiniu.example/files/" + userNumb + "/" + report[3], url);
        assertArrayEquals(bytes, get(QiNiuUtil.getRectangle300(url)));

        // bytes under a made-up key, with the voice token
        upload.upLoadFile("", bytes, HTUpLoadTypeEnum.Voice);
        report = next();
        assertEquals(HTUpLoadResultEnum.SUCCESSFUL, report[0]);
        assertEquals("voice", ((JSONObject) report[5]).getString("bucket"));
        assertArrayEquals(bytes, get(((JSONObject) report[5]).getString("url")));
    }

    @Test
    public void missingFileAndRefusedTokenReportFailure() throws Exception {
        upload.upLoadFile("100001", "gone", "k1", new File("/no/such/file.png"), HTUpLoadTypeEnum.Image);
        Object[] report = next();
        assertEquals(HTUpLoadResultEnum.FAILD, report[0]);
        assertEquals("gone", report[2]);

        // the service changes its key: the tokens the app holds are refused
        ApiServer.store().table("uploadkeys").get(0).put("SecretKey", "another secret");
        upload.upLoadFile("100001", "photo", "k2", file(), HTUpLoadTypeEnum.Image);
        report = next();
        assertEquals(HTUpLoadResultEnum.FAILD, report[0]);
        assertEquals(401, ((ResponseInfo) report[4]).statusCode);
        assertNull(ApiServer.store().find("files", "Key", "100001/k2"));
    }
}
