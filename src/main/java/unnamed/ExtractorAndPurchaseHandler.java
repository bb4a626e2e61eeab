/*
 * Logs the result of a Billing library purchase acknowledgement and provides static one-line
 * helpers. Each throw helper builds one exception type, with a message made by joining its
 * arguments, and throws it. They are declared void but never return normally, so a caller can use
 * one call as its only throw site. throwIoExceptionUnchecked uses a generic cast to throw a
 * checked IOException from a method that does not declare it. asTopic and followLinks return their
 * value without throwing.
 */
package unnamed;

import android.adservices.topics.Topic;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.quatevio.android.alexa.GooglePlayInterface;
import com.quatevio.android.alexa.Log;

import java.io.IOException;
import java.nio.file.FileVisitOption;

/**
 * One object serves four interfaces, and variant only affects createExtractors.
 * The ExoPlayer parts (createExtractors and the two evaluate methods) are library code and were
 * moved to ExtractorAndPurchaseHandlerLibrary.java, which stays out of the build.
 */
public final class ExtractorAndPurchaseHandler implements AcknowledgePurchaseResponseListener {
    public final byte variant;
    public ExtractorAndPurchaseHandler(final byte variant){
        this.variant = variant;
    }

    @Override
    public final void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        final String TAG = GooglePlayInterface.CANCEL_URL;
        //Check for errors
        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // Only an OK response counts as success; any other code is logged as a failure
            // together with the code and the debug message.
            Log.v("GooglePlayInterface", "Purchase acknowledgement successful.");
        }
        else {
            Log.e("GooglePlayInterface", "Purchase Ack Failure", "Purchase acknowledgement failed with " +
                    "code " + billingResult.getResponseCode() + " / " + billingResult.getDebugMessage());
        }
    }

    /**
     * Plain cast: a non-Topic argument throws ClassCastException, and null passes through as null.
     */
    public static Topic asTopic(Object topic){return (Topic) topic;}

	public static FileVisitOption followLinks() {
		return FileVisitOption.FOLLOW_LINKS;
	}

	public static void throwIllegalState() {
		throw new IllegalStateException();
	}

	public static void throwIoException(Object path, Object throwable) throws IOException {
		// The empty string turns the join into string concatenation, so a null path or throwable
		// shows up as the text null instead of throwing.
		throw new IOException(path + "" + throwable);
	}

	public static void throwIllegalArgument(Object property, String message) {
		// The message comes first and the property follows it directly, with no separator.
		throw new IllegalArgumentException(message + property);
	}

	// Throws the checked IOException without declaring it
	public static void throwIoExceptionUnchecked(String e) {
		// sneakyThrow is called with T bound to RuntimeException, so the compiler asks for no
		// throws clause; the throw here is never reached because sneakyThrow throws first.
		throw ExtractorAndPurchaseHandler.<RuntimeException>sneakyThrow(new IOException(e));
	}

	public static void throwIllegalArgumentPair(String e, Object d, Object e2) {
		throw new IllegalArgumentException(e + d + e2);
	}

	public static void throwIoExceptionTriple(String m, Object a, Object b, Object c) throws IOException {
		throw new IOException(m + a + b + c);
	}

	public static void throwRuntimeWithCause(String message, Object e, Throwable cause) {
		throw new RuntimeException(message + e, cause);
	}

	public static void throwIllegalArgumentFromBuilder(StringBuilder message, Object first, Object second) {
		// The caller's builder is changed: both values stay appended to it after this call.
		message.append(first);
		message.append(second);
		throw new IllegalArgumentException(message.toString());
	}

	public static void throwRuntime(Throwable cause) {
		throw new RuntimeException(cause);
	}

	public static void throwUnsupported() {
		throw new UnsupportedOperationException();
	}

	public static void throwIllegalArgumentQuoted(Object first, String m) {
		// The closing double quote is added after first; with m as name " and first as x the
		// message reads name "x".
		throw new IllegalArgumentException(m + first + '\"');
	}

	public static void throwArithmetic(String e) {
		throw new ArithmeticException(e);
	}

	public static void throwIllegalStatePair(String e, Object m3, Object m2) {
		throw new IllegalStateException(e + m3 + m2);
	}

	public static void throwIllegalStateCause(Throwable cause) {
		throw new IllegalStateException(cause);
	}

	public static void throwIllegalStateMessage(Object y, String x) {
		throw new IllegalStateException(x + y);
	}

	public static void throwIllegalStateDetail(Object b, String y) {
		throw new IllegalStateException(y + b);
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased at run time, so the Throwable passed in is thrown unchanged
		// whatever T is; the RuntimeException return type only lets callers write throw before the
		// call.
		throw (T) thrown;
	}
}
