/*
 * Robolectric tests that drive IABExtension through AirHost: each test calls the extension's
 * functions by name with converted arguments, then checks the returned string and the status
 * events dispatched since the last read. start clears IABWorker's static state before each test
 * and builds a new context. init registers one store and one SKU and then initializes; most tests
 * run it before purchasing, consuming or listing. Purchases succeed only after payForTest on
 * _iabHelper has paid for the SKU.
 */
package com.iab;

import static example.AirHost.toFRE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import example.AirHost;

@RunWith(RobolectricTestRunner.class)
public class IABExtensionTest
{
	/**
	 * The closing brace is left off so tests can append either "}" or the orderId field and its
	 * brace.
	 */
	private static final String COINS = "{\"sku\":\"coins\",\"productId\":\"coins_100\",\"store\":\"com.google.play\"";

	private FREContext context;
	private Map<String, FREFunction> functions;

	@Before
	public void start() throws Exception
	{
		// IABWorker keeps its state in static fields, which outlive a test in Robolectric's sandbox
		IABWorker._iabHelper = null;
		IABWorker._purchase_map = new HashMap<>();
		IABWorker._products = new HashMap<>();
		IABWorker.mapSku = null;
		IABWorker.ItemSkus = null;
		IABWorker.isInited = false;
		IABWorker.setDebugMode(false);
		// mapStore is private, so reflection nulls it; otherwise a store added in one test would
		// stay for the next and break the single-log count in the first test.
		Field stores = IABWorker.class.getDeclaredField("mapStore");
		stores.setAccessible(true);
		stores.set(null, null);
		context = AirHost.start(new IABExtension());
		functions = context.getFunctions();
	}

	/**
	 * A function that returns nothing gives null here instead of failing in getAsString.
	 */
	private String call(String name, Object... args) throws Exception
	{
		FREObject result = AirHost.call(context, functions.get(name), toFRE(args));
		return result == null ? null : result.getAsString();
	}

	private List<String> events()
	{
		return AirHost.events(context);
	}

	private void init() throws Exception
	{
		call("IabAddStore", "com.google.play", "key");
		call("IabAddSku", "coins", "com.google.play", "coins_100");
		call("IabInit");
	}

	@Test
	public void aSecondKeyForTheSameStoreReplacesTheFirst() throws Exception
	{
		call("IabSetDebugMode", true);
		call("IabAddStore", "com.google.play", "first");
		init();

		// init's IabAddStore gives the same store the key "key", so only one store entry is
		// logged, with the second key.
		assertEquals(1, ShadowLog.getLogsForTag("Store: com.google.play").size());
		assertEquals("Key: key", ShadowLog.getLogsForTag("Store: com.google.play").get(0).msg);
	}

	@Test
	public void initQueriesEachSkuByItsStoreSkuThenSucceeds() throws Exception
	{
		call("IabAddSku", "gems", "com.google.play", "gems_10");
		init();

		assertEquals(List.of("onInvokeSuccess "), events());
		String products = call("IabGetProducts");
		assertTrue(products, products.contains(COINS + "}") && products.contains("\"productId\":\"gems_10\""));
	}

	@Test
	public void initFailsWithoutAStoreOrASku() throws Exception
	{
		call("IabAddSku", "coins", "com.google.play", "coins_100");
		call("IabInit");
		assertEquals(List.of("onInvokeError "), events());

		// With the SKUs cleared, the second IabInit has a store but no SKU, and it must fail too.
		IABWorker.mapSku = null;
		call("IabAddStore", "com.google.play", "key");
		call("IabInit");
		assertEquals(List.of("onInvokeError "), events());
	}

	@Test
	public void initTellsEachFailedStepAndReInitRetriesIt() throws Exception
	{
		// setup: the store's key is empty
		call("IabAddStore", "com.google.play", "");
		call("IabAddSku", "coins", "com.google.play", "coins_100");
		call("IabInit");
		assertEquals(List.of("onInvokeError "), events());

		// the inventory: the store is released before it answers
		call("IabAddStore", "com.google.play", "key");
		// This bypasses AirHost.call so that _iabHelper can be disposed before AirHost.settle runs
		// the pending inventory query.
		functions.get("IabInit").call(context, new FREObject[0]);
		IABWorker._iabHelper.dispose();
		AirHost.settle();
		assertEquals(List.of("onInvokeError "), events());
		// reInit repeats the failed inventory step, which succeeds now that nothing disposes the
		// helper first.
		IABWorker.reInit();
		AirHost.settle();
		assertEquals(List.of("onInvokeSuccess "), events());

		// a SKU's details
		IABWorker._iabHelper.dispose();
		IABWorker.queryItems();
		AirHost.settle();
		assertEquals(List.of("onInvokeError "), events());
	}

	@Test
	public void debugModeShowsTheWorkersLog() throws Exception
	{
		init();
		// With debug mode off, nothing is written under the "IAB" tag.
		assertTrue(ShadowLog.getLogsForTag("IAB").isEmpty());

		call("IabSetDebugMode", true);
		call("IabInit");
		assertTrue(!ShadowLog.getLogsForTag("IAB").isEmpty());
	}

	@Test
	public void getPurchaseListsWhatTheInventoryHolds() throws Exception
	{
		init();
		assertEquals("[]", call("IabGetPurchase"));

		IABWorker._iabHelper.payForTest("coins");
		// IabInit runs again so the inventory is re-read after the payment; "order-1" is the first
		// payment's order id.
		call("IabInit");
		assertEquals("[" + COINS + ",\"orderId\":\"order-1\"}]", call("IabGetPurchase"));
	}

	@Test
	public void purchaseFailsWhileUnpaidAndSucceedsOncePaid() throws Exception
	{
		init();
		// This drains init's onInvokeSuccess, so the next assertion sees only the purchase's
		// event.
		events();

		call("IabPurchase", "coins");
		// Before payment the billing service answers a buy request as user-canceled, which becomes
		// onPurchaseError.
		assertEquals(List.of("onPurchaseError "), events());

		IABWorker._iabHelper.payForTest("coins");
		call("IabPurchase", "coins");
		assertEquals(List.of("onPurchaseSuccess " + COINS + ",\"orderId\":\"order-1\"}"), events());
	}

	@Test
	public void consumeFailsForASkuNotOwnedAndDropsAnOwnedOne() throws Exception
	{
		init();
		IABWorker._iabHelper.payForTest("coins");
		events();

		// The SKU is paid but has neither been bought through IabPurchase nor re-read by IabInit,
		// so the consume reports an error.
		call("IabConsume", "coins");
		assertEquals(List.of("onConsumeError "), events());

		call("IabPurchase", "coins");
		events();
		call("IabConsume", "coins");
		assertEquals(List.of("onConsumeSuccess "), events());
		// A successful consume leaves nothing in the purchase list.
		assertEquals("[]", call("IabGetPurchase"));
	}

	@Test
	public void aResultThatOpenIabDoesNotTakeIsSetOnTheAirActivity() throws Exception
	{
		init();
		Activity air = context.getActivity();
		Intent data = new Intent();

		// The extension did not start request code 77, so resultCode 5 and the same Intent are set
		// on the AIR Activity.
		shadowOf(air).callOnActivityResult(77, 5, data);

		assertEquals(5, shadowOf(air).getResultCode());
		assertSame(data, shadowOf(air).getResultIntent());
	}
}
