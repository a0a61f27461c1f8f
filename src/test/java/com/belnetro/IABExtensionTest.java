/*
 * Drives the Samsung purchase extension through its AIR functions under Robolectric: each test
 * resets IABWorker's statics by reflection, starts a fresh context and checks dispatched events,
 * returned JSON or the log. Items are paid for straight through IapHelper.payForTest, outside the
 * extension, so a test can make an item owned before calling in.
 */
package com.belnetro;

import static example.AirHost.toFRE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.samsung.android.sdk.iap.lib.helper.HelperDefine;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;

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
	private FREContext context;
	private Map<String, FREFunction> functions;

	@Before
	public void start() throws Exception
	{
		// IABWorker keeps its state in static fields, which outlive a test in Robolectric's sandbox
		set("isInited", false);
		set("invokePurchase", false);
		set("invokeProduct", false);
		set("isDebug", false);
		set("_productIds", "");
		set("_productsInfo", null);
		set("_operationMode", HelperDefine.OperationMode.OPERATION_MODE_TEST);
		set("_purchase_map", new HashMap<Object, Object>());
		context = AirHost.start(new IABExtension());
		functions = context.getFunctions();
	}

	private static void set(String name, Object value) throws Exception
	{
		Field field = IABWorker.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/**
	 * Returns the function's result read as a string, or null when it returns nothing.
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

	private String payForTest(String itemId) throws Exception
	{
		return IapHelper.getInstance(context.getActivity()).payForTest(itemId);
	}

	/**
	 * Each SKU gets its own IabAddSku call before IabInit, so init sees the whole list.
	 */
	private void init(String... skus) throws Exception
	{
		for (String sku : skus)
			call("IabAddSku", sku);
		call("IabInit");
	}

	@Test
	public void addedSkusReachTheStoreAtInitAndComeBackAsProducts() throws Exception
	{
		init("a", "b");

		// Products return in the order their SKUs were added, each with the SKU as both id and
		// name.
		assertEquals("[{\"itemId\":\"a\",\"itemName\":\"a\"},{\"itemId\":\"b\",\"itemName\":\"b\"}]", call("IabGetProducts"));
	}

	@Test
	public void initSucceedsOnceBothProductsAndOwnedListHaveComeBack() throws Exception
	{
		init("a");
		call("IabInit");

		// The second IabInit adds no event, so only one onInvokeSuccess is seen.
		assertEquals(List.of("onInvokeSuccess "), events());
	}

	@Test
	public void initFailsInTheFailureModeAndAnUnknownModeLeavesItSo() throws Exception
	{
		call("IabSetOperationMode", "test_fail");
		call("IabSetOperationMode", "nonsense");
		init("a");

		// The unknown mode name leaves test_fail in place, so init still fails.
		assertEquals(List.of("onInvokeError "), events());
	}

	@Test
	public void productionModeAfterTheFailureModeSucceeds() throws Exception
	{
		call("IabSetOperationMode", "test_fail");
		call("IabSetOperationMode", "production");
		init("a");

		assertEquals(List.of("onInvokeSuccess "), events());
	}

	@Test
	public void debugModeShowsTheWorkersLogAndFalseHidesIt() throws Exception
	{
		call("IabSetDebugMode", true);
		init("a");
		assertFalse(ShadowLog.getLogsForTag("SAMSUNG IAB").isEmpty());

		// The log is cleared so the next check sees only what IabPurchase writes with debug off.
		ShadowLog.clear();
		call("IabSetDebugMode", false);
		call("IabPurchase", "a");
		assertTrue(ShadowLog.getLogsForTag("SAMSUNG IAB").isEmpty());
	}

	@Test
	public void getPurchaseListsWhatIsOwned() throws Exception
	{
		init("a");
		assertEquals("[]", call("IabGetPurchase"));

		set("isInited", false);
		// With isInited cleared, the next IabInit runs again and picks up the owned list holding
		// the paid item, whose purchaseId must match the one payForTest returned.
		String purchaseId = payForTest("a");
		call("IabInit");
		assertEquals("[{\"itemId\":\"a\",\"itemName\":\"a\",\"purchaseId\":\"" + purchaseId + "\"}]", call("IabGetPurchase"));
	}

	@Test
	public void purchaseFailsWhileUnpaidAndSucceedsOncePaid() throws Exception
	{
		init("a");
		// Drains the init event so the assertions below see only the purchase's event.
		events();

		call("IabPurchase", "a");
		assertEquals(List.of("onPurchaseError "), events());

		String purchaseId = payForTest("a");
		call("IabPurchase", "a");
		assertEquals(List.of("onPurchaseSuccess {\"itemId\":\"a\",\"itemName\":\"a\",\"purchaseId\":\"" + purchaseId + "\"}"), events());
	}

	@Test
	public void purchaseBeforeInitSendsNothing() throws Exception
	{
		// Before IabInit, IabPurchase dispatches nothing, not even an error event.
		call("IabPurchase", "a");

		assertEquals(List.of(), events());
	}

	@Test
	public void consumeSucceedsForAnOwnedItemOnly() throws Exception
	{
		String purchaseId = payForTest("a");
		init("a");
		events();

		// An id matching no owned purchase fails; the real id is consumed once, and consuming it
		// again fails.
		call("IabConsume", "purchase-0");
		assertEquals(List.of("onConsumeError "), events());

		call("IabConsume", purchaseId);
		assertEquals(List.of("onConsumeSuccess "), events());

		call("IabConsume", purchaseId);
		assertEquals(List.of("onConsumeError "), events());
	}
}
