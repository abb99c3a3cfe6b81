/*
 * Collects named request bodies in one static map shared by every caller of the singleton, for
 * sending as multipart parts. Nothing here clears the map, so entries accumulate until a caller
 * changes the map returned by getParts. A repeated key replaces the earlier body.
 */
package com.garnovex.net;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 构造信息及文件
 *
 */
public class MultipartBuilder
{
    private static Map<String, RequestBody> parts;

    private static volatile MultipartBuilder instance;

    private MultipartBuilder()
    {
    }

    public static MultipartBuilder getInstance()
    {
        if (instance == null)
        {
            synchronized (MultipartBuilder.class)
            {
                if (instance == null)
                {
                    instance = new MultipartBuilder();

                    if (parts == null)
                    {
                        parts = new HashMap<>();
                    }
                }
            }
        }

        return instance;
    }

    /**
     * 添加RequestBody
     */
    public MultipartBuilder addPart(String k, Object v)
    {
        RequestBody requestBody = null;

        if (v instanceof String)
        {
            requestBody = RequestBody.create(MediaType.parse("text/plain"), (String) v);
        }
        else if (v instanceof File)
        {
            File attachedFile = (File) v;
            requestBody = RequestBody.create(MediaType.parse("image/*"), attachedFile);
        }
        else
        {
            return this;
        }

        parts.put(k, requestBody);
        return this;
    }

    /**
     * 创建文件RequestBody
     */
    public RequestBody createFileBody(File file)
    {
        // Builds a form-data body for a file without adding it to the shared map.
        return RequestBody.create(MediaType.parse("application/form-data;charset=utf-8"), file);
    }

    public Map<String, RequestBody> getParts()
    {
        // Returns the live shared map, not a copy.
        return parts;
    }
}
