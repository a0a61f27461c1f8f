/*
 * Exercises the Facebook extension's single command function under Robolectric, checking returned
 * values, dispatched events, log lines under the AppEvents and FACEBOOK tags, and like-button
 * views in the activity's content view. The setup clears the SDK's shared login, user id and app
 * id before each test, so one test's state cannot leak into the next.
 */
package com.dravevel.facebook;

import static example.AirHost.toFRE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.util.Base64;
import android.widget.FrameLayout;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.facebook.FacebookSdk;
import com.myflashlab.Conversions;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nativeTestFB.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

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
		// the SDK stand-in is one per process: each test starts logged out, with no app id
		call("logout");
		call("appEvents_clearUserId");
		FacebookSdk.setApplicationId(null);
		FacebookSdk.sdkInitialize(context.getActivity());
	}

	/**
	 * The command name goes first, followed by that command's own arguments, all turned into
	 * FREObjects by toFRE.
	 */
	private FREObject call(Object... args) throws Exception
	{
		return AirHost.call(context, command, toFRE(args));
	}

	private List<String> events()
	{
		return AirHost.events(context);
	}

	private static List<String> log(String tag)
	{
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			lines.add(item.msg);
		return lines;
	}

	@Test
	public void isTestVersionShowsTheDemoDialog() throws Exception
	{
		call("isTestVersion");

		assertEquals("ANE DEMO VERSION", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void initSetsUpTheSdkWithTheAppIdForTheAppEvents() throws Exception
	{
		call("init", "1234");
		call("appEvents_logEvent", "level_done", -1, "{}");

		// The expected line has neither value nor parameters: a value of -1 and an empty JSON
		// object are both left out.
		assertEquals(List.of("app 1234, user null: level_done"), log("AppEvents"));
	}

	@Test
	public void getHashKeyIsTheDigestOfTheSigningCertificate() throws Exception
	{
		// The test expects the signing certificate's bytes to equal the package name's bytes, and
		// the hash key to be their SHA digest in Base64 with DEFAULT flags, trailing newline
		// included.
		byte[] certificate = context.getActivity().getPackageName().getBytes();

		assertEquals(Base64.encodeToString(MessageDigest.getInstance("SHA").digest(certificate), Base64.DEFAULT), call("getHashKey").getAsString());
	}

	@Test
	public void getSdkVersionAndGetGraphVersionAnswerTheSdksVersions() throws Exception
	{
		assertEquals("1.0-stand-in", call("getSdkVersion").getAsString());
		assertEquals("v1.0-stand-in", call("getGraphVersion").getAsString());
	}

	@Test
	public void eachLikeButtonGetsTheNextIdAndTellsItsSize() throws Exception
	{
		assertEquals(0, call("createLikeBtn", 10, 20, 0, "https://example.com/page", 2, "#FF0000").getAsInt());
		assertEquals(1, call("createLikeBtn", 10, 80, 1, "https://example.com/page", 2, "#FF0000").getAsInt());

		List<String> events = events();
		assertEquals(2, events.size());
		// Each event is likeBtnAvailable, the id, then two positive whole numbers separated by |,
		// which the test name calls the button's size.
		for (int id = 0; id < 2; id++)
			assertTrue(events.get(id), events.get(id).matches("likeBtnAvailable " + id + "\\|[1-9][0-9]*\\|[1-9][0-9]*"));
	}

	@Test
	public void likeButtonsAreMovedUpdatedHiddenAndRemovedById() throws Exception
	{
		call("createLikeBtn", 10, 20, 0, "https://example.com/page", 2, "#FF0000");
		call("createLikeBtn", 10, 80, 0, "https://example.com/page", 2, "#FF0000");
		String created = events().get(0);

		call("setPositionLikeBtn", 0, 30, 40);
		FrameLayout content = context.getActivity().findViewById(android.R.id.content);
		// Button 0 is the content view's first child, and its FrameLayout margins hold the
		// position just set.
		FrameLayout.LayoutParams position = (FrameLayout.LayoutParams) content.getChildAt(0).getLayoutParams();
		assertEquals(30, position.leftMargin);
		assertEquals(40, position.topMargin);
		call("updateLikeBtn", 0, 2, "https://example.com/other", 1);
		String updated = events().get(0);
		// substring(15) skips "likeBtnUpdated " and substring(17) skips "likeBtnAvailable ",
		// leaving id and size in each; the two must differ, so the update changed the size.
		assertTrue(updated, updated.startsWith("likeBtnUpdated 0|") && !updated.substring(15).equals(created.substring(17)));

		call("setLikeBtnVisibility", 1, false);
		assertFalse(call("isLikeBtnVisible", 1).getAsBool());
		assertTrue(call("isLikeBtnVisible", 0).getAsBool());

		call("removeLikeBtn", 0);
		// A removed id makes isLikeBtnVisible return null rather than false.
		assertNull(call("isLikeBtnVisible", 0));
		call("removeAllLikeBtns");
		assertNull(call("isLikeBtnVisible", 1));
		assertEquals(0, content.getChildCount());
	}

	@Test
	public void loginGrantsTheAskedPermissionsUntilLogout() throws Exception
	{
		// Permissions go in as a nested array; login returns true at once and dispatches
		// onLoginSuccess.
		assertTrue(call("login", new Object[] {"public_profile", "email"}, false).getAsBool());
		assertEquals(List.of("onLoginSuccess "), events());

		assertTrue(call("isLogin").getAsBool());
		assertFalse(call("getToken").getAsString().isEmpty());
		// Granted permissions come back in no fixed order, so they are sorted before comparing.
		assertEquals(List.of("email", "public_profile"), sorted(Conversions.AirToJava_Array_Type_String(call("getPermissions"))));
		assertEquals(List.of(), Conversions.AirToJava_Array_Type_String(call("getDeclinedPermissions")));

		call("logout");
		assertFalse(call("isLogin").getAsBool());
	}

	private static List<String> sorted(List<String> list)
	{
		Collections.sort(list);
		return list;
	}

	@Test
	public void shareModelLinkSharesTheLink() throws Exception
	{
		assertTrue(call("shareModel_link", "https://example.com").getAsBool());

		assertEquals(List.of("onSharingSuccess "), events());
	}

	@Test
	public void appInviteSendsTheInviteOnceTheSdkIsSetUp() throws Exception
	{
		// Before init sets an app id, appInvite returns false and, as the later single-event
		// assertion shows, dispatches nothing.
		assertFalse(call("appInvite", "https://example.com/app", "https://example.com/img.png").getAsBool());

		call("init", "1234");
		assertTrue(call("appInvite", "https://example.com/app", "https://example.com/img.png").getAsBool());
		assertEquals(List.of("onInviteSuccess "), events());
	}

	@Test
	public void eachAppEventReachesTheLoggerWithItsValues() throws Exception
	{
		call("init", "1234");
		call("appEvents_setUserId", "u1");
		// Parameter values are logged unquoted whether given as text or a number, so "7" and 8
		// look alike; a value of 0 shows as 0.0, so only -1 drops the value.
		call("appEvents_logEvent", "level_done", 0, "{\"level\":\"7\"}");
		call("appEvents_logEvent", "level_done", -1, "{\"level\":8}");
		// logPurchase logs under fb_mobile_purchase and adds the currency to the parameters as
		// fb_currency.
		call("appEvents_logPurchase", 4.99, "USD", "{\"item\":\"sword\"}");
		call("appEvents_logPushNotificationOpen", "{\"campaign\":\"x\"}");
		call("appEvents_clearUserId");
		// After clearUserId the user shows as null, and the empty parameter object leaves the
		// parameters part out.
		call("appEvents_logEvent", "level_done", 2.5, "{}");

		assertEquals(List.of(
				"app 1234, user u1: level_done, value 0.0, parameters Bundle[{level=7}]",
				"app 1234, user u1: level_done, parameters Bundle[{level=8}]",
				"app 1234, user u1: fb_mobile_purchase, value 4.99, parameters Bundle[{fb_currency=USD, item=sword}]",
				"app 1234, user u1: fb_mobile_push_opened, parameters Bundle[{campaign=x}]",
				"app 1234, user null: level_done, value 2.5"), log("AppEvents"));
	}

	@Test
	public void updateUserPropertiesNeedsAUserId() throws Exception
	{
		call("init", "1234");
		// Without a user id the failure event carries the SDK's message; once the id is set, the
		// same call succeeds.
		call("appEvents_updateUserProperties", "{\"city\":\"Oslo\"}");
		assertEquals(List.of("onUpdateUserPropertiesError User ID must be set before calling updateUserProperties."), events());

		call("appEvents_setUserId", "u1");
		call("appEvents_updateUserProperties", "{\"city\":\"Oslo\"}");
		assertEquals(List.of("onUpdateUserPropertiesSuccess "), events());
	}

	@Test
	public void aNewTokenReachesTheMainActivityWhileItLives() throws Exception
	{
		// setup() runs the activity through onCreate, so its trackers are in place before the
		// first login; after destroy() a second login adds no FACEBOOK line.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		call("login", new Object[] {"email"}, false);
		assertEquals(1, log("FACEBOOK").size());
		assertTrue(log("FACEBOOK").get(0).startsWith("login status: logged in with token "));

		main.destroy();
		call("login", new Object[] {"email"}, false);
		assertEquals(1, log("FACEBOOK").size());
	}
}
