/*
 * Sends HTTP GET and POST requests with Apache DefaultHttpClient and returns the response body
 * decoded through IOUtil.readFromGZIP. Each request URL gets a t parameter holding the current
 * time as HHmmss, from gainTimestamp and rebuildUrl. For GET, buildUrl first turns the parameter
 * map into a query string. Any failure is logged and rethrown wrapped with ERROR_MSG. encrypt
 * builds a DES key from a timestamp, but neither request method calls it.
 */
package com.xz.base.core.net;

import android.net.Uri;

import com.xz.base.util.DESUtil;
import com.xz.base.util.DateTimeUtil;
import com.xz.base.util.IOUtil;
import com.xz.base.util.LogUtil;

import java.io.InputStream;
import java.net.URI;
import java.util.Date;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * HttpClient相关功能类
 * 
 */
public class HttpClientUtil {
	public static final String TAG = "HttpClientUtil";
	public static final String ERROR_MSG = "未能成功请求网络"; 
	
	/**
	 * 发送get请求
	 * @param reqUrl 请求地址
	 * @param params 请求参数
	 * @return
	 * @throws Exception
	 */
	public static String getJson(String reqUrl, Map<String, String> params) throws Exception {		
		try {
			// The query parameters are added first, then the timestamp, so t always comes last.
			String url = buildUrl(reqUrl, params);
			String timestamp = gainTimestamp();
			url = rebuildUrl(url, timestamp);
			LogUtil.info(TAG, "HttpClientUtil.getJson" + url);			
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpRequest = new HttpGet();
			// The request asks for gzip, and the body is read with readFromGZIP.
			httpRequest.setHeader("Accept-Encoding", "gzip");
			httpRequest.setHeader("Content-type", "text/html;charset=utf-8");			
			httpRequest.setURI(new URI(url));
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			InputStream in = httpResponse.getEntity().getContent();
			
			String result = null;
			try {
				result = IOUtil.readFromGZIP(in);
				LogUtil.info(TAG, "HttpClientUtil.getJson Result" + result);
			} finally {
				// The finally block closes the stream even if decoding throws.
				in.close();
			}
			return result;
						
		} catch (Exception ex) {
			LogUtil.info(TAG, ex.getMessage());
			// URI syntax errors, network errors and decode errors all surface as one Exception
			// carrying ERROR_MSG, with the original kept as its cause.
			throw new Exception(ERROR_MSG, ex); 
		}
	}
	
	/**
	 * 发送用 Json 格式作为参数的post请求
	 * @param reqUrl 请求地址
	 * @param jsonText  json参数文本
	 * @return 响应文本
	 * @throws Exception
	 */
	public static String postJson(String reqUrl, String jsonText) throws Exception {		
		try {	
			String timestamp = gainTimestamp();
			// POST parameters travel in the body, so only the timestamp is added to the URL.
			String url = rebuildUrl(reqUrl, timestamp);	
			LogUtil.info(TAG, "HttpClientUtil.postJson: " + url);
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpRequest = new HttpPost(url);
			httpRequest.setHeader("Accept-Encoding", "gzip");
			httpRequest.setHeader("Content-type", "text/html;charset=utf-8");
			LogUtil.info(TAG, "HttpClientUtil.postJson Request" + jsonText);
			// The JSON text is sent as UTF-8 bytes. The Content-type header is the same one used
			// for GET.
			byte[] buf = jsonText.getBytes("UTF-8");
			httpRequest.setEntity(new ByteArrayEntity(buf));
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			InputStream in = httpResponse.getEntity().getContent();
			
			String result  = null;
			try {
				result = IOUtil.readFromGZIP(in);	
				LogUtil.info(TAG, "HttpClientUtil.postJson Result" + result);
			} finally {
				in.close();
			}
			return result ;
						
		} catch (Exception ex) {
			LogUtil.info(TAG, ex.getMessage());
			throw new Exception(ERROR_MSG, ex); 
		}			
	} 
	
    /**
     * 构建get请求的完整url
     * @param url 主url
     * @param params 请求参数
     * @return 
     */
    public static String buildUrl(String url, Map<String, String> params) {    	
    	// A null or empty map returns the url unchanged. For example, "/api/list" with {id: "1 2"}
    	// becomes "/api/list?id=1%202&". Only values are encoded, order follows the map's
    	// iteration and a trailing & is kept.
    	if(params != null && !params.isEmpty()) {
    		StringBuilder getParams = new StringBuilder();
    		Set<String> keys = params.keySet();
    		for(String key : keys) {
    			getParams.append(String.format("%s=%s&", key, Uri.encode(params.get(key))));
    		} 
    		
    		//将主url插入到参数前面
    		if(url.indexOf("?") > -1) {   //是否已有问号
    			getParams.insert(0, url + "&");
    		} else {
    			getParams.insert(0, url + "?");
    		}
    		url = getParams.toString();
    	} 
    	return url;
    }
    
    public static String gainTimestamp() {
    	// Holds only hours, minutes and seconds, e.g. 14:25:30 gives "142530", so the same value
    	// comes back each day.
    	return DateTimeUtil.formatTime(new Date(), "HHmmss");
    }
    
    public static String rebuildUrl(String url, String timestamp) {
    	// For example, "/api/list" with "142530" becomes "/api/list?t=142530", while a url
    	// containing ? gets "&t=142530" appended.
    	if(url.indexOf("?") > -1) {   //是否已有问号
			url = url + "&t="  + timestamp;
		} else {
			url = url + "?t="  + timestamp;
		}
    	return url;
    }
    
    public static byte[] encrypt(byte[] data, String timestamp) {
    	byte[] result = null;
    	try {
    		// The key is a fixed prefix plus the last three characters of the timestamp, e.g.
    		// "530" for "142530". A timestamp shorter than three characters makes substring throw,
    		// and the method then returns null.
    		String key = "x%73z" + timestamp.substring(timestamp.length() - 3);
    		result = DESUtil.encrypt(data, key);
    	} catch (Exception ex) {
    		ex.printStackTrace();
    	}
    	return result;
    }
}
