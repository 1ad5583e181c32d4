// 替身：代替 xUtils 2 的 RequestParams（请求头和请求体）。只有字符串参数时发 UTF-8 表单，
// 加了文件时发 multipart，setBodyEntity 设置的实体优先。
package com.lidroid.xutils.http;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike the xUtils 2 RequestParams, this stub has no query-string parameters and no choice of
 * charset, so every form is UTF-8.
 */
public class RequestParams {
    private final List<Header> headers = new ArrayList<Header>();
    private final List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
    private final Map<String, File> fileParams = new LinkedHashMap<String, File>();
    private HttpEntity bodyEntity;

    public void addHeader(String name, String value) {
        headers.add(new BasicHeader(name, value));
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new BasicNameValuePair(name, value));
    }

    public void addBodyParameter(String name, File file) {
        fileParams.put(name, file);
    }

    public void setBodyEntity(HttpEntity entity) {
        bodyEntity = entity;
    }

    public Header[] getHeaders() {
        return headers.toArray(new Header[headers.size()]);
    }

    // 没有任何请求体时返回 null
    public HttpEntity getEntity() throws UnsupportedEncodingException {
        if (bodyEntity != null) {
            return bodyEntity;
        }
        if (!fileParams.isEmpty()) {
            Charset utf8 = Charset.forName("UTF-8");
            MultipartEntity multipart = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, utf8);
            for (NameValuePair pair : bodyParams) {
                multipart.addPart(pair.getName(), new StringBody(pair.getValue(), utf8));
            }
            for (Map.Entry<String, File> entry : fileParams.entrySet()) {
                multipart.addPart(entry.getKey(), new FileBody(entry.getValue()));
            }
            return multipart;
        }
        if (!bodyParams.isEmpty()) {
            return new UrlEncodedFormEntity(bodyParams, "UTF-8");
        }
        return null;
    }
}
