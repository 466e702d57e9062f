// Stand-in for xUtils (lidroid) RequestParams: the headers and form fields (text or file) of an HttpUtils call.
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
    private final List<String[]> headers = new ArrayList<>();
    private final List<Object[]> bodyParameters = new ArrayList<>();

    public void addHeader(String name, String value) {
        headers.add(new String[]{name, value});
    }

    public void addBodyParameter(String name, String value) {
        bodyParameters.add(new Object[]{name, value});
    }

    public void addBodyParameter(String name, File file) {
        bodyParameters.add(new Object[]{name, file});
    }

    /** Sets the headers on the connection and writes the fields as its body: a url-encoded form, or multipart when a file is among them. */
    public void applyTo(HttpURLConnection connection) throws IOException {
        for (String[] header : headers) {
            connection.setRequestProperty(header[0], header[1]);
        }
        if (bodyParameters.isEmpty()) {
            return;
        }
        boolean multipart = false;
        for (Object[] parameter : bodyParameters) {
            multipart |= parameter[1] instanceof File;
        }
        HttpEntity entity;
        if (multipart) {
            MultipartEntityBuilder builder = MultipartEntityBuilder.create().setCharset(StandardCharsets.UTF_8);
            ContentType text = ContentType.create("text/plain", StandardCharsets.UTF_8);
            for (Object[] parameter : bodyParameters) {
                if (parameter[1] instanceof File) {
                    builder.addBinaryBody((String) parameter[0], (File) parameter[1]);
                } else {
                    builder.addTextBody((String) parameter[0], parameter[1] == null ? "" : (String) parameter[1], text);
                }
            }
            entity = builder.build();
        } else {
            List<NameValuePair> pairs = new ArrayList<>();
            for (Object[] parameter : bodyParameters) {
                pairs.add(new BasicNameValuePair((String) parameter[0], (String) parameter[1]));
            }
            entity = new UrlEncodedFormEntity(pairs, StandardCharsets.UTF_8);
        }
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", entity.getContentType().getValue());
        OutputStream out = connection.getOutputStream();
        entity.writeTo(out);
        out.close();
    }
}
