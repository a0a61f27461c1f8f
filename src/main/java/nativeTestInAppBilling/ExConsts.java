package nativeTestInAppBilling;

/**
 * Settings that the init command writes and the billing helper reads.
 */
public class ExConsts
{
	/** When true, purchases are taken without checking their signature against the public key. */
	public static boolean IGNORE_SECURITY = false;
	public static boolean DEBUGGING = false;
	/**
	 * Static, so the value lasts for the process until init writes it again.
	 */
	public static int THE_TARGET_MARKET = 0;
}
