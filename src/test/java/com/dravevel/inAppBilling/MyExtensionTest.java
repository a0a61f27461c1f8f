/*
 * Drives the Google Play billing extension's command function under Robolectric against
 * AirHost.googlePlay, which gives the matching public key and marks products paid. Init always
 * asks for sku_a and sku_b, and each event checked is a code, a space, then a message or a JSON
 * body.
 */
package com.dravevel.inAppBilling;

import static example.AirHost.googlePlay;
import static example.AirHost.toFRE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.android.vending.billing.InAppBillingService;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import example.AirHost;

@RunWith(RobolectricTestRunner.class)
public class MyExtensionTest
{
	private FREContext context;
	private FREFunction command;

	@Before
	public void start() throws Exception
	{
		context = AirHost.start(new MyExtension());
		command = context.getFunctions().get("command");
	}

	@After
	public void dispose() throws Exception
	{
		// the helper is static, so each test starts with none
		call("dispose");
	}

	private FREObject call(Object... args) throws Exception
	{
		return AirHost.call(context, command, toFRE(args));
	}

	private List<String> events()
	{
		return AirHost.events(context);
	}

	private void init(String key, boolean ignoreSecurity) throws Exception
	{
		// The arguments are the public key, the SKUs as a nested AIR array, whether to skip
		// signature checks, and a final 0.
		call("init", key, new Object[] {"sku_a", "sku_b"}, ignoreSecurity, 0);
	}

	private void pay(String sku, String type) throws Exception
	{
		googlePlay.payForTest(context.getActivity().getPackageName(), sku, type);
	}

	/**
	 * Checks there is exactly one event and that it starts with the code and a space, then parses
	 * the rest; for onPurchaseSuccess, 17 letters, parsing starts at index 18.
	 */
	private static JSONObject only(String code, List<String> events) throws Exception
	{
		assertEquals(events.toString(), 1, events.size());
		assertTrue(events.get(0), events.get(0).startsWith(code + " "));
		return new JSONObject(events.get(0).substring(code.length() + 1));
	}

	@Test
	public void isTestVersionShowsTheDemoDialog() throws Exception
	{
		call("isTestVersion");

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("ANE DEMO VERSION", shadowOf(dialog).getTitle());
		assertTrue(dialog.isShowing());
	}

	@Test
	public void initAnswersTheDetailsOfEachProduct() throws Exception
	{
		init(googlePlay.getPublicKey(), false);

		// Details arrive in the order init gave, each typed inapp with the SKU as its title.
		assertEquals(List.of("onInitSuccess [{\"productId\":\"sku_a\",\"type\":\"inapp\",\"title\":\"sku_a\"},{\"productId\":\"sku_b\",\"type\":\"inapp\",\"title\":\"sku_b\"}]"), events());
	}

	@Test
	public void initFailsWithoutGooglePlay() throws Exception
	{
		shadowOf(context.getActivity().getPackageManager()).deletePackage(AirHost.GOOGLE_PLAY);
		init(googlePlay.getPublicKey(), false);

		// IabResult appends the code to the message, so response 3 reads as (response: 3) at the
		// end.
		assertEquals(List.of("onInitFail Billing service unavailable on device. (response: 3)"), events());
	}

	@Test
	public void getPurchasesAnswersOwnedProductsAndSubscriptionsWithTheirBillingType() throws Exception
	{
		init(googlePlay.getPublicKey(), false);
		call("getPurchases");
		// Index 1, because the init event has not been drained yet.
		assertEquals("onPurchaseQuerySuccess []", events().get(1));

		pay("sku_a", "inapp");
		pay("sku_s", "subs");
		call("getPurchases");
		String answer = events().get(0);
		assertTrue(answer, answer.startsWith("onPurchaseQuerySuccess "));
		JSONArray purchases = new JSONArray(answer.substring("onPurchaseQuerySuccess ".length()));
		assertEquals(2, purchases.length());
		for (int i = 0; i < 2; i++)
			assertEquals(purchases.getJSONObject(i).getString("productId").equals("sku_a") ? 0 : 2, purchases.getJSONObject(i).getInt("billingType"));
	}

	@Test
	public void doPaymentIsUnpaidUntilATestPays() throws Exception
	{
		init(googlePlay.getPublicKey(), false);
		events();

		// doPayment returns true even though the purchase then fails; the failure comes as an
		// event carrying response 1.
		assertEquals(Boolean.TRUE, call("doPayment", 0, "sku_a", "payload").getAsBool());
		assertEquals(List.of("onPurchaseFailed Unable to buy item (response: 1)"), events());

		pay("sku_a", "inapp");
		call("doPayment", 0, "sku_a", "payload");
		JSONObject purchase = only("onPurchaseSuccess", events());
		assertEquals("sku_a", purchase.getString("productId"));
		assertEquals(0, purchase.getInt("billingType"));
	}

	@Test
	public void doPaymentOfAConsumableConsumesItBeforeAnswering() throws Exception
	{
		init(googlePlay.getPublicKey(), false);
		pay("sku_a", "inapp");
		events();

		// A first argument of 1 marks the product consumable: it is consumed before success is
		// reported, comes back with billingType 1 and no longer shows as owned.
		call("doPayment", 1, "sku_a", "payload");
		assertEquals(1, only("onPurchaseSuccess", events()).getInt("billingType"));

		call("getPurchases");
		assertEquals(List.of("onPurchaseQuerySuccess []"), events());
	}

	@Test
	public void consumeSucceedsForAnOwnedItemOnly() throws Exception
	{
		init(googlePlay.getPublicKey(), false);
		pay("sku_a", "inapp");
		events();

		call("consume", "sku_a");
		assertEquals(List.of("onConsumeSuccess "), events());

		call("consume", "sku_a");
		// A second consume finds nothing owned and reports purchaseNotFound through
		// onRareErrorOccured.
		assertEquals(List.of("onRareErrorOccured purchaseNotFound"), events());
	}

	@Test
	public void fromWhereTheAppHasBeenInstalledAnswersTheInstaller() throws Exception
	{
		assertEquals(AirHost.GOOGLE_PLAY, call("fromWhereTheAppHasBeenInstalled").getAsString());
	}

	@Test
	public void initRunsOnceUntilDisposed() throws Exception
	{
		init(googlePlay.getPublicKey(), false);
		init(googlePlay.getPublicKey(), false);
		// The repeated init dispatched nothing; only after dispose does init run and succeed
		// again.
		assertEquals(1, events().size());

		call("dispose");
		init(googlePlay.getPublicKey(), false);
		assertTrue(events().get(0).startsWith("onInitSuccess "));
	}

	@Test
	public void aBadSignatureIsRefusedUnlessSecurityIsIgnored() throws Exception
	{
		// A separate service instance supplies a key that, as the failures below show, does not
		// verify googlePlay's signatures.
		String otherKey = new InAppBillingService(context.getActivity()).getPublicKey();
		init(otherKey, false);
		pay("sku_a", "inapp");
		events();

		call("doPayment", 0, "sku_a", "payload");
		assertTrue(events().get(0).startsWith("onPurchaseFailed Signature verification failed for sku sku_a"));
		call("getPurchases");
		// Querying owned purchases fails under the wrong key too, not just buying.
		assertTrue(events().get(0).startsWith("onPurchaseQueryFailed "));

		call("dispose");
		init(otherKey, true);
		call("getPurchases");
		// With signature checks skipped, the paid item is listed despite the wrong key; index 1
		// skips the init event.
		assertEquals(1, new JSONArray(events().get(1).substring("onPurchaseQuerySuccess ".length())).length());
	}
}
