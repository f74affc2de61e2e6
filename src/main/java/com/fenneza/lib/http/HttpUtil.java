package com.fenneza.lib.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.fenneza.lib.device.PacketEntity;
import com.fenneza.lib.error.NetworkException;
import com.fenneza.lib.worker.DownloadThread;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.UnknownHostException;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

public final class HttpUtil
{
    public static char networkKind;
    public static int lastNetworkType;
    public static int networkType = 2;
    public static boolean useBackupHost = false;
    public static String primaryHost = "fm.service.example";
    public static String backupHost = "172.16.3.218";
    public static int primaryPort = 8888;
    public static int backupPort = 8888;

    public static String downloadHost = "dl.service.example";
    public static String apnName = "";

    public static int networkState = 0;
    private static final ConcurrentHashMap<String, String> hostCache = new ConcurrentHashMap<String, String>();
    private static DefaultHttpRequestRetryHandler retryHandler = new DefaultHttpRequestRetryHandler(0, false);

    private static HttpParams httpParams;

    public static String mobileHost = "mobile.service.example";
    public static String mobileBackupHost = "172.16.3.65";
    public static int mobilePort = 8888;
    public static int mobileBackupPort = 6611;

    static
    {
        HttpParams params = new BasicHttpParams();
        params.setParameter("http.socket.timeout", 15000);
        params.setParameter("Accept", "*/*");
        params.setParameter("User-Agent", "Android");
        params.setParameter("Accept-Language", "zh-CN");
        params.setParameter("Connection", "Keep-Alive");
        params.setParameter("Sky-Content-Version", Integer.toString(1));
        params.setParameter("Content-Type", "application/octet-stream");
        params.setParameter("Pragma", "no-cache");
        params.setParameter("http.protocol.content-charset", "utf-8");
        params.setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
        httpParams = params;
    }

    public static int getFileSize(String path, int appId, int resourceId, String requestIdentifier, String requestSuffix) throws NetworkException
    {
        int fileSize = 0;
        if (networkState == 0)
        {
            throw new NetworkException(101);
        }
        HttpResponse httpResponse = executeRangeGet(appId, resourceId, resolveHost(path, downloadHost, 8889), 0, 1024, requestIdentifier, requestSuffix);
        int statusCode = httpResponse.getStatusLine().getStatusCode();
        if (statusCode != 200 && statusCode != 206)
        {
            Log.e("other", "cdn错误码" + statusCode + "appid= " + appId);
            throw new NetworkException(statusCode);
        }

        for (Header header : httpResponse.getAllHeaders())
        {
            String name = header.getName();
            if ((name != null) && (name.equals("Content-Range")))
            {
                String value = header.getValue();
                // 总大小在最后一个 "/" 之后
                fileSize = Integer.parseInt(value.substring(value.lastIndexOf("/") + 1));
                break;
            }
        }
        return fileSize;
    }



    public static InputStream openStream(String path, int appId, int resourceId, int start, int end, String requestIdentifier, String requestSuffix) throws NetworkException
    {
        if (networkState == 0)
        {
            throw new NetworkException(101);
        }
        HttpResponse httpResponse = executeRangeGet(appId, resourceId, resolveHost(path, downloadHost, 8889), start, end, requestIdentifier, requestSuffix);
        int statusCode = httpResponse.getStatusLine().getStatusCode();
        if (statusCode != 200 && statusCode != 206)
        {
            throw new NetworkException(statusCode);
        }

        HttpEntity httpEntity = httpResponse.getEntity();
        if ((start > 0) && (end - start + 1 != httpEntity.getContentLength()))
            throw new NetworkException(100);

        try
        {
            return httpEntity.getContent();
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            throw new NetworkException(100);
        }
    }

    private static String resolveHost(String path, String host, int port)
    {
        synchronized (hostCache)
        {
            String composedName = host + port;
            String cachedHost = hostCache.get(composedName);
            if (isNullOrEmpty(cachedHost))
            {
                String fullHost = null;

                synchronized (hostCache)
                {
                    if (!(isNullOrEmpty(fullHost)))
                        host = fullHost;
                    StringBuilder urlBuilder = new StringBuilder().append("http://").append(host).append(":").append(port);
                    hostCache.put(composedName, urlBuilder.toString());
                }

                cachedHost = hostCache.get(composedName);
            }

            String url = new StringBuilder(cachedHost).append(path).toString();
            return url;
        }
    }


    private static HttpResponse executeRangeGet(int appId, int resourceId, String baseUrl, int start, int end, String requestIdentifier, String requestSuffix) throws NetworkException
    {
        //处理下载用的线程
        DownloadThread downloadThread = (DownloadThread) Thread.currentThread();
        String requestUrl;
        if (isNullOrEmpty(requestIdentifier))
        {
            StringBuilder requestBuilder = new StringBuilder(baseUrl);
            requestBuilder.append("/");
            requestBuilder.append(appId);
            requestBuilder.append("/");
            requestBuilder.append(resourceId);
            if (!isNullOrEmpty(requestSuffix))
            {
                requestBuilder.append("/");
                requestBuilder.append(requestSuffix);
            }
            requestUrl = requestBuilder.toString();
        }
        else
        {
            requestUrl = requestIdentifier;
        }

        int attempt = 0;
        while (attempt < 2)
        {
            try
            {
                if (downloadThread.client == null)
                {
                    downloadThread.client = createClient();
                }
                downloadThread.request = new HttpGet(requestUrl);
                //如果是大于0的
                if ((end > 0) && (start >= 0) && (end > start))
                {
                    downloadThread.request.addHeader("Range", "bytes=" + start + "-" + end);
                }
                Log.e("getHttpResponseWithDoGet", "bytes=" + start + "-" + end);

                //获得回应
                HttpResponse httpResponse = downloadThread.client.execute(downloadThread.request);
                if (httpResponse != null)
                    return httpResponse;
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
                updateProxy(exception);
                attempt++;
                if (downloadThread.request.isAborted())
                {
                    downloadThread.client = null;
                    break;
                }
                if (downloadThread.client != null)
                    downloadThread.client.getConnectionManager().shutdown();
                downloadThread.client = null;

                try
                {
                    Thread.sleep(1000L);
                }
                catch (InterruptedException interruptedException)
                {
                    interruptedException.printStackTrace();
                }
            }
        }
        throw new NetworkException(102);
    }

    private static HttpResponse executeGet(HttpClient client, String uri) throws NetworkException
    {
        int i = 0;
        while (i <= 0)
        {
            try
            {
                HttpResponse httpResponse = client.execute(new HttpGet(uri));
                if (httpResponse != null)
                    return httpResponse;
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
                updateProxy(exception);
                i++;
                try
                {
                    Thread.sleep(1000L);
                }
                catch (InterruptedException interruptedException)
                {
                    interruptedException.printStackTrace();
                }
            }
        }
        throw new NetworkException(102);
    }

    public static void updateNetworkState(Context currentContext)
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) currentContext.getSystemService("connectivity");
        networkState = 0;

        if (connectivityManager != null)
        {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if ((networkInfo != null) && (networkInfo.isConnectedOrConnecting()))
            {
                try
                {
                    if (networkInfo.getTypeName().toLowerCase().equals("wifi"))
                    {
                        //如果是Wifi
                        networkState = 2;
                        apnName = null;
                        networkKind = '\0';
                        lastNetworkType = -1;
                    }
                    else
                    {
                        //如果是移动网络
                        networkState = 1;
                        String extraInfo = networkInfo.getExtraInfo();
                        if (extraInfo != null)
                        {
                            apnName = extraInfo.toLowerCase();
                        }
                        networkKind = '\u0001';

                        TelephonyManager telephonyManager = (TelephonyManager) currentContext.getSystemService("phone");
                        if (telephonyManager != null)
                        {
                            networkType = lastNetworkType = telephonyManager.getNetworkType();
                        }
                    }
                }
                catch (Exception exception)
                {
                    exception.printStackTrace();
                }

                //是回复默认设置的代理
                if (!isWapProxy())
                {
                    httpParams.removeParameter("http.route.default-proxy");
                }
            }
        }
    }

    private static void updateProxy(Exception exception)
    {
        if (!isWapProxy())
        {
            httpParams.removeParameter("http.route.default-proxy");
        }
        else if (exception instanceof UnknownHostException)
        {
            HttpHost proxyHost = new HttpHost("10.0.0.172", 80);
            httpParams.setParameter("http.route.default-proxy", proxyHost);
        }
    }

    public static boolean isMobile()
    {
        return networkState == 1;
    }

    public static byte[] getBytes(String url) throws NetworkException
    {
        if (networkState == 0)
        {
            throw new NetworkException(101);
        }

        HttpClient httpClient = createClient();//创建
        HttpResponse httpResponse = executeGet(httpClient, url);//执行
        int statusCode = httpResponse.getStatusLine().getStatusCode();//报文头
        if (statusCode != 200 && statusCode != 206)
        {
            throw new NetworkException(statusCode);
        }

        HttpEntity entity = httpResponse.getEntity();//报文体

        try
        {
            return readEntity(entity);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            throw new NetworkException(100);
        }
        finally
        {
            if (httpClient != null)
                httpClient.getConnectionManager().shutdown();
        }
    }


    public static byte[] postBytes(String path, PacketEntity entity) throws NetworkException
    {
        if (networkState == 0)
        {
            throw new NetworkException(2002);
        }

        String url = resolveHost(path, currentHost(), currentPort());
        int statusCode = 0;

        DefaultHttpClient httpClient = createClient();

        HttpPost httpPost = new HttpPost(url);

        httpPost.removeHeaders("Transfer-Encoding");//移除

        entity.setContentLength(entity.getContentLength());
        httpPost.setEntity(entity);

        try
        {
            HttpResponse httpResponse = httpClient.execute(httpPost);
            statusCode = httpResponse.getStatusLine().getStatusCode();

            if (statusCode != 200)
                throw new NetworkException(2001);

            return readEntity(httpResponse.getEntity());
        }
        catch (Exception exception)
        {
            Log.w("warning", "服务器返回码" + statusCode);
            exception.printStackTrace();
            throw new NetworkException(2001);
        }
        finally
        {
            if (httpClient != null)
                httpClient.getConnectionManager().shutdown();
        }
    }

    private static byte[] readEntity(HttpEntity entity) throws IOException, NetworkException
    {
        if (entity == null)
        {
            throw new NullPointerException();
        }

        long contentLength = entity.getContentLength();
        if (contentLength < 0 || contentLength > Integer.MAX_VALUE)
            throw new NetworkException(2001);
        InputStream inputStream = entity.getContent();
        int length = (int) contentLength;

        ByteArrayOutputStream output = new ByteArrayOutputStream(Math.min(length, 8192));
        byte[] buffer = new byte[8192];
        int offset = 0;
        int readCount = 0;
        try
        {
            while (readCount != -1 && offset < length)
            {
                readCount = inputStream.read(buffer, 0, Math.min(buffer.length, length - offset));
                if (readCount > 0)
                {
                    output.write(buffer, 0, readCount);
                    offset += readCount;
                }
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        finally
        {
            inputStream.close();
        }
        //连接中断时报文体不完整
        if (offset < length)
            throw new NetworkException(2001);
        return output.toByteArray();
    }

    public static InputStream postStream(String path, PacketEntity entity) throws NetworkException
    {
        if (networkState == 0)
        {
            throw new NetworkException(101);
        }

        HttpResponse httpResponse = executePost(resolveHost(path, currentHost(), currentPort()), entity);
        int statusCode = httpResponse.getStatusLine().getStatusCode();
        if (statusCode != 200)
        {
            throw new NetworkException(statusCode);
        }

        try
        {
            return httpResponse.getEntity().getContent();
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            throw new NetworkException(100);
        }
    }

    private static DefaultHttpClient createClient()
    {
        if (networkState == 2)
        {
            httpParams.setParameter("http.socket.buffer-size", 65536);
            httpParams.setParameter("http.connection.timeout", 10000);
        }
        else
        {
            int bufferSize = 16384;
            if (isWapProxy())
                bufferSize /= 2;
            httpParams.setParameter("http.socket.buffer-size", bufferSize);
            httpParams.setParameter("http.connection.timeout", 20000);
        }

        DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
        httpClient.setHttpRequestRetryHandler(retryHandler);

        return httpClient;
    }

    private static boolean isNullOrEmpty(String value)
    {
        return value == null || value.length() == 0;
    }

    private static String currentHost()
    {
        if (useBackupHost)
            return backupHost;
        return primaryHost;

    }

    public static byte[] postForBytes(String path, PacketEntity entity) throws NetworkException
    {
        if (networkState == 0)
        {
            throw new NetworkException(101);
        }

        HttpResponse httpResponse = executePost(resolveHost(path, currentHost(), currentPort()), entity);
        int statusCode = httpResponse.getStatusLine().getStatusCode();

        if (statusCode != 200)
        {
            throw new NetworkException(statusCode);
        }

        try
        {
            return readEntity(httpResponse.getEntity());
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            if (exception instanceof NetworkException)
                throw (NetworkException) exception;
            throw new NetworkException(100);
        }
    }

    private static int currentPort()
    {
        if (useBackupHost)
            return backupPort;
        return primaryPort;

    }

    private static HttpResponse executePost(String url, PacketEntity entity) throws NetworkException
    {
        DownloadThread downloadThread = (DownloadThread) Thread.currentThread();
        int i = 0;
        while (i < 2)
        {
            try
            {
                //创建线程Client
                if (downloadThread.client == null)
                {
                    downloadThread.client = createClient();
                }

                //创建connect
                downloadThread.request = new HttpPost(url);

                //remove
                downloadThread.request.removeHeaders("Transfer-Encoding");

                entity.setContentLength(entity.getContentLength());
                ((HttpPost) downloadThread.request).setEntity(entity);

                HttpResponse httpResponse = downloadThread.client.execute(downloadThread.request);
                if (httpResponse != null)
                    return httpResponse;
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
                updateProxy(exception);
                i++;

                if (downloadThread.request.isAborted())
                {
                    downloadThread.client = null;
                    break;
                }

                if (downloadThread.client != null)
                    downloadThread.client.getConnectionManager().shutdown();
                downloadThread.client = null;
            }
        }

        throw new NetworkException(102);
    }


    private static boolean isWapProxy() {
        boolean isUniwap = "uniwap".equalsIgnoreCase(apnName);
        if (!isUniwap) {
            boolean is3gwap = "3gwap".equalsIgnoreCase(apnName);
            if (!is3gwap)
                return false;
        }

        return true;
    }


}
