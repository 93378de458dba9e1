/*
 * Runs an Alipay checkout inside its host activity. When the view is created it gets a service
 * token, creates an order and sorts and filters the payment options it returns. It then requests
 * transaction data and starts payment through the Alipay SDK or an external URI, and checks the
 * receipt status once. Each server call uses the same scheme: the JSON params are encrypted and
 * Base64 encoded, wrapped with session and uid, and signed with appKey. Each reply is Base64
 * decoded, its sign is recomputed and compared, and its data is decrypted only when errcode is
 * "200". Fields carry state between steps: queryPayments sets orderId, feeValue, displayName,
 * alipayPayment and contractPayment, which the later requests read.
 */
package com.xiaomi.gamecenter.awpay.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.xiaomi.gamecenter.awpay.api.ApiClient;
import com.xiaomi.gamecenter.awpay.log.LogUtil2;
import com.xiaomi.gamecenter.awpay.stat.EventTracker;
import com.xiaomi.gamecenter.awpay.config.ResultCode;
import com.xiaomi.gamecenter.awpay.util.Base64Util;
import com.xiaomi.gamecenter.awpay.util.CryptoUtil;
import com.xiaomi.gamecenter.awpay.util.DeviceUtil;
import com.xiaomi.gamecenter.awpay.util.ExtraInfoUtil;
import com.xiaomi.gamecenter.awpay.util.ParamSignUtil;
import com.xiaomi.gamecenter.awpay.util.PrefUtils;
import com.xiaomi.gamecenter.awpay.util.ResourceUtil;
import com.xiaomi.gamecenter.awpay.util.SignUtil;
import com.xiaomi.gamecenter.awpay.model.PayResult;
import com.xiaomi.gamecenter.awpay.model.Payment;
import com.xiaomi.gamecenter.awpay.model.ServiceToken;
import com.xiaomi.gamecenter.awpay.model.TokenManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Reads inherited members such as devAppId, appKey, orderInfo, progressDialog and activityTracker;
 * onCreateView starts the pipeline that uses them, so they are read from the first moment the view
 * is created.
 */
public class AlipayFragment extends BaseFragment implements View.OnClickListener {

	// UI
	private RelativeLayout containerLayout;
	private TextView titleView;
	private TextView descriptionView;
	private Button noPassButton;
	private Button passButton;
	private Button contractButton;
	private Button sureButton;
	/**
	 * Name of the plain payment option, recorded by the filter when a payment name lacks
	 * "CONTRACT" and its status is "0"; both guide buttons and the default path pay with it.
	 */
	private String alipayPayment;
	/**
	 * Name of the "CONTRACT" payment option, recorded by the filter for status "0" or "1"; the
	 * sure button pays with it.
	 */
	private String contractPayment;
	/**
	 * Set to "sign" by the nopass button and to "" otherwise, then sent as the signFlag param of
	 * getTransactionData.
	 */
	private String signFlag;

	/**
	 * Filled from the decrypted createUnifiedOrder reply; requestTransaction and pollReceiptStatus
	 * both send it, so they rely on order creation having succeeded first.
	 */
	private String orderId; // 订单id
	private String displayName; // 商品名称
	private boolean isFirstLoad = true;
	/**
	 * Zero-length array used only as a monitor: a worker thread waits on it after opening a
	 * payment URI, and onResume notifies it when the user comes back.
	 */
	private byte[] lock = new byte[0]; // 并发锁

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Layout and view ids are looked up by name through ResourceUtil, so the inflated layout
		// must contain every id named below.
		View view = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "fragment_alipay"), null);
		containerLayout = (RelativeLayout) view.findViewById(ResourceUtil.getId(getActivity(), "rl_container"));
		titleView = (TextView) view.findViewById(ResourceUtil.getId(getActivity(), "tv_title"));
		descriptionView = (TextView) view.findViewById(ResourceUtil.getId(getActivity(), "tv_scri"));
		noPassButton = (Button) view.findViewById(ResourceUtil.getId(getActivity(), "btn_nopass"));
		passButton = (Button) view.findViewById(ResourceUtil.getId(getActivity(), "btn_pass"));
		contractButton = (Button) view.findViewById(ResourceUtil.getId(getActivity(), "btn_iknow"));
		sureButton = (Button) view.findViewById(ResourceUtil.getId(getActivity(), "btn_sure"));
		noPassButton.setOnClickListener(this);
		passButton.setOnClickListener(this);
		contractButton.setOnClickListener(this);
		sureButton.setOnClickListener(this);

		// Started only after all views are bound, because the pipeline can call
		// showContractEnabled or showContractPaying, which write to these views.
		queryPayments();
		return view;
	}

	@Override
	public void onClick(View v) {
		// Each branch compares the clicked id with an id looked up by name, so the order of
		// branches does not matter.
		int id = v.getId();
		if (id == ResourceUtil.getId(getActivity(), "btn_nopass")) {
			EventTracker.getInstance().track(138);
			// The nopass button asks the server to sign up for password-free payment by sending
			// "sign" with the plain payment name.
			signFlag = "sign";
			requestTransaction(alipayPayment, signFlag);
		} else if (id == ResourceUtil.getId(getActivity(), "btn_pass")) {
			signFlag = "";
			requestTransaction(alipayPayment, signFlag);
		} else if (id == ResourceUtil.getId(getActivity(), "btn_iknow")) {
			/**
			 * 免密支付开通成功，支付成功
			 */
			finishWithCode(802);
		} else if (id == ResourceUtil.getId(getActivity(), "btn_sure")) {
			EventTracker.getInstance().track(140);
			signFlag = "";
			requestTransaction(contractPayment, signFlag);
		}
		// Hides the guide panel after any of the four buttons, since each one either starts a
		// request or finishes the activity.
		containerLayout.setVisibility(View.GONE);
	}

	/**
	 * 创建订单并查询支持的支付方式
	 */
	private void queryPayments() {
		// Kept in a local so the filter step can unsubscribe it and stop the chain when the
		// password-free guide is shown.
		Subscriber querySubscriber = new Subscriber() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
				// Any error from token loading, order creation or reply checking ends here with
				// code 805.
				finishWithCode(805);
			}

			@Override
			public void onNext(Object o) {
				handleResult((String) o);
			}

			public void handleResult(String paymentName) {
				LogUtil2.log("onNext--payment=", paymentName);
				// Receives the chosen payment name and requests transaction data with an empty
				// signFlag.
				requestTransaction(paymentName, "");
			}
		};
		// Initialized before the pipeline, which calls buildPaymentList and buildSignString.
		ParamSignUtil.init(getActivity());
		// isExist is evaluated at once on the calling thread when just() builds the source. The
		// flatMap steps up to createUnifiedOrder run on the io scheduler because of the
		// subscribeOn below.
		Observable.just(TokenManager.getInstance().isExist(getActivity()))
				// 读取token
				.flatMap(new Func1<Boolean, Observable<String>>() {
					@Override
					public Observable<String> call(Boolean isExit) {
						Observable<String> resultObservable;
						// A stored token is read back from storage; otherwise a new one is
						// requested from the server with a JSON body holding only the IMEI.
						if (isExit) {
							// token已经存在
							resultObservable = Observable.just(TokenManager.getInstance().readToken(getActivity()));
						} else {
							// 没有token存在
							String imei = DeviceUtil.getImei(getActivity());
							JSONObject object = new JSONObject();
							try {
								object.put("imei", imei);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// If put fails, the body is sent as an empty JSON object.
							resultObservable = ApiClient.getInstance().requestToken(object.toString());
						}
						return resultObservable;
					}
				})
				// 解析token
				.flatMap(new Func1<String, Observable<ServiceToken>>() {
					@Override
					public Observable<ServiceToken> call(String json) {
						try {
							JSONObject jsonObject = new JSONObject(json);
							String errcode = jsonObject.optString("errcode");
							// Only errcode "0" is accepted. The JSON is saved even when it came
							// from storage, and the ServiceToken is then re-read through getToken,
							// so every later step reads the same saved token.
							if (TextUtils.equals(errcode, "0")) {
								// 保存token到文件
								TokenManager.getInstance().save2File(getActivity(), json);
								ServiceToken serviceToken = TokenManager.getInstance().getToken(getActivity());
								return Observable.just(serviceToken);
							} else {
								// A rejected or unparsable token reply finishes the activity with
								// code 804.
								finishWithCode(804);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							finishWithCode(804);
						}
						return null;
					}
				})
				// 创建订单
				.flatMap(new Func1<ServiceToken, Observable<String>>() {
					@Override
					public Observable<String> call(ServiceToken serviceToken) {
						// Order params combine the base params with product data held by the
						// fragment and the cp order data from orderInfo.
						Map<String, Object> baseParams = ApiClient.createBaseParams(getActivity());
						baseParams.put("devAppId", devAppId);
						baseParams.put("productCode", productCode);
						baseParams.put("quantity", quantity);
						baseParams.put("feeValue", feeValue);
						baseParams.put("goodsName", goodsName);
						baseParams.put("cpOrderId", orderInfo.getCpOrderId());
						baseParams.put("cpUserInfo", orderInfo.getCpUserInfo());
						baseParams.put("paymentList", ParamSignUtil.buildPaymentList(getActivity(),
								false));
						// The token uid is the openId for this and every later request.
						baseParams.put("openId", serviceToken.getUid());
						String extraInfo = ExtraInfoUtil.getExtraInfo(getActivity());
						// userMark is added only when extra info exists; it is a JSON object with
						// a single field.
						if (!TextUtils.isEmpty(extraInfo)) {
							JSONObject jsonObject = new JSONObject();
							try {
								jsonObject.put("xiaomiId", extraInfo);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							baseParams.put("userMark", jsonObject.toString());
						}

						// aes加密和base64转码
						String data = "";
						// If encryption throws, data stays "" and the request is still signed and
						// sent.
						try {
							// aes加密
							byte[] keyBys = CryptoUtil.generateKey("");
							String jsonStr = new JSONObject(baseParams).toString();
							byte[] encryptData = CryptoUtil.encrypt(jsonStr, keyBys);
							// base64转码
							data = Base64Util.encode(encryptData);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// 签名
						String sign = "";
						Map<String, Object> signMap = new HashMap<String, Object>();
						signMap.put("session", serviceToken.getSession());
						signMap.put("uid", serviceToken.getUid());
						signMap.put("p", data);
						try {
							// The sign string covers session, uid and p plus this endpoint's uri,
							// so the same body signed for another endpoint gives a different sign;
							// the key is appKey followed by "&key".
							String signString = ParamSignUtil.buildSignString(signMap) +
									"&uri=/order-manager/order/v3/createUnifiedOrder";
							LogUtil2.log("signString", signString);
							sign = SignUtil.sign(signString, appKey + "&key");
						} catch (Exception e) {
							e.printStackTrace();
						}
						// sign is added only after it is computed, so it is not part of its own
						// input.
						signMap.put("sign", sign);
						return ApiClient.getService().createUnifiedOrder(signMap);
					}
				})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				// 解析订单信息
				.flatMap(new Func1<String, Observable<Payment>>() {
					@Override
					public Observable<Payment> call(String jsonStr) {
						try {
							// 外层解析
							byte[] dataBys = Base64Util.decode(jsonStr);
							String enData = new String(dataBys, "UTF-8");
							LogUtil2.log("result", enData);
							JSONObject enJsonObject = new JSONObject(enData);
							String enSign = enJsonObject.optString("sign");
							String enBizData = enJsonObject.optString("data");
							String errorMsg = enJsonObject.optString("errorMsg");
							String errcode = enJsonObject.optString("errcode");
							// 验证签名
							Map<String, Object> signMap = new HashMap<String, Object>();
							signMap.put("errcode", errcode);
							signMap.put("errorMsg", errorMsg);
							signMap.put("data", enBizData);
							LogUtil2.log("data", enBizData);
							// Recomputes the sign over errcode, errorMsg and data with the same
							// uri and key; the reply is used only if it matches enSign.
							String sign = SignUtil.sign(ParamSignUtil.buildSignString(signMap) +
									"&uri=/order-manager/order/v3/createUnifiedOrder", appKey + "&key");

							// If the sign does not match or errcode is not "200", the step falls
							// through to an IllegalStateException, which reaches onError and
							// finishes with 805.
							if (sign.equals(enSign) && errcode.equals("200")) {
								// aes解密
								byte[] keyBys = CryptoUtil.generateKey("");
								byte[] decodeData = Base64Util.decode(enBizData);
								byte[] descryptData = CryptoUtil.decrypt(decodeData, keyBys);
								String trueData = new String(descryptData, "UTF-8");
								LogUtil2.log("onSuccess", trueData);
								// 解析data
								JSONObject trueJsonObject = new JSONObject(trueData);
								orderId = trueJsonObject.optString("orderId");
								// feeValue is replaced by the server value, so the amount sent to
								// getTransactionData is the one the server returned.
								feeValue = trueJsonObject.optString("feeValue");
								// Unlike optString, getString throws when displayName is missing;
								// the catch turns that into Observable.error.
								displayName = trueJsonObject.getString("displayName");
								String paymentListStr = trueJsonObject.optString("paymentList");
								Gson gson = new Gson();
								List<Payment> paymentList = gson.fromJson(paymentListStr, new
										TypeToken<List<Payment>>() {
										}.getType());
								// Sorts by payment name in descending order. For example, "ALIPAY"
								// and "ALICONTRACT" match up to the fourth letter, where P is
								// greater than C, so "ALIPAY" comes first and reaches the filter
								// before the contract option.
								Collections.sort(paymentList, new Comparator() {
									@Override
									public int compare(Object o1, Object o2) {
										return comparePayments((Payment) o1, (Payment) o2);
									}

									public int comparePayments(Payment o1, Payment o2) {
										return o2.getPayment().compareTo(o1.getPayment());
									}
								});
								// Emits each Payment on its own so the filter sees them one at a
								// time.
								return Observable.from(paymentList);
							}
						} catch (Exception e) {
							e.printStackTrace();
							return Observable.error(e);
						}
						return Observable.error(new IllegalStateException("create order failed"));
					}
				})
				.filter(new Func1<Payment, Boolean>() {
					@Override
					public Boolean call(Payment payment) {
						return filterPayment(payment);
					}

					public Boolean filterPayment(Payment payment) {
						// The count of guide displays is read again for every element from
						// preferences named after the package, with a default of 0.
						int alipayNum = PrefUtils.getInt(getActivity(), getActivity().getPackageName(),
								"alipayNum", 0);
						Boolean filter = true;
						String pay = payment.getPayment();
						String st = payment.getStatus(); // 协议状态：0，未签约；1，已签约。
						// Plain option with status "0": kept, and its name is recorded as
						// alipayPayment.
						if (!pay.contains("CONTRACT") && st.equals("0")) {
							// 普通支付宝支付
							filter = true;
							alipayPayment = pay;
						} else if (pay.contains("CONTRACT") && st.equals("0")) {
							// 免密支付，未签约
							filter = true;
							// Unsigned password-free option: kept, so the later toList step sees a
							// "CONTRACT" name.
							contractPayment = pay;
						} else if (pay.contains("CONTRACT") && st.equals("1")) {
							// 免密支付
							filter = false;
							// Signed password-free option: dropped from the list, but its name is
							// still recorded.
							contractPayment = pay;
							// 引导开通
							if (alipayNum < 3) {
								// The guide is shown on at most three loads. For example, a stored
								// count of 2 shows it and stores 3; on the next load 3 is not
								// below 3, so it is skipped.
								progressDialog.dismiss();
								showContractEnabled();
								++alipayNum;
								PrefUtils.putInt(getActivity(), getActivity().getPackageName(),
										"alipayNum", alipayNum);
								// Unsubscribing stops the chain, so no payment starts until the
								// user clicks a guide button.
								querySubscriber.unsubscribe();
							}
						}
						// Combinations not matched above keep the default true and stay in the
						// list.
						return filter;
					}
				})
				/**
				 * 根据收集到的集合，做相应处理
				 */
				.toList()
				// 收集所有Payment，检查协议
				.flatMap(new Func1<List<Payment>, Observable<String>>() {
					@Override
					public Observable<String> call(List<Payment> list) {
						// Joins all kept names so one contains check finds any "CONTRACT" option.
						StringBuilder stringBuilder = new StringBuilder();
						for (Payment p : list) {
							stringBuilder.append(p.getPayment());
						}
						if (stringBuilder.toString().contains("CONTRACT")) {
							// 免密支付正在付款
							progressDialog.dismiss();
							// The panel's sure button then requests the transaction with
							// contractPayment.
							showContractPaying();
							return null;
						} else {
							// 普通支付宝支付
							return Observable.just(alipayPayment);
						}
					}
				})
				.subscribe(querySubscriber);
	}

	/**
	 * 预下单，获取交易数据并调起支付
	 *
	 * @param payment
	 * @param signFlag
	 */
	private void requestTransaction(String payment, String signFlag) {
		// Called from the pipeline or from a button; it shows the progress dialog before doing any
		// work.
		EventTracker.getInstance().track(129);
		progressDialog.setMessage("");
		progressDialog.show();
		// 封装body体
		Map<String, Object> baseParams = ApiClient.createBaseParams(getActivity());
		baseParams.put("devAppId", devAppId);
		// The token is re-read from storage for each field, so it must have been saved by
		// queryPayments.
		baseParams.put("openId", TokenManager.getInstance().getToken(getActivity()).getUid());
		baseParams.put("payment", payment);
		baseParams.put("orderId", orderId);
		baseParams.put("amount", feeValue);
		baseParams.put("displayName", displayName);
		baseParams.put("requestFromUrl", getActivity().getPackageName() + "://");
		baseParams.put("tradeType", "APP");
		baseParams.put("signFlag", signFlag);

		// aes加密和base64转码
		String data = "";
		try {
			// aes加密
			byte[] keyBys = CryptoUtil.generateKey("");
			String jsonStr = new JSONObject(baseParams).toString();
			byte[] encryptData = CryptoUtil.encrypt(jsonStr, keyBys);
			// base64转码
			data = Base64Util.encode(encryptData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 签名
		String sign = "";
		Map<String, Object> signMap = new HashMap<String, Object>();
		signMap.put("session", TokenManager.getInstance().getToken(getActivity()).getSession());
		signMap.put("uid", TokenManager.getInstance().getToken(getActivity()).getUid());
		signMap.put("p", data);
		try {
			// Signed like the order request, but with the getTransactionData uri.
			String signString = ParamSignUtil.buildSignString(signMap) +
					"&uri=/order-manager/order/v3/getTransactionData";
			LogUtil2.log("signString", signString);
			sign = SignUtil.sign(signString, appKey + "&key");
		} catch (Exception e) {
			e.printStackTrace();
		}
		signMap.put("sign", sign);
		// The request runs on io; the parsing steps that follow run on the main thread.
		ApiClient.getService().getTransactionData(signMap)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				// 外层解析
				.flatMap(new Func1<String, Observable<String>>() {
					@Override
					public Observable<String> call(String jsonStr) {
						try {
							// 外层解析
							byte[] dataBys = Base64Util.decode(jsonStr);
							String enData = new String(dataBys, "UTF-8");
							LogUtil2.log("result", enData);
							JSONObject enJsonObject = new JSONObject(enData);
							String enSign = enJsonObject.optString("sign");
							String enBizData = enJsonObject.optString("data");
							String errorMsg = enJsonObject.optString("errorMsg");
							String errcode = enJsonObject.optString("errcode");
							// 验证签名
							Map<String, Object> signMap = new HashMap<String, Object>();
							signMap.put("errcode", errcode);
							signMap.put("errorMsg", errorMsg);
							signMap.put("data", enBizData);
							LogUtil2.log("data", enBizData);
							String sign = SignUtil.sign(ParamSignUtil.buildSignString(signMap) +
									"&uri=/order-manager/order/v3/getTransactionData", appKey + "&key");

							// A bad sign or an errcode other than "200" finishes with 803.
							if (sign.equals(enSign) && errcode.equals("200")) {
								// aes解密
								byte[] keyBys = CryptoUtil.generateKey("");
								byte[] decodeData = Base64Util.decode(enBizData);
								byte[] descryptData = CryptoUtil.decrypt(decodeData, keyBys);
								String trueData = new String(descryptData, "UTF-8");
								LogUtil2.log("trueData", trueData);
								// 解密后的真实数据
								JSONObject trueJsonObject = new JSONObject(trueData);
								String paymentType = trueJsonObject.optString("payment");
								// Password-free payments finish in this step: TRADE_SUCCESS ends
								// with 802 and any other status with 803, so no scheme step
								// follows.
								if (paymentType.contains("CONTRACT")) {
									String status = trueJsonObject.optString("status"); // status字段用于前端免密支付成功后，界面的判断
									if (status.equals("TRADE_SUCCESS")) {
										// 免密支付成功
										EventTracker.getInstance().track(141);
										finishWithCode(802);
									} else {
										finishWithCode(803);
									}
								} else {
									// Plain payments pass the decrypted JSON on to the scheme
									// step.
									return Observable.just(trueData);
								}
							} else {
								finishWithCode(803);
							}
						} catch (Exception e) {
							e.printStackTrace();
							return Observable.error(e);
						}
						return null;
					}
				})
				// 解析scheme json数据
				.flatMap(new Func1<String, Observable<String>>() {
					@Override
					public Observable<String> call(String json) {
						try {
							// The decrypted JSON gives the payment type and the schemeUrl to act
							// on.
							JSONObject scheme = new JSONObject(json);
							String payment = scheme.optString("payment");
							String schemeUrl = scheme.optString("schemeUrl");
							if (payment.equals("ALIPAY")) {
								if (!schemeUrl.startsWith("alipays://")) {
									return Observable.just(schemeUrl)
											.subscribeOn(Schedulers.newThread())
											.flatMap(new Func1<String, Observable<String>>() {
												@Override
												public Observable<String> call(String s) {
													return paySdk(s);
												}

												public Observable<String> paySdk(String orderString) {
													// 构造PayTask 对象
													PayTask alipay = new PayTask(getActivity());
													// 调用支付接口，获取支付结果
													String result = alipay.pay(orderString, true);
													// resultStatus only labels the emitted string;
													// success is decided later by the receipt query, not
													// here.
													PayResult payResult = new PayResult(result);
													String resultStatus = payResult.getResultStatus();
													return Observable.just("ALIPAY-" + resultStatus);
												}
											});
								} else {
									return Observable.just(schemeUrl)
											.subscribeOn(Schedulers.newThread())
											.flatMap(new Func1<String, Observable<String>>() {
												@Override
												public Observable<String> call(String s) {
													return openUri(s);
												}

												public Observable<String> openUri(String s) {
													Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(s));
													startActivity(intent);
													// 阻塞当前线程，等待onResume
													synchronized (lock) {
														try {
															lock.wait();
														} catch (InterruptedException e) {
															e.printStackTrace();
														}
													}
													return Observable.just("ALIPAY-2001");
												}
											});
								}
							} else if (json.equals("ALICONTRACT")) {
								return Observable.just(schemeUrl)
										.subscribeOn(Schedulers.newThread())
										.flatMap(new Func1<String, Observable<String>>() {
											@Override
											public Observable<String> call(String s) {
												return openUri(s);
											}

											public Observable<String> openUri(String s) {
												Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(s));
												startActivity(intent);
												// 阻塞当前线程，等待onResume
												synchronized (lock) {
													try {
														lock.wait();
													} catch (InterruptedException e) {
														e.printStackTrace();
													}
												}
												return Observable.just("ALICONTRACT-2001");
											}
										});
							}
						} catch (JSONException e) {
							return Observable.error(e);
						}
						// Any other payment value becomes an error, and onError finishes with 803.
						return Observable.error(new IllegalStateException("unsupported payment type"));
					}
				})
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
						finishWithCode(803);
					}

					@Override
					public void onNext(Object o) {
						handleResult((String) o);
					}

					// The emitted string is only logged; for every plain payment path the outcome
					// comes from the receipt query.
					public void handleResult(String json) {
						LogUtil2.log("" + json);
						pollReceiptStatus();
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		synchronized (lock) {
			lock.notify(); // 继续往下执行
		}
	}

	/**
	 * 查询订单是否支付成功
	 */
	private void pollReceiptStatus() {
		progressDialog.setMessage("");
		progressDialog.show();
		// Waits four seconds, then sends exactly one receipt query; take(1) stops after the first
		// reply, so the status is not polled again.
		Observable.timer(4, TimeUnit.SECONDS)
				.flatMap(new Func1<Long, Observable<String>>() {
					@Override
					public Observable<String> call(Long aLong) {
						return queryReceipt(aLong);
					}

					// The timer tick value is not used; only orderId and the token identify the
					// order.
					public Observable<String> queryReceipt(Long aLong) {
						// 封装body体
						Map<String, Object> baseParams = ApiClient.createBaseParams(getActivity());
						baseParams.put("devAppId", devAppId);
						baseParams.put("openId", TokenManager.getInstance().getToken(getActivity()).getUid());
						baseParams.put("orderId", orderId);

						// aes加密和base64转码
						String data = "";
						try {
							// aes加密
							byte[] keyBys = CryptoUtil.generateKey("");
							String jsonStr = new JSONObject(baseParams).toString();
							byte[] encryptData = CryptoUtil.encrypt(jsonStr, keyBys);
							// base64转码
							data = Base64Util.encode(encryptData);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// 签名
						String sign = "";
						Map<String, Object> signMap = new HashMap<String, Object>();
						signMap.put("session", TokenManager.getInstance().getToken(getActivity()).getSession());
						signMap.put("uid", TokenManager.getInstance().getToken(getActivity()).getUid());
						signMap.put("p", data);
						try {
							String signString = ParamSignUtil.buildSignString(signMap) +
									"&uri=/order-manager/order/v3/queryReceiptStatus";
							LogUtil2.log("signString", signString);
							sign = SignUtil.sign(signString, appKey + "&key");
						} catch (Exception e) {
							e.printStackTrace();
						}
						signMap.put("sign", sign);
						// Signed with the queryReceiptStatus uri, like the earlier requests.
						return ApiClient.getService().queryReceiptStatus(signMap);
					}
				})
				.take(1)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber() {
					@Override
					public void onCompleted() {
						LogUtil2.log("");
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}

					@Override
					public void onError(Throwable e) {
						finishWithCode(803);
					}

					@Override
					public void onNext(Object o) {
						handleReceipt((String) o);
					}

					// Checks the same envelope as the other replies: sign and errcode first, then
					// decrypted data.
					public void handleReceipt(String jsonStr) {
						try {
							// 外层解析
							byte[] dataBys = Base64Util.decode(jsonStr);
							String enData = new String(dataBys, "UTF-8");
							LogUtil2.log("result", enData);
							JSONObject enJsonObject = new JSONObject(enData);
							String enSign = enJsonObject.optString("sign");
							String enBizData = enJsonObject.optString("data");
							String errorMsg = enJsonObject.optString("errorMsg");
							String errcode = enJsonObject.optString("errcode");
							// 验证签名
							Map<String, Object> signMap = new HashMap<String, Object>();
							signMap.put("errcode", errcode);
							signMap.put("errorMsg", errorMsg);
							signMap.put("data", enBizData);
							LogUtil2.log("data", enBizData);
							String sign = SignUtil.sign(ParamSignUtil.buildSignString(signMap) +
									"&uri=/order-manager/order/v3/queryReceiptStatus", appKey + "&key");

							if (sign.equals(enSign) && errcode.equals("200")) {
								// aes解密
								byte[] keyBys = CryptoUtil.generateKey("");
								byte[] decodeData = Base64Util.decode(enBizData);
								byte[] descryptData = CryptoUtil.decrypt(decodeData, keyBys);
								String trueData = new String(descryptData, "UTF-8");
								LogUtil2.log("onSuccess", trueData);
								// 解析内部data
								JSONObject trueJsonObject = new JSONObject(trueData);
								String status = trueJsonObject.optString("status");
								// Only TRADE_SUCCESS counts as paid; every other status finishes
								// with 803.
								if (status.equals("TRADE_SUCCESS")) {
									// 支付成功
									EventTracker.getInstance().track(130);
									if (TextUtils.isEmpty(enSign)) {
										// showOpenSuccess leaves the activity open; its btn_iknow
										// button later finishes with 802.
										showOpenSuccess();
									} else {
										finishWithCode(802);
									}
								} else {
									// 支付未成功
									EventTracker.getInstance().track(131);
									finishWithCode(803);
								}
							} else {
								finishWithCode(803);
							}
						} catch (Exception e) {
							e.printStackTrace();
							finishWithCode(803);
						}
					}
				});
	}

	// 回调接口与finish
	private void finishWithCode(int code) {
		// 802 is the only code treated as success and reports the cp order id. Every other code is
		// reported with its message from ResultCode.errorMap.
		if (code == 802) {
			activityTracker.onSuccess(orderInfo.getCpOrderId());
		} else {
			activityTracker.onError(code, ResultCode.errorMap.get(code));
		}
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Finishes the host activity, and overridePendingTransition(0, 0) turns off its exit
		// animation.
		getActivity().finish();
		getActivity().overridePendingTransition(0, 0);
	}

	/**
	 * //////////////////UI
	 **/
	// 显示开通免密支付的引导界面
	public void showContractEnabled() {
		// Shows only the nopass and pass buttons; both request the plain payment and differ only
		// in signFlag.
		EventTracker.getInstance().track(137);
		titleView.setText("");
		descriptionView.setText("支付宝免密支付是支付宝推出的更便捷的支付方式，不用频繁输入密码。\n\n开通后每笔支付最高限额300元，每天最多免密支付5次");
		noPassButton.setVisibility(View.VISIBLE);
		passButton.setVisibility(View.VISIBLE);
		contractButton.setVisibility(View.GONE);
		sureButton.setVisibility(View.GONE);
		containerLayout.setVisibility(View.VISIBLE);
		// The root view must be focusable and focused to receive the back key events handled by
		// the listener below.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Reacting only on ACTION_UP handles each back press once; it counts as a refusal
				// and finishes with 803.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
					EventTracker.getInstance().track(139);
					finishWithCode(803);
					return true;
				}
				return false;
			}
		});

	}

	// 免密支付开通成功后显示
	public void showOpenSuccess() {
		// Shows only btn_iknow, which finishes with 802. No back key listener is set here.
		titleView.setText("支付宝免密支付开通成功");
		descriptionView.setText("恭喜~您已开通了支付宝免密支付。\n\n开通后，每笔支付最高限额300元。每天最多免密支付5次。可在支付宝中关闭。");
		noPassButton.setVisibility(View.GONE);
		passButton.setVisibility(View.GONE);
		contractButton.setVisibility(View.VISIBLE);
		sureButton.setVisibility(View.GONE);
		containerLayout.setVisibility(View.VISIBLE);
	}

	// 免密支付正在支付时显示
	public void showContractPaying() {
		// Shows only the sure button, which requests the transaction with contractPayment. Back
		// finishes with 803, as in the guide.
		titleView.setText("");
		descriptionView.setText("您已开通了支付宝免密支付。\n\n本次支付不需要输入支付密码。");
		noPassButton.setVisibility(View.GONE);
		passButton.setVisibility(View.GONE);
		contractButton.setVisibility(View.GONE);
		sureButton.setVisibility(View.VISIBLE);
		containerLayout.setVisibility(View.VISIBLE);
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
					EventTracker.getInstance().track(139);
					finishWithCode(803);
					return true;
				}
				return false;
			}
		});
	}
}
