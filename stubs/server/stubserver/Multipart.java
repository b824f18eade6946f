/*
 * Splits an in-memory multipart/form-data body into parts by scanning its bytes for the boundary
 * from the Content-Type, reading each part's headers as UTF-8; a part's name and filename
 * attributes decide whether it goes to params or files, and a part with no name is dropped.
 */
package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads a multipart/form-data body (RFC 7578), as HttpUtils.uploadFile sends it through OkHttp:
 * a "Head" text part, a "File" file part and more text parts. Text parts become params, parts
 * with a filename become Uploads held in memory.
 */
final class Multipart {
    private static final byte[] CRLF = {'\r', '\n'};
    private static final byte[] CRLF_CRLF = {'\r', '\n', '\r', '\n'};

    /**
     * A later part with the same name replaces the earlier one in either map, though RFC 7578 lets
     * several parts share one name.
     */
    final Map<String, String> params = new LinkedHashMap<String, String>();
    final Map<String, Upload> files = new LinkedHashMap<String, Upload>();

    static boolean isMultipart(String contentType) {
        return contentType != null && contentType.toLowerCase().startsWith("multipart/form-data");
    }

    static Multipart parse(byte[] body, String contentType) throws IOException {
        String boundary = attribute(contentType, "boundary");
        if (boundary == null || boundary.isEmpty()) {
            throw new IOException("multipart body without a boundary: " + contentType);
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] separator = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        Multipart m = new Multipart();

        int pos = indexOf(body, delimiter, 0);
        if (pos < 0) {
            throw new IOException("multipart body without its boundary");
        }
        pos += delimiter.length;
        while (true) {
            // "--" right after a delimiter closes the body
            if (pos + 1 < body.length && body[pos] == '-' && body[pos + 1] == '-') {
                break;
            }
            int lineEnd = indexOf(body, CRLF, pos);
            if (lineEnd < 0) {
                throw new IOException("truncated multipart body");
            }
            pos = lineEnd + 2;
            int contentStart;
            String headers;
            if (pos + 1 < body.length && body[pos] == '\r' && body[pos + 1] == '\n') {
                headers = ""; // a part without headers
                contentStart = pos + 2;
            } else {
                int headersEnd = indexOf(body, CRLF_CRLF, pos);
                if (headersEnd < 0) {
                    throw new IOException("truncated multipart part headers");
                }
                headers = new String(body, pos, headersEnd - pos, StandardCharsets.UTF_8);
                contentStart = headersEnd + 4;
            }
            int contentEnd = indexOf(body, separator, contentStart);
            if (contentEnd < 0) {
                throw new IOException("multipart part without a closing boundary");
            }
            m.addPart(headers, Arrays.copyOfRange(body, contentStart, contentEnd));
            pos = contentEnd + separator.length;
        }
        return m;
    }

    private void addPart(String headers, byte[] content) {
        String disposition = null;
        String type = null;
        for (String line : headers.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String key = line.substring(0, colon).trim();
            String value = line.substring(colon + 1).trim();
            if (key.equalsIgnoreCase("Content-Disposition")) {
                disposition = value;
            } else if (key.equalsIgnoreCase("Content-Type")) {
                type = value;
            }
        }
        String name = attribute(disposition, "name");
        if (name == null) {
            return;
        }
        String fileName = attribute(disposition, "filename");
        if (fileName != null) {
            files.put(name, new Upload(name, fileName, type, content));
        } else {
            params.put(name, new String(content, StandardCharsets.UTF_8));
        }
    }

    /** The value of `key=value` or `key="value"` in a header value of ';'-separated attributes. */
    static String attribute(String headerValue, String key) {
        if (headerValue == null) {
            return null;
        }
        for (String item : headerValue.split(";")) {
            String p = item.trim();
            int eq = p.indexOf('=');
            if (eq > 0 && p.substring(0, eq).trim().equalsIgnoreCase(key)) {
                String v = p.substring(eq + 1).trim();
                if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) {
                    v = v.substring(1, v.length() - 1);
                }
                return v;
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
