// Part of the stub API server (see ApiServer): the upload service the app reaches through the qiniu
// SDK, and Common/GetUpLoadToken that hands out its tokens. A token is
// "<access key>:<urlsafe base64 of HmacSHA1(secret, encoded policy)>:<encoded policy>", the policy
// {"scope": bucket of the kind, "deadline": seconds}. The SDK asks https://uc.qbox.me/v2/query
// for the upload host (UP_HOST), posts the multipart form (token, key, crc32, file) to
// http://UP_HOST/, and hands the JSON reply to the app, whose "url" (http://FILE_HOST/files/<key>)
// is served back from the files table (rows Key, Bucket, MimeType, Data). A file over 4 MB goes in
// blocks of 4 MB instead, each posted in chunks (mkblk, then bput) and kept in the blocks table
// (rows Ctx, Bucket, Size, Data) until mkfile joins them into the file and gets the same reply.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class UploadApi {

    public static final String UP_HOST = "up.qiniu.example";
    public static final String FILE_HOST = "cdn.qiniu.example";
    /** Seconds a token stays valid. */
    static final long TOKEN_LIFE = 3600;
    static final List<String> BUCKETS = Arrays.asList("image", "voice", "video");
    /** Bytes of a block of the block upload, and of the parts the hash of a file is made of. */
    static final int BLOCK_SIZE = 4 * 1024 * 1024;

    static void register() {
        ApiServer.route("Common/GetUpLoadToken", UploadApi::getUpLoadToken);
        ApiServer.context("/v2/query", UploadApi::query);
        ApiServer.context("/files/", UploadApi::file);
        ApiServer.context("/mkblk/", UploadApi::putBlock);
        ApiServer.context("/bput/", UploadApi::putBlock);
        ApiServer.context("/mkfile/", UploadApi::makeFile);
        ApiServer.context("/", UploadApi::upload);
    }

    /** data = [{ImageToken, VoiceToken, VideoToken}], each valid for TOKEN_LIFE seconds. */
    static Reply getUpLoadToken(Map<String, String> form) {
        long deadline = System.currentTimeMillis() / 1000 + TOKEN_LIFE;
        JSONObject tokens = new JSONObject(true);
        tokens.put("ImageToken", token("image", deadline));
        tokens.put("VoiceToken", token("voice", deadline));
        tokens.put("VideoToken", token("video", deadline));
        return Reply.ok("ok", Arrays.asList(tokens));
    }

    /** The key pair of the service, made at its first use after each reset (table "uploadkeys"). */
    public static JSONObject keys() {
        List<JSONObject> rows = ApiServer.store().table("uploadkeys");
        if (rows.isEmpty()) {
            JSONObject row = new JSONObject(true);
            row.put("AccessKey", Store.newId().replace("-", ""));
            row.put("SecretKey", Store.newId().replace("-", ""));
            rows.add(row);
        }
        return rows.get(0);
    }

    static String token(String bucket, long deadline) {
        JSONObject policy = new JSONObject(true);
        policy.put("scope", bucket);
        policy.put("deadline", deadline);
        String encoded = base64(policy.toJSONString().getBytes(StandardCharsets.UTF_8));
        return keys().getString("AccessKey") + ":" + sign(encoded) + ":" + encoded;
    }

    /** The bucket the token grants, or null when it is not ours, is forged or has expired. */
    static String checkToken(String token) {
        String[] parts = token == null ? new String[0] : token.split(":");
        if (parts.length != 3 || !parts[0].equals(keys().getString("AccessKey"))
                || !MessageDigest.isEqual(parts[1].getBytes(StandardCharsets.UTF_8),
                        sign(parts[2]).getBytes(StandardCharsets.UTF_8))) {
            return null;
        }
        JSONObject policy = JSONObject.parseObject(new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8));
        String bucket = policy.getString("scope");
        if (policy.getLongValue("deadline") < System.currentTimeMillis() / 1000 || bucket == null) {
            return null;
        }
        return bucket.split(":")[0];
    }

    /** GET /v2/query?ak=..&bucket=..: the upload host of a bucket of this access key. */
    static void query(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        ApiServer.decode(exchange.getRequestURI().getRawQuery(), query);
        synchronized (ApiServer.store()) {
            if (!keys().getString("AccessKey").equals(query.get("ak")) || !BUCKETS.contains(query.get("bucket"))) {
                json(exchange, 404, error("no such bucket"));
                return;
            }
        }
        JSONObject up = new JSONObject(true);
        for (String line : new String[] {"acc", "src", "old_acc", "old_src"}) {
            JSONObject hosts = new JSONObject();
            hosts.put("main", line.equals("acc") ? Arrays.asList(UP_HOST) : new JSONArray());
            up.put(line, hosts);
        }
        JSONObject reply = new JSONObject(true);
        reply.put("ttl", 86400);
        reply.put("up", up);
        json(exchange, 200, reply);
    }

    /**
     * POST / (multipart form token, key, crc32, file): stores the file under the key (its hash when
     * none is sent) and answers {key, hash, fsize, bucket, url}. A bad or expired token gets 401, a
     * missing file 400, a crc32 that does not match the bytes 406.
     */
    static void upload(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestURI().getPath().equals("/") || !exchange.getRequestMethod().equals("POST")) {
            json(exchange, 404, error("not found"));
            return;
        }
        Map<String, byte[]> parts = new HashMap<String, byte[]>();
        Map<String, String> types = new HashMap<String, String>();
        multipart(exchange, parts, types);
        String key = text(parts.get("key"));
        byte[] data = parts.get("file");
        synchronized (ApiServer.store()) {
            String bucket = checkToken(text(parts.get("token")));
            if (bucket == null) {
                json(exchange, 401, error("bad or expired token"));
                return;
            }
            if (data == null) {
                json(exchange, 400, error("file not specified"));
                return;
            }
            CRC32 crc = new CRC32();
            crc.update(data);
            if (parts.containsKey("crc32") && !text(parts.get("crc32")).equals(String.valueOf(crc.getValue()))) {
                json(exchange, 406, error("crc32 not match"));
                return;
            }
            store(exchange, bucket, key, types.getOrDefault("file", "application/octet-stream"), data);
        }
    }

    /**
     * POST /mkblk/<block size> and /bput/<ctx>/<offset in the block> (header "Authorization: UpToken
     * <token>", the chunk as body): starts a block with its first chunk, or adds a chunk where the
     * block has got to, and answers {ctx, crc32 of the chunk, offset}. A bad or expired token gets
     * 401; an unknown ctx, another offset or a chunk past the block's size 701.
     */
    static void putBlock(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        boolean start = path[1].equals("mkblk");
        byte[] chunk = exchange.getRequestBody().readAllBytes();
        synchronized (ApiServer.store()) {
            String bucket = checkToken(upToken(exchange));
            if (bucket == null) {
                json(exchange, 401, error("bad or expired token"));
                return;
            }
            JSONObject block = ApiServer.store().find("blocks", "Ctx", path[2]);
            if (start) {
                block = new JSONObject(true);
                block.put("Ctx", Store.newId());
                block.put("Bucket", bucket);
                block.put("Size", Integer.parseInt(path[2]));
                block.put("Data", new byte[0]);
                ApiServer.store().table("blocks").add(block);
            }
            byte[] data = block == null ? null : block.getBytes("Data");
            if (block == null || !bucket.equals(block.getString("Bucket"))
                    || data.length != (start ? 0 : Integer.parseInt(path[3]))
                    || data.length + chunk.length > block.getIntValue("Size")) {
                json(exchange, 701, error("invalid ctx or offset"));
                return;
            }
            data = Arrays.copyOf(data, data.length + chunk.length);
            System.arraycopy(chunk, 0, data, data.length - chunk.length, chunk.length);
            block.put("Data", data);
            CRC32 crc = new CRC32();
            crc.update(chunk);
            JSONObject reply = new JSONObject(true);
            reply.put("ctx", block.getString("Ctx"));
            reply.put("crc32", crc.getValue());
            reply.put("offset", data.length);
            json(exchange, 200, reply);
        }
    }

    /**
     * POST /mkfile/<size>/<name>/<urlsafe base64 value>... (names mimeType, fname, key and the
     * x: params; UpToken header; the blocks' ctxs joined by "," as body): joins the blocks in that
     * order and stores the file as upload does, with its reply. A bad or expired token gets 401, an
     * unknown or unfinished block 701, a size other than the joined blocks' 400.
     */
    static void makeFile(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        Map<String, String> params = new HashMap<String, String>();
        for (int i = 3; i + 1 < path.length; i += 2) {
            params.put(path[i], text(Base64.getUrlDecoder().decode(path[i + 1])));
        }
        String[] contexts = text(exchange.getRequestBody().readAllBytes()).split(",");
        synchronized (ApiServer.store()) {
            String bucket = checkToken(upToken(exchange));
            if (bucket == null) {
                json(exchange, 401, error("bad or expired token"));
                return;
            }
            ByteArrayOutputStream file = new ByteArrayOutputStream();
            List<JSONObject> blocks = new ArrayList<JSONObject>();
            for (String context : contexts) {
                JSONObject block = ApiServer.store().find("blocks", "Ctx", context);
                if (block == null || !bucket.equals(block.getString("Bucket"))
                        || block.getBytes("Data").length != block.getIntValue("Size")) {
                    json(exchange, 701, error("invalid ctx"));
                    return;
                }
                file.writeBytes(block.getBytes("Data"));
                blocks.add(block);
            }
            if (file.size() != Long.parseLong(path[2])) {
                json(exchange, 400, error("file size mismatch"));
                return;
            }
            ApiServer.store().table("blocks").removeAll(blocks);
            store(exchange, bucket, params.get("key"), params.getOrDefault("mimeType", "application/octet-stream"),
                    file.toByteArray());
        }
    }

    /** Stores the file under the key (its hash when null) and answers {key, hash, fsize, bucket, url}. */
    private static void store(HttpExchange exchange, String bucket, String key, String mimeType, byte[] data)
            throws IOException {
        String hash = etag(data);
        if (key == null) {
            key = hash;
        }
        JSONObject row = ApiServer.store().find("files", "Key", key);
        if (row == null) {
            row = new JSONObject(true);
            ApiServer.store().table("files").add(row);
        }
        row.put("Key", key);
        row.put("Bucket", bucket);
        row.put("MimeType", mimeType);
        row.put("Data", data);
        JSONObject reply = new JSONObject(true);
        reply.put("key", key);
        reply.put("hash", hash);
        reply.put("fsize", data.length);
        reply.put("bucket", bucket);
        reply.put("url", "http://" + FILE_HOST + "/files/" + key);
        json(exchange, 200, reply);
    }

    /** The token of the header "Authorization: UpToken <token>", or null. */
    private static String upToken(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        return header == null || !header.startsWith("UpToken ") ? null : header.substring("UpToken ".length());
    }

    /** GET /files/<key> (query string ignored): the stored bytes. */
    static void file(HttpExchange exchange) throws IOException {
        String key = exchange.getRequestURI().getPath().substring("/files/".length());
        byte[] data;
        String type;
        synchronized (ApiServer.store()) {
            JSONObject row = ApiServer.store().find("files", "Key", key);
            data = row == null ? null : row.getBytes("Data");
            type = row == null ? null : row.getString("MimeType");
        }
        if (data == null) {
            json(exchange, 404, error("file not found"));
            return;
        }
        ApiServer.send(exchange, 200, type, data);
    }

    /** Reads the multipart/form-data body into the parts (bytes) and their content types. */
    private static void multipart(HttpExchange exchange, Map<String, byte[]> parts, Map<String, String> types)
            throws IOException {
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        int at = contentType.indexOf("boundary=");
        // ISO-8859-1 keeps one char per byte, so indexes in the text are indexes in the body
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        if (at < 0) {
            return;
        }
        String boundary = "--" + contentType.substring(at + "boundary=".length()).replace("\"", "").split(";")[0].trim();
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0 || !part.endsWith("\r\n")) {
                continue;
            }
            String name = null;
            String type = null;
            for (String header : part.substring(0, end).split("\r\n")) {
                String lower = header.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    int n = header.indexOf("name=\"");
                    name = header.substring(n + 6, header.indexOf('"', n + 6));
                } else if (lower.startsWith("content-type:")) {
                    type = header.substring("content-type:".length()).trim();
                }
            }
            if (name != null) {
                parts.put(name, part.substring(end + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
                if (type != null) {
                    types.put(name, type);
                }
            }
        }
    }

    /**
     * The hash of a file, as the SDK's Etag makes it: up to 4 MB, 0x16 then the SHA-1 of the bytes;
     * over it, 0x96 then the SHA-1 of the SHA-1s of its 4 MB blocks one after the other.
     */
    static String etag(byte[] data) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            for (int at = 0; data.length > BLOCK_SIZE && at < data.length; at += BLOCK_SIZE) {
                digest.update(MessageDigest.getInstance("SHA-1").digest(
                        Arrays.copyOfRange(data, at, Math.min(at + BLOCK_SIZE, data.length))));
            }
            byte[] sha1 = data.length > BLOCK_SIZE ? digest.digest() : digest.digest(data);
            byte[] tag = new byte[sha1.length + 1];
            tag[0] = (byte) (data.length > BLOCK_SIZE ? 0x96 : 0x16);
            System.arraycopy(sha1, 0, tag, 1, sha1.length);
            return base64(tag);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String sign(String encodedPolicy) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(keys().getString("SecretKey").getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return base64(mac.doFinal(encodedPolicy.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String base64(byte[] bytes) {
        return Base64.getUrlEncoder().encodeToString(bytes);
    }

    private static String text(byte[] bytes) {
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    private static JSONObject error(String message) {
        JSONObject error = new JSONObject();
        error.put("error", message);
        return error;
    }

    private static void json(HttpExchange exchange, int status, JSONObject reply) throws IOException {
        exchange.getResponseHeaders().set("X-Reqid", Store.newId());
        ApiServer.send(exchange, status, "application/json; charset=utf-8", reply.toJSONString());
    }
}
