/*
 * Runs HTTP GET requests for a JSON string or an image, and caches downloaded bitmaps as PNG files
 * named by the MD5 hex of their URL. One lazily created instance is shared, so the callback and
 * cache directory set through initCallBack and setCacheDir apply to every caller, and the last
 * setting wins. requestDataForURL and requestJsonForURL start a new thread and invoke callbacks on
 * it. getBitmapFromUrl and getBitmapFromMemory block the calling thread.
 */
package com.velrerel.ms.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.velrerel.ms.callback.HttpRequestCallBack;
import com.velrerel.ms.callback.HttpRequestJsonCallback;
import com.velrerel.ms.tools.DataUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

/***
 * 网络请求类
 *
 */
public class HttpRequest {
    public static final int REQUEST_TIMEOUT = 5 * 1000;// 设置请求超时5秒钟
    /**
     * Codes passed to HttpRequestCallBack: SUCCESS after a 200 response is decoded, FAIL for any
     * other status, and ERROR for a bad URL or an IOException.
     */
    public static final int REQUEST_CODE_FAIL = -1;
    public static final int REQUEST_CODE_SUCCESS = 1;
    public static final int REQUEST_CODE_ERROR = 0;
    private static HttpRequest instance;
    /**
     * Shared by every user of the singleton; error paths call it directly, so initCallBack must
     * run before any request.
     */
    private HttpRequestCallBack callBack;

    /**
     * Prefix of every cache file path; set it before reading or writing the cache.
     */
    private String cachedDir; // 缓存目录地址
    private Map<String, SoftReference<Bitmap>> imageCache;

    /**
     * 获得HttpRequest的实例
     * @return HttpRequest对象
     */
    public static synchronized HttpRequest getInstance() {
        if (instance == null) {
            instance = new HttpRequest();
        }
        return instance;
    }

    // 私有化类的构造方法，不允许外部直接创建实例
    private HttpRequest() {

    }

    /***
     * 初始化网络请求类的回调
     */
    public HttpRequest initCallBack(HttpRequestCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    /***
     * 设置图片缓存目录
     * @param cacheDir 缓存目录地址
     */
    public void setCacheDir(String cacheDir) {
        this.cachedDir = cacheDir;
    }

    /**
     * 以get方式请求数据
     * @param url 地址
     */
    public void requestDataForURL(String url) {
        // The download runs on its own thread, so callBack.returnData is invoked off the caller's
        // thread, even for a malformed URL.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    doGetImage(new URL(url));
                } catch (MalformedURLException e) {
                    callBack.returnData(null,REQUEST_CODE_ERROR,"'" + url + "' as a url is invalid !");
                }
            }
        });
        thread.start();
    }

    /***
     * 请求地址
     * @param url
     * @param callback
     */
    public void requestJsonForURL(String url,HttpRequestJsonCallback callback){
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    getImageAddressForGet(new URL(url),callback);
                } catch (MalformedURLException e) {
                    callBack.returnData(null,REQUEST_CODE_ERROR,"'" + url + "' as a url is invalid !");
                }
            }
        });
        thread.start();
    }

    /**
     * A 200 response passes the whole body to callback, and any other status or an IOException
     * passes null. If getConnection returns null, callback is not called and the failure reaches
     * only the shared HttpRequestCallBack.
     */
    public void getImageAddressForGet(URL url,HttpRequestJsonCallback callback){

        InputStream inputStream = null;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        HttpURLConnection conn = getConnection(url);
        if (conn != null) {
            try {
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    inputStream = conn.getInputStream();
                    // The body is copied in chunks of up to 1024 bytes until read returns -1, then
                    // decoded with the platform default charset.
                    byte[] buffer = new byte[1024];
                    int result=0;
                    while((result=inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, result);
                    }
                    String str = new String(outputStream.toByteArray());
                    callback.returnData(str);
                } else {
                    callback.returnData(null);
                }
            } catch (IOException e) {
                callback.returnData(null);
            } finally {
                try {
                    if (null != inputStream) {
                        inputStream.close();
                    }
                    outputStream.close();
                    conn.disconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /***
     * 请求图片地址
     * @param spec 图片链接地址
     * @param cache2Memory 是否要把图片缓存到本地
     * @return 图片资源
     */
    public Bitmap getBitmapFromUrl(String spec, boolean cache2Memory) {
        Bitmap bitmap = null;
        try {
            // 构造URL
            URL url = new URL(spec);
            // 打开连接
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            // 获得图片的输入流
            InputStream is = con.getInputStream();
            // 将输入流转化为bitmap
            bitmap = BitmapFactory.decodeStream(is);

            // On a successful decode with cache2Memory set, the bitmap is written as PNG under the
            // MD5 name that getBitmapFromFile looks up.
            if (cache2Memory && bitmap != null) {
                String fileName = getMD5Str(spec);
                String filePath = cachedDir + "/" + fileName;
                FileOutputStream fos = new FileOutputStream(filePath);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            }
            is.close();
            con.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
            // Any I/O failure, even one while writing the cache file after decoding, makes the
            // method return null.
            bitmap = null;
        }
        return bitmap;
    }

    /***
     * 从本地缓存加载图片
     * @param spec 图片地址
     * @return 图片资源
     */
    public Bitmap getBitmapFromMemory(String spec) {
        return getBitmapFromFile(spec);
    }

    /***
     * 从本地缓存文件中加载图片
     * @param spec 图片地址
     * @return 图片资源
     */
    private Bitmap getBitmapFromFile(String spec) {
        // A null MD5 name or a missing file (logged) yields a null bitmap.
        String fileName = getMD5Str(spec);
        Bitmap map = null;
        if (fileName == null ){
            return null;
        }
        String filePath = cachedDir + "/" + fileName;
        try {
            FileInputStream fis = new FileInputStream(filePath);
            map = BitmapFactory.decodeStream(fis);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return map;
    }

    /***
     * 根据图片地址生成文件名（MD5加密方式）
     * @param message 图片地址
     * @return 文件名字
     */
    private static String getMD5Str(String message) {
        String md5str = null;

        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(message.getBytes("UTF-8"));
            byte[] byteArray = messageDigest.digest();
            StringBuffer md5StrBuff = new StringBuffer();

            // Each byte becomes two hex digits: 0x0a gives the single character a, so a 0 is
            // prepended to make 0a, and a 16-byte digest yields 32 characters.
            for (int i = 0; i < byteArray.length; i++) {
                if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
                    md5StrBuff.append("0").append(
                            Integer.toHexString(0xFF & byteArray[i]));
                } else {
                    md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
                }
            }
            md5str = md5StrBuff.toString();
        } catch (NoSuchAlgorithmException e) {
            System.out.println("NoSuchAlgorithmException caught!");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return md5str;
    }

    /**
     * A 200 response is decoded through DataUtils and reported as SUCCESS; another status reports
     * FAIL with a null drawable; an IOException reports ERROR with its message. Cleanup errors are
     * ignored, so a stream that was never opened does not throw here.
     */
    private void doGetImage(URL url) {
        HttpURLConnection conn = null;
        InputStream stream = null;
        Drawable drawable = null;
        try {
            conn = getConnection(url);
            if (conn != null) {
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    stream = conn.getInputStream();
                    drawable = DataUtils.getInstance().inputStream2Drawable(stream);
                    callBack.returnData(drawable,REQUEST_CODE_SUCCESS,"request success");
                } else {
                    callBack.returnData(drawable,REQUEST_CODE_FAIL,"request fail");
                }
            }
        } catch (IOException e) {
            callBack.returnData(drawable,REQUEST_CODE_ERROR,e.getMessage());
        } finally {
            try {
                stream.close();
                conn.disconnect();
            } catch (Exception e) {
            }
        }
    }

    /***
     * 获取HttpURLConnection连接对象
     * @param url
     * @return HttpURLConnection对象
     */
    private HttpURLConnection getConnection(URL url) {
        // An IOException is reported through the shared callBack as ERROR; the result is null when
        // openConnection itself failed.
        HttpURLConnection conn = null;
        try {
            // 创建连接对象
            conn = (HttpURLConnection) url.openConnection();
            // 设置连接属性
            conn.setReadTimeout(REQUEST_TIMEOUT);// 设置读取超时的毫秒数
            conn.setConnectTimeout(REQUEST_TIMEOUT);// 设置连接超时的毫秒数
            conn.setRequestMethod("GET");// 设置请求方法为GET
            conn.setRequestProperty("accept", "*/*");// 设置接收所有返回数据
            conn.setRequestProperty("connection", "Keep-Alive");// 设置回复后连接是KeepAlive，即不关闭
        } catch (IOException e) {
            callBack.returnData(null,REQUEST_CODE_ERROR,e.getMessage());
        }
        return conn;
    }

}
