/*
 * Holds all in-app billing state as statics and drives it through OpenIabHelper. Callers first
 * register stores and sku mappings with addStore and addSku. Then init sets up the helper, loads
 * owned purchases into _purchase_map, and queryItems walks the skus one by one to fill _products
 * before sending onInvokeSuccess. After that, purchase and consume update _purchase_map, and each
 * outcome reaches the app as a status event on the extension context. Purchase and consume use the
 * static helper, so init must have built it first.
 */
package com.iab;

import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Vector;

import org.onepf.oms.OpenIabHelper;
import org.onepf.oms.appstore.googleUtils.IabHelper;
import org.onepf.oms.appstore.googleUtils.IabResult;
import org.onepf.oms.appstore.googleUtils.Inventory;
import org.onepf.oms.appstore.googleUtils.Purchase;
import org.onepf.oms.appstore.googleUtils.SkuDetails;

public class IABWorker {	

    public static final String ON_INVOKE_SUCCESS = "onInvokeSuccess";
    public static final String ON_INVOKE_ERROR = "onInvokeError";
    public static final String ON_PURCHASE_ERROR = "onPurchaseError";
    public static final String ON_PURCHASE_SUCCESS = "onPurchaseSuccess";
    public static final String ON_CONSUME_SUCCESS = "onConsumeSuccess";
    public static final String ON_CONSUME_ERROR = "onConsumeError";
    
    /**
     * The single helper shared by every call. It is created in init and disposed by reInit and by
     * the context's dispose.
     */
    static OpenIabHelper _iabHelper;
    /**
     * Owned purchases keyed by sku. A later purchase of the same sku replaces the earlier entry,
     * and a successful consume removes it.
     */
    static Map<String, Purchase> _purchase_map = new HashMap<String, Purchase>();
    public static Map<String, SkuDetails> _products = new HashMap<String, SkuDetails>();
    /**
     * Every addSku call appends an entry, so one sku can appear several times, once per store
     * mapping.
     */
    static List<mapSkuItem> mapSku = null;
    private static HashMap<String, String> mapStore = null;
    /**
     * Skus to query for product details, rebuilt from mapSku after each successful setup.
     */
    static List<String> ItemSkus = null;
    /**
     * Holds the result of the most recent inventory or details query. One failed step in queryNext
     * leaves it false, which lets reInit run again.
     */
    static Boolean isInited = false;
    private static Boolean isDebug = false;
    
    /**
     * Index in ItemSkus of the next sku that queryNext will query.
     */
    public static int count;
    
    public static void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
    	// Results the helper does not claim, and any result that arrives before a helper exists,
    	// are passed on to the activity through setResult.
    	if (_iabHelper == null || !_iabHelper.handleActivityResult(requestCode, resultCode, data))
		       IABExtension.getContext().getActivity().setResult(resultCode, data);
    }
    
    public static void log(String tag, String msg){
    	if (IABWorker.isDebug)
    		Log.i(tag, msg);
       }
    
    public static void setDebugMode(Boolean debug){
    	IABWorker.isDebug = debug;
    }
    
    public static void addSku(String _sku, String _store, String _vendor_sku){    	
    	if (mapSku == null)
    		mapSku = new ArrayList<mapSkuItem>();    	
    	
    	log("IAB", "addSku: " + _sku + " : " + _store + " : " + _vendor_sku);
    	mapSku.add(new mapSkuItem(_sku, _store, _vendor_sku));
    	
    }
    
    public static void addStore(String _storeName, String _storeKey){    	
    	if (mapStore == null)
    		mapStore = new HashMap<String, String>();    	
    	// Registering the same store name again replaces its key, so each store keeps only the
    	// last key given.
    	if (mapStore.containsKey(_storeName)){
    		mapStore.remove(_storeName);
    		mapStore.put(_storeName, _storeKey);
    	}
    	else
    		mapStore.put(_storeName, _storeKey);
    }
    
    public static Map<String, SkuDetails> getProducts() {
    	return _products;
    }
    
    public static ArrayList<Purchase> getPurchase() {
    	return new ArrayList<Purchase>(_purchase_map.values());
    }
    
    public static void init() {
    	((IABExtensionContext)IABExtension.getContext()).initActivityWrapper();
    	OpenIabHelper.enableDebugLogging(isDebug);
		OpenIabHelper.Options.Builder builder = new OpenIabHelper.Options.Builder();
		builder.setStoreSearchStrategy(2);
		builder.setVerifyMode(2);
		builder.setCheckInventory(true);
		
		// Stores and skus must both be registered first. Otherwise setup is skipped, no helper is
		// created, and the app gets onInvokeError.
		if (mapStore == null || mapStore.isEmpty() || mapSku == null || mapSku.isEmpty()){
			log("IAB ERROR", "SET UP ERROR: List of sku or store key is empty");
			IABExtension.getContext().dispatchStatusEventAsync(ON_INVOKE_ERROR, "");
			return;
		}
		
		// STORES
		for (Map.Entry<String, String> entry : mapStore.entrySet()) {
			log("Store: " + entry.getKey(), "Key: " + entry.getValue());
			// Each registered store is made available, marked preferred and given its key.
			builder.addAvailableStoreNames(entry.getKey());
			builder.addPreferredStoreName(entry.getKey());
			builder.addStoreKey(entry.getKey(), entry.getValue());			
		}
		log("IAB", "==================================================");
		// SKU
		for (int i=0; i<mapSku.size(); i++){
			log("IAB","mappedSku: " + mapSku.get(i).sku + " : " + mapSku.get(i).store + " : " + mapSku.get(i).vendor_sku);
			// Sku mappings are handed to OpenIabHelper statically, before the helper is built.
			OpenIabHelper.mapSku(mapSku.get(i).sku, mapSku.get(i).store, mapSku.get(i).vendor_sku);
        }
		log("IAB", "==================================================");
		
		_iabHelper = new OpenIabHelper(IABExtension.getContext().getActivity(), builder.build());
		_iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (result.isSuccess()) {					
					log("IAB", "IAB SET UP SUCCESS");
					String storeName = _iabHelper.getConnectedAppstoreName(); 
					log("IAB", "Connected store: " + storeName);
					// The list takes the app-side sku of each mapping, so a sku mapped for two
					// stores is queried twice.
					ItemSkus = new Vector<String>();
					log("IAB", "mapSku size: " + mapSku.size());
					for (int i=0; i<mapSku.size(); i++){
						log("IAB", "invoke sku: " +mapSku.get(i).vendor_sku);
	            		ItemSkus.add(mapSku.get(i).sku);
	            	}
					
					_iabHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
						public void onQueryInventoryFinished(IabResult result, Inventory inv) {
							isInited = result.isSuccess();
							if (result.isSuccess()) {
								log("IAB", "IAB QueryInventory SUCCESS");
								
								try {
									// Owned purchases are loaded before product details are
									// queried. A NoSuchElementException from the inventory leaves
									// the map as it was.
									List<Purchase> allPurchases = inv.getAllPurchases();									
									for (Purchase p : allPurchases) {																			
										_purchase_map.put(p.getSku(), p);
										log("IAB", "onInvokeInventory getAllPurchases == "+p.getSku());
									}
									
								} catch (NoSuchElementException e) {
									log("IAB", "onInvokeInventory getAllPurchases == null");
								}
								
								queryItems();									
								
							} else {
								log("IAB ERROR", "IAB QueryInventory ERROR");
								IABExtension.getContext().dispatchStatusEventAsync(ON_INVOKE_ERROR, "");
							}
						}
					});
				}
				else {
					log("IAB ERROR", "SET UP ERROR");
					IABExtension.getContext().dispatchStatusEventAsync(ON_INVOKE_ERROR, "");
				}
			}
		});
    }
    
    public static void queryItems(){
    	// An empty sku list ends here, and no success event is sent.
    	if (ItemSkus == null || ItemSkus.isEmpty())
			return;
		count = 0;
		queryNext();
    }
    
    public static void queryNext(){
    	// Ends the chain. With three skus, queries run at count 0, 1 and 2, and then count 3 sends
    	// onInvokeSuccess.
    	if (count>=ItemSkus.size()){
    		IABExtension.getContext().dispatchStatusEventAsync(ON_INVOKE_SUCCESS, "");
			return;
    		}    	
		List<String> ls = new ArrayList<String>();
    	ls.add(ItemSkus.get(count));
		
		// Each step asks for the details of a single sku. The next step starts only from this
		// callback, so queries never overlap.
		_iabHelper.queryInventoryAsync(true, ls,new IabHelper.QueryInventoryFinishedListener() {			
			public void onQueryInventoryFinished(IabResult result, Inventory inv) {
				isInited = result.isSuccess();
				if (result.isSuccess()) {
					for (Map.Entry<String, SkuDetails> entry : inv.getSkuMap().entrySet()) {
						if (_products == null || entry==null) break;
						_products.put(entry.getKey(), entry.getValue());						
					}
					// one queried sku per step, whether or not the store knows it
					count++;
					
					queryNext();				
				}
				else{
					// A failed step sends onInvokeError and stops the chain at the current count.
					// The remaining skus stay unqueried until init runs again.
					log("IAB ERROR", "IAB QueryPrices ERROR");
					IABExtension.getContext().dispatchStatusEventAsync(ON_INVOKE_ERROR, "");
					}
			}
		});
    }

	public static void reInit() {	
		
		// A helper is torn down and rebuilt only if its last query failed or never finished. A
		// working setup is left alone.
		if (!isInited){
			if (_iabHelper != null)
				_iabHelper.dispose();
			_iabHelper = null;
			init();
		}
		
	}

	public static void purchase(String id) {
		// The purchase is launched with request code 1 and an empty payload.
		String payload = "";
		_iabHelper.launchPurchaseFlow(IABExtension.getContext().getActivity(), id, 1, 
				new IabHelper.OnIabPurchaseFinishedListener() {			    
					public void onIabPurchaseFinished(IabResult result, Purchase newPurchase) {
					    if (result.isSuccess()) {
					    	// A successful purchase is recorded by its sku so consume can find it,
					    	// and its original JSON is sent to the app.
					    	_purchase_map.put(newPurchase.getSku(), newPurchase);
					    	log("IAB", "IAB Purchase SUCCESS: "+newPurchase.getSku());
					    	IABExtension.getContext().dispatchStatusEventAsync(ON_PURCHASE_SUCCESS, newPurchase.getOriginalJson());
					    }						    
					    else{	
					    	log("IAB ERROR", "IAB Purchase ERROR");
					    	log("IAB MESSAGE", result.getMessage());
					    	if (newPurchase != null)
					    		log("IAB Purchase",newPurchase.getOriginalJson());
					    	// Failures send an empty string, so the app learns only that the
					    	// purchase did not complete.
					    	IABExtension.getContext().dispatchStatusEventAsync(ON_PURCHASE_ERROR, "");
					    }
				    }
				}, payload);	
	}

	public static void consume(final String id) {
		// Only purchases recorded in _purchase_map can be consumed. An unknown sku gets
		// onConsumeError at once, without contacting the store.
		if (_purchase_map.get(id) != null)
			_iabHelper.consumeAsync(_purchase_map.get(id), new IabHelper.OnConsumeFinishedListener() {			
                public void onConsumeFinished(Purchase purchase, IabResult result) {
                	if (result.isSuccess()) {
                		log("IAB", "Consume SUCCESS: "+purchase.getSku());
                		// Removing the entry stops getPurchase from listing the consumed item.
                		_purchase_map.remove(purchase.getSku());
                		IABExtension.getContext().dispatchStatusEventAsync(ON_CONSUME_SUCCESS, "");
                	}
                	else{
                		log("IAB", "Consume ERROR");
                		log("IAB ERROR MESSAGE:", result.getMessage());
                		IABExtension.getContext().dispatchStatusEventAsync(ON_CONSUME_ERROR, "");
                	}
                }
        });
		else
			IABExtension.getContext().dispatchStatusEventAsync(ON_CONSUME_ERROR, "");
	}
	
	
/**
 * One registration from addSku: the app-side sku, the store name, and that store's own sku.
 */
static class mapSkuItem{
	public String sku = "";
	public String store = "";
	public String vendor_sku = "";
	
	public mapSkuItem(String _sku, String _store, String _vendor_sku){
		this.sku = _sku;
		this.store = _store;
		this.vendor_sku = _vendor_sku;
	}
	
	}

}
