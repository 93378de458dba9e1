/*
 * Runs one WeChat payment for an order inside its host activity, from getting a token to reporting
 * the final result. loadPaymentList gets a service token, creates the order, checks and decrypts
 * the reply, and picks a payment channel. requestTransactionData then fetches the pay data; for
 * the WXMWEB channel it hands the pay URL to the WebView, whose non-http redirects launch WeChat.
 * queryOrderStatus checks the receipt once, four seconds later. Every request puts encrypted JSON
 * in p and signs it together with the endpoint uri, and a reply's data is decrypted only when the
 * recomputed sign matches and errcode is 200. Worker threads that hand off to WeChat block on
 * webLock or signLock until onResume wakes them, and the flows end in finishWithCode.
 */
package com.xiaomi.gamecenter.awpay.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.xiaomi.gamecenter.awpay.model.Payment;
import com.xiaomi.gamecenter.awpay.model.ServiceToken;
import com.xiaomi.gamecenter.awpay.model.TokenManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class WxPayFragment extends BaseFragment implements View.OnClickListener{

    private Button noPassButton;
    private Button passButton;
    private Button knowButton;
    private Button sureButton;
    private Button goSignButton;
    private Button cancelSignButton;
    private WebView webView;
    private TextView titleView;
    private TextView descView;
    private RelativeLayout containerLayout;

    /**
     * Set from the createUnifiedOrder reply and sent again by the transaction and receipt queries,
     * so those requests need loadPaymentList to have reached that reply first.
     */
    private String orderId;
    /**
     * Chosen by the filter in loadPaymentList: the last non-CONTRACT entry with status "0" it
     * visits. onClick uses it for both the sign and no-sign payment buttons.
     */
    private String payment;
    /**
     * Holds the name of a CONTRACT entry from the payment list, whatever its status. btn_sure pays
     * with it and createSignContract signs against it.
     */
    private String contractPayment;
    private String displayName; // 商品详情
    /**
     * Either "sign" or the empty string, depending on which button started the payment. It is sent
     * as-is in the transaction request.
     */
    private String signFlag; //签约标记

    /**
     * Set by the loadPaymentList filter while the order is created, and read in queryOrderStatus
     * after a successful payment to decide whether the sign prompt is shown instead of finishing.
     */
    private boolean needSignAfterPay;


    // Background threads wait on these until onResume signals the return from WeChat
    private byte[] webLock = new byte[0];
    /**
     * webLock holds the payment worker threads and signLock holds the contract-signing thread, so
     * onResume can wake both kinds without knowing which flow is active.
     */
    private byte[] signLock = new byte[0];

    /**
     * The installed version code from ParamSignUtil.getVersionCode must be strictly greater than
     * this before the post-payment sign prompt can be enabled.
     */
    public static final int MIN_VERSION_CODE = 570556416;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil2.d("----onCreate---" + getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout ids are looked up by name at runtime through ResourceUtil, so the view needs
        // no generated R class. onClick repeats the same lookups to tell the buttons apart.
        EventTracker.getInstance().report(3052);
        View contentView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "fragment_alipay"), null);
        containerLayout = (RelativeLayout) contentView.findViewById(ResourceUtil.getId(getActivity(), "rl_container"));
        titleView = (TextView) contentView.findViewById(ResourceUtil.getId(getActivity(), "tv_title"));
        descView = (TextView) contentView.findViewById(ResourceUtil.getId(getActivity(), "tv_scri"));
        noPassButton = (Button) contentView.findViewById(ResourceUtil.getId(getActivity(), "btn_nopass"));
        passButton = (Button) contentView.findViewById(ResourceUtil.getId(getActivity(), "btn_pass"));
        knowButton = (Button) contentView.findViewById(ResourceUtil.getId(getActivity(), "btn_iknow"));
        sureButton = (Button) contentView.findViewById(ResourceUtil.getId(getActivity(), "btn_sure"));
        goSignButton = (Button) contentView.findViewById(ResourceUtil.getId(getActivity(), "btn_go_sign"));
        cancelSignButton = (Button) contentView.findViewById(ResourceUtil.getId(getActivity(),"btn_cancel_sign"));
        webView = (WebView) contentView.findViewById(ResourceUtil.getId(getActivity(), "webview"));
        noPassButton.setOnClickListener(this);
        passButton.setOnClickListener(this);
        knowButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        goSignButton.setOnClickListener(this);
        cancelSignButton.setOnClickListener(this);

        // The client keeps payment pages inside the WebView and sends every other URL scheme to
        // the system. Any load failure ends the payment with 803.
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean flag = false;
                // Plain http and https stay in the WebView. Any other scheme, such as an app link,
                // cannot be loaded by the WebView, so it is opened with ACTION_VIEW. This is what
                // leaves the app for WeChat, and onResume later wakes the thread waiting on
                // webLock.
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                startActivity(intent);
                                EventTracker.getInstance().report(3054);
                            } catch(Exception e) {
                                // Starting the intent throws when no app handles the scheme. The
                                // payment then ends as failed rather than leaving the WebView
                                // stuck.
                                finishWithCode(803);
                                e.printStackTrace();
                            }
                        }
                    }).start();
                    // Returning true tells the WebView not to try loading the scheme itself.
                    flag = true;
                }

                return flag;
            }

            @Override
            @TargetApi(23)
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only a main-frame failure ends the payment. A failed subresource such as an
                // image or script is ignored.
                if (request.isForMainFrame()) {
                    finishWithCode(803);
                    EventTracker.getInstance().report(803);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // From API 23 the framework's default for the request-based callback above calls
                // this legacy one for main-frame errors. The version check stops the payment from
                // being finished twice.
                if (Build.VERSION.SDK_INT < 23) {
                    finishWithCode(803);
                    EventTracker.getInstance().report(803);
                    super.onReceivedError(view, errorCode, description, failingUrl);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The default super implementation cancels the load. The payment is then ended
                // with 803.
                super.onReceivedSslError(view, handler, error);
                EventTracker.getInstance().report(803);
                finishWithCode(803);
            }

        };
        // JavaScript is required because the WXMWEB branch redirects with an inline script instead
        // of loading the URL directly.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(webViewClient);

        LogUtil2.d("----onCreateView---" + getActivity());
        // The whole order flow starts as soon as the view is built, while the overlay container is
        // still hidden.
        loadPaymentList();

        return contentView;
    }

    @Override
    public void onClick(View v) {
        // The ids are found at runtime rather than held as constants, so an if-chain is used
        // instead of a switch.
        int vId = v.getId();
        if (vId == ResourceUtil.getId(getActivity(), "btn_nopass")) { // 开通微信免密支付
            signFlag = "sign";
            // Starts payment with the channel picked by the filter and asks the server to sign a
            // contract along with it.
            requestTransactionData(payment, signFlag );
        } else if (vId == ResourceUtil.getId(getActivity(), "btn_pass")) { // 微信不开通免密支付
            signFlag = "";
            requestTransactionData(payment, signFlag);
        } else if (vId == ResourceUtil.getId(getActivity(), "btn_iknow")) {
            finishWithCode(802);
        } else if (vId == ResourceUtil.getId(getActivity(), "btn_sure")) {
            EventTracker.getInstance().report(135);
            signFlag = "";
            requestTransactionData(contractPayment, signFlag);
        } else if (vId == ResourceUtil.getId(getActivity(), "btn_go_sign")) { // 开通微信免密支付
            EventTracker.getInstance().report(133);
            createSignContract();
        } else if (vId == ResourceUtil.getId(getActivity(), "btn_cancel_sign")) {
            EventTracker.getInstance().report(134);
            finishWithCode(802);
        }
        // Runs after every branch, including the ones that finish, so the overlay never stays up
        // behind a progress dialog.
        containerLayout.setVisibility(View.GONE);
    }

    private void loadPaymentList() {
        EventTracker.getInstance().report(3051);
        // Receives the single channel name emitted at the end of the chain and starts the
        // transaction request with an empty sign flag. Any failure in the chain ends with 805.
        final Subscriber subscriber = new Subscriber() {
            @Override
            public void onNext(Object o) {
                onPayment((String)o);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                finishWithCode(805);
            }

            public void onPayment(String payment){
                LogUtil2.e("onNext--payment=", payment);
                requestTransactionData(payment, "");
            }
        };

        // If ParamSignUtil reports the feature as unavailable, the flow ends at once with 809 and
        // no request is made.
        boolean canUse = ParamSignUtil.isAvailable(getActivity());
        if (!canUse) {
            finishWithCode(809);
        } else {
            // The existence check runs eagerly on the calling thread while the chain is assembled.
            // The later steps run on the io scheduler set by subscribeOn.
            Observable.just(TokenManager.getInstance().isExist(getActivity()))
                    .flatMap(new Func1<Boolean, Observable<String>>() {
                        @Override
                        public Observable<String> call(Boolean aBoolean) {
                            if (aBoolean) {
                                return Observable.just(TokenManager.getInstance().readToken(getActivity()));
                            } else {
                                // With no saved token, a new one is requested with the device IMEI
                                // as the only field of the JSON body.
                                String imei = DeviceUtil.getImei(getActivity());
                                LogUtil2.d("----imei---" + getActivity());
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("imei", imei);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                return ApiClient.getTokenService().requestToken(jsonObject.toString());
                            }
                        }
                    })
                    .flatMap(new Func1<String, Observable<ServiceToken>>() {
                        @Override
                        public Observable<ServiceToken> call(String token) {
                            // Both a cached and a fresh token pass through here. Only errcode "0"
                            // counts as valid, and the text is saved again before the parsed
                            // ServiceToken is read back. Any other code, or text that is not JSON,
                            // ends the flow with 804.
                            try {
                                JSONObject jsonObject = new JSONObject(token);
                                String result = jsonObject.optString("errcode");
                                if (TextUtils.equals(result, "0")) {
                                    LogUtil2.d("----save2File---" + getActivity());
                                    TokenManager.getInstance().save2File(getActivity(), token);

                                    return Observable.just(TokenManager.getInstance().getToken(getActivity()));
                                } else {
                                    finishWithCode(804);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                finishWithCode(804);
                            }
                            return null;
                        }
                    })
                    .flatMap(new Func1<ServiceToken, Observable<String>>() {
                        @Override
                        public Observable<String> call(ServiceToken serviceToken) {

                            // The order fields and the token's uid go into a plain map. An extra
                            // user id from ExtraInfoUtil is added as userMark JSON only when it is
                            // non-empty.
                            Map<String, Object> map = ApiClient.getBaseParams(getActivity());
                            map.put("devAppId", devAppId);
                            map.put("productCode", productCode);
                            map.put("quantity", quantity);
                            map.put("feeValue", feeValue);
                            map.put("goodsName", goodsName);
                            map.put("cpOrderId", payRequest.getCpOrderId());
                            map.put("cpUserInfo", payRequest.getCpUserInfo());
                            map.put("paymentList", ParamSignUtil.getPaymentList(getActivity(), true));
                            map.put("openId", serviceToken.getUid());

                            String extrainfo = ExtraInfoUtil.getXiaomiId(getActivity());
                            if (!TextUtils.isEmpty(extrainfo)) {
                                JSONObject xiaomiIdJson = new JSONObject();
                                try {
                                    xiaomiIdJson.put("xiaomiId", extrainfo);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                map.put("userMark", xiaomiIdJson.toString());
                            }

                            // The whole map is turned into JSON, encrypted and Base64-encoded into
                            // p. If encryption throws, p stays empty and the request is still
                            // sent.
                            String p = "";
                            try {
                                byte[] keyData = CryptoUtil.hexToBytes("YOUR_AES_KEY_HEX");
                                JSONObject jsonObject = new JSONObject(map);
                                byte[] dataE = CryptoUtil.encrypt(jsonObject.toString(), keyData);
                                p = Base64Util.encode(dataE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Map<String, String> m = new HashMap<>();
                            m.put("session", serviceToken.getSession());
                            m.put("uid", serviceToken.getUid());
                            m.put("p", p);
                            String sign = "";
                            try {
                                // The signature covers session, uid and p in the form built by
                                // buildSignString, followed by this endpoint's uri, so a signature
                                // made for one endpoint does not match another. The key is appKey
                                // followed by "&key".
                                String signString = ParamSignUtil.buildSignString(m) + "&uri=/order-manager/order/v3/createUnifiedOrder";
                                LogUtil2.e("signString", signString);
                                sign = SignUtil.sign(signString, appKey + "&key");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The sign is added only after it has been computed, so it is never
                            // part of its own input.
                            m.put("sign", sign);

                            return ApiClient.getOrderService().createUnifiedOrder(m);
                        }
                    }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(new Func1<String, Observable<Payment>>() {
                        @Override
                        public Observable<Payment> call(String s) {
                            try {
                                byte[] r = Base64Util.decode(s);
                                String res = new String(r, "UTF-8");
                                LogUtil2.e("result", res);
                                JSONObject jsonObject = new JSONObject(res);
                                String sign = jsonObject.optString("sign");
                                String data = jsonObject.optString("data");
                                String errorMsg = jsonObject.optString("errorMsg");
                                String errcode = jsonObject.optString("errcode");

                                Map<String, String> map = new HashMap<>();
                                map.put("errcode", errcode);
                                map.put("errorMsg", errorMsg);
                                map.put("data", data);
                                LogUtil2.e("data", data);

                                // The reply is checked by signing errcode, errorMsg and data again
                                // the same way the request was signed. data is decrypted only when
                                // that matches the sign in the reply and errcode is "200".
                                String signData = SignUtil.sign(ParamSignUtil.buildSignString(map) + "&uri=/order-manager/order/v3/createUnifiedOrder", appKey + "&key");

                                if (signData.equals(sign) && errcode.equals("200")) {
                                    byte[] keyData = CryptoUtil.hexToBytes("YOUR_AES_KEY_HEX");
                                    byte[] byteData = Base64Util.decode(data);
                                    byte[] dataD = CryptoUtil.decrypt(byteData, keyData);
                                    String dataStr = new String(dataD, "UTF-8");
                                    LogUtil2.e("onSuccess", dataStr);

                                    JSONObject dataObject = new JSONObject(dataStr);
                                    orderId = dataObject.optString("orderId");
                                    // Overwrites feeValue with the server's amount, and
                                    // requestTransactionData sends this value as amount.
                                    // displayName uses getString, so a missing field throws and
                                    // the flow ends with 805.
                                    feeValue = dataObject.optString("feeValue");

                                    displayName = dataObject.getString("displayName");
                                    String paymentListJson = dataObject.optString("paymentList");
                                    LogUtil2.d("paymentlist = ", paymentListJson);

                                    Gson gson = new Gson();
                                    List<Payment> payments = gson.fromJson(paymentListJson,  new TypeToken<List<Payment>>(){}.getType());
                                    // Sorts by payment name in descending order. For example,
                                    // "WXMWEB" against "WXAPP" compares 'M' with 'A' for +12, and
                                    // the negation makes WXMWEB come first.
                                    Collections.sort(payments,new Comparator() {
                                        public int compare(Object o1, Object o2) {
                                            int key1 = ((Payment)o1).getPayment().compareTo(((Payment)o2).getPayment());
                                            return -key1;
                                        }
                                    });
                                    return Observable.from(payments);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                return Observable.error(e);
                            }
                            // Reached on a sign mismatch or a code other than 200. The error goes
                            // to the subscriber, which ends with 805.
                            return Observable.error(new IllegalStateException("create order failed"));
                        }
                    })
                    .filter(new Func1<Payment, Boolean>() {
                        @Override
                        public Boolean call(Payment payment) {
                            // Both counters come from the host package's prefs and default to 0.
                            // wxSuccessNum counts successful payments and wxNum counts how often
                            // the sign prompt was shown. Both are increased in queryOrderStatus.
                            int wxvalue = (Integer) PrefUtils.get(getActivity(), getActivity().getPackageName(), "wxNum", 0);
                            int wxsuccess = (Integer) PrefUtils.get(getActivity(), getActivity().getPackageName(), "wxSuccessNum", 0);
                            String paymentName = payment.getPayment();
                            String status = payment.getStatus();
                            Boolean flag = true;

                            // Because of the descending sort, each later match overwrites payment.
                            // With WXMWEB and WXAPP both at status "0", payment ends as WXAPP.
                            if (!paymentName.contains("CONTRACT") && status.equals("0")) {
                                WxPayFragment.this.payment = paymentName;
                                flag = true;
                            } else if (paymentName.contains("CONTRACT") && status.equals("1")) {
                                flag = false;
                                contractPayment = paymentName;
                                // 判断是否弹层
                                LogUtil2.d("version=", ParamSignUtil.getVersionCode(getActivity()) + "");
                                boolean isVersionOk = ParamSignUtil.getVersionCode(getActivity()) > MIN_VERSION_CODE ? true : false;
                                if (wxsuccess >= 1 && wxvalue < 3 && isVersionOk) {
                                    needSignAfterPay = true;
                                }
                            } else if (paymentName.contains("CONTRACT") && status.equals("0")) {
                                flag = true;
                                contractPayment = paymentName;
                            } else {
                                flag = true;
                            }
                            return flag;
                        }
                    }).toList()

                    .flatMap(new Func1<List<Payment>, Observable<String>>() {
                        @Override
                        public Observable<String> call(List<Payment> vals) {
                            StringBuilder strVal = new StringBuilder();
                            for (Payment str : vals) {
                                strVal.append(str.getPayment());
                            }
                            // The joined names contain CONTRACT only when a status-"0" contract
                            // entry was kept. The user is then asked to confirm the contract
                            // payment, and payment starts from btn_sure. Otherwise the remembered
                            // channel is passed to the subscriber.
                            if (strVal.toString().contains("CONTRACT")) {
                                progressDialog.dismiss();
                                showUseContractState();
                                return null;
                            } else {
                                return Observable.just(payment);
                            }
                        }
                    })
                    .subscribe(subscriber);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Wakes a worker waiting after the hand-off to WeChat. notify has no effect when nothing
        // is waiting, so a wait that starts after this resume lasts until the next one.
        synchronized (webLock) {
            webLock.notify();
        }
        synchronized (signLock) {
            signLock.notify();
        }
    }

    /**
     * Reuses the token saved by loadPaymentList and the orderId, feeValue and displayName from the
     * order reply. The reply flow ends in queryOrderStatus, or in finishWithCode with 802, 803 or
     * 806.
     */
    private void requestTransactionData(String payment, String signFlag) {
        EventTracker.getInstance().report(123);
        progressDialog.setMessage("获取支付信息...");
        progressDialog.show();
        Map<String, Object> map = ApiClient.getBaseParams(getActivity());
        map.put("devAppId", devAppId);
        // getToken is called again for each field instead of once. It must return a token here,
        // since a null would throw while the request is being built.
        map.put("openId", TokenManager.getInstance().getToken(getActivity()).getUid());
        map.put("payment", payment);
        map.put("orderId", orderId);
        map.put("amount", feeValue);
        map.put("displayName", displayName);
        map.put("tradeType", "APP");
        map.put("signFlag", signFlag);

        String p = "";
        try {
            byte[] keyData = CryptoUtil.hexToBytes("YOUR_AES_KEY_HEX");
            JSONObject jsonObject = new JSONObject(map);
            byte[] dataE = CryptoUtil.encrypt(jsonObject.toString(), keyData);
            p = Base64Util.encode(dataE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Map<String, String> m = new HashMap<>();
        m.put("session", TokenManager.getInstance().getToken(getActivity()).getSession());
        m.put("uid", TokenManager.getInstance().getToken(getActivity()).getUid());
        m.put("p", p);

        String sign = "";
        try {
            String signString = ParamSignUtil.buildSignString(m) + "&uri=/order-manager/order/v3/getTransactionData";
            LogUtil2.e("signString", signString);
            sign = SignUtil.sign(signString, appKey + "&key");
        } catch (Exception e) {
            e.printStackTrace();
        }
        m.put("sign", sign);

        ApiClient.getOrderService().getTransactionData(m)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String s) {

                        try {
                            byte[] r = Base64Util.decode(s);
                            String res = new String(r, "UTF-8");
                            LogUtil2.e("result", res);
                            JSONObject jsonObject = new JSONObject(res);
                            String sign = jsonObject.optString("sign");
                            String data = jsonObject.optString("data");
                            String errorMsg = jsonObject.optString("errorMsg");
                            String errcode = jsonObject.optString("errcode");

                            Map<String, String> map = new HashMap<>();
                            map.put("errcode", errcode);
                            map.put("errorMsg", errorMsg);
                            map.put("data", data);

                            LogUtil2.e("data", data);

                            // Checks the reply the same way as in loadPaymentList, but with the
                            // getTransactionData uri.
                            String signData = SignUtil.sign(ParamSignUtil.buildSignString(map) + "&uri=/order-manager/order/v3/getTransactionData", appKey + "&key");

                            if (signData.equals(sign) && errcode.equals("200")) {
                                byte[] keyData = CryptoUtil.hexToBytes("YOUR_AES_KEY_HEX");
                                byte[] byteData = Base64Util.decode(data);
                                byte[] dataD = CryptoUtil.decrypt(byteData, keyData);
                                String trueData = new String(dataD, "UTF-8");
                                LogUtil2.e("trueData", trueData);

                                JSONObject dataObject = new JSONObject(trueData);
                                String resultPayment = dataObject.optString("payment");

                                // Only a non-contract reply goes on to the hand-off step. A
                                // contract payment is already settled in this reply, so
                                // TRADE_SUCCESS finishes with 802 and any other status with 803.
                                if (!resultPayment.contains("CONTRACT")) {
                                    return Observable.just(trueData);
                                } else if (dataObject.optString("status").equals("TRADE_SUCCESS")) {
                                    EventTracker.getInstance().report(136);
                                    finishWithCode(802);
                                } else {
                                    finishWithCode(803);
                                }
                            } else if (signData.equals(sign) && errcode.equals("5010")){
                                finishWithCode(806);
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
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String payinfo) {
                        try {
                            JSONObject jsonObject = new JSONObject(payinfo);
                            // The mweb URL and referer come URL-encoded in the reply. They are
                            // decoded here before the redirect page is built.
                            if (jsonObject.optString("payment").equals("WXMWEB")) {
                                String mwebUrl = jsonObject.optString("mwebUrl");
                                String referer = jsonObject.optString("referer");

                                Map<String, String> m = new HashMap<String, String>();
                                m.put("mwebUrl", URLDecoder.decode(mwebUrl));
                                m.put("referer", URLDecoder.decode(referer));

                                // Moves to a new thread because the step below blocks on webLock
                                // until the user comes back from WeChat, and that must not hold
                                // the main thread.
                                return Observable.just(m).subscribeOn(Schedulers.newThread())
                                        .flatMap(new Func1<Map<String, String>, Observable<String>>() {
                                            @Override
                                            public Observable<String> call(Map<String, String> stringStringMap) {
                                                EventTracker.getInstance().report(3053);

                                                final String mwebUrl = stringStringMap.get("mwebUrl");
                                                final String referer = stringStringMap.get("referer");
                                                Map<String, String> extraHeader = new HashMap<String, String>();
                                                extraHeader.put("Referer", referer);

                                                // The WebView may only be touched on the UI thread,
                                                // so loading is posted there while this worker goes
                                                // on to wait.
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {

                                                        // JSONObject.quote escapes the URL as a JavaScript
                                                        // string literal. Loading the snippet with the
                                                        // referer as base URL makes the page's origin the
                                                        // referer's, and the redirect then reaches
                                                        // shouldOverrideUrlLoading.
                                                        String data = "<script>\n" +
                                                                "        window.location.href=" + JSONObject.quote(mwebUrl) + ";\n" +
                                                                "    </script>";
                                                        webView.loadDataWithBaseURL(referer, data, "text/html", "UTF-8", null);
                                                    }
                                                });

                                                // Blocks until onResume notifies webLock after
                                                // WeChat returns. An interrupt only logs and moves
                                                // on.
                                                synchronized (webLock) {
                                                    try {
                                                        webLock.wait();
                                                    } catch (InterruptedException e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                                // The marker value is only logged by onPayInfo. Any
                                                // value emitted here leads to the receipt query.
                                                return Observable.just("WX-2001");
                                            }
                                        });
                            } else if (payinfo.equals("WXCONTRACTWAP")) {
                                String schemeUrl = jsonObject.optString("schemeUrl");

                                return Observable.just(schemeUrl).subscribeOn(Schedulers.newThread())
                                        .flatMap(new Func1<String, Observable<String>>() {
                                            @Override
                                            public Observable<String> call(String stringStringMap) {

                                                // Only the URL-encoded scheme URL from this bundle
                                                // is used. It goes into the query's selection
                                                // arguments together with the app id.
                                                Bundle bundle = new Bundle();
                                                bundle.putInt("_wxapi_command_type", 12);
                                                bundle.putString("_wxapi_basereq_transaction", "");
                                                bundle.putString("_wxapi_basereq_openid", "");
                                                bundle.putString("_wxapi_jump_to_webview_url", URLEncoder.encode(schemeUrl));

                                                // Querying this provider is what asks WeChat to open
                                                // its webview with the URL. The cursor is not read,
                                                // only closed.
                                                Cursor cursor = getActivity().getContentResolver().query(Uri.parse("content://com.tencent.mm.sdk.comm.provider/openWebview"), null, null,
                                                        new String[]{"YOUR_WX_APP_ID", bundle.getString("_wxapi_jump_to_webview_url")}, null);
                                                if (cursor != null) {
                                                    cursor.close();
                                                }

                                                synchronized (webLock) {
                                                    try {
                                                        webLock.wait();
                                                    } catch (InterruptedException e) {
                                                        e.printStackTrace();
                                                        Observable.error(e);
                                                    }
                                                }

                                                // Like the WXMWEB branch, emitting here leads to
                                                // queryOrderStatus after the resume wakes this
                                                // thread.
                                                return Observable.just("WXCONTRACT-2001");
                                            }
                                        });
                            }
                        } catch (JSONException e) {
                            return Observable.error(e);
                        }
                        // A payment type with no branch ends with 803 through onError.
                        return Observable.error(new IllegalStateException("unsupported payment type"));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onNext(Object o) {
                        onPayInfo((String)o);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        finishWithCode(803);
                    }

                    // Whatever marker came through, the result is only known after the server is
                    // asked, so every hand-off ends in the receipt query.
                    public void onPayInfo(String payInfo) {
                        LogUtil2.d("getPayinfo:" + payInfo);
                        queryOrderStatus();
                    }
                });
    }

    private void queryOrderStatus() {
        EventTracker.getInstance().report(3055);
        progressDialog.setMessage("查询订单状态...");
        progressDialog.show();

        // Waits four seconds before a single status request, giving the server time to record the
        // payment. Since the timer emits once, take(1) keeps only that first reply.
        Observable.timer(4, TimeUnit.SECONDS)
                .flatMap(new Func1<Long, Observable<String>>() {
                    @Override
                    public Observable<String> call(Long aLong) {
                        Map<String, Object> map = ApiClient.getBaseParams(getActivity());
                        map.put("devAppId", devAppId);
                        map.put("openId", TokenManager.getInstance().getToken(getActivity()).getUid());
                        map.put("orderId", orderId);

                        String p = "";
                        try {
                            byte[] keyData = CryptoUtil.hexToBytes("YOUR_AES_KEY_HEX");
                            JSONObject jsonObject = new JSONObject(map);
                            byte[] dataE = CryptoUtil.encrypt(jsonObject.toString(), keyData);
                            p = Base64Util.encode(dataE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Map<String, String> m = new HashMap<>();
                        m.put("session", TokenManager.getInstance().getToken(getActivity()).getSession());
                        m.put("uid", TokenManager.getInstance().getToken(getActivity()).getUid());
                        m.put("p", p);

                        String sign = "";
                        try {
                            String signString = ParamSignUtil.buildSignString(m) + "&uri=/order-manager/order/v3/queryReceiptStatus";
                            LogUtil2.e("signString", signString);
                            sign = SignUtil.sign(signString, appKey + "&key");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        m.put("sign", sign);


                        return ApiClient.getOrderService().queryReceiptStatus(m);
                    }
                })
                .take(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onNext(Object o) {
                        onQueryResult((String)o);
                    }

                    // Only dismisses the dialog. When the sign prompt is shown, the fragment stays
                    // open and waits for a button.
                    @Override
                    public void onCompleted() {
                        LogUtil2.d("onCompleted()");
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network or stream error during the query ends with 807, separate from
                        // the 803 used for a bad or failed reply.
                        finishWithCode(807);
                    }

                    public void onQueryResult(String s){
                        try {
                            byte[] r = Base64Util.decode(s);
                            String res = new String(r, "UTF-8");
                            LogUtil2.e("result", res);

                            JSONObject jsonObject = new JSONObject(res);
                            String sign = jsonObject.optString("sign");
                            String data = jsonObject.optString("data");
                            String errorMsg = jsonObject.optString("errorMsg");
                            String errcode = jsonObject.optString("errcode");

                            Map<String, String> map = new HashMap<>();
                            map.put("errcode", errcode);
                            map.put("errorMsg", errorMsg);
                            map.put("data", data);

                            LogUtil2.e("data", data);

                            String signData = SignUtil.sign(ParamSignUtil.buildSignString(map) + "&uri=/order-manager/order/v3/queryReceiptStatus", appKey + "&key");

                            // Checks the reply against the queryReceiptStatus uri in the same way
                            // as the other calls.
                            if (signData.equals(sign) && errcode.equals("200")) {
                                byte[] keyData = CryptoUtil.hexToBytes("YOUR_AES_KEY_HEX");
                                byte[] byteData = Base64Util.decode(data);
                                byte[] dataD = CryptoUtil.decrypt(byteData, keyData);
                                String dataStr = new String(dataD, "UTF-8");

                                LogUtil2.e("onSuccess", dataStr);

                                JSONObject dataObject = new JSONObject(dataStr);


                                if (dataObject.optString("status").equals("TRADE_SUCCESS")) {
                                    EventTracker.getInstance().report(124);

                                    Toast.makeText(getActivity(), "支付成功", Toast.LENGTH_LONG).show();
                                    // Counts the success before needSignAfterPay is checked. That
                                    // flag was decided from the counter's old value, so a
                                    // first-ever payment never shows the prompt.
                                    int wxvalue = (Integer) PrefUtils.get(getActivity(), getActivity().getPackageName(), "wxSuccessNum", 0);
                                    PrefUtils.put(getActivity(), getActivity().getPackageName(), "wxSuccessNum", wxvalue + 1);

                                    progressDialog.dismiss();

                                    // Increases wxNum each time the prompt is shown. After three
                                    // prompts, the filter's check of wxNum below 3 fails and the
                                    // prompt stops.
                                    if (needSignAfterPay) {
                                        int value = (Integer) PrefUtils.get(getActivity(), getActivity().getPackageName(), "wxNum", 0);
                                        PrefUtils.put(getActivity(), getActivity().getPackageName(), "wxNum", value + 1);
                                        showOpenPromptState();
                                    } else {
                                        EventTracker.getInstance().report(124);
                                        finishWithCode(802);
                                    }
                                } else {
                                    EventTracker.getInstance().report(125);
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

    /**
     * Runs only from the prompt shown after a successful payment. Each way it ends, success, sign
     * mismatch or error, reports 802 because the payment itself has already succeeded.
     */
    private void createSignContract() {
        progressDialog.show();
        progressDialog.setMessage("正在创建签约地址...");
        Map<String, Object> map = ApiClient.getBaseParams(getActivity());
        map.put("devAppId", devAppId);
        map.put("openId", TokenManager.getInstance().getToken(getActivity()).getUid());
        map.put("payment", contractPayment);
        // Uses the contract channel remembered by the filter, and type "sign" asks for a new
        // contract rather than a payment.
        map.put("type", "sign");

        String p = "";
        try {
            byte[] keyData = CryptoUtil.hexToBytes("YOUR_AES_KEY_HEX");
            JSONObject jsonObject = new JSONObject(map);
            byte[] dataE = CryptoUtil.encrypt(jsonObject.toString(), keyData);
            p = Base64Util.encode(dataE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Map<String, String> m = new HashMap<>();
        m.put("session", TokenManager.getInstance().getToken(getActivity()).getSession());
        m.put("uid", TokenManager.getInstance().getToken(getActivity()).getUid());
        m.put("p", p);

        String sign = "";
        try {
            String signString = ParamSignUtil.buildSignString(m) + "&uri=/order-manager/order/v3/sign/contract";
            LogUtil2.e("signString", signString);
            sign = SignUtil.sign(signString, appKey + "&key");
        } catch (Exception e) {
            e.printStackTrace();
        }
        m.put("sign", sign);

        ApiClient.getSignService().signContract(m).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String s) {
                        // Dismisses the dialog on the main thread as soon as any reply arrives,
                        // before the parsing below.
                        progressDialog.dismiss();
                        return Observable.just(s);
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String s) {
                        try {
                            byte[] r = Base64Util.decode(s);
                            String res = new String(r, "UTF-8");
                            LogUtil2.e("result", res);
                            JSONObject jsonObject = new JSONObject(res);
                            String sign = jsonObject.optString("sign");
                            String data = jsonObject.optString("data");
                            String errorMsg = jsonObject.optString("errorMsg");
                            String errcode = jsonObject.optString("errcode");

                            Map<String, String> map = new HashMap<>();
                            map.put("errcode", errcode);
                            map.put("errorMsg", errorMsg);
                            map.put("data", data);

                            LogUtil2.e("data", data);

                            String signData = SignUtil.sign(ParamSignUtil.buildSignString(map) + "&uri=/order-manager/order/v3/sign/contract", appKey + "&key");

                            if (signData.equals(sign) && errcode.equals("200")) {
                                byte[] keyData = CryptoUtil.hexToBytes("YOUR_AES_KEY_HEX");
                                byte[] byteData = Base64Util.decode(data);
                                byte[] dataD = CryptoUtil.decrypt(byteData, keyData);
                                String dataStr = new String(dataD, "UTF-8");
                                LogUtil2.e("onSuccess", dataStr);
                                JSONObject dataObject = new JSONObject(dataStr);
                                // Only status SUCCESS carries a scheme URL. WeChat is opened with
                                // it, and the thread waits until onResume signals the return.
                                if (dataObject.optString("status").equals("SUCCESS")) {
                                    String schemeUrl = dataObject.optString("schemeUrl");

                                    openWebView(schemeUrl);
                                    synchronized (signLock) {
                                        try {
                                            signLock.wait();
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                            Observable.error(e);
                                        }
                                    }

                                    return Observable.just("WXSIGN");
                                } else {
                                    return Observable.error(new IllegalStateException("sign contract failed"));
                                }
                            } else {
                                // A reply with a code other than 200 or a bad sign still finishes
                                // as success, for the same reason as the other outcomes.
                                finishWithCode(802);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            return Observable.error(e);
                        }
                        return null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {

                    @Override
                    public void onNext(Object o) {
                        onSignResult((String) o);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        finishWithCode(802);
                    }

                    public void onSignResult(String apiSign) {
                        LogUtil2.e("apiSign", apiSign);
                        finishWithCode(802);
                    }
                });
    }


    /**
     * 802 is the single success code and reports the merchant's cpOrderId. Any other code goes to
     * onError with its text from ResultCode.errorMap, which may be null for a code not in the map.
     */
    private void finishWithCode(int retCode) {
        if (retCode == 802) {
            resultListener.onSuccess(payRequest.getCpOrderId());
        } else {
            resultListener.onError(retCode, ResultCode.errorMap.get(retCode));
        }
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        getActivity().finish();
        // Passing 0 for both animations closes the activity with no transition.
        getActivity().overridePendingTransition(0, 0);
    }

    /**
     * Uses the same provider query as the WXCONTRACTWAP branch, but with a random UUID as the
     * transaction and the sign app id. The cursor is only closed.
     */
    private void openWebView(String schemeUrl) {
        Bundle bundle = new Bundle();
        bundle.putInt("_wxapi_command_type", 12);
        String uuid = UUID.randomUUID().toString();
        bundle.putString("_wxapi_basereq_transaction", uuid);
        bundle.putString("_wxapi_basereq_openid", "");
        bundle.putString("_wxapi_jump_to_webview_url", URLEncoder.encode(schemeUrl));
        Cursor cursor = getActivity().getContentResolver().query(Uri.parse("content://com.tencent.mm.sdk.comm.provider/openWebview"), null, null,
                new String[]{"YOUR_WX_SIGN_APP_ID", bundle.getString("_wxapi_jump_to_webview_url")}, null);
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Lets the user choose between paying and opening no-password pay at once, or paying with a
     * password. Both buttons go through requestTransactionData with the chosen signFlag.
     */
    public void showNoPassState() {
        titleView.setText("开通微信免密支付");
        descView.setText("微信免密支付是微信推出的更便捷的支付方式，不用频繁输入密码。\n\n开通后每笔支付最高限额300元，每天最多免密支付5次");
        noPassButton.setVisibility(View.VISIBLE);
        passButton.setVisibility(View.VISIBLE);
        knowButton.setVisibility(View.GONE);
        sureButton.setVisibility(View.GONE);
        containerLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shows only the acknowledge button, and that button finishes with 802.
     */
    public void showOpenSuccessState() {
        titleView.setText("微信免密支付开通成功");
        descView.setText("恭喜~您已开通了微信免密支付。\n\n开通后，每笔支付最高限额300元。每天最多免密支付5次。可在微信中关闭。");
        noPassButton.setVisibility(View.GONE);
        passButton.setVisibility(View.GONE);
        knowButton.setVisibility(View.VISIBLE);
        sureButton.setVisibility(View.GONE);
        containerLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The fragment's view takes focus so the key listener receives the back key. Back is reported
     * as code 134 through the error path, and btn_sure starts the contract payment.
     */
    public void showUseContractState() {
        titleView.setText("使用微信免密支付");
        descView.setText("您已开通了微信免密支付。\n\n本次支付不需要您输入微信支付密码。");
        noPassButton.setVisibility(View.GONE);
        passButton.setVisibility(View.GONE);
        knowButton.setVisibility(View.GONE);
        sureButton.setVisibility(View.VISIBLE);
        containerLayout.setVisibility(View.VISIBLE);

        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    EventTracker.getInstance().report(134);
                    finishWithCode(134);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Shown after a successful payment when needSignAfterPay is set. Going on calls
     * createSignContract, while declining or pressing back finishes with 802, since the payment is
     * already done.
     */
    public void showOpenPromptState() {
        EventTracker.getInstance().report(132);
        titleView.setText("开通微信免密支付");
        descView.setText("微信免密支付是微信推出的更便捷的支付方式，不用频繁输入密码。\n\n开通后每笔支付最高限额300元，每天最多免密支付5次");
        noPassButton.setVisibility(View.GONE);
        passButton.setVisibility(View.GONE);
        knowButton.setVisibility(View.GONE);
        sureButton.setVisibility(View.GONE);
        goSignButton.setVisibility(View.VISIBLE);
        goSignButton.setText("开通微信免密支付");
        cancelSignButton.setVisibility(View.VISIBLE);
        cancelSignButton.setText("暂不开通");
        containerLayout.setVisibility(View.VISIBLE);

        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    EventTracker.getInstance().report(134);
                    finishWithCode(802);
                    return true;
                }
                return false;
            }
        });
    }

}
