/*
 * Performs blocking HTTP GET and form POST calls with OkHttp and reports outcomes as result
 * objects rather than exceptions. get and postForm reject a URL OkHttp can't parse, and postForm
 * also rejects an empty body. Both then call sendRequest, which builds a cached client with
 * timeouts, adds the shared headers from HttpConstants, executes on the calling thread and reads
 * the whole body through readStream. post wraps postForm and turns the bytes into text through
 * toTextResult. A result is successful only for status 200 with a fully read body, and statusCode
 * is 0 when no response arrived.
 */
package com.zenvito.net;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

public class HttpClient {
    /**
     * The first six messages go into failed results; emptyMessage is the message of a successful
     * one.
     */
    private String urlMissingMessage = "no find url";
    private String urlFormatMessage = "no find http://?";
    private String paramsMissingMessage = "no find params";
    private String bytesFailureMessage = "get byte[] failures";
    private String responseFailureMessage = "get http response failures";
    private String decodeFailureMessage = "byte to String error";
    private String emptyMessage = "";

    /**
     * Failed result with no body; callers pass status 0 when the failure came before any response.
     */
    private HttpResult errorResult(String message, int statusCode) {
        HttpResult result = new HttpResult();
        result.statusCode = statusCode;
        result.message = message;
        result.body = null;
        result.success = false;
        return result;
    }

    // Sends a GET request, or a POST request when a body is given.
    private HttpResult sendRequest(String httpUrl, RequestBody body) {
        try {
            // A relative path, so the directory lands under the process's working directory; it is
            // created if absent.
            File httpCacheDirectory = new File("cache");
            if (!httpCacheDirectory.exists()) {
                httpCacheDirectory.mkdirs();
            }
            // A 2 MiB disk cache and a new client are built for every request.
            Cache cache = new Cache(httpCacheDirectory, 2 * 1024 * 1024);
            // The limits are 5 seconds to connect and 10 seconds between reads.
            OkHttpClient client = new OkHttpClient.Builder().cache(cache).connectTimeout(5 * 1000, TimeUnit.MILLISECONDS).
                    readTimeout(10 * 1000, TimeUnit.MILLISECONDS).build();
            Request.Builder builder = new Request.Builder();
            try {
                builder.url(httpUrl);
            } catch (Exception e) {
                return errorResult(urlFormatMessage, 0);
            }
            builder.header("User-Agent", HttpConstants.userAgent);
            builder.header("Connection", "Keep-Alive");
            builder.header("Accept", HttpConstants.accept);
            builder.header("Accept-Language", HttpConstants.acceptLanguage);
            // With no body the builder keeps its default GET method.
            if (body != null) {
                builder.post(body);
            }
            Call call = client.newCall(builder.build());
            try {
                Response response = call.execute();
                int statusCode = response.code();
                // Only 200 counts, so other 2xx codes such as 204 fail too; the response is closed
                // here because its body will not be read.
                if (!response.isSuccessful() || statusCode != 200) {
                    response.close();
                    return errorResult(responseFailureMessage, statusCode);
                }
                InputStream is = response.body().byteStream();
                try {
                    byte[] bytes = readStream(is);
                    return successResult(bytes, statusCode);
                } catch (Exception e) {
                    return errorResult(bytesFailureMessage, statusCode);
                }
            } catch (IOException e) {
                // Connection failures and timeouts from execute end here, carrying the exception's
                // message and status 0.
                return errorResult(e.getMessage(), 0);
            }
        } catch (Exception e) {
            return errorResult(e.getMessage(), 0);
        }
    }

    private HttpResult successResult(byte[] bytes, int statusCode) {
        // Rechecks the status, so any code other than 200 still yields a failure.
        if (statusCode == 200) {
            HttpResult result = new HttpResult();
            result.statusCode = statusCode;
            result.message = emptyMessage;
            result.body = bytes;
            result.success = true;
            return result;
        }
        return errorResult(responseFailureMessage, statusCode);
    }

    /**
     * Copies status and message; text is the UTF-8 decoding of the body for a successful result
     * and stays empty otherwise.
     */
    private TextResult toTextResult(HttpResult result) {
        TextResult textResult = new TextResult();
        textResult.statusCode = result.statusCode;
        textResult.message = result.message;
        textResult.success = false;
        textResult.text = "";
        if (result.success) {
            textResult.success = result.success;
            try {
                String text = new String(result.body, "UTF-8");
                textResult.text = text;
                textResult.success = true;
            } catch (Exception e) {
                textResult.message = decodeFailureMessage;
            }
        }
        return textResult;
    }

    private boolean isInvalidUrl(String httpUrl) {
        // HttpUrl.parse returns null unless the text is a well-formed http or https URL.
        return HttpUrl.parse(httpUrl) == null;
    }

    public HttpResult get(String httpUrl) {
        if (isInvalidUrl(httpUrl)) {
            return errorResult(urlMissingMessage, 0);
        }
        return sendRequest(httpUrl, null);
    }

    /**
     * A bad URL or an empty body gives a failed TextResult with status 0 and makes no network
     * call.
     */
    public TextResult post(String httpUrl, String body) {
        HttpResult httpResult = postForm(httpUrl, body);
        TextResult textResult = toTextResult(httpResult);
        return textResult;
    }

    /**
     * Reads until end of stream and closes it, also when a read throws.
     */
    public byte[] readStream(InputStream inStream) throws IOException {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        try {
            while ((len = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }
        } finally {
            inStream.close();
        }
        return outStream.toByteArray();
    }

    /**
     * params is sent unchanged with the form content type, so it must already be URL-encoded, e.g.
     * a=1&b=x%20y.
     */
    public HttpResult postForm(String httpUrl, String params) {
        if (isInvalidUrl(httpUrl)) {
            return errorResult(urlMissingMessage, 0);
        }
        // TextUtils.isEmpty is true for both null and "", so neither is sent.
        if (TextUtils.isEmpty(params)) {
            return errorResult(paramsMissingMessage, 0);
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8"), params);
        return sendRequest(httpUrl, requestBody);
    }
}
