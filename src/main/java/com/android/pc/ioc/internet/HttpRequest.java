/*
 * Sends HTTP requests through one shared asynchronous client and turns each JSON reply into a
 * ResponseEntity handed to a CallBack. The public send methods set a request type in an
 * InternetConfig and all reach sendRequest, which resolves relative URLs against a cached server
 * host, builds an anonymous JsonHttpResponseHandler and dispatches by type to the private GET,
 * POST or DELETE helpers. uploadFile builds a multipart body from the config's files and streams
 * plus the JSON fields. The host string and the client are static and created on first use, so a
 * host change needs notifyServerHostChanged before the next request.
 */
package com.android.pc.ioc.internet;

import android.app.Activity;
import android.content.Context;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.utilsplus.JsonUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequest
{
	/**
	 * Prefix joined onto every log message in this class.
	 */
	private static final String LOG_TAG = HttpRequest.class.getSimpleName();
	// Http超时时间
	private static final int HTTP_TIMEOUT = 30000;
	private static AsyncHttpClient client = null;

	/**
	 * Status codes stored in ResponseEntity: result_ok for a JSON object reply, result_err for
	 * every failure path, result_cancel when the client cancels the request.
	 */
	public final static int result_ok = 0;
	public final static int result_err = 1;
	public final static int result_cancel = -1;

	/**
	 * Cached base URL; it stays fixed after the first build, even if later calls pass a different
	 * config, until notifyServerHostChanged clears it.
	 */
	private static String server_host = null;

	public static String getServerHost(InternetConfig config)
	{
		if (server_host == null)
		{
			StringBuilder sHost = new StringBuilder();
			sHost.append(config.getHttpType()).append("://").append(config.getServiceIp()).append(":").append(config.getServicePort()).append("/").append(config.getServicePath());
			server_host = sHost.toString();
		}
		return server_host;
	}

	public static void notifyServerHostChanged()
	{
		server_host = null;
	}

	/**
	 * 获取AsyncHttpClient
	 */
	public static AsyncHttpClient getHttpClient()
	{
		// Created once and shared by every request; the false flag leaves the library's
		// NoHttpResponseException workaround off, and 80 and 443 are the HTTP and HTTPS ports.
		if (client == null)
		{
			client = new AsyncHttpClient(false, 80, 443);
			client.setTimeout(HTTP_TIMEOUT);
			// One retry is allowed, with the same 30-second value as the wait between retries.
			client.setMaxRetriesAndTimeout(1, HTTP_TIMEOUT);
		}
		return client;
	}

	public static void cancelRequest(Context context)
	{
		// Cancels requests registered under this Context, interrupting running ones; the GET and
		// JSON POST helpers pass the context, while the DELETE helper and both uploadFile methods
		// do not.
		getHttpClient().cancelRequests(context, true);
	}

	/**
	 * 使用AjaxDelete的方式提交服务器请求<br>
	 * 
	 * @param context
	 * @param config
	 * @param url
	 * @param httpHandler
	 */
	private static void ajaxDeleteRequest(Context context, InternetConfig config, String url, JsonHttpResponseHandler httpHandler)
	{
		// Neither context nor config is used here, and no body is sent.
		getHttpClient().delete(url, httpHandler);
	}

	/**
	 * 使用AjaxGet的方式提交服务器请求<br>
	 * 
	 * @param context
	 * @param config
	 * @param url
	 * @param httpHandler
	 */
	private static void ajaxGetRequest(Context context, InternetConfig config, String url, AsyncHttpResponseHandler httpHandler)
	{
		// The context is passed so cancelRequest(context) can reach this call.
		getHttpClient().get(context, url, httpHandler);
	}

	/**
	 * 使用AjaxGet的方式提交服务器请求<br>
	 * 
	 * @param context
	 * @param config
	 * @param url
	 * @param params
	 * @param httpHandler
	 */
	private static void ajaxGetRequest(Context context, InternetConfig config, String url, RequestParams params, AsyncHttpResponseHandler httpHandler)
	{
		// The params become the query string of the GET URL.
		getHttpClient().get(context, url, params, httpHandler);
	}

	/**
	 * 使用AjaxPost的方式提交服务器请求<br>
	 * 
	 * @param context
	 * @param config
	 * @param url
	 * @param jsonEntity
	 * @param httpHandler
	 */
	private static void ajaxPostRequest(Context context, InternetConfig config, String url, JSONObject jsonEntity, JsonHttpResponseHandler httpHandler)
	{
		StringEntity entity;
		try
		{
			// The body is encoded in, and declared as, the charset from
			// config.getCharset().
			entity = new StringEntity(jsonEntity.toString(), config.getCharset());
			getHttpClient().post(context, url, entity, "application/json;charset=" + config.getCharset(), httpHandler);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 发送Get请求
	 * 
	 * @param url
	 * @param context
	 * @param callBack
	 */
	public static void sendGetRequest(String url, Context context, final CallBack callBack)
	{
		// A null body makes the GET go out with no query parameters.
		sendGetRequest(url, null, context, callBack);
	}

	/**
	 * 使用Get请求发送参数
	 * 
	 * @param url
	 * @param jsonData
	 * @param context
	 * @param callBack
	 */
	public static void sendGetRequest(String url, JSONObject jsonData, Context context, final CallBack callBack)
	{
		InternetConfig config = InternetConfig.defaultConfig();
		// Type 1 selects the GET branch of sendRequest.
		config.setRequest_type(1);
		sendRequest(url, jsonData, config, context, callBack);
	}

	/**
	 * 发送Delete请求
	 * 
	 * @param url
	 * @param context
	 * @param callBack
	 */
	public static void sendDeleteRequest(String url, Context context, final CallBack callBack)
	{
		InternetConfig config = InternetConfig.defaultConfig();
		// Type 5 selects the DELETE branch, which sends no body.
		config.setRequest_type(5);
		sendRequest(url, null, config, context, callBack);
	}

	/**
	 * 发送Post请求
	 * 
	 * @param url
	 * @param context
	 * @param callBack
	 */
	public static void sendPostRequest(String url, Context context, final CallBack callBack)
	{
		sendPostRequest(url, null, context, callBack);
	}

	/**
	 * 使用Post请求发送参数
	 * 
	 * @param url
	 * @param jsonData
	 * @param context
	 * @param callBack
	 */
	public static void sendPostRequest(String url, JSONObject jsonData, Context context, final CallBack callBack)
	{
		// The request type is left as defaultConfig() returns it; sendRequest posts only when that
		// type is 0.
		InternetConfig config = InternetConfig.defaultConfig();
		sendRequest(url, jsonData, config, context, callBack);
	}

	/**
	 * 按配置中的请求方式发送请求
	 * 
	 * @param _url
	 * @param jsonData
	 * @param config
	 * @param context
	 * @param callBack
	 */
	public static void sendRequest(String _url, final JSONObject jsonData, final InternetConfig config, final Context context, final CallBack callBack)
	{
		String requestUrl = _url;

		if (_url != null && !_url.startsWith("http") && !_url.startsWith("https") && !_url.startsWith("ftp"))
		{
			requestUrl = getServerHost(config) + "/" + _url;
		}

		// Final copy so the anonymous handler can capture the resolved URL.
		final String url = requestUrl;

		// The string and array overloads all funnel into the JSONObject onFailure, so the callback
		// sees either the server's JSONObject or a built message; a JSON array reply is also
		// routed there, with no throwable.
		JsonHttpResponseHandler httpHandler = new JsonHttpResponseHandler() {
			@Override
			public void onCancel()
			{
				// A cancel entity gets only its status; key, config, context, URL and content are
				// not set here.
				if (callBack != null)
				{
					ResponseEntity responseEntity = ResponseEntity.newEntityInstance();
					responseEntity.setStatus(HttpRequest.result_cancel);
					callBack.callBack(responseEntity);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
			{
				onFailure(statusCode, headers, throwable, (JSONObject) null);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse)
			{
				onFailure(statusCode, headers, throwable, (JSONObject) null);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response)
			{
				onFailure(statusCode, headers, (Throwable) null, (JSONObject) null);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
			{
				Ioc.getIoc().getLogger().e(LOG_TAG + "请求失败");
				// With a null context, or an Activity that is finishing, the failure is dropped
				// after logging and the callback never runs.
				if (context != null)
				{
					if ((context instanceof Activity))
					{
						if (((Activity) context).isFinishing())
						{
							return;
						}
					}
					// Replaces a missing body with {msg: text}, using the throwable's localized
					// message or, when that is absent, a fixed unknown-error text.
					if (errorResponse == null)
					{
						String strMsg = null;
						if (throwable != null)
						{
							strMsg = throwable.getLocalizedMessage();
						}
						if (strMsg == null)
						{
							strMsg = "请求失败，未知网络错误!";
						}
						errorResponse = new JSONObject();
						JsonUtils.put(errorResponse, "msg", strMsg);
					}
					// The entity echoes the request's key, config, context, URL and JSON params so
					// the callback can tell which request it answers.
					ResponseEntity responseEntity = ResponseEntity.newEntityInstance();
					responseEntity.setStatus(HttpRequest.result_err);
					responseEntity.setKey(config.getKey());
					responseEntity.setConfig(config);
					responseEntity.setContext(context);
					responseEntity.setUrl(url);
					responseEntity.setParamsJson(jsonData);
					responseEntity.setContentJson(errorResponse);
					if (callBack != null)
					{
						callBack.callBack(responseEntity);
					}
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response)
			{
				// Same guards as the failure path: results are dropped for a null context or a
				// finishing Activity.
				if (context != null)
				{
					if ((context instanceof Activity))
					{
						if (((Activity) context).isFinishing())
						{
							return;
						}
					}
					ResponseEntity responseEntity = ResponseEntity.newEntityInstance();
					responseEntity.setStatus(HttpRequest.result_ok);
					responseEntity.setKey(config.getKey());
					responseEntity.setConfig(config);
					responseEntity.setContext(context);
					responseEntity.setUrl(url);
					responseEntity.setParamsJson(jsonData);
					responseEntity.setContentJson(response);
					if (callBack != null)
					{
						callBack.callBack(responseEntity);
					}
				}
			}
		};
		// Only types 0, 1 and 5 send anything; any other value logs, shows a message and never
		// calls the callback.
		switch (config.getRequest_type())
		{
			case 0:
				// 使用POST请求
				JSONObject params = jsonData;
				// A null payload is posted as an empty object, so the body is {}.
				if (jsonData == null)
				{
					params = new JSONObject();
				}
				Ioc.getIoc().getLogger().e(LOG_TAG + "使用POST请求");
				ajaxPostRequest(context, config, requestUrl, params, httpHandler);
				break;
			case 1:
				// 使用GET请求
				Ioc.getIoc().getLogger().e(LOG_TAG + "使用GET请求");
				// With data, each JSON field becomes a request parameter through
				// JsonUtils.JsonToParams; without it the plain URL is fetched.
				if (jsonData == null)
				{
					ajaxGetRequest(context, config, requestUrl, httpHandler);
				}
				else
				{
					ajaxGetRequest(context, config, requestUrl, JsonUtils.JsonToParams(jsonData), httpHandler);
				}
				break;
			case 5:
				// Delete请求
				Ioc.getIoc().getLogger().e(LOG_TAG + "使用DELETE请求");
				// jsonData is not sent on DELETE.
				ajaxDeleteRequest(context, config, requestUrl, httpHandler);
				break;
			default:
				Ioc.getIoc().getLogger().e(LOG_TAG + "未声明请求方式");
				MessageUtils.showMessage(context, "未声明请求方式");
				break;
		}
	}

	/**
	 * 使用Post请求上传文件及参数
	 * 
	 * @param _url
	 * @param jsonData
	 * @param config
	 * @param context
	 * @param callBack
	 */
	public static void uploadFile(String _url, final JSONObject jsonData, final InternetConfig config, final Context context, final CallBack callBack)
	{
		String requestUrl = _url;

		// Relative URLs are resolved exactly as in sendRequest.
		if (_url != null && !_url.startsWith("http") && !_url.startsWith("https") && !_url.startsWith("ftp"))
		{
			requestUrl = getServerHost(config) + "/" + _url;
		}

		final String url = requestUrl;

		// Same handler as in sendRequest except that onCancel passes null instead of an entity, so
		// callers must handle a null argument.
		JsonHttpResponseHandler httpHandler = new JsonHttpResponseHandler() {
			@Override
			public void onCancel()
			{
				if (callBack != null)
				{
					callBack.callBack(null);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
			{
				onFailure(statusCode, headers, throwable, (JSONObject) null);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse)
			{
				onFailure(statusCode, headers, throwable, (JSONObject) null);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response)
			{
				onFailure(statusCode, headers, (Throwable) null, (JSONObject) null);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
			{
				Ioc.getIoc().getLogger().e(LOG_TAG + "请求失败");
				// A null context or a finishing Activity drops the result, as in sendRequest.
				if (context != null)
				{
					if ((context instanceof Activity) && ((Activity) context).isFinishing())
					{
						return;
					}
					if (errorResponse == null)
					{
						String strMsg = null;
						if (throwable != null)
						{
							strMsg = throwable.getLocalizedMessage();
						}
						if (strMsg == null)
						{
							strMsg = "请求失败，未知网络错误!";
						}
						errorResponse = new JSONObject();
						JsonUtils.put(errorResponse, "msg", strMsg);
					}
					ResponseEntity responseEntity = ResponseEntity.newEntityInstance();
					responseEntity.setStatus(HttpRequest.result_err);
					responseEntity.setKey(config.getKey());
					responseEntity.setConfig(config);
					responseEntity.setContext(context);
					responseEntity.setUrl(url);
					responseEntity.setParamsJson(jsonData);
					responseEntity.setContentJson(errorResponse);
					if (callBack != null)
					{
						callBack.callBack(responseEntity);
					}
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response)
			{
				if (context != null)
				{
					if ((context instanceof Activity) && ((Activity) context).isFinishing())
					{
						return;
					}
					ResponseEntity responseEntity = ResponseEntity.newEntityInstance();
					responseEntity.setStatus(HttpRequest.result_ok);
					responseEntity.setKey(config.getKey());
					responseEntity.setConfig(config);
					responseEntity.setContext(context);
					responseEntity.setUrl(url);
					responseEntity.setParamsJson(jsonData);
					responseEntity.setContentJson(response);
					if (callBack != null)
					{
						callBack.callBack(responseEntity);
					}
				}
			}
		};
		// The multipart body is built in order: file parts, stream parts, then every top-level
		// JSON field as text.
		RequestParams ajaxParams = new RequestParams();
		Map<String, File> files = config.getFiles();
		if (files != null)
		{
			try
			{
				Iterator<Map.Entry<String, File>> iter = files.entrySet().iterator();
				while (iter.hasNext())
				{
					Map.Entry<String, File> entry = iter.next();
					String key = entry.getKey();
					File val = entry.getValue();
					// A file that cannot be opened aborts the upload: the handler's failure path
					// runs with status 0 and the exception, so the callback gets result_err with
					// its message, and nothing is posted.
					ajaxParams.put(key, val);
				}
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
				httpHandler.onFailure(0, null, e, (JSONObject) null);
				return;
			}
		}
		Map<String, InputStream> fileInputSreams = config.getFileInputStreams();
		if (fileInputSreams != null)
		{
			try
			{
				Iterator<Map.Entry<String, InputStream>> iter = fileInputSreams.entrySet().iterator();
				while (iter.hasNext())
				{
					Map.Entry<String, InputStream> entry = iter.next();
					String key = entry.getKey();
					InputStream val = entry.getValue();
					ajaxParams.put(key, val);
				}
			}
			catch(Exception e)
			{
				// A failure here is printed and stops adding further streams, but the upload still
				// proceeds.
				e.printStackTrace();
			}
		}
		if (jsonData != null)
		{
			try
			{
				JSONArray nameList = jsonData.names();
				// names() returns null for an empty object, which the loop condition covers; each
				// value is sent as a string through JsonUtils.getStr.
				for (int i = 0; nameList != null && i < nameList.length(); i++)
				{
					String name = nameList.getString(i);
					String value = JsonUtils.getStr(jsonData, name);
					ajaxParams.put(name, value);
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		// Posted without a context, so cancelRequest(context) does not target it.
		getHttpClient().post(url, ajaxParams, httpHandler);
	}

	/**
	 * 上传文件
	 * @param _url
	 * @param context
	 * @param filePath
	 * @param callBack
	 */
	public static void uploadFile(String _url, final Context context, String filePath, final CallBack.CallBackProgress callBack)
	{
		// Uploads one file under the part name uploadfile; the URL is used as given, without the
		// server host prefix, and the callback gets progress percentages but no response body.
		File file = new File(filePath);
		// Missing or empty files send nothing and only show a message.
		if (file.exists() && file.length() > 0)
		{
			RequestParams params = new RequestParams();
			try
			{
				params.put("uploadfile", file);
			}
			catch (FileNotFoundException e)
			{
				MessageUtils.showMessage(context, "[" + filePath + "]文件不存在");
				e.printStackTrace();
			}

			getHttpClient().post(_url, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
				{
					if (callBack != null)
					{
						callBack.onSuccess();
					}
				}

				@Override
				public void onProgress(int bytesWritten, int totalSize)
				{
					super.onProgress(bytesWritten, totalSize);
					// Percent of bytes sent, truncated: 512 of 2048 bytes gives 0.25 × 100 = 25.
					int progress = (int) (bytesWritten * 1.0 / totalSize * 100);
					if (callBack != null)
					{
						callBack.onProgress(progress);
					}
					Ioc.getIoc().getLogger().d("上传 Progress>>>>>" + bytesWritten + " / " + totalSize);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
				{
					if (callBack != null)
					{
						// The failure callback receives no status or error detail.
						callBack.onFailure();
					}
				}

				@Override
				public void onRetry(int retryNo)
				{
					super.onRetry(retryNo);
				}
			});
		}
		else
		{
			MessageUtils.showMessage(context, "文件不存在");
		}
	}
}
