// Stand-in for the app's backend server (test and start helper, not app code): reads request
// parameters from the query string, url-encoded form bodies and multipart/form-data bodies.
package com.zalratra.photox.backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

final class Forms {

    /** Text parameters (query string and body merged; body wins). */
    final Map<String, String> mFields = new HashMap<>();
    /** File parts of a multipart body, by field name. */
    final Map<String, byte[]> mFiles = new HashMap<>();

    String get(String pName) {
        String lValue = mFields.get(pName);
        return lValue == null ? "" : lValue;
    }

    static Forms read(HttpExchange pExchange) throws IOException {
        Forms lForms = new Forms();
        lForms.addUrlEncoded(pExchange.getRequestURI().getRawQuery());
        byte[] lBody = readAll(pExchange.getRequestBody());
        if (lBody.length > 0) {
            String lType = pExchange.getRequestHeaders().getFirst("Content-Type");
            String lLower = lType == null ? "" : lType.toLowerCase(Locale.US);
            if (lLower.startsWith("multipart/")) {
                lForms.addMultipart(lBody, boundaryOf(lType));
            } else {
                lForms.addUrlEncoded(new String(lBody, StandardCharsets.UTF_8));
            }
        }
        return lForms;
    }

    static byte[] readAll(InputStream pIn) throws IOException {
        ByteArrayOutputStream lOut = new ByteArrayOutputStream();
        byte[] lBuffer = new byte[8192];
        int n;
        while ((n = pIn.read(lBuffer)) > 0) {
            lOut.write(lBuffer, 0, n);
        }
        return lOut.toByteArray();
    }

    private void addUrlEncoded(String pEncoded) {
        if (pEncoded == null || pEncoded.isEmpty()) {
            return;
        }
        for (String lPair : pEncoded.split("&")) {
            if (lPair.isEmpty()) {
                continue;
            }
            int lEq = lPair.indexOf('=');
            String lName = lEq < 0 ? lPair : lPair.substring(0, lEq);
            String lValue = lEq < 0 ? "" : lPair.substring(lEq + 1);
            mFields.put(URLDecoder.decode(lName, StandardCharsets.UTF_8), URLDecoder.decode(lValue, StandardCharsets.UTF_8));
        }
    }

    private static String boundaryOf(String pContentType) {
        for (String lPart : pContentType.split(";")) {
            String lTrimmed = lPart.trim();
            if (lTrimmed.toLowerCase(Locale.US).startsWith("boundary=")) {
                String lBoundary = lTrimmed.substring("boundary=".length());
                if (lBoundary.length() >= 2 && lBoundary.startsWith("\"") && lBoundary.endsWith("\"")) {
                    lBoundary = lBoundary.substring(1, lBoundary.length() - 1);
                }
                return lBoundary;
            }
        }
        return "";
    }

    private void addMultipart(byte[] pBody, String pBoundary) {
        if (pBoundary.isEmpty()) {
            return;
        }
        byte[] lDelimiter = ("--" + pBoundary).getBytes(StandardCharsets.ISO_8859_1);
        int lPos = indexOf(pBody, lDelimiter, 0);
        while (lPos >= 0) {
            int lStart = lPos + lDelimiter.length;
            // "--" right after a delimiter closes the body
            if (lStart + 1 < pBody.length && pBody[lStart] == '-' && pBody[lStart + 1] == '-') {
                break;
            }
            int lNext = indexOf(pBody, lDelimiter, lStart);
            if (lNext < 0) {
                break;
            }
            // the delimiter line ends with CRLF
            addPart(pBody, lStart + 2, lNext);
            lPos = lNext;
        }
    }

    private void addPart(byte[] pBody, int pStart, int pEnd) {
        // the part ends with the CRLF that precedes the next delimiter
        int lEnd = pEnd - 2;
        int lHeaderEnd = indexOf(pBody, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), pStart);
        int lContentStart = lHeaderEnd + 4;
        String lHeaders = new String(pBody, pStart, lHeaderEnd - pStart, StandardCharsets.UTF_8);
        String lName = null;
        boolean lIsFile = false;
        for (String lLine : lHeaders.split("\r\n")) {
            if (!lLine.toLowerCase(Locale.US).startsWith("content-disposition:")) {
                continue;
            }
            for (String lParam : lLine.substring(lLine.indexOf(':') + 1).split(";")) {
                String lTrimmed = lParam.trim();
                int lEq = lTrimmed.indexOf('=');
                if (lEq < 0) {
                    continue;
                }
                String lKey = lTrimmed.substring(0, lEq).trim().toLowerCase(Locale.US);
                String lValue = lTrimmed.substring(lEq + 1).trim();
                if (lValue.length() >= 2 && lValue.startsWith("\"") && lValue.endsWith("\"")) {
                    lValue = lValue.substring(1, lValue.length() - 1);
                }
                if (lKey.equals("name")) {
                    lName = lValue;
                } else if (lKey.equals("filename")) {
                    lIsFile = true;
                }
            }
        }
        byte[] lContent = new byte[lEnd - lContentStart];
        System.arraycopy(pBody, lContentStart, lContent, 0, lContent.length);
        if (lIsFile) {
            mFiles.put(lName, lContent);
        } else {
            mFields.put(lName, new String(lContent, StandardCharsets.UTF_8));
        }
    }

    private static int indexOf(byte[] pData, byte[] pPattern, int pFrom) {
        outer:
        for (int i = Math.max(pFrom, 0); i <= pData.length - pPattern.length; i++) {
            for (int j = 0; j < pPattern.length; j++) {
                if (pData[i + j] != pPattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
