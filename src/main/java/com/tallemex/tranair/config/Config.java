/*
 * Holds the device configuration that Jackson reads from and writes to JSON, validating and
 * defaulting fields in the private creator constructor. A unit ID that fails the pattern or a
 * malformed dispatch URI aborts mapping with JsonMappingException. A bad update URI or admin
 * password hash only logs a warning and falls back to null or the default hash. Zero GPS intervals
 * become defaults. Callers then read the values through annotated getters, compare update versions
 * against the fixed current version string, and check an admin password by hashing it with
 * SHA-256. Only the payment-processing flag can change after construction.
 */
package com.tallemex.tranair.config;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.tallemex.tranair.Log;

import java.net.URI;
import java.net.URISyntaxException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Unknown JSON fields are skipped instead of failing, so configs with extra keys still load.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Config {

	private final String mUnitId;
	private final URI mUpdateUri;
	private final URI mDispatchUri;
	private final String[] mPredefinedMessages;
	private final String mAdminPasswordHash;
	private final boolean mOdometerEnabled;
	private final boolean mTaskProtectionEnabled;
	/**
	 * This is the only non-final field, because setUsePaymentProcessing may change it after
	 * loading.
	 */
	private boolean mUsesPaymentProcessing;
	/**
	 * Never zero after construction, because a zero input is replaced by
	 * DEFAULT_GPS_INTERVAL_METERS; the same holds for mGpsIntervalTime.
	 */
	private final float mGpsIntervalMeters;
	private final float mGpsIntervalTime;
	private final boolean mMetric;
	private final boolean mRatePassenger;
	private final String mDistanceUnits;
	private final float mProximity;
	private final float mDestProximity;
	private final float mLoadProximity;
	private final String mMeterDisplay;
	private final boolean mForceUpdate;
	private final String mUpdateVersion;
	private final boolean mUseBook;
	private final boolean mPromptMileage;
	private final boolean mUseEnroute;
	private final boolean mUseArriveOrigin;
	private final boolean mUseArriveDestination;
	private final boolean mSignatureRequired;
	private final String mPaymentAuthKey;
	private final String mPaymentTerminalId;
	private final String mPaymentProcessor;
	private final String mPaymentExtended;

	@SuppressWarnings("UnusedDeclaration")
	private static final String TAG = Config.class.getSimpleName();

	/**
	 * Returns {@code true} if an update URI is configured and the configured
	 * update version differs from the version of the current package.
	 */
	@JsonIgnore
	public boolean isDifferentVersion() {

		Log.debug(TAG, "current version: " + "2.125.00");

		if (mUpdateVersion == null) {
			return false;
		}

                // The greaterVersion result is only logged and has no effect on the value returned
                // below.
                Log.debug(TAG, "update required?: " + Config.greaterVersion(mUpdateVersion, "2.125.00") + " force update? " + this.getForceUpdate());

		if (mUpdateUri == null) {
			return false;
		} else {
			// Any update version whose text differs from the current one, ignoring case, counts,
			// even an older one; for example, "2.124.00" returns true.
			return mUpdateVersion != null && !mUpdateVersion.equalsIgnoreCase("2.125.00");
		}
	}

	/**
	 * Compares two period separated version strings token by token.
	 * 
	 * @returns Returns true if the first version is greater than the second.
	 *          If all shared tokens are equal, returns true only if the first
	 *          version has more tokens.
	 */
	public static boolean greaterVersion(String version, String checkVersion) {

		// The dot is escaped because split takes a regular expression, where an unescaped dot
		// would match every character.
		String[] versionTokens = version.split("\\.");
		String[] checkTokens = checkVersion.split("\\.");

		// Example: "2.125.01" against "2.125.00" skips two equal tokens, stops at position 2 and
		// compares 1 with 0, giving true.
		int position = 0;
		// Skip the leading tokens that are equal in both versions
		while (position < versionTokens.length && position < checkTokens.length
				&& versionTokens[position].equals(checkTokens[position])) {
			position = position + 1;
		}
		// Compare both versions with tokens
		if (position < versionTokens.length && position < checkTokens.length) {

			// Tokens that differ only in text, such as "01" and "1", get past the equals loop, but
			// compare as equal numbers here, giving false; a non-numeric token makes
			// Integer.valueOf throw NumberFormatException.
			return Integer.signum(Integer.valueOf(versionTokens[position])
					.compareTo(Integer.valueOf(checkTokens[position]))) > 0;

		} else {
			// The longer version is the greater one
			return Integer.signum(versionTokens.length - checkTokens.length) > 0;
		}
	}

	@JsonProperty("unitId")
	public String getUnitId() {
		return mUnitId;
	}

	@JsonProperty("DistanceUnits")
	public String getDistanceUnit() {
		return mDistanceUnits;
	}

	@JsonProperty("softMeterDisplay")
	public String getMeterDisplay() {
		return mMeterDisplay;
	}

	@JsonProperty("updateUri")
	public URI getUpdateUri() {
		return mUpdateUri;
	}

	@JsonProperty("forceUpdate")
	public boolean getForceUpdate() {
		return mForceUpdate;
	}

	@JsonProperty("updateVersion")
	public String getUpdateVersion() {
		return mUpdateVersion;
	}

	@JsonProperty("dispatchUri")
	public URI getDispatchUri() {
		return mDispatchUri;
	}

	@JsonProperty("predefinedMessages")
	public String[] getPredefinedMessages() {
		// Returns a copy so callers cannot alter the stored messages; when none were configured, a
		// shared empty array is returned instead of null.
		return mPredefinedMessages != null ? Arrays.copyOf(mPredefinedMessages, mPredefinedMessages.length)
				: EMPTY_STRING_ARRAY;
	}

	@JsonProperty("paymentProcessor")
	public String getPaymentProcessor() {
		return mPaymentProcessor;
	}

	@JsonProperty("processorAuthKey")
	public String getPaymentAuthKey() {
		return mPaymentAuthKey;
	}

	@JsonProperty("processorTerminalId")
	public String getPaymentTerminalId() {
		return mPaymentTerminalId;
	}

	@JsonProperty("processorExtended")
	public String getPaymentExtended() {
		return mPaymentExtended;
	}

	@JsonProperty("signatureRequired")
	public boolean getSignatureRequired() {
		return mSignatureRequired;
	}

	@JsonProperty("adminPassword")
	public String getAdminPassword() {
		return mAdminPasswordHash;
	}

	@JsonIgnore
	public boolean isAdminPassword(String password) {
		MessageDigest digest;
		try {
			// Every Java platform must support SHA-256, so the wrapped exception is not expected
			// in practice.
			digest = MessageDigest.getInstance("SHA-256");
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
		// getBytes uses the platform default charset, and a null password throws
		// NullPointerException here.
		digest.update(password.getBytes());
		String hashedPassword = bytesToHex(digest.digest());

		// bytesToHex yields lowercase hex, so the case-insensitive comparison also accepts a
		// stored hash written in uppercase.
		return hashedPassword.equalsIgnoreCase(mAdminPasswordHash);
	}

	@JsonProperty("gpsMeters")
	public float getGpsIntervalMeters() {
		// This getter and getGpsIntervalTime log the value on every call.
		Log.debug(TAG, "distance interval: " + mGpsIntervalMeters);
		return mGpsIntervalMeters;
	}

	@JsonProperty("gpsTime")
	public float getGpsIntervalTime() {
		Log.debug(TAG, "time interval: " + mGpsIntervalTime);
		return mGpsIntervalTime;
	}

	@JsonProperty("proximity")
	public float getProximity() {
		return mProximity;

	}

	@JsonProperty("destProximity")
	public float getDestinationProximity() {
		return mDestProximity;
	}

	@JsonProperty("proximity")
	public boolean hasProximity() {
		return (mProximity > 0);
	}

	@JsonProperty("destProximity")
	public boolean hasDestinationProximity() {
		return (mDestProximity > 0);
	}

	@JsonProperty("taskProtection")
	public boolean isTaskProtectionEnabled() {
		return mTaskProtectionEnabled;
	}

	@JsonProperty("odometer")
	public boolean isOdometerEnabled() {
		return mOdometerEnabled;
	}

	@JsonProperty("promptMileage")
	public boolean promptMileage() {
		return mPromptMileage;
	}

	@JsonProperty("useBook")
	public boolean useBook() {
		return mUseBook;
	}

	/**
	 * Always false: no JSON property maps to this value, and the constructor sets it to false.
	 */
	public boolean useEnroute() {
		return mUseEnroute;
	}

	@JsonProperty("useArriveOrigin")
	public boolean useArriveOrigin() {
		return mUseArriveOrigin;
	}
	
	@JsonProperty("usePaymentProcessing")
	public boolean usePaymentProcessing() {
		return mUsesPaymentProcessing;
	}

	public void setUsePaymentProcessing(boolean usePaymentProcessing) {
		mUsesPaymentProcessing = usePaymentProcessing;
	}

	@JsonProperty("useArriveDestination")
	public boolean useArriveDestination() {
		return mUseArriveDestination;
	}

	@JsonProperty("metric")
	public boolean isMetric() {
		return mMetric;
	}

	@JsonProperty("passengerRating")
	public boolean shouldRatePassenger() {
		return mRatePassenger;
	}

	/**
	 * Jackson passes null for missing object fields and 0 or false for missing primitives, which
	 * is why the zero checks below stand for "not specified". usePaymentProcessing is a boxed
	 * Boolean so that a missing value can be told apart from false.
	 */
	@JsonCreator
	@JsonIgnoreProperties(ignoreUnknown = true)
	private Config(@JsonProperty(value = "unitId") String unitId,
				   @JsonProperty(value = "updateUri") String updateUri,
				   @JsonProperty(value = "dispatchUri") String dispatchUri,
				   @JsonProperty(value = "predefinedMessages") String[] predefinedMessages,
				   @JsonProperty(value = "adminPassword") String adminPassword,
				   @JsonProperty(value = "odometer") boolean enableOdometer,
				   @JsonProperty(value = "taskProtection") boolean enableTaskProtection,
				   @JsonProperty(value = "gpsMeters") float gpsIntervalMeters,
				   @JsonProperty(value = "gpsTime") float gpsIntervalTime,
				   @JsonProperty(value = "metric") boolean metric,
				   @JsonProperty(value = "DistanceUnits") String distanceUnits,
				   @JsonProperty(value = "proximity") float proximity,
				   @JsonProperty(value = "destProximity") float destProximity,
				   @JsonProperty(value = "loadProximity") float loadProximity,
				   @JsonProperty(value = "passengerRating") boolean passengerRating,
				   @JsonProperty(value = "softMeterDisplay") String meterDisplay,
				   @JsonProperty(value = "updateVersion") String updateVersion,
				   @JsonProperty(value = "forceUpdate") boolean forceUpdate,
				   @JsonProperty(value = "useBook") boolean useBook,
				   @JsonProperty(value = "promptMileage") boolean promptMileage,
				   @JsonProperty(value = "useArriveDestination") boolean useArriveDestination,
				   @JsonProperty(value = "paymentProcessor") String paymentProcessor,
				   @JsonProperty(value = "processorAuthKey") String paymentAuthKey,
				   @JsonProperty(value = "processorExtended") String paymentExtended,
				   @JsonProperty(value = "processorTerminalId") String paymentTerminalId,
				   @JsonProperty(value = "signatureRequired") boolean signatureRequired,
				   @JsonProperty(value = "useArriveOrigin") boolean useArriveOrigin,
				   @JsonProperty(value = "usePaymentProcessing") Boolean usePaymentProcessing)
			throws JsonMappingException {
		// Because this check runs first, an invalid unit ID aborts mapping before any other field
		// is read.
		if (!isValidUnitId(unitId)) throw new JsonMappingException("missing or invalid unit ID");
		mUnitId = unitId;

		// An empty string is treated the same as a missing update URI, which makes
		// isDifferentVersion return false.
		if (updateUri == null || updateUri.isEmpty()) {
			mUpdateUri = null;
		} else {
			URI uri = null;
			try {
				uri = new URI(updateUri);
			} catch (URISyntaxException e) {
				Log.warn(TAG, "invalid update URI: " + updateUri);
			}

			mUpdateUri = uri;

		}

		try {
			// A malformed dispatch URI aborts mapping; a null one makes the URI constructor throw
			// NullPointerException, which this catch does not handle.
			mDispatchUri = new URI(dispatchUri);
		} catch (URISyntaxException e) {
			throw new JsonMappingException("missing or invalid dispatch URI: " + dispatchUri, e);
		}
		mPredefinedMessages = predefinedMessages;

		// The stored value must look like a 64-character hash; missing or malformed values fall
		// back to DEFAULT_PASSWORD_HASH, so isAdminPassword always has a hash to compare against.
		if (adminPassword == null || adminPassword.isEmpty()) {
			mAdminPasswordHash = DEFAULT_PASSWORD_HASH;
		} else if (isValidPasswordHash(adminPassword)) {
			mAdminPasswordHash = adminPassword;
		} else {
			Log.warn(TAG, "invalid admin password; using default");
			mAdminPasswordHash = DEFAULT_PASSWORD_HASH;
		}

		mOdometerEnabled = enableOdometer;

		mTaskProtectionEnabled = enableTaskProtection;

		// apply default value if not specified
		if (gpsIntervalMeters == 0) {
			gpsIntervalMeters = DEFAULT_GPS_INTERVAL_METERS;
		}
		mGpsIntervalMeters = gpsIntervalMeters;

		if (gpsIntervalTime == 0) {
			gpsIntervalTime = DEFAULT_GPS_INTERVAL_TIME;
		}
		mGpsIntervalTime = gpsIntervalTime;

		mMetric = metric;
		mRatePassenger = passengerRating;
		mDistanceUnits = distanceUnits;

		mProximity = proximity;

		mDestProximity = destProximity;

		mLoadProximity = loadProximity;

		mMeterDisplay = meterDisplay;
		mForceUpdate = forceUpdate;
		mUpdateVersion = updateVersion;
		mUseBook = useBook;
		mPromptMileage = promptMileage;
		mUseEnroute = false;
		mUseArriveOrigin = useArriveOrigin;
		mUseArriveDestination = useArriveDestination;
		mPaymentAuthKey = paymentAuthKey;
		mPaymentExtended = paymentExtended;
		mPaymentTerminalId = paymentTerminalId;
		mPaymentProcessor = paymentProcessor;
		// Payment processing is on when a processor name is present, unless a saved config turned it off.
		mUsesPaymentProcessing = usePaymentProcessing != null ? usePaymentProcessing
				: (paymentProcessor != null && !paymentProcessor.isEmpty());
		mSignatureRequired = signatureRequired;

		Log.debug(TAG, "update version: " + getUpdateVersion());
	}

	/**
	 * Stored as the admin hash whenever no valid hash is configured, and checked the same way as a
	 * configured one.
	 */
	private static final String DEFAULT_PASSWORD_HASH = "f3365d3db7f476952e44f7c0f943102f48f44a2c5057e5119546e19562fe9589";

	private static final float DEFAULT_GPS_INTERVAL_METERS = 500;

	private static final float DEFAULT_GPS_INTERVAL_TIME = 240;

	private static final String[] EMPTY_STRING_ARRAY = new String[0];

	private static final Matcher gApkMatcher = Pattern.compile("TranAir-([^-]+-[^-]+-[^-]+)\\.apk").matcher("");

	/**
	 * Example: byte 0xA7 is -89 as a Java byte; masking with 0xFF gives 167, whose high nibble 10
	 * maps to 'a' and low nibble 7 to '7'.
	 */
	private static String bytesToHex(byte[] data) {
		char[] hex = new char[data.length * 2];
		for (int ii = 0; ii < data.length; ++ii) {
			int bi = data[ii] & 0xFF;
			hex[ii * 2] = hexDigit[bi >>> 4];
			hex[ii * 2 + 1] = hexDigit[bi & 0x0F];
		}
		return new String(hex);
	}

	private static final char[] hexDigit = "0123456789abcdef".toCharArray();

	/**
	 * matches() needs the whole string to fit: 2 to 5 uppercase letters, then a number from 1 to
	 * 99999 with no leading zero; "TX42" passes, while "TX042" and "T42" fail.
	 */
	private static final Matcher gUnitIdMatcher = Pattern.compile("([A-Z]{2,5})([1-9][0-9]{0,4})").matcher("");

	public static boolean isValidUnitId(String unitId) {
		// One shared Matcher is reset to the new input on every call instead of creating a new
		// one.
		return unitId != null && gUnitIdMatcher.reset(unitId).matches();
	}

	private static boolean isValidPasswordHash(String hash) {
		return (hash != null) && gAdminPasswordMatcher.reset(hash).matches();
	}

	/**
	 * 64 characters is the length of a SHA-256 digest in hex, as produced by bytesToHex.
	 */
	private static final Matcher gAdminPasswordMatcher = Pattern.compile("[a-zA-Z0-9]{64}").matcher("");
}
