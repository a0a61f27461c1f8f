/*
 * Starts the AppMetrica extension before each test and calls its Init with a fixed UUID key, then
 * checks AppMetrica's log lines for what Init and Purchase did.
 */
package com.callaza;

import static example.AirHost.call;
import static example.AirHost.toFRE;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import example.AirHost;

/** AppMetrica is one per process: each test activates it with the same key, in any order. */
@RunWith(RobolectricTestRunner.class)
public class YAMExtensionTest
{
	private static final String KEY = "2d2f7c44-7a8d-4a3f-9a0c-3f1c2b4e5d6a";

	private FREContext context;
	private Map<String, FREFunction> functions;

	@Before
	public void start() throws Exception
	{
		context = AirHost.start(new YAMExtension());
		functions = context.getFunctions();
		call(context, functions.get("Init"), toFRE(KEY));
	}

	/**
	 * True when any line under the AppMetrica tag contains the text anywhere in its message.
	 */
	private static boolean logged(String text)
	{
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppMetrica"))
			if (item.msg.contains(text))
				return true;
		return false;
	}

	@Test
	public void initActivatesWithTheGivenKey()
	{
		// The key shows up masked: only its first eight and last four hex digits and its hyphens
		// remain, every other character shown as x.
		assertTrue(logged("2d2f7c44-xxxx-xxxx-xxxx-xxxxxxxx5d6a"));
	}

	@Test
	public void initWithAKeyThatIsNotAUuidThrows() throws Exception
	{
		// Init must throw IllegalArgumentException naming the bad key; reaching fail() means it
		// did not throw.
		try
		{
			call(context, functions.get("Init"), toFRE("not-a-uuid"));
			fail();
		}
		catch (IllegalArgumentException expected)
		{
			assertTrue(expected.getMessage().contains("not-a-uuid"));
		}
	}

	@Test
	public void eachPurchaseReportsItsOwnValues() throws Exception
	{
		call(context, functions.get("Purchase"), toFRE("sku", "USD", "9.99", "Purchase"));
		call(context, functions.get("Purchase"), toFRE("gem", "EUR", "1.5", "Buy"));

		// Each event is named by the fourth argument, its value nesting the price under the
		// currency under the SKU.
		assertTrue(logged("Event received: Purchase. With value: {\"sku\":{\"USD\":\"9.99\"}}"));
		assertTrue(logged("Event received: Buy. With value: {\"gem\":{\"EUR\":\"1.5\"}}"));
	}

	@Test
	public void aPurchaseWithAWrongTypeReportsNothing() throws Exception
	{
		call(context, functions.get("Purchase"), toFRE("sku", "USD", 9, "Purchase"));

		assertTrue(!logged("Event received"));
	}
}
