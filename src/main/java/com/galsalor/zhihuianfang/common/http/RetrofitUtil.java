/*
 * Provides one shared OkHttp client and Retrofit instance, set up with a Jackson mapper, together
 * with static helpers that turn file paths and strings into multipart request parts. getInstance
 * builds the client and Retrofit lazily on its first call, and create hands out Retrofit service
 * proxies bound to baseUrl. download reuses the same client to stream a URL to a file on OkHttp's
 * callback thread. It posts progress events and a single completion per download to a
 * ProgressListener through a main-thread Handler.
 */
package com.galsalor.zhihuianfang.common.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class RetrofitUtil
{
    private static final String RESPONSE_NOT_SUCCESSFUL = "服务器没有成功响应";
    private static final String RESPONSE_IS_NULL = "响应数据为null";
    private static final String TAG = "RetrofitUtil";
    private static final String PARSE_DATA_ERROR = "解析数据失败";

    private ObjectMapper objectMapper;
    /**
     * Private, so instances come only from getInstance. It builds the mapper, the logger, the
     * client and Retrofit in that order because each step is an input to the next.
     */
    private RetrofitUtil()
    {
        objectMapper = new ObjectMapper(new JsonFactory());
        // Null map entries are left out of serialized JSON, unknown JSON fields are skipped rather
        // than failing, and beans with no properties serialize instead of throwing.
        objectMapper.configure(SerializationFeature.WRITE_NULL_MAP_VALUES, false);
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        objectMapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);

        loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger()
        {
            @Override
            public void log(String message)
            {
                message = message.trim();
                // A 7000-character message is logged as three error-level entries covering 0–3000,
                // 3000–6000 and 6000–7000.
                int maxLogSize = 3000;
                // 日志过长时分段输出
                for (int i = 0; i < message.length(); )
                {
                    int end;
                    String log;
                    if (message.length() <= i + maxLogSize)
                        end = message.length();
                    else
                        end = i + maxLogSize;
                    log = message.substring(i, end);
                    // Advancing by the piece's own length lets the last, shorter piece end the
                    // loop exactly at message.length().
                    i += log.length();

                    Log.e(TAG, log.trim());
                }
            }
        });

        // BODY level logs headers and full request and response bodies for every call on this
        // client, including downloads.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        // readTimeout applies to each read, so a long download that keeps receiving data is not
        // cut off by the 10-second limit.
        client = new OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();

        // JacksonConverterFactory uses the mapper configured above, so its feature settings govern
        // every service's request and response bodies.
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(JacksonConverterFactory.create(objectMapper))
                .build();
    }

    /**
     * Created lazily by getInstance and guarded by that method's class-level lock.
     */
    private static RetrofitUtil retrofitUtil;

    private HttpLoggingInterceptor loggingInterceptor;
    private Retrofit retrofit;
    private final OkHttpClient client;

    /**
     * Retrofit requires the base URL to end with a slash; relative endpoint paths in service
     * interfaces are resolved against it.
     */
    public static final String baseUrl = "http://api1.service.example:9001/app/";

    // 获取 单例的实例
    public static synchronized RetrofitUtil getInstance()
    {
        // Because the method is synchronized, the null check and the creation happen together, so
        // concurrent first callers still share one instance.
        if (retrofitUtil == null)
            retrofitUtil = new RetrofitUtil();
        return retrofitUtil;
    }

    public <T> T create(Class<T> service)
    {
        // Returns a dynamic proxy whose methods send requests through the shared client and
        // convert bodies with Jackson.
        return retrofit.create(service);
    }

    public Retrofit getRetrofit()
    {
        return retrofit;
    }

    /**
     * 获得多个文件的 Part 列表
     * @param mediaType 文件的 mediaType
     */
    public static List<MultipartBody.Part> files2Parts(String partName, String[] files, MediaType mediaType)
    {
        // A null array yields an empty mutable list; a null element inside the array makes new
        // File throw NullPointerException.
        if (files == null)
            return new ArrayList<>();
        List<MultipartBody.Part> parts = new ArrayList<>(files.length);
        MultipartBody.Part part;
        RequestBody requestFile;
        File file;
        for (String filePath : files)
        {
            file = new File(filePath);
            // The file's contents are read when the request is sent, not here, so a missing file
            // shows up as a failed call.
            requestFile = RequestBody.create(mediaType, file);
            // MultipartBody.Part is used to send also the actual file name
            part = MultipartBody.Part.createFormData(partName, file.getName(), requestFile);
            parts.add(part);
        }
        return parts;
    }

    /**
     * Builds a complete form-data body in which every file appears under the same part name with
     * its own base file name; a null array throws NullPointerException from the loop.
     */
    public static MultipartBody filesToMultipartBody(String partName, String[] fileNames, MediaType mediaType)
    {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        for (String fileName : fileNames)
        {
            File file = new File(fileName);
            RequestBody requestFile = RequestBody.create(mediaType, file);
            builder.addFormDataPart(partName, file.getName(), requestFile);
        }
        // Without this the builder keeps its default multipart/mixed type; FORM makes the body
        // multipart/form-data.
        builder.setType(MultipartBody.FORM);
        MultipartBody multipartBody = builder.build();
        return multipartBody;
    }

    /**
     * Puts the value into the caller's map and returns that same map for chaining; an existing key
     * is overwritten.
     */
    public static Map<String, RequestBody> addParam(Map<String, RequestBody> params, String name, String value)
    {
        params.put(name, createPartFromString(value));
        return params;
    }

    private static RequestBody createPartFromString(String descriptionString)
    {
        // The string is encoded as UTF-8 and labelled multipart/form-data rather than text/plain.
        return RequestBody.create(MediaType.parse("multipart/form-data"), descriptionString);
    }

    /**
     * @param startIndex 可指定位置加，值越大，越排在后面
     */
    public static void addTextPart(List<MultipartBody.Part> multiParts, String name, String value, int startIndex)
    {
        RequestBody requestFile = RequestBody.create(MediaType.parse("text/plain"), value);
        // A null filename makes this a plain form field rather than a file part.
        MultipartBody.Part part = MultipartBody.Part.createFormData(name, null, requestFile);
        // startIndex must be between 0 and the list size, else List.add throws
        // IndexOutOfBoundsException; parts at and after that index shift one place later.
        multiParts.add(startIndex, part);
    }

    /**
     * Appends the text field after any parts already in the builder and returns the builder for
     * chaining.
     */
    public static MultipartBody.Builder addTextPart(MultipartBody.Builder builder, String name, String value)
    {
        RequestBody description = RequestBody.create(MediaType.parse("text/plain"), value);
        builder.addFormDataPart(name, null, description);
        return builder;
    }

    // 用于投递下载回调的 Handler
    private static Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * 异步下载网络文件
     * @param url 下载文件的HTTP URL
     * @param saveFileName 要保存的文件名
     * @param dirPath 保存下载文件的路径
     * @return Call 这个下载的Call对象，可以为空，如果需要取消一个正在下载文件，可通过此对象cancel()
     */
    public Call download(final String url, final String saveFileName, final String dirPath, final ProgressListener progressListener )
    {
        // Stays null if building the request throws, for example on a malformed URL. The check
        // below turns that into an immediate failed completion.
        Call call = null;
        try
        {
            Request request = new Request.Builder().tag(url).url(url).build();
            call = client.newCall(request);
        }
        catch (Exception ex)
        {
            Log.d(TAG, "异步下载失败,URL:" + url, ex);
        }

        // The failure is still posted through uiHandler, so listeners are called on the main
        // thread whichever way the download fails.
        if (call == null)
        {
            if (progressListener != null)
            {
                uiHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        progressListener.onComplete(false, null);
                    }
                });
            }

            return null;
        }

        // enqueue runs the callback on an OkHttp worker thread. That is why file I/O happens here
        // and every listener call is posted to uiHandler.
        call.enqueue(new Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                Log.e(TAG, "异步下载失败,URL:" + url, e);
                Log.e(TAG, "progressListener is not null ? --> " + progressListener);
                if (progressListener != null)
                {
                    uiHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            progressListener.onComplete(false, null);
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response)
            {
                InputStream is = null;
                byte[] buf = new byte[1024];
                int len = 0;
                FileOutputStream fos = null;
                BufferedOutputStream bos = null;
                File file = null;
                // Stays -1 when the body reports no content length, which the success rule below
                // treats as an unknown length.
                long totalLen = -1;
                // Set only after the whole stream has been copied and flushed; it decides success
                // when the length is unknown.
                boolean finished = false;
                if (response != null && response.isSuccessful())
                {
                    try
                    {
                        totalLen = response.body().contentLength();
                        is = response.body().byteStream();
                        File dir = new File(dirPath);
                        if (!dir.exists())
                            dir.mkdirs();
                        file = new File(dirPath + File.separator + saveFileName);
                        // An existing file is deleted, and otherwise an empty one is created;
                        // either way FileOutputStream below creates or truncates it before
                        // writing.
                        if (file.exists())
                            file.delete();
                        else
                            file.createNewFile();
                        fos = new FileOutputStream(file);
                        bos = new BufferedOutputStream(fos);
                        int cu = 0;
                        final long tempTotalBytes = totalLen;
                        // Each read posts one progress event with the running total. For a
                        // 2500-byte body read in full buffers, the listener gets (2500, 1024),
                        // (2500, 2048) and (2500, 2500).
                        while ((len = is.read(buf)) != -1)
                        {
                            bos.write(buf, 0, len);
                            cu += len;
                            // The posted Runnable can only capture an effectively final value, so
                            // the changing counter is copied into a fresh local on each pass.
                            final int current = cu;

                            if (progressListener != null)
                            {
                                uiHandler.post(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        progressListener.onPublishProgress(tempTotalBytes, current);
                                    }
                                });
                            }
                        }
                        bos.flush();
                        finished = true;
                    }
                    catch (Exception ex)
                    {
                        Log.e(TAG, "异步下载失败,URL:" + url + " ", ex);
                    }
                    finally
                    {
                        // Runs after a full copy or any caught exception, so a successful response
                        // always ends in one completion. An exception before the file is created
                        // reports false with a null path.
                        if (progressListener != null)
                        {
                            final File temp = file;
                            final long tempTotalBytes = totalLen;
                            // With a known length the saved file must match it, for example 5000
                            // bytes expected and 5000 on disk. With length -1 the copy must have
                            // finished, and a length of 0 or a null file gives false. The check
                            // runs on the worker thread, before the streams are closed.
                            final boolean success = temp != null && (tempTotalBytes > 0 ? temp.length() == tempTotalBytes : tempTotalBytes == -1 && finished);
                            uiHandler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    progressListener.onComplete(success, temp == null ? null : temp.getPath());
                                }
                            });
                        }

                        // Close failures are only printed and do not change the result already
                        // posted.
                        if (bos != null)
                        {
                            try
                            {
                                bos.close();
                            }
                            catch (IOException e)
                            {
                                e.printStackTrace();
                            }
                        }
                        if (fos != null)
                        {
                            try
                            {
                                fos.close();
                            }
                            catch (IOException e)
                            {
                                e.printStackTrace();
                            }
                        }

                        // Closing the response releases its connection for reuse by the shared
                        // client.
                        closeConnection(response);
                    }
                }
                else
                {
                    // Covers a null or non-2xx response; the listener gets a failed completion
                    // with no path.
                    if (progressListener != null)
                    {
                        uiHandler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                progressListener.onComplete(false, null);
                            }
                        });
                    }

                    if (response == null)
                    {
                        Log.e(TAG, "异步下载失败,URL:" + url + " " + RESPONSE_IS_NULL);
                    }
                    else if (!response.isSuccessful())
                    {
                        Log.e(TAG, "异步下载失败,URL:" + url + " " + RESPONSE_NOT_SUCCESSFUL + response.toString());
                        // Only a non-null unsuccessful response has a body to release here.
                        closeConnection(response);
                    }
                }
            }
        });

        // Returned right after enqueue, before the download runs, so callers can cancel it.
        // Cancelling ends in a failed completion either through onFailure or through the caught
        // read error.
        return call;
    }

    private static void closeConnection(Response response)
    {
        // Skips responses without a body and swallows any exception from closing, so cleanup never
        // throws into the callback.
        if (response != null && response.body() != null)
        {
            try
            {
                response.close();
            }
            catch (Exception e)
            {
            }
        }
    }
}
