// Stand-in for the Samsung IAP library's OnPaymentListener: Samsung's store is a billing service that can't be had here.
package com.samsung.android.sdk.iap.lib.listener;

import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

public interface OnPaymentListener
{
	void onPayment(ErrorVo errorVo, PurchaseVo purchaseVo);
}
