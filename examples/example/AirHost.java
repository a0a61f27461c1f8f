package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.os.Looper;

import com.adobe.air.AndroidActivityWrapper;
import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.android.vending.billing.InAppBillingService;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Does the AIR runtime's part for one native extension, on Robolectric: starts the AIR app's
 * Activity, loads the extension named as the first argument and calls its functions, one input
 * line each: {@code FunctionName arg, arg, ...}, the arguments read as the items of a JSON array.
 */
@RunWith(RobolectricTestRunner.class)
public class AirHost
{
	/**
	 * Package name that start() installs, sets as the app's installer and serves the billing
	 * service from.
	 */
	public static final String GOOGLE_PLAY = "com.android.vending";
	/** Google Play's billing service stand-in, which a test's own call may pay. */
	public static InAppBillingService googlePlay;

	/** The activities that the code started and that have not finished yet, the newest last. */
	private static final List<Activity> running = new ArrayList<Activity>();

	/** The AIR app's Activity: it hands its results and state changes to the AIR activity wrapper. */
	public static class AirActivity extends Activity
	{
		/**
		 * Each callback runs the Activity's own handling first, then hands the same event to the
		 * wrapper.
		 */
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data)
		{
			super.onActivityResult(requestCode, resultCode, data);
			AndroidActivityWrapper.GetAndroidActivityWrapper().onActivityResult(requestCode, resultCode, data);
		}

		@Override
		public void onConfigurationChanged(Configuration config)
		{
			super.onConfigurationChanged(config);
			AndroidActivityWrapper.GetAndroidActivityWrapper().onConfigurationChanged(config);
		}

		@Override
		protected void onResume()
		{
			super.onResume();
			AndroidActivityWrapper.GetAndroidActivityWrapper().onActivityStateChanged(AndroidActivityWrapper.ActivityState.RESUMED);
		}

		@Override
		protected void onPause()
		{
			super.onPause();
			AndroidActivityWrapper.GetAndroidActivityWrapper().onActivityStateChanged(AndroidActivityWrapper.ActivityState.PAUSED);
		}
	}

	public static void main(String[] args)
	{
		// static fields don't cross into Robolectric's sandbox; system properties do
		System.setProperty("airhost.extension", args[0]);
		// Runs the test method inside Robolectric's sandbox; the exit code is 0 only when it
		// passed.
		Result result = JUnitCore.runClasses(AirHost.class);
		for (Failure failure : result.getFailures())
			System.out.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception
	{
		ShadowLog.stream = System.out;
		// The extension class needs a no-argument constructor that this class can reach.
		FREExtension extension = (FREExtension) Class.forName(System.getProperty("airhost.extension")).getDeclaredConstructor().newInstance();
		FREContext context = start(extension);
		Map<String, FREFunction> functions = context.getFunctions();
		// The last dialog printed, so that a dialog that stays up is reported once, not after
		// every line.
		AlertDialog shown = null;

		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null; )
		{
			line = line.trim();
			if (line.isEmpty())
				continue;
			// The name runs to the first space, e.g. Purchase "gold", 2 calls Purchase with
			// ["gold", 2]; the arguments are JSON, so strings need quotes.
			int space = line.indexOf(' ');
			String name = space < 0 ? line : line.substring(0, space);
			// A line with no space gives []; arguments that aren't valid JSON throw outside the
			// try below and end the run.
			JSONArray args = new JSONArray("[" + (space < 0 ? "" : line.substring(space + 1)) + "]");
			System.out.println("> " + line);
			try
			{
				// An unknown name gives a null function, and the NullPointerException it causes is
				// printed as thrown.
				System.out.println(name + " returned " + call(context, functions.get(name), toFRE(items(args))));
			}
			catch (RuntimeException e)
			{
				System.out.println(name + " threw " + e);
			}
			// Events are taken after every line, so each is printed under the call that caused it.
			for (String event : events(context))
				System.out.println("status event " + event);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (dialog != null && dialog != shown)
			{
				shown = dialog;
				System.out.println("dialog " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
			}
		}
		context.dispose();
		extension.dispose();
	}

	/**
	 * Starts the AIR app's Activity and its wrapper, then the extension and its context. Android's
	 * part: the app is signed; Google Play is installed, with its billing service, and the app was
	 * installed from it.
	 */
	public static FREContext start(FREExtension extension) throws Exception
	{
		// The list is static, so a second start must not see the activities of an earlier run.
		running.clear();
		Application app = RuntimeEnvironment.getApplication();
		ShadowPackageManager packages = shadowOf(app.getPackageManager());
		PackageInfo play = new PackageInfo();
		play.packageName = GOOGLE_PLAY;
		packages.installPackage(play);
		app.getPackageManager().setInstallerPackageName(app.getPackageName(), GOOGLE_PLAY);
		Intent billing = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage(GOOGLE_PLAY);
		ResolveInfo billingService = new ResolveInfo();
		billingService.serviceInfo = new ServiceInfo();
		billingService.serviceInfo.packageName = GOOGLE_PLAY;
		billingService.serviceInfo.name = InAppBillingService.class.getName();
		// IabHelper binds only when queryIntentServices finds a service for this intent, so the
		// resolve info must be registered first.
		packages.addResolveInfoForIntent(billing, billingService);
		googlePlay = new InAppBillingService(app);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(billing, new ComponentName(GOOGLE_PLAY, InAppBillingService.class.getName()), googlePlay);

		// Gives the app one non-empty signature, so code that reads its signatures finds one.
		packages.getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] {new Signature(app.getPackageName().getBytes())};
		ActivityController<AirActivity> air = Robolectric.buildActivity(AirActivity.class);
		// The wrapper must exist before setup(), since setup() runs onResume, which hands the
		// state to the wrapper.
		AndroidActivityWrapper.CreateAndroidActivityWrapper(air.get());
		air.setup();
		extension.initialize();
		return extension.createContext("");
	}

	/**
	 * Calls one function as AIR does, then does Android's part: runs the main looper and starts
	 * each activity that the call started.
	 */
	public static FREObject call(FREContext context, FREFunction function, FREObject... args) throws InterruptedException
	{
		FREObject result = function.call(context, args);
		// Posted work and started activities finish before the result and the events are read.
		settle();
		return result;
	}

	public static void settle() throws InterruptedException
	{
		idleLoopers();
		Activity air = AndroidActivityWrapper.GetAndroidActivityWrapper().getActivity();
		// Keeps going while the AIR activity has started activities for result, since handling one
		// may start more.
		for (IntentForResult started; (started = shadowOf(air).getNextStartedActivityForResult()) != null; )
		{
			// Drops the same start from the plain queue too, so the two queues stay in step.
			shadowOf(air).getNextStartedActivity();
			// Results go to the newest activity still open, or to the AIR activity when none is.
			Activity starter = running.isEmpty() ? air : running.get(running.size() - 1);
			Activity activity;
			try
			{
				// The intent must name its component, a class on the classpath; with no component
				// this throws NullPointerException.
				activity = Robolectric.buildActivity(Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class), started.intent).setup().get();
			}
			catch (ClassNotFoundException e)
			{
				throw new IllegalStateException("no activity " + started.intent.getComponent(), e);
			}
			running.add(activity);
			// Lets the new activity run its posted work, so that it can finish before isFinishing
			// is checked.
			idleLoopers();
			// a result goes back to the activity that asked for it, by intent or by intent sender
			int requestCode = started.requestCode;
			// A negative code means no result was asked by intent; an intent-sender request
			// carries its own code.
			if (requestCode < 0 && shadowOf(starter).getLastIntentSenderRequest() != null)
				requestCode = shadowOf(starter).getLastIntentSenderRequest().requestCode;
			// An activity still open gets no result here; it stays in running and becomes the
			// starter of the next one.
			if (activity.isFinishing() && requestCode >= 0)
				shadowOf(starter).callOnActivityResult(requestCode, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
			running.removeIf(Activity::isFinishing);
			idleLoopers();
		}
	}

	/**
	 * Runs every looper until none has work left. The SDKs' own looper threads may wait on the
	 * main thread, so another thread waits for them while the main looper runs.
	 */
	private static void idleLoopers() throws InterruptedException
	{
		// Idling one looper can post work to another, so rounds repeat until every queue is idle
		// at once.
		for (boolean idle = false; !idle; )
		{
			Thread others = new Thread(() -> {
				for (Looper looper : ShadowLooper.getAllLoopers())
					if (looper != Looper.getMainLooper())
						shadowOf(looper).idle();
			});
			others.start();
			do
			{
				// a frame's time, so that views are laid out and drawn
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
				// Short joins keep the main looper turning, 20 ms at a time, while the other
				// loopers may wait on it.
				others.join(10);
			}
			while (others.isAlive());
			idle = true;
			for (Looper looper : ShadowLooper.getAllLoopers())
				idle &= looper.getQueue().isIdle();
		}
	}

	/** The status events sent since the last call, each as "code level". */
	public static List<String> events(FREContext context)
	{
		List<String> events = new ArrayList<String>();
		for (String[] event : context.takeStatusEvents())
			events.add(event[0] + " " + event[1]);
		return events;
	}

	/** AIR's values from Java's: strings, numbers, booleans, and arrays of them. */
	public static FREObject[] toFRE(Object... values) throws Exception
	{
		FREObject[] objects = new FREObject[values.length];
		for (int i = 0; i < values.length; i++)
			objects[i] = toFRE(values[i]);
		return objects;
	}

	private static Object[] items(JSONArray array) throws Exception
	{
		Object[] items = new Object[array.length()];
		for (int i = 0; i < items.length; i++)
			items[i] = array.get(i);
		return items;
	}

	private static FREObject toFRE(Object value) throws Exception
	{
		// Nested JSON arrays become nested AIR arrays.
		if (value instanceof JSONArray)
			value = items((JSONArray) value);
		if (value instanceof Object[])
		{
			Object[] items = (Object[]) value;
			FREArray array = FREArray.newArray(items.length);
			for (int i = 0; i < items.length; i++)
				array.setObjectAt(i, toFRE(items[i]));
			return array;
		}
		if (value instanceof Boolean)
			return FREObject.newObject((Boolean) value);
		// Integer comes before Number, so 3 stays an int while 3.5, or a whole number too large
		// for an int, becomes a double.
		if (value instanceof Integer)
			return FREObject.newObject((Integer) value);
		if (value instanceof Number)
			return FREObject.newObject(((Number) value).doubleValue());
		// Anything else must be a String; JSON null or an object throws ClassCastException.
		return FREObject.newObject((String) value);
	}
}
