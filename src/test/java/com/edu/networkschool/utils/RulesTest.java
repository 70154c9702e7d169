/*
 * Tests the helper classes that screens and server calls depend on by calling each one directly
 * with fixed inputs and checking for exact outputs. The helpers cover extracting the JSON reply
 * from a wrapped or quoted server response, and looking up provinces, cities, districts and their
 * codes in the area data shipped with the app. They also cover formatting relative times,
 * durations and file sizes, validating phone numbers, MD5 hashing, and adding thumbnail parameters
 * to image URLs. The area test gets its Context from Robolectric's RuntimeEnvironment.
 */
package com.edu.networkschool.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.edu.networkschool.AppTest;
import com.edu.networkschool.entity.AreaModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The rules of the app's helpers that screens and server calls rest on. */
public class RulesTest extends AppTest {

    @Test
    public void cutJsonGivesTheReplyObject() throws Exception {
        String reply = "{\"resultCode\":1,\"actionType\":\"Common/GetCode\",\"message\":\"ok\",\"data\":[{\"Code\":\"1234\"}]}";
        assertEquals(reply, Utils.cutJson(reply));
        // A reply wrapped in an XML string element, as the web service sends it, must come back as
        // the bare JSON object.
        assertEquals(reply, Utils.cutJson("<?xml version=\"1.0\"?><string xmlns=\"http://tempuri.org/\">" + reply + "</string>"));
        String quoted = JSONObject.quote(reply);
        // A JSON-quoted reply, with escaped quotes, must still parse down to its data array, so
        // cutJson also undoes the quoting.
        assertEquals("1234", new JSONObject(Utils.cutJson(quoted)).getJSONArray("data").getJSONObject(0).getString("Code"));
        // Input that holds no JSON object is returned unchanged.
        assertEquals("error", Utils.cutJson("error"));
    }

    @Test
    public void areasFromTheShippedFile() {
        AreaUtil areas = new AreaUtil(RuntimeEnvironment.getApplication());
        assertTrue(names(areas.getProvince()).containsAll(List.of("北京市", "浙江省", "四川省")));
        List<String> cities = names(areas.getCity("浙江省"));
        assertEquals(List.of("杭州市", "宁波市"), cities.subList(0, 2));
        // The shipped file lists 11 cities for the province, in file order.
        assertEquals(11, cities.size());
        List<AreaModel> districts = areas.getDistricts("浙江省", "杭州市");
        assertEquals(List.of("上城区", "下城区"), names(districts).subList(0, 2));
        assertEquals("330106", districts.get(4).getCode());
        // A city that is not under the given province gives an empty list, not null.
        assertTrue(areas.getDistricts("浙江省", "深圳市").isEmpty());
        assertEquals("330105", areas.getAreaCode("拱墅区"));
        assertNull(areas.getAreaCode("火星区"));
        // the codes the server stores for its users
        assertEquals("浙江省 杭州市 西湖区", areas.getAreaName("330106"));
        // A municipality's name has two parts, and a city-level code such as 510100 yields only
        // the province and city.
        assertEquals("北京市 海淀区", areas.getAreaName("110108"));
        assertEquals("四川省 成都市", areas.getAreaName("510100"));
        assertNull(areas.getAreaName("000000"));
        assertNull(areas.getAreaName(null));
    }

    /**
     * Collects getCounty from each area in list order, for province, city and district lists
     * alike.
     */
    private static List<String> names(List<AreaModel> areas) {
        List<String> names = new ArrayList<String>();
        for (AreaModel area : areas) {
            names.add(area.getCounty());
        }
        return names;
    }

    @Test
    public void timesAndLengthsAsScreensShowThem() throws Exception {
        // Fixing "now" by parsing a date keeps these relative results independent of the clock.
        long now = DateUtils.getString3ToDate("2016-05-31 12:00:00");
        // The traced thresholds are as follows: 59 s gives the "just now" text, and 5 min 0.5 s
        // floors to 5 minutes. One second under 24 h gives 23 hours, and 29 days 23:59:59 gives 29
        // days. Exactly 30 days, or a time after now, falls back to the date.
        assertEquals("刚刚", DateUtils.getAllTutorTiem(now, now - 59000));
        assertEquals("5分钟前", DateUtils.getAllTutorTiem(now, now - 5 * 60000 - 500));
        assertEquals("23小时前", DateUtils.getAllTutorTiem(now, now - 24 * 3600000 + 1000));
        assertEquals("29天前", DateUtils.getAllTutorTiem(now, DateUtils.getString3ToDate("2016-05-01 12:00:01")));
        assertEquals("2016-05-01", DateUtils.getAllTutorTiem(now, DateUtils.getString3ToDate("2016-05-01 12:00:00")));
        assertEquals("2016-06-01", DateUtils.getAllTutorTiem(now, DateUtils.getString3ToDate("2016-06-01 08:00:00")));
        // These two calls read the real clock, and the extra half second or second keeps the
        // elapsed time above the boundary while the call runs.
        assertEquals("3分钟前", DateUtils.formatDate(System.currentTimeMillis() - 3 * 60000 - 500));
        assertEquals("2小时前", DateUtils.convertTimeToFormat(System.currentTimeMillis() / 1000 - 2 * 3600 - 1));

        assertEquals("2016-05-01", DateUtils.getDateToDate("2016-05-01 12:30:00"));
        assertEquals("长期有效", DateUtils.getDateToDate("长期有效"));
        assertEquals("00:59", DateUtils.secondToHour("59"));
        // The fraction is dropped, so 125.8 s gives 2 min 5 s. Hours appear only from 3600 s, with
        // no leading zero.
        assertEquals("02:05", DateUtils.secondToHour("125.8"));
        assertEquals("1:02:05", DateUtils.secondToHour("3725"));
        // This takes milliseconds, and 125999 ms truncates to 125 s, which is 02:05.
        assertEquals("02:05", FileUtils.getFileTimeLength(125999));
        // 1572864 bytes is 1.5 × 1048576, so unit 3 means megabytes, and 10486 bytes is about
        // 0.0100 MB, which rounds to 0.01.
        assertEquals(1.5, FileUtils.FormetFileSize(1572864, 3), 0);
        assertEquals(0.01, FileUtils.FormetFileSize(10486, 3), 0);
    }

    @Test
    public void phonesHashesAndThumbnails() {
        assertTrue(CharCheckUtil.isPhoneNum("13800000001"));
        assertTrue(CharCheckUtil.isPhoneNum("19912345678"));
        // This rejects a second digit of 2, 10 or 12 digits, a letter, a leading space, an empty
        // string and null.
        for (String bad : new String[] {"12800000001", "1380000000", "138000000012", "1380000000a", " 13800000001", "", null}) {
            assertFalse(bad, CharCheckUtil.isPhoneNum(bad));
        }
        // HashID = md5(mobile|date), 32 lower-case hex digits
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Utils.md5("abc"));
        assertEquals(32, MD5Utils.md5("13800000001|2016-05-01").length());

        String url = "http://cdn.qiniu.example/files/100001/a.png";
        assertEquals(url + "?imageView2/2/w/300/h/300", QiNiuUtil.getRectangle300(url));
        assertEquals(url + "?imageView2/2/w/1024/h/1024", QiNiuUtil.getRectangle1024(url));
        // The square thumbnail uses imageView2 mode 1 and the rectangles use mode 2.
        assertEquals(url + "?imageView2/1/w/200/h/200", QiNiuUtil.getSquare200(url));
        // A URL that already has a query is left alone, as are local paths, the empty string and
        // null.
        assertEquals(url + "?v=1", QiNiuUtil.getRectangle300(url + "?v=1"));
        assertEquals("/sdcard/DCIM/a.jpg", QiNiuUtil.getRectangle300("/sdcard/DCIM/a.jpg"));
        assertEquals("", QiNiuUtil.getRectangle300(""));
        assertNull(QiNiuUtil.getSquare200(null));
    }
}
