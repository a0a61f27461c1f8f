// Stand-in for the Samsung IAP library's OnGetProductsDetailsListener: Samsung's store is a billing service that can't be had here.
package com.samsung.android.sdk.iap.lib.listener;

import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.ProductVo;

import java.util.ArrayList;

public interface OnGetProductsDetailsListener
{
	void onGetProducts(ErrorVo errorVo, ArrayList<ProductVo> productList);
}
