package com.xiaomi.gamecenter.awpay.fragment;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.xiaomi.gamecenter.awpay.model.PayRequest;
import com.xiaomi.gamecenter.awpay.model.PayResultListener;

/**
 * Base of the pay fragments. The host adds one to its activity with these arguments: devAppId, appKey, productCode,
 * quantity (int), feeValue, goodsName, cpOrderId, cpUserInfo; and gives it its listener with setPayResultListener.
 * The fragment ends the host activity when the payment is over.
 */
public abstract class BaseFragment extends Fragment {

	protected String devAppId;
	protected String appKey;
	protected String productCode;
	protected int quantity;
	protected String feeValue;
	protected String goodsName;
	protected PayRequest orderInfo;
	protected PayRequest payRequest;
	protected PayResultListener activityTracker;
	protected PayResultListener resultListener;
	protected ProgressDialog progressDialog;

	public void setPayResultListener(PayResultListener listener) {
		activityTracker = listener;
		resultListener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments() == null ? new Bundle() : getArguments();
		devAppId = args.getString("devAppId");
		appKey = args.getString("appKey");
		productCode = args.getString("productCode");
		quantity = args.getInt("quantity", 1);
		feeValue = args.getString("feeValue");
		goodsName = args.getString("goodsName");
		orderInfo = new PayRequest(args.getString("cpOrderId"), args.getString("cpUserInfo"));
		payRequest = orderInfo;
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.show();
	}
}
