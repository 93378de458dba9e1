/*
 * Turns one finished NetworkResponse into a result for the caller: a Gson-mapped object, a raw
 * string, a Bitmap, a saved file path, or a ServerError for a timeout, an IO failure, bad JSON, an
 * API error code or an HTTP error status. Each public method first checks and sets the consumed
 * flag, so a wrapper serves one parse call and a second call throws IllegalStateException.
 * parseObject and parseType share one decision order: transport flags first, then status 200 JSON
 * handling, then 4xx, then every other code. On a 400 without a structured error body, both post a
 * diagnostic map through HttpRequester.
 */
package com.s1.lib.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.s1.lib.net.NetworkRequest;
import com.s1.lib.net.NetworkResponse;
import com.s1.lib.config.UrlConfig;
import com.s1.lib.util.DeviceUtil;
import com.s1.lib.util.StreamUtil;

public final class ResponseWrapper {
	private static final String TAG = "ResponseWrapper";

	private NetworkRequest request;
	private NetworkResponse response;
	/**
	 * Set by the first call to parseObject, parseType, decodeBitmap, saveToFile or closeStream and
	 * never reset, because the response stream can be read only once.
	 */
	private boolean consumed;

	/**
	 * All five static errors below share this err_code, so callers can tell them apart only by
	 * instance identity or by err_detail.
	 */
	public static final int errorCode = -75124;
	public static final ServerError TIMEOUT_ERROR;
	public static final ServerError IO_ERROR;
	public static final ServerError PARSE_ERROR;
	public static final ServerError DATA_ERROR;
	public static final ServerError HOTSPOT_ERROR;

	static {
		// These are shared instances that are returned as they are, so changing a field on one
		// changes it for every later caller.
		TIMEOUT_ERROR = new ServerError();
		TIMEOUT_ERROR.err_code = errorCode;
		TIMEOUT_ERROR.err_detail = "Timeout error";

		IO_ERROR = new ServerError();
		IO_ERROR.err_code = errorCode;
		IO_ERROR.err_detail = "IO error";

		PARSE_ERROR = new ServerError();
		PARSE_ERROR.err_code = errorCode;
		PARSE_ERROR.err_detail = "Parse JSON object error";

		DATA_ERROR = new ServerError();
		DATA_ERROR.err_code = errorCode;
		DATA_ERROR.err_detail = "Data error";

		HOTSPOT_ERROR = new ServerError();
		HOTSPOT_ERROR.err_code = errorCode;
		HOTSPOT_ERROR.err_detail = "Please reset your network, don't use Hot Spot like CMCC";
	}

	public ResponseWrapper(NetworkResponse wrappedResponse) {
		this.response = wrappedResponse;
		// The request is taken from the response so that the 400 report can read the original
		// HttpRequest headers and entity.
		this.request = wrappedResponse.request;
	}

	/**
	 * 将response转换为javabean对象(泛型)
	 * 
	 * @param clazz
	 *            响应对象泛型类型
	 */
	@SuppressWarnings("rawtypes")
	public final Object parseObject(Class<?> clazz) {
		if (consumed) {
			throw new IllegalStateException("The response has been consumed.");
		}
		consumed = true;

		NetworkResponse response = this.response;

		// readString drains and closes the stream even when the timeout or failed flag is set; a
		// null stream yields an empty string.
		String content = readString(response.inputStream);
		int code = response.statusCode;

		Object returnObj = null;
		// timeout is tested before failed, so a response with both flags becomes TIMEOUT_ERROR;
		// only when neither flag is set does the status code decide.
		if (response.timeout) {
			if (UrlConfig.debugEnabled) {
				Log.i(TAG,
						response.getUrl() + "---" + "[TIMEOUT]" + ", " + code);
			}
			returnObj = TIMEOUT_ERROR;

		} else if (response.failed) {
			if (UrlConfig.debugEnabled) {
				Log.i(TAG, response.getUrl() + "---" + "[EXCEPTION]" + ", "
						+ code);
				response.exception.printStackTrace();
			}
			returnObj = IO_ERROR;
		} else {
			if (UrlConfig.debugEnabled) {
				Log.i(TAG, response.getUrl() + "---" + content + ", " + code);
			}
			if (code == HttpStatus.SC_OK) {
				try {

					JSONObject json = null;

					try {
						// json格式错误返回原格式
						json = new JSONObject(content);
					} catch (Exception e) {
						e.printStackTrace();
						// A body that is not JSON is returned raw when clazz is null or String,
						// otherwise PARSE_ERROR; for example, body "OK" with String.class returns
						// "OK".
						return (clazz == null || clazz
								.equals(String.class)) ? content : PARSE_ERROR;
					}

					// api返回
					if (json.has("api_version")) {
						// 正确
						if (json.has("code")
								&& json.getString("code").equals("E00000000")) {

						} else {
							try {
								json = new JSONObject(content);
								if (json.has("code")) {
									String message = "code=" + json.getString("code") + ",desc=" + json.getString("desc");
									if (UrlConfig.debugEnabled && null != message) {
										Log.e(TAG, message.toString());
									}
									// err_code is not assigned here; only err_detail carries the
									// server's desc.
									ServerError serverError = new ServerError();
									serverError.err_detail = json.getString("desc");
									return serverError;
								}
							} catch (Exception e) {
								if (UrlConfig.debugEnabled) {
									Log.i(TAG, e.getMessage());
								}
							}
							return PARSE_ERROR;
						}
					}

					// 返回数据
					if (clazz != null && !clazz.equals(String.class)) {
						Gson mapper = new Gson();
						try {
							// A "result" object or array is mapped alone and its sibling keys are
							// dropped; for example, {"result":{"id":1},"x":2} maps only {"id":1}.
							// A primitive or null result gives PARSE_ERROR.
							if (json.has("result")) {
								Object result = json.get("result");
								if (result instanceof JSONObject) {
									// 只取result对应的内容
									return mapper.fromJson(((JSONObject) result).toString(), clazz);

								} else if (result instanceof JSONArray) {
									// 只取result对应的内容
									return mapper.fromJson(((JSONArray) result).toString(), clazz);

								} else {
									// PARSE_ERROR
									return PARSE_ERROR;
								}
							}

							// 没有result字段
							else {
								
								Log.d(TAG, "verfiycode response json:" + json.toString());
								
								try {
									
									// optInt returns 0 when "ret" is absent, so only an explicit
									// ret of 1000 produces the resend-code ServerError; its detail
									// is the VERIFYCODE_NOTICE resource, or empty when
									// ResourceManager2 is null.
									int resultcode = json.optInt("ret");		//返回码
									String replyString = json.optString("msg");		//提示信息	
									
									if(1000 == resultcode){    //解析需要重发验证码的情况
		                            	
		                                ServerError serverError = new ServerError();
		                                serverError.err_code = resultcode;
		                                ResourceManager2 rm = ResourceManager2.getInstance(RemoteConfig.getInstance().getContext());
		                                serverError.err_detail = null != rm ? rm.getString("VERIFYCODE_NOTICE") : "";
		                                
										return serverError;
		                            }

	     
	                            	// If Gson throws here, the local catch retries the same
	                            	// mapping, and a second failure reaches the outer catch, which
	                            	// tries once more before falling back.
	                            	return mapper.fromJson(content, clazz);
	     
	                            }
								catch(Exception e){
									
									return mapper.fromJson(content, clazz);
								}
								
								
							}
						} catch (Exception e) {
							try {
								return mapper.fromJson(content, clazz);
							} catch (Exception e1) {

								try {
									json = new JSONObject(content);
									if (json.has("error")) {
										ServerError serverError = new ServerError();
										serverError.err_code = code;
										serverError.err_detail = json
												.getString("msg");
										return serverError;
									}
								} catch (Exception e2) {
									if (UrlConfig.debugEnabled) {
										Log.i(TAG, e2.getMessage());
									}
								}
								return PARSE_ERROR;
							}
						}

					} else {
						
						// With no class, or with String, valid JSON is still checked for ret 1000.
						// Otherwise the raw body string is returned unchanged, and any exception
						// in the check also returns the raw body.
						Log.d(TAG, "verfiycode response json:" + json.toString());
						
						try {
							
							int resultcode = json.optInt("ret");		//返回码
							String replyString = json.optString("msg");		//提示信息	
							
							if(1000 == resultcode){    //解析需要重发验证码的情况
                            	
                	                ServerError serverError = new ServerError();
                	                serverError.err_code = resultcode;
                	                ResourceManager2 rm = ResourceManager2.getInstance(RemoteConfig.getInstance().getContext());
                	                serverError.err_detail = null != rm ? rm.getString("VERIFYCODE_NOTICE") : "";

                					return serverError;
                            }
							
							return content;
							
						}
						catch(Exception e){
							
							return content;
						}

                        
					}

				} catch (JSONException e) {
					// Reached by a JSONException that the inner handlers do not catch, such as one
					// from the api_version code check; it is mapped to PARSE_ERROR.
					e.printStackTrace();
					return PARSE_ERROR;
				}

			} else if (code >= 400 && code <= 499) {
				
                // The test is a plain substring match on the body; for example,
                // {"err_code":5,"err_detail":"x"} is Gson-mapped straight to ServerError. Without
                // both substrings, the thrown JsonSyntaxException sends control to the hand-built
                // error below.
                try {
                	// 如果返回信息中包含err_code和err_detail 说明是正常的错误信息
                	if (content.contains("err_code") && content.contains("err_detail")) {
                		Gson mapper = new Gson();
	                	Object tmpObj = mapper.fromJson(content, ServerError.class);
	                	if (null != tmpObj) {
	            			return tmpObj;
	            		}
	            	}else{
	            		// 会进入catch里面的代码
	            		throw new JsonSyntaxException("json is not a valid representation for an object of type");
	            	}
                	
				} catch (Exception e) {
					if (UrlConfig.debugEnabled) {
						e.printStackTrace();
					}
					ServerError serverError = new ServerError();

					// 403 禁止服务
					if (code == 403) {
						// A 403 drops the body and uses the NETWORK_ERROR resource text, or an
						// empty string when no ResourceManager2 instance is available.
						ResourceManager2 rm = ResourceManager2
								.getInstance(RemoteConfig
										.getInstance().getContext());
						serverError.err_detail = null != rm ? rm.getString("NETWORK_ERROR") : "";
						serverError.err_code = code;
						return serverError;

					} else {
						// Every other 4xx keeps the raw body as err_detail and the status as
						// err_code; only a 400 also triggers the report below.
						serverError.err_detail = content;
						serverError.err_code = code;
						
						if (code == 400) {
							// 增加网络请求详细错误日志
							StringBuilder headsBuilder = new StringBuilder();
							// Each request header is written as "name:value" plus a newline, and
							// null headers are skipped.
							Header[] heads = request.getHttpRequest().getAllHeaders();
							if (heads != null) {
								for (Header head : heads) {
									if (head != null) {
										headsBuilder.append(head.getName() + ":"
												+ head.getValue() + "\n");
									}
								}
							}
							
							StringBuilder paramsBuilder = new StringBuilder();
							
							if (request.getHttpRequest() instanceof HttpPost) {
								HttpEntity entity = ((HttpPost) request.getHttpRequest()).getEntity();
								// A POST body is read only when its declared length is at most
								// 2048 bytes, which includes -1 for an unknown length. Larger
								// bodies record only their length; for example, 5000 gives "post
								// params length:5000".
								if (entity.getContentLength() <= 2 * 1024) {
									String paramString = null;
									try {
										paramString = new String(StreamUtil.readBytes(entity.getContent()));
									} catch (Exception e1) {
										e1.printStackTrace();
									}
									if (!TextUtils.isEmpty(paramString)) {
										paramsBuilder.append("params:" + URLDecoder.decode(paramString) + "\n");
									}
								} else {
									paramsBuilder.append("post params length:" + entity.getContentLength());
								}
							}
							
							// The same fields go to the debug log here and into keyMap for the
							// report request below.
							String errorLog = "上报错误日志-----url:" + request.getUrl() + ", params:" + paramsBuilder + ", heads:" 
												+ headsBuilder + ", channelid:" + RemoteConfig.getInstance().getChannelId() +
												", cimsumerkey:" + RemoteConfig.getInstance().getConsumerKey() + ", network:" +  DeviceUtil.getNetworkType(RemoteConfig.getInstance().getContext()) 
												+ ", response:" + content + ", code" + code;
							if (UrlConfig.debugEnabled) {
								Log.i(TAG, errorLog);
							}
							
							Map<String, Object> keyMap = new HashMap<String, Object>();
							keyMap.put("url", request.getUrl());
							keyMap.put("params", paramsBuilder);
							keyMap.put("header", headsBuilder);
							keyMap.put("channel_id", RemoteConfig.getInstance().getChannelId());
							keyMap.put("consumer_key", RemoteConfig.getInstance().getConsumerKey());
							keyMap.put("network_type", DeviceUtil.getNetworkType(RemoteConfig.getInstance().getContext()));
							keyMap.put("response", content);
							
							//异常上报接口
							if (!request.getUrl().contains("report_log/exception")) {
								// This guard stops a 400 from the report endpoint itself from
								// sending another report in a loop. The target path comes from the
								// "report_log" preferences and defaults to the relative path;
								// ExceptionReportCallback rewrites it when a report fails.
								SharedPreferences reportSp = RemoteConfig.getInstance().getContext().getSharedPreferences("report_log", Context.MODE_PRIVATE);
								String reportPath = reportSp.getString("report_path", "report_log/exception");
								HttpRequester.request("POST", reportPath, keyMap, 4353,
										null, new ExceptionReportCallback(this, reportSp, reportPath));
							}
						}
					}
					return serverError;
				}

			} else {

				// Any status other than 200 or 4xx becomes a ServerError. A 600 or 601 replaces
				// the body with the VERIFYCODE_INVALID or VERIFYCODE_ERROR resource text; for
				// example, a 500 with body "oops" gives err_detail "oops" and err_code 500.
				if (600 == code) {   //无效验证码
				    
					ResourceManager2 rm = ResourceManager2.getInstance(RemoteConfig.getInstance().getContext());
				    content = null != rm ? rm.getString("VERIFYCODE_INVALID") : "";
				}
				if (601 == code) {  //验证码错误
				    
				    ResourceManager2 rm = ResourceManager2.getInstance(RemoteConfig.getInstance().getContext());
                    content = null != rm ? rm.getString("VERIFYCODE_ERROR") : "";
				}

				ServerError serverError = new ServerError();
				serverError.err_detail = content;
				serverError.err_code = code;
				return serverError;
			}
		}

		// returnObj is set only by the timeout and failed branches; every other path returns from
		// inside its branch.
		return returnObj;
	}

	/**
	 * 将response转换为javabean对象(泛型)
	 * 
	 * @param type
	 *            响应对象泛型类型
	 */
	public final Object parseType(Type type) {
		// Follows parseObject with a Type instead of a Class, but a null type alone selects the
		// raw string, there is no ret 1000 check, a 403 uses fixed text, 600 and 601 keep the raw
		// body, and the report uses ExceptionReportCallbackRaw.
		if (consumed) {
			throw new IllegalStateException("The response has been consumed.");
		}
		consumed = true;

		NetworkResponse response = this.response;

		String content = readString(response.inputStream);
		int code = response.statusCode;
		Header[] headers = response.headers;

		if (headers != null && headers.length <= 0) {
			for (Header header : headers) {
				String name = header.getName();
				if (null != name && name.equalsIgnoreCase("ServerInfo")) {
					break;
				}
			}
		}

		Object returnObj = null;
		if (response.timeout) {
			if (UrlConfig.debugEnabled) {
				Log.i(TAG,
						response.getUrl() + "---" + "[TIMEOUT]" + ", " + code);
			}
			returnObj = TIMEOUT_ERROR;

		} else if (response.failed) {
			if (UrlConfig.debugEnabled) {
				Log.i(TAG, response.getUrl() + "---" + "[EXCEPTION]" + ", "
						+ code);
				response.exception.printStackTrace();
			}
			returnObj = IO_ERROR;
		} else {
			if (UrlConfig.debugEnabled) {
				Log.i(TAG, response.getUrl() + "---" + content + ", " + code);
			}
			if (code == HttpStatus.SC_OK) {
				try {

					JSONObject json = null;

					try {
						// json格式错误返回原格式
						json = new JSONObject(content);
					} catch (Exception e) {
						e.printStackTrace();
						// Only a null type gets the raw non-JSON body back; any non-null Type,
						// including String's, gives PARSE_ERROR.
						return (type == null) ? content : PARSE_ERROR;
					}

					// api返回
					if (json.has("api_version")) {
						// 正确
						if (json.has("code")
								&& json.getString("code").equals("E00000000")) {

						} else {
							try {
								json = new JSONObject(content);
								if (json.has("code")) {
									String message = "code=" + json.getString("code") + ",desc=" + json.getString("desc");
									if (UrlConfig.debugEnabled && null != message) {
										Log.e(TAG, message.toString());
									}
									ServerError serverError = new ServerError();
									serverError.err_detail = json.getString("desc");
									return serverError;
								}
							} catch (Exception e) {
								if (UrlConfig.debugEnabled) {
									Log.i(TAG, e.getMessage());
								}
							}
							return PARSE_ERROR;
						}
					}

					// 返回数据
					if (type != null) {
						Gson mapper = new Gson();
						try {
							if (json.has("result")) {
								Object result = json.get("result");
								if (result instanceof JSONObject) {
									// 只取result对应的内容
									return mapper.fromJson(((JSONObject) result).toString(), type);

								} else if (result instanceof JSONArray) {
									// 只取result对应的内容
									return mapper.fromJson(((JSONArray) result).toString(), type);

								} else {
									return PARSE_ERROR;
								}
							}

							// 没有result字段
							else {
								// Without "result", the whole body is mapped to the Type; for
								// example, a JSON array body with a list Type gives a list.
								return mapper.fromJson(content, type);
							}
						} catch (Exception e) {
							try {
								return mapper.fromJson(content, type);
							} catch (Exception e1) {
								try {
									json = new JSONObject(content);
									if (json.has("error")) {
										ServerError serverError = new ServerError();
										serverError.err_code = code;
										serverError.err_detail = json
												.getString("msg");
										return serverError;
									}
								} catch (Exception e2) {
									if (UrlConfig.debugEnabled) {
										Log.i(TAG, e2.getMessage());
									}
								}
								return PARSE_ERROR;
							}
						}

					} else {
						// A null type returns the body string even when it is valid JSON.
						return content;
					}

				} catch (JSONException e) {
					e.printStackTrace();
					return PARSE_ERROR;
				}

			} else if (code >= 400 && code <= 499) {
				try {
					Gson mapper = new Gson();
					// 不包含err_code和err_detail时进入catch里面的代码
					if (!content.contains("err_code") || !content.contains("err_detail")) {
						throw new JsonSyntaxException("json is not a valid representation for an object of type");
					}
					Object tmpObj = mapper.fromJson(content, ServerError.class);
					if (null != tmpObj) {
						return tmpObj;
					}
					
				} catch (Exception e) {
					if (UrlConfig.debugEnabled) {
						e.printStackTrace();
					}
					ServerError serverError = new ServerError();

					// 403 禁止服务
					if (code == 403) {
						// Here a 403 uses this fixed literal detail, not the NETWORK_ERROR
						// resource that parseObject looks up.
						serverError.err_detail = "网络错误";
						serverError.err_code = code;
						return serverError;

					} else {
						serverError.err_detail = content;
						serverError.err_code = code;
						
						if (code == 400) {
							// 增加网络请求详细错误日志
							StringBuilder headsBuilder = new StringBuilder();
							Header[] heads = request.getHttpRequest().getAllHeaders();
							if (heads != null) {
								for (Header head : heads) {
									if (head != null) {
										headsBuilder.append(head.getName() + ":"
												+ head.getValue() + "\n");
									}
								}
							}
							
							StringBuilder paramsBuilder = new StringBuilder();
							if (request.getHttpRequest() instanceof HttpPost) {
								HttpEntity entity = ((HttpPost) request.getHttpRequest()).getEntity();
								if (entity.getContentLength() <= 2 * 1024) {
									String paramString = null;
									try {
										paramString = new String(StreamUtil.readBytes(entity.getContent()));
									} catch (Exception e1) {
										e1.printStackTrace();
									}
									if (!TextUtils.isEmpty(paramString)) {
										paramsBuilder.append("params:" + URLDecoder.decode(paramString) + "\n");
									}
								} else {
									paramsBuilder.append("post params length:" + entity.getContentLength());
								}
							}
							
							String errorLog = "上报错误日志-----url:" + request.getUrl() + ", params:" + paramsBuilder + ", heads:" 
									+ headsBuilder + ", channelid:" + RemoteConfig.getInstance().getChannelId() +
									", cimsumerkey:" + RemoteConfig.getInstance().getConsumerKey() + ", network:" +  DeviceUtil.getNetworkType(RemoteConfig.getInstance().getContext()) 
									+ ", response:" + content + ", code" + code;
							if (UrlConfig.debugEnabled && null != errorLog) {
								Log.i(TAG, errorLog.toString());
							}
							Map<String, Object> keyMap = new HashMap<String, Object>();
							keyMap.put("url", request.getUrl());
							keyMap.put("params", paramsBuilder);
							keyMap.put("header", headsBuilder);
							keyMap.put("channel_id", RemoteConfig.getInstance().getChannelId());
							keyMap.put("consumer_key", RemoteConfig.getInstance().getConsumerKey());
							keyMap.put("network_type", DeviceUtil.getNetworkType(RemoteConfig.getInstance().getContext()));
							keyMap.put("response", content);
							
							//异常上报接口
							if (!request.getUrl().contains("report_log/exception")) {
								SharedPreferences reportSp = RemoteConfig.getInstance().getContext().getSharedPreferences("report_log", Context.MODE_PRIVATE);
								String reportPath = reportSp.getString("report_path", "report_log/exception");
								HttpRequester.request("POST", reportPath, keyMap, 4353,
										null, new ExceptionReportCallbackRaw(this, reportSp, reportPath));
							}
						}
					}
					return serverError;
				}

			} else {
				// Every status other than 200 or 4xx, 600 and 601 included, keeps the raw body as
				// err_detail.
				ServerError serverError = new ServerError();
				serverError.err_detail = content;
				serverError.err_code = code;
				return serverError;
			}
		}

		return returnObj;
	}

	/**
	 * 将response转换为bitmap返回
	 */
	public final Object decodeBitmap() {
		if (consumed) {
			throw new IllegalStateException("The response has been consumed.");
		}
		consumed = true;

		NetworkResponse response = this.response;
		int code = response.statusCode;

		Object returnObj = null;
		if (response.timeout) {
			if (UrlConfig.debugEnabled) {
				Log.i(TAG,
						response.getUrl() + "---" + "[TIMEOUT]" + ", " + code);
			}
			returnObj = TIMEOUT_ERROR;

		} else if (response.failed) {
			if (UrlConfig.debugEnabled) {
				Log.i(TAG, response.getUrl() + "---" + "[EXCEPTION]" + ", "
						+ code);
			}
			returnObj = IO_ERROR;
		} else {
			// The stream goes straight to BitmapFactory without being read as a string. Only a 200
			// whose bytes decode to a Bitmap returns it; a non-200 status or a null decode both
			// give a "Decode bitmap error" ServerError with the status.
			if (code == HttpStatus.SC_OK) {

				Bitmap bm = BitmapFactory.decodeStream(response.inputStream);
				if (bm != null) {
					return bm;
				}
			}
			ServerError serverError = new ServerError();
			serverError.err_code = code;
			serverError.err_detail = "Decode bitmap error";
			returnObj = serverError;
		}

		return returnObj;
	}

	/**
	 * 将response写入到目标文件
	 */
	public final String saveToFile(String saveToPath) {
		if (consumed) {
			throw new IllegalStateException("The response has been consumed.");
		}
		consumed = true;

		NetworkResponse response = this.response;
		int code = response.statusCode;

		// Any outcome other than a completed write returns null, so callers can tell only success,
		// shown by the returned path, from failure.
		if (response.timeout) {
			if (UrlConfig.debugEnabled) {
				Log.i(TAG,
						response.getUrl() + "---" + "[TIMEOUT]" + ", " + code);
			}
			return null;

		} else if (response.failed) {
			if (UrlConfig.debugEnabled) {
				Log.i(TAG, response.getUrl() + "---" + "[EXCEPTION]" + ", "
						+ code);
			}
			return null;

		} else {
			// 下载失败
			if (code != HttpStatus.SC_OK) {
				return null;
			}

			try {
				// 直接写到指定文件[外部传来的]
				StreamUtil.writeToFile(response.inputStream, saveToPath);
				return saveToPath;
			} catch (Exception e) {
				return null;
			}
		}
	}

	private void closeStream() {
		// Marks the wrapper consumed without reading the body, so no parse call can follow; an
		// IOException on close is ignored.
		if (consumed) {
			throw new IllegalStateException("The response has been consumed.");
		}
		consumed = true;

		InputStream resultStream = response.inputStream;
		if (resultStream != null) {
			try {
				resultStream.close();

			} catch (IOException e) {
			}
		}
	}

	@SuppressWarnings("finally")
	private static String readString(InputStream iStream, String charset) {
		// A null stream gives an empty string rather than an exception.
		if (iStream == null) {
			return "";
		}

		String str = "";
		ByteArrayOutputStream out = null;
		try {
			out = new ByteArrayOutputStream(1024);
			byte[] buffer = new byte[1024];
			// Copies the stream in 1 KB chunks until read returns -1, then decodes the collected
			// bytes with the given charset.
			for (int n = 0; (n = iStream.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			str = out.toString(charset);

		} catch (IOException e) {
			// A read failure discards any partial data and yields an empty string.
			str = "";
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e1) {
			}
			// The input stream is closed here, so nothing can read the response body after
			// readString.
			try {
				iStream.close();
			} catch (IOException ioe) {
			}
		}

		return str;
	}

	private static String readString(InputStream iStream) {
		// Response bodies are always decoded as UTF-8.
		return readString(iStream, "UTF-8");
	}

	private static String getLocalString(String key) {
		// Looks up a localized string and returns an empty string when no ResourceManager2
		// instance is available, the same fallback that the parse methods write inline.
		ResourceManager2 rm = ResourceManager2.getInstance(RemoteConfig.getInstance().getContext());
		return null != rm ? rm.getString(key) : "";
	}

}
