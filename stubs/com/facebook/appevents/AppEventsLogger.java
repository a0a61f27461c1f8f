// Stand-in for the Facebook SDK's AppEventsLogger: the SDK can't load here, and app events are an ad service. Each event is
// written with its values to the Android log (tag "AppEvents").
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger
{
	/**
	 * The ID is held in this static field only for the life of the process, while the Facebook SDK
	 * stores the user ID in the app's shared preferences, so it survives a restart.
	 */
	private static String userID;

	private final String applicationId;

	private AppEventsLogger(String applicationId)
	{
		this.applicationId = applicationId;
	}

	public static AppEventsLogger newLogger(Context context)
	{
		return new AppEventsLogger(FacebookSdk.getApplicationId());
	}

	private void log(String eventName, Double valueToSum, Bundle parameters)
	{
		Log.i("AppEvents", "app " + applicationId + ", user " + userID + ": " + eventName
				+ (valueToSum == null ? "" : ", value " + valueToSum) + (parameters == null ? "" : ", parameters " + parameters));
	}

	public void logEvent(String eventName)
	{
		log(eventName, null, null);
	}

	public void logEvent(String eventName, Bundle parameters)
	{
		log(eventName, null, parameters);
	}

	public void logEvent(String eventName, double valueToSum)
	{
		log(eventName, valueToSum, null);
	}

	public void logEvent(String eventName, double valueToSum, Bundle parameters)
	{
		log(eventName, valueToSum, parameters);
	}

	public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters)
	{
		Bundle values = parameters == null ? new Bundle() : new Bundle(parameters);
		values.putString("fb_currency", currency.getCurrencyCode());
		log("fb_mobile_purchase", purchaseAmount.doubleValue(), values);
	}

	public void logPushNotificationOpen(Bundle payload)
	{
		log("fb_mobile_push_opened", null, payload);
	}

	public static void setUserID(String id)
	{
		userID = id;
	}

	public static void clearUserID()
	{
		userID = null;
	}

	/** Answers an error while no user ID is set. */
	public static void updateUserProperties(Bundle userProperties, GraphRequest.Callback callback)
	{
		if (userID == null)
			callback.onCompleted(new GraphResponse(new FacebookRequestError("User ID must be set before calling updateUserProperties.")));
		else
		{
			Log.i("AppEvents", "user " + userID + " properties " + userProperties);
			callback.onCompleted(new GraphResponse(null));
		}
	}
}
