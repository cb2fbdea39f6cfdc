/*
 * Wraps TestNG's Assert so that every check is also written to a report. Each recording method
 * builds an AssertRecord holding a timestamp, the caller's message as the description, text forms
 * of the actual and expected values and, for some checks, a supplementary tag naming the check. It
 * then calls the matching Assert method. On a pass the record gets result true and goes to
 * Recorder.log; on an AssertionError it gets result false, is logged, and the same error is
 * rethrown so TestNG still fails the test. Short overloads fill in a default message, and
 * primitive or mixed boxed arguments are boxed and sent to one boxed-pair body per type, so every
 * path ends in a body that logs.
 */
package tech.quarevex.cah.common.asserts;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import org.testng.Assert;

import tech.quarevex.cah.common.reports.AssertRecord;
import tech.quarevex.cah.common.reports.Recorder;

/**
 * Holds only static methods and no fields. Each call creates its own AssertRecord, so calls share
 * no state within this class.
 */
public class CahAssert {

	/**
	 * Unlike most bodies here, this one fills the record only after the outcome is known, so the
	 * timestamp is taken after the check. Expected is always the text True, and actual is True or
	 * False depending on which branch runs.
	 */
	public static void assertTrue(boolean condition, String message) {
		AssertRecord ar = new AssertRecord();
		try {
			Assert.assertTrue(condition, message);
			ar.setDatetimeAsNow().setDescription(message).setExpected("True").setActual("True").setResult(true);
			// Logging happens inside the try only after Assert.assertTrue has returned, so
			// reaching this line means the condition held.
			Recorder.log(ar);
		} catch (AssertionError er) {
			ar.setDatetimeAsNow().setDescription(message).setExpected("True").setActual("False").setResult(false);
			Recorder.log(ar);
			// Rethrowing the same error object keeps TestNG's message and stack trace. Without
			// this line a failed check would be logged as false but the test would go on as if it
			// had passed.
			throw er;
		}
	}

	/**
	 * Delegates with an empty description rather than null.
	 */
	public static void assertTrue(boolean condition) {
		CahAssert.assertTrue(condition, "");
	}

	/**
	 * Mirror of assertTrue. Expected is always False, and a condition of true takes the catch
	 * branch, which records actual as True.
	 */
	public static void assertFalse(boolean condition, String message) {
		AssertRecord ar = new AssertRecord();
		try {
			Assert.assertFalse(condition, message);
			ar.setDatetimeAsNow().setDescription(message).setExpected("False").setActual("False").setResult(true);
			Recorder.log(ar);
		} catch (AssertionError er) {
			ar.setDatetimeAsNow().setDescription(message).setExpected("False").setActual("True").setResult(false);
			Recorder.log(ar);
			// Same rethrow as in assertTrue, so the test stops after the failing record has been
			// logged.
			throw er;
		}
	}

	public static void assertFalse(boolean condition) {
		CahAssert.assertFalse(condition, "");
	}

	/**
	 * Logs before failing, so this record always has result false and empty actual and expected,
	 * since nothing is compared. Assert.fail then throws an AssertionError carrying realCause, so
	 * the method never returns normally.
	 */
	public static void fail(String message, Throwable realCause) {
		AssertRecord ar = new AssertRecord();
		ar.setDatetimeAsNow().setDescription(message).setActual("").setExpected("").setResult(false);
		Recorder.log(ar);
		// Must come after Recorder.log. Placed first, it would throw before the record was
		// written.
		Assert.fail(message, realCause);
	}

	/**
	 * Same as the two-argument fail but with no cause attached to the thrown error.
	 */
	public static void fail(String message) {
		AssertRecord ar = new AssertRecord();
		ar.setDatetimeAsNow().setDescription(message).setActual("").setExpected("").setResult(false);
		Recorder.log(ar);
		Assert.fail(message);
	}

	/**
	 * Fails with an empty description.
	 */
	public static void fail() {
		CahAssert.fail("");
	}

	/**
	 * Default-message form of the generic Object comparison.
	 */
	public static void assertEquals(Object actual, Object expected) {
		CahAssert.assertEquals(actual, expected, "");
	}

	/**
	 * Generic recording body for any pair of objects. Both values become text by concatenation
	 * with an empty string, which yields the text null for a null reference instead of throwing.
	 */
	public static void assertEquals(Object actual, Object expected, String message) {
		AssertRecord ar = new AssertRecord();
		// Description, actual and expected are set before the try so both branches log the same
		// values. Only the result differs between them, and the timestamp marks the start of the
		// check.
		ar.setDatetimeAsNow().setDescription(message).setActual(actual + "").setExpected(expected + "");
		try {
			Assert.assertEquals(actual, expected, message);
			ar.setResult(true);
			Recorder.log(ar);
		} catch (AssertionError er) {
			ar.setResult(false);
			Recorder.log(ar);
			throw er;
		}
	}

	/**
	 * Default-message form for boolean arrays.
	 */
	public static void assertEquals(boolean[] actual, boolean[] expected) {
		CahAssert.assertEquals(actual, expected, "");
	}

	/**
	 * Arrays.toString renders element values, e.g. {true, false} becomes [true, false], where
	 * plain concatenation would give only the array type and an identity hash. A null array is
	 * rendered as null.
	 */
	public static void assertEquals(boolean[] actual, boolean[] expected, String message) {
		AssertRecord ar = new AssertRecord();
		ar.setDatetimeAsNow().setDescription(message).setActual(Arrays.toString(actual))
				.setExpected(Arrays.toString(expected));
		try {
			// Assert.assertEquals compares the arrays; the record keeps only their text forms.
			Assert.assertEquals(actual, expected, message);
			ar.setResult(true);
			Recorder.log(ar);
		} catch (AssertionError er) {
			ar.setResult(false);
			Recorder.log(ar);
			throw er;
		}
	}

	public static void assertEquals(byte[] actual, byte[] expected) {
		CahAssert.assertEquals(actual, expected, "");
	}

	/**
	 * Same shape as the boolean array body. A byte array {1, -2} is recorded as [1, -2], with
	 * bytes shown as signed decimals.
	 */
	public static void assertEquals(byte[] actual, byte[] expected, String message) {
		AssertRecord ar = new AssertRecord();
		ar.setDatetimeAsNow().setDescription(message).setActual(Arrays.toString(actual))
				.setExpected(Arrays.toString(expected));
		try {
			Assert.assertEquals(actual, expected, message);
			ar.setResult(true);
			Recorder.log(ar);
		} catch (AssertionError er) {
			ar.setResult(false);
			Recorder.log(ar);
			throw er;
		}
	}

	public static void assertEquals(short[] actual, short[] expected) {
		CahAssert.assertEquals(actual, expected, "");
	}

	/**
	 * Short array body. For example {300, -1} is recorded as [300, -1].
	 */
	public static void assertEquals(short[] actual, short[] expected, String message) {
		AssertRecord ar = new AssertRecord();
		ar.setDatetimeAsNow().setDescription(message).setActual(Arrays.toString(actual))
				.setExpected(Arrays.toString(expected));
		try {
			Assert.assertEquals(actual, expected, message);
			ar.setResult(true);
			Recorder.log(ar);
		} catch (AssertionError er) {
			ar.setResult(false);
			Recorder.log(ar);
			throw er;
		}
	}

	public static void assertEquals(int[] actual, int[] expected) {
		CahAssert.assertEquals(actual, expected, "");
	}

	/**
	 * Int array body. For example {1, 2, 3} is recorded as [1, 2, 3].
	 */
	public static void assertEquals(int[] actual, int[] expected, String message) {
		AssertRecord ar = new AssertRecord();
		ar.setDatetimeAsNow().setDescription(message).setActual(Arrays.toString(actual))
				.setExpected(Arrays.toString(expected));
		try {
			Assert.assertEquals(actual, expected, message);
			ar.setResult(true);
			Recorder.log(ar);
		} catch (AssertionError er) {
			ar.setResult(false);
			Recorder.log(ar);
			throw er;
		}
	}

	public static void assertEquals(char[] actual, char[] expected) {
		CahAssert.assertEquals(actual, expected, "");
	}

	/**
	 * Char array body. Arrays.toString prints the characters themselves, so {'a', 'b'} is recorded
	 * as [a, b], not as their codes.
	 */
	public static void assertEquals(char[] actual, char[] expected, String message) {
		AssertRecord ar = new AssertRecord();
		ar.setDatetimeAsNow().setDescription(message).setActual(Arrays.toString(actual))
				.setExpected(Arrays.toString(expected));
		try {
			Assert.assertEquals(actual, expected, message);
			ar.setResult(true);
			Recorder.log(ar);
		} catch (AssertionError er) {
			ar.setResult(false);
			Recorder.log(ar);
			throw er;
		}
	}

	public static void assertEquals(float[] actual, float[] expected) {
		CahAssert.assertEquals(actual, expected, "");
	}

	/**
	 * Float array body without a tolerance. The result is left wholly to TestNG's float array
	 * comparison.
	 */
	public static void assertEquals(float[] actual, float[] expected, String message) {
		AssertRecord ar = new AssertRecord();
		ar.setDatetimeAsNow().setDescription(message).setActual(Arrays.toString(actual))
				.setExpected(Arrays.toString(expected));
		try {
			Assert.assertEquals(actual, expected, message);
			ar.setResult(true);
			Recorder.log(ar);
		} catch (AssertionError er) {
			ar.setResult(false);
			Recorder.log(ar);
			throw er;
		}
	}

	public static void assertEquals(float[] actual, float[] expected, float delta) {
		CahAssert.assertEquals(actual, expected, delta, "");
	}

	/**
	 * The tolerance is not part of actual or expected, so it goes into the supplementary field,
	 * e.g. a delta of 0.01 is written as delta: 0.01.
	 */
	public static void assertEquals(float[] actual, float[] expected, float delta, String message) {
		AssertRecord ar = new AssertRecord();
		ar.setDatetimeAsNow().setDescription(message).setActual(Arrays.toString(actual))
				.setExpected(Arrays.toString(expected)).setSupplementary("delta: " + delta);
		try {
			// Each pair of elements is compared within delta, so for example {1.0f, 2.0f} against
			// {1.0f, 2.05f} with delta 0.1f passes. The record still shows the two exact arrays.
			Assert.assertEquals(actual, expected, delta, message);
			ar.setResult(true);
			Recorder.log(ar);
		} catch (AssertionError er) {
			ar.setResult(false);
			Recorder.log(ar);
			throw er;
		}
	}

	public static void assertEquals(double[] actual, double[] expected) {
		CahAssert.assertEquals(actual, expected, "");
	}

	/**
	 * Double array body without a tolerance.
	 */
	public static void assertEquals(double[] actual, double[] expected, String message) {
		AssertRecord ar = new AssertRecord();
		ar.setDatetimeAsNow().setDescription(message).setActual(Arrays.toString(actual))
				.setExpected(Arrays.toString(expected));
		try {
			Assert.assertEquals(actual, expected, message);
			ar.setResult(true);
			Recorder.log(ar);
		} catch (AssertionError er) {
			ar.setResult(false);
			Recorder.log(ar);
			throw er;
		}
	}

	public static void assertEquals(double[] actual, double[] expected, double delta) {
		CahAssert.assertEquals(actual, expected, delta, "");
	}

	/**
	 * Example: actual {1.0, 2.0005}, expected {1.0, 2.0} and delta 0.001 pass, because each pair
	 * of elements differs by at most 0.001.
	 */
	public static void assertEquals(double[] actual, double[] expected, double delta, String message) {
		AssertRecord ar = new AssertRecord();
		ar.setDatetimeAsNow().setDescription(message).setActual(Arrays.toString(actual))
				.setExpected(Arrays.toString(expected)).setSupplementary("delta: " + delta);
		try {
			Assert.assertEquals(actual, expected, delta, message);
			ar.setResult(true);
			Recorder.log(ar);
		} catch (AssertionError er) {
			ar.setResult(false);
			Recorder.log(ar);
			throw er;
		}
	}

	public static void assertEquals(long[] actual, long[] expected) {
		CahAssert.assertEquals(actual, expected, "");
	}

	/**
	 * Long array body, recorded as for the other primitive arrays.
	 */
	public static void assertEquals(long[] actual, long[] expected, String message) {
		AssertRecord ar = new AssertRecord();
		ar.setDatetimeAsNow().setDescription(message).setActual(Arrays.toString(actual))
				.setExpected(Arrays.toString(expected));
		try {
			Assert.assertEquals(actual, expected, message);
			ar.setResult(true);
			Recorder.log(ar);
		} catch (AssertionError er) {
			ar.setResult(false);
			Recorder.log(ar);
			throw er;
		}
	}

	public static void assertEquals(String actual, String expected) {
		CahAssert.assertEquals(actual, expected, "");
	}

	/**
	 * Strings are handed to the record as they are rather than concatenated, so a null actual or
	 * expected reaches setActual or setExpected as null, not as the text null.
	 */
	public static void assertEquals(String actual, String expected, String message) {
		AssertRecord ar = new AssertRecord();
		ar.setDatetimeAsNow().setDescription(message).setActual(actual).setExpected(expected);
		try {
			Assert.assertEquals(actual, expected, message);
			ar.setResult(true);
			Recorder.log(ar);
		} catch (AssertionError er) {
			ar.setResult(false);
			Recorder.log(ar);
			throw er;
		}
	}

	public static void assertEquals(double actual, double expected, double delta) {
		CahAssert.assertEquals(actual, expected, delta, "");
	}

	/**
	 * Example: actual 0.30000000000000004, expected 0.3 and delta 1e-9 pass, because the
	 * difference is about 4e-17. Both values are recorded in Java's default double text, with the
	 * tolerance in the supplementary field.
	 */
	public static void assertEquals(double actual, double expected, double delta, String message) {
		AssertRecord ar = new AssertRecord();
		ar.setDatetimeAsNow().setDescription(message).setActual(actual + "").setExpected(expected + "")
				.setSupplementary("delta: " + delta);
		try {
			Assert.assertEquals(actual, expected, delta, message);
			ar.setResult(true);
			Recorder.log(ar);
		} catch (AssertionError er) {
			ar.setResult(false);
			Recorder.log(ar);
			throw er;
		}
	}

	/**
	 * Without a delta the outcome is left to TestNG's double comparison. Both values are recorded
	 * in Java's default double text.
	 */
	public static void assertEquals(double actual, double expected, String message) {
		AssertRecord ar = new AssertRecord();
		ar.setDatetimeAsNow().setDescription(message).setActual(actual + "").setExpected(expected + "");
		try {
			Assert.assertEquals(actual, expected, message);
			ar.setResult(true);
			Recorder.log(ar);
		} catch (AssertionError er) {
			ar.setResult(false);
			Recorder.log(ar);
			throw er;
		}
	}

	/**
	 * Boxes the primitive expected with Double.valueOf so that overload resolution picks the
	 * Double, Double body below.
	 */
	public static void assertEquals(Double actual, double expected, String message) {
		CahAssert.assertEquals(actual, Double.valueOf(expected), message);
	}

	public static void assertEquals(double actual, Double expected, String message) {
		CahAssert.assertEquals(Double.valueOf(actual), expected, message);
	}

	/**
	 * Boxed body. A null actual or expected is recorded as the text null before
	 * Assert.assertEquals compares them.
	 */
	public static void assertEquals(Double actual, Double expected, String message) {
		AssertRecord ar = new AssertRecord();
		ar.setDatetimeAsNow().setDescription(message).setActual(actual + "").setExpected(expected + "");
		try {
			Assert.assertEquals(actual, expected, message);
			ar.setResult(true);
			Recorder.log(ar);
		} catch (AssertionError er) {
			ar.setResult(false);
			Recorder.log(ar);
			throw er;
		}
	}

	/**
	 * Resolves to the primitive double overload with a message, not to the boxed one, since both
	 * arguments are already double.
	 */
	public static void assertEquals(double actual, double expected) {
		assertEquals(actual, expected, "");
	}

	public static void assertEquals(Double actual, double expected) {
		CahAssert.assertEquals(actual, Double.valueOf(expected), "");
	}

	public static void assertEquals(double actual, Double expected) {
		CahAssert.assertEquals(Double.valueOf(actual), expected, "");
	}

	public static void assertEquals(Double actual, Double expected) {
		CahAssert.assertEquals(actual, expected, "");
	}

	/**
	 * Example: actual 1.0f, expected 1.05f and delta 0.1f pass, because the gap of about 0.05 lies
	 * within 0.1.
	 */
	public static void assertEquals(float actual, float expected, float delta, String message) {
		AssertRecord ar = new AssertRecord();
		ar.setDatetimeAsNow().setDescription(message).setActual(actual + "").setExpected(expected + "")
				.setSupplementary("delta: " + delta);
		try {
			Assert.assertEquals(actual, expected, delta, message);
			ar.setResult(true);
			Recorder.log(ar);
		} catch (AssertionError er) {
			ar.setResult(false);
			Recorder.log(ar);
			throw er;
		}
	}

	public static void assertEquals(float actual, float expected, float delta) {
		CahAssert.assertEquals(actual, expected, delta, "");
	}

	/**
	 * Float values are rendered with Float's own text, so 0.1f is recorded as 0.1 and not as its
	 * wider double expansion.
	 */
	public static void assertEquals(float actual, float expected, String message) {
		AssertRecord ar = new AssertRecord();
		ar.setDatetimeAsNow().setDescription(message).setActual(actual + "").setExpected(expected + "");
		try {
			Assert.assertEquals(actual, expected, message);
			ar.setResult(true);
			Recorder.log(ar);
		} catch (AssertionError er) {
			ar.setResult(false);
			Recorder.log(ar);
			throw er;
		}
	}

	/**
	 * Boxes the primitive expected so the call lands on the Float, Float body.
	 */
	public static void assertEquals(Float actual, float expected, String message) {
		CahAssert.assertEquals(actual, Float.valueOf(expected), message);
	}

	public static void assertEquals(float actual, Float expected, String message) {
		CahAssert.assertEquals(Float.valueOf(actual), expected, message);
	}

	/**
	 * Boxed float body. Null becomes the text null in the record.
	 */
	public static void assertEquals(Float actual, Float expected, String message) {
		AssertRecord ar = new AssertRecord();
		ar.setDatetimeAsNow().setDescription(message).setActual(actual + "").setExpected(expected + "");
		try {
			Assert.assertEquals(actual, expected, message);
			ar.setResult(true);
			Recorder.log(ar);
		} catch (AssertionError er) {
			ar.setResult(false);
			Recorder.log(ar);
			throw er;
		}
	}

	/**
	 * Resolves to the primitive float overload with a message.
	 */
	public static void assertEquals(float actual, float expected) {
		CahAssert.assertEquals(actual, expected, "");
	}

	public static void assertEquals(Float actual, float expected) {
		CahAssert.assertEquals(actual, Float.valueOf(expected), "");
	}

	public static void assertEquals(float actual, Float expected) {
		CahAssert.assertEquals(Float.valueOf(actual), expected, "");
	}

	public static void assertEquals(Float actual, Float expected) {
		CahAssert.assertEquals(actual, expected, "");
	}

	/**
	 * Both values are boxed so the call reaches the Long, Long body. Passing the raw longs would
	 * select this same overload again and recurse.
	 */
	public static void assertEquals(long actual, long expected, String message) {
		CahAssert.assertEquals(Long.valueOf(actual), Long.valueOf(expected), message);
	}

	public static void assertEquals(Long actual, long expected, String message) {
		CahAssert.assertEquals(actual, Long.valueOf(expected), message);
	}

	/**
	 * Boxed long body. For example 42L against 43L is recorded as 42 and 43 with result false.
	 */
	public static void assertEquals(Long actual, Long expected, String message) {
		AssertRecord ar = new AssertRecord();
		ar.setDatetimeAsNow().setDescription(message).setActual(actual + "").setExpected(expected + "");
		try {
			Assert.assertEquals(actual, expected, message);
			ar.setResult(true);
			Recorder.log(ar);
		} catch (AssertionError er) {
			ar.setResult(false);
			Recorder.log(ar);
			throw er;
		}
	}

	/**
	 * Lands on the long, long, String overload above, which then boxes.
	 */
	public static void assertEquals(long actual, long expected) {
		CahAssert.assertEquals(actual, expected, "");
	}

	public static void assertEquals(Long actual, long expected) {
		CahAssert.assertEquals(actual, Long.valueOf(expected), "");
	}

	public static void assertEquals(long actual, Long expected) {
		CahAssert.assertEquals(Long.valueOf(actual), expected, "");
	}

	public static void assertEquals(Long actual, Long expected) {
		CahAssert.assertEquals(actual, expected, "");
	}

	/**
	 * Boxes both values so the call reaches the Boolean, Boolean body. Raw booleans would call
	 * this method again.
	 */
	public static void assertEquals(boolean actual, boolean expected, String message) {
		CahAssert.assertEquals(Boolean.valueOf(actual), Boolean.valueOf(expected), message);
	}

	public static void assertEquals(Boolean actual, boolean expected, String message) {
		CahAssert.assertEquals(actual, Boolean.valueOf(expected), message);

	}

	public static void assertEquals(boolean actual, Boolean expected, String message) {
		CahAssert.assertEquals(Boolean.valueOf(actual), expected, message);
	}

	/**
	 * Boolean body. The values are recorded as the text true, false or null.
	 */
	public static void assertEquals(Boolean actual, Boolean expected, String message) {
		AssertRecord ar = new AssertRecord();
		ar.setDatetimeAsNow().setDescription(message).setActual(actual + "").setExpected(expected + "");
		try {
			Assert.assertEquals(actual, expected, message);
			ar.setResult(true);
			Recorder.log(ar);
		} catch (AssertionError er) {
			ar.setResult(false);
			Recorder.log(ar);
			throw er;
		}
	}

	/**
	 * Resolves to the boolean, boolean, String overload, which then boxes.
	 */
	public static void assertEquals(boolean actual, boolean expected) {
		CahAssert.assertEquals(actual, expected, "");
	}

	public static void assertEquals(Boolean actual, boolean expected) {
		CahAssert.assertEquals(actual, Boolean.valueOf(expected), "");
	}

	public static void assertEquals(Boolean actual, Boolean expected) {
		CahAssert.assertEquals(actual, expected, "");
	}

	public static void assertEquals(boolean actual, Boolean expected) {
		CahAssert.assertEquals(Boolean.valueOf(actual), expected, "");
	}

	/**
	 * Boxes both bytes. Raw bytes would resolve back to this same overload.
	 */
	public static void assertEquals(byte actual, byte expected, String message) {
		CahAssert.assertEquals(Byte.valueOf(actual), Byte.valueOf(expected), message);
	}

	public static void assertEquals(Byte actual, byte expected, String message) {
		CahAssert.assertEquals(actual, Byte.valueOf(expected), message);
	}

	public static void assertEquals(byte actual, Byte expected, String message) {
		CahAssert.assertEquals(Byte.valueOf(actual), expected, message);
	}

	/**
	 * A byte is recorded as its signed decimal value, e.g. (byte) 200 appears as -56.
	 */
	public static void assertEquals(Byte actual, Byte expected, String message) {
		AssertRecord ar = new AssertRecord();
		ar.setDatetimeAsNow().setDescription(message).setActual(actual + "").setExpected(expected + "");
		try {
			Assert.assertEquals(actual, expected, message);
			ar.setResult(true);
			Recorder.log(ar);
		} catch (AssertionError er) {
			ar.setResult(false);
			Recorder.log(ar);
			throw er;
		}
	}

	/**
	 * Resolves to the byte, byte, String overload, which then boxes.
	 */
	public static void assertEquals(byte actual, byte expected) {
		CahAssert.assertEquals(actual, expected, "");
	}

	public static void assertEquals(Byte actual, byte expected) {
		CahAssert.assertEquals(actual, Byte.valueOf(expected), "");
	}

	public static void assertEquals(Byte actual, Byte expected) {
		CahAssert.assertEquals(actual, expected, "");
	}

	public static void assertEquals(byte actual, Byte expected) {
		CahAssert.assertEquals(Byte.valueOf(actual), expected, "");
	}

	/**
	 * Boxes both chars so the call reaches the Character pair body rather than recursing here.
	 */
	public static void assertEquals(char actual, char expected, String message) {
		CahAssert.assertEquals(Character.valueOf(actual), Character.valueOf(expected), message);
	}

	public static void assertEquals(Character actual, char expected, String message) {
		CahAssert.assertEquals(actual, Character.valueOf(expected), message);
	}

	public static void assertEquals(char actual, Character expected, String message) {
		CahAssert.assertEquals(Character.valueOf(actual), expected, message);
	}

	/**
	 * A char is recorded as the character itself, e.g. 'A' as A, not as its code 65.
	 */
	public static void assertEquals(Character actual, Character expected, String message) {
		AssertRecord ar = new AssertRecord();
		ar.setDatetimeAsNow().setDescription(message).setActual(actual + "").setExpected(expected + "");
		try {
			Assert.assertEquals(actual, expected, message);
			ar.setResult(true);
			Recorder.log(ar);
		} catch (AssertionError er) {
			ar.setResult(false);
			Recorder.log(ar);
			throw er;
		}
	}

	public static void assertEquals(char actual, char expected) {
		CahAssert.assertEquals(actual, expected, "");
	}

	public static void assertEquals(Character actual, char expected) {
		CahAssert.assertEquals(actual, Character.valueOf(expected), "");
	}

	public static void assertEquals(char actual, Character expected) {
		CahAssert.assertEquals(Character.valueOf(actual), expected, "");
	}

	public static void assertEquals(Character actual, Character expected) {
		CahAssert.assertEquals(actual, expected, "");
	}

	/**
	 * Boxes both shorts so the call reaches the Short, Short body.
	 */
	public static void assertEquals(short actual, short expected, String message) {
		CahAssert.assertEquals(Short.valueOf(actual), Short.valueOf(expected), message);
	}

	public static void assertEquals(Short actual, short expected, String message) {
		CahAssert.assertEquals(actual, Short.valueOf(expected), message);
	}

	public static void assertEquals(short actual, Short expected, String message) {
		CahAssert.assertEquals(Short.valueOf(actual), expected, message);
	}

	/**
	 * Boxed short body. Null becomes the text null.
	 */
	public static void assertEquals(Short actual, Short expected, String message) {
		AssertRecord ar = new AssertRecord();
		ar.setDatetimeAsNow().setDescription(message).setActual(actual + "").setExpected(expected + "");
		try {
			Assert.assertEquals(actual, expected, message);
			ar.setResult(true);
			Recorder.log(ar);
		} catch (AssertionError er) {
			ar.setResult(false);
			Recorder.log(ar);
			throw er;
		}
	}

	public static void assertEquals(short actual, short expected) {
		CahAssert.assertEquals(actual, expected, "");
	}

	public static void assertEquals(Short actual, short expected) {
		CahAssert.assertEquals(actual, Short.valueOf(expected), "");
	}

	public static void assertEquals(short actual, Short expected) {
		CahAssert.assertEquals(Short.valueOf(actual), expected, "");
	}

	public static void assertEquals(Short actual, Short expected) {
		CahAssert.assertEquals(actual, expected, "");
	}

	/**
	 * Boxes both ints. Raw ints would select this method again.
	 */
	public static void assertEquals(int actual, int expected, String message) {
		CahAssert.assertEquals(Integer.valueOf(actual), Integer.valueOf(expected), message);
	}

	public static void assertEquals(Integer actual, int expected, String message) {
		CahAssert.assertEquals(actual, Integer.valueOf(expected), message);
	}

	public static void assertEquals(int actual, Integer expected, String message) {
		CahAssert.assertEquals(Integer.valueOf(actual), expected, message);
	}

	/**
	 * Integer body. Both boxes are compared by Assert.assertEquals, so which Integer objects they
	 * are plays no part in the result.
	 */
	public static void assertEquals(Integer actual, Integer expected, String message) {
		AssertRecord ar = new AssertRecord();
		ar.setDatetimeAsNow().setDescription(message).setActual(actual + "").setExpected(expected + "");
		try {
			Assert.assertEquals(actual, expected, message);
			ar.setResult(true);
			Recorder.log(ar);
		} catch (AssertionError er) {
			ar.setResult(false);
			Recorder.log(ar);
			throw er;
		}
	}

	/**
	 * Resolves to the int, int, String overload, which then boxes.
	 */
	public static void assertEquals(int actual, int expected) {
		CahAssert.assertEquals(actual, expected, "");
	}

	public static void assertEquals(Integer actual, int expected) {
		CahAssert.assertEquals(actual, Integer.valueOf(expected), "");
	}

	public static void assertEquals(int actual, Integer expected) {
		CahAssert.assertEquals(Integer.valueOf(actual), expected, "");
	}

	public static void assertEquals(Integer actual, Integer expected) {
		CahAssert.assertEquals(actual, expected, "");
	}

	public static void assertNotNull(Object object) {
		CahAssert.assertNotNull(object, "");
	}

	/**
	 * Actual is the object's text, or null when it is null. Expected is the fixed phrase Object is
	 * not null, so a failing record reads actual null against that phrase.
	 */
	public static void assertNotNull(Object object, String message) {
		AssertRecord ar = new AssertRecord();
		ar.setDatetimeAsNow().setDescription(message).setActual(object + "").setExpected("Object is not null");
		try {
			Assert.assertNotNull(object, message);
			ar.setResult(true);
			Recorder.log(ar);
		} catch (AssertionError er) {
			ar.setResult(false);
			Recorder.log(ar);
			throw er;
		}
	}

	public static void assertNull(Object object) {
		CahAssert.assertNull(object, "");
	}

	/**
	 * Mirror of assertNotNull. A passing record shows actual null, and a failing one shows the
	 * object's text against the phrase Object is null.
	 */
	public static void assertNull(Object object, String message) {
		AssertRecord ar = new AssertRecord();
		ar.setDatetimeAsNow().setDescription(message).setActual(object + "").setExpected("Object is null");
		try {
			Assert.assertNull(object, message);
			ar.setResult(true);
			Recorder.log(ar);
		} catch (AssertionError er) {
			ar.setResult(false);
			Recorder.log(ar);
			throw er;
		}
	}

	/**
	 * Identity check. The recorded texts can match even when the check fails: two distinct String
	 * objects both holding abc are both recorded as abc yet fail assertSame. Only the result field
	 * carries the outcome.
	 */
	public static void assertSame(Object actual, Object expected, String message) {
		AssertRecord ar = new AssertRecord();
		ar.setDatetimeAsNow().setDescription(message).setActual(actual + "").setExpected(expected + "");
		try {
			Assert.assertSame(actual, expected, message);
			ar.setResult(true);
			Recorder.log(ar);
		} catch (AssertionError er) {
			ar.setResult(false);
			Recorder.log(ar);
			throw er;
		}
	}

	public static void assertSame(Object actual, Object expected) {
		CahAssert.assertSame(actual, expected, "");
	}

	/**
	 * The assertNotSame tag marks expected as the reference that actual must differ from. The
	 * record has no other field to show the inverted sense.
	 */
	public static void assertNotSame(Object actual, Object expected, String message) {
		AssertRecord ar = new AssertRecord();
		ar.setDatetimeAsNow().setDescription(message).setActual(actual + "").setExpected(expected + "")
				.setSupplementary("assertNotSame");
		try {
			Assert.assertNotSame(actual, expected, message);
			ar.setResult(true);
			Recorder.log(ar);
		} catch (AssertionError er) {
			ar.setResult(false);
			Recorder.log(ar);
			throw er;
		}
	}

	public static void assertNotSame(Object actual, Object expected) {
		CahAssert.assertNotSame(actual, expected, "");
	}

	public static void assertEquals(Collection<?> actual, Collection<?> expected) {
		CahAssert.assertEquals(actual, expected, "");
	}

	/**
	 * Collections are recorded through their own toString, e.g. a list of 1 and 2 as [1, 2].
	 */
	public static void assertEquals(Collection<?> actual, Collection<?> expected, String message) {
		AssertRecord ar = new AssertRecord();
		ar.setDatetimeAsNow().setDescription(message).setActual(actual + "").setExpected(expected + "");
		try {
			Assert.assertEquals(actual, expected, message);
			ar.setResult(true);
			Recorder.log(ar);
		} catch (AssertionError er) {
			ar.setResult(false);
			Recorder.log(ar);
			throw er;
		}
	}

	public static void assertEquals(Iterator<?> actual, Iterator<?> expected) {
		CahAssert.assertEquals(actual, expected, "");
	}

	/**
	 * The texts are taken before the comparison. When both iterators are non-null, comparing them
	 * steps through them, so a caller cannot reuse them afterwards.
	 */
	public static void assertEquals(Iterator<?> actual, Iterator<?> expected, String message) {
		AssertRecord ar = new AssertRecord();
		ar.setDatetimeAsNow().setDescription(message).setActual(actual + "").setExpected(expected + "");
		try {
			Assert.assertEquals(actual, expected, message);
			ar.setResult(true);
			Recorder.log(ar);
		} catch (AssertionError er) {
			ar.setResult(false);
			Recorder.log(ar);
			throw er;
		}
	}

	public static void assertEquals(Iterable<?> actual, Iterable<?> expected) {
		CahAssert.assertEquals(actual, expected, "");
	}

	/**
	 * Iterable body. The text form comes from the Iterable's own toString.
	 */
	public static void assertEquals(Iterable<?> actual, Iterable<?> expected, String message) {
		AssertRecord ar = new AssertRecord();
		ar.setDatetimeAsNow().setDescription(message).setActual(actual + "").setExpected(expected + "");
		try {
			Assert.assertEquals(actual, expected, message);
			ar.setResult(true);
			Recorder.log(ar);
		} catch (AssertionError er) {
			ar.setResult(false);
			Recorder.log(ar);
			throw er;
		}
	}

	public static void assertEquals(Object[] actual, Object[] expected) {
		CahAssert.assertEquals(actual, expected, "");
	}

	/**
	 * Arrays.toString is shallow: an element that is itself an array is shown by its type and
	 * identity hash, not by its contents.
	 */
	public static void assertEquals(Object[] actual, Object[] expected, String message) {
		AssertRecord ar = new AssertRecord();
		ar.setDatetimeAsNow().setDescription(message).setActual(Arrays.toString(actual))
				.setExpected(Arrays.toString(expected));
		try {
			Assert.assertEquals(actual, expected, message);
			ar.setResult(true);
			Recorder.log(ar);
		} catch (AssertionError er) {
			ar.setResult(false);
			Recorder.log(ar);
			throw er;
		}
	}

	/**
	 * The assertEqualsNoOrder tag tells readers that element order was ignored, so a passing
	 * record of [1, 2] against [2, 1] is what this check produces.
	 */
	public static void assertEqualsNoOrder(Object[] actual, Object[] expected, String message) {
		AssertRecord ar = new AssertRecord();
		ar.setDatetimeAsNow().setDescription(message).setActual(Arrays.toString(actual))
				.setExpected(Arrays.toString(expected)).setSupplementary("assertEqualsNoOrder");
		try {
			Assert.assertEqualsNoOrder(actual, expected, message);
			ar.setResult(true);
			Recorder.log(ar);
		} catch (AssertionError er) {
			ar.setResult(false);
			Recorder.log(ar);
			throw er;
		}
	}

	public static void assertEqualsNoOrder(Object[] actual, Object[] expected) {
		CahAssert.assertEqualsNoOrder(actual, expected, "");
	}

	/**
	 * Collection form of the order-free check, with the same tag.
	 */
	public static void assertEqualsNoOrder(Collection<?> actual, Collection<?> expected, String message) {
		AssertRecord ar = new AssertRecord();
		ar.setDatetimeAsNow().setDescription(message).setActual(actual + "").setExpected(expected + "")
				.setSupplementary("assertEqualsNoOrder");
		try {
			Assert.assertEqualsNoOrder(actual, expected, message);
			ar.setResult(true);
			Recorder.log(ar);
		} catch (AssertionError er) {
			ar.setResult(false);
			Recorder.log(ar);
			throw er;
		}
	}

	public static void assertEqualsNoOrder(Collection<?> actual, Collection<?> expected) {
		CahAssert.assertEqualsNoOrder(actual, expected, "");
	}

	/**
	 * Iterator form of the order-free check. When both iterators are non-null, the comparison
	 * advances them.
	 */
	public static void assertEqualsNoOrder(Iterator<?> actual, Iterator<?> expected, String message) {
		AssertRecord ar = new AssertRecord();
		ar.setDatetimeAsNow().setDescription(message).setActual(actual + "").setExpected(expected + "")
				.setSupplementary("assertEqualsNoOrder");
		try {
			Assert.assertEqualsNoOrder(actual, expected, message);
			ar.setResult(true);
			Recorder.log(ar);
		} catch (AssertionError er) {
			ar.setResult(false);
			Recorder.log(ar);
			throw er;
		}
	}

	public static void assertEqualsNoOrder(Iterator<?> actual, Iterator<?> expected) {
		CahAssert.assertEqualsNoOrder(actual, expected, "");
	}

	public static void assertEquals(Set<?> actual, Set<?> expected) {
		CahAssert.assertEquals(actual, expected, "");
	}

	/**
	 * Set overloads are more specific than the Collection ones, so a call with two Set arguments
	 * comes here. The record carries no supplementary tag.
	 */
	public static void assertEquals(Set<?> actual, Set<?> expected, String message) {
		AssertRecord ar = new AssertRecord();
		ar.setDatetimeAsNow().setDescription(message).setActual(actual + "").setExpected(expected + "");
		try {
			Assert.assertEquals(actual, expected, message);
			ar.setResult(true);
			Recorder.log(ar);
		} catch (AssertionError er) {
			ar.setResult(false);
			Recorder.log(ar);
			throw er;
		}
	}
	
	/**
	 * The record is shaped exactly like the plain Set one, so the report does not show that the
	 * deep comparison was used.
	 */
	public static void assertEqualsDeep(Set<?> actual, Set<?> expected, String message) {
		AssertRecord ar = new AssertRecord();
		ar.setDatetimeAsNow().setDescription(message).setActual(actual + "").setExpected(expected + "");
		try {
			Assert.assertEqualsDeep(actual, expected, message);
			ar.setResult(true);
			Recorder.log(ar);
		} catch (AssertionError er) {
			ar.setResult(false);
			Recorder.log(ar);
			throw er;
		}
	}
	
	/**
	 * Passes null rather than an empty string, so the record's description is null, whereas most
	 * short overloads pass an empty one.
	 */
	public static void assertEqualsDeep(Set<?> actual, Set<?> expected) {
		CahAssert.assertEqualsDeep(actual, expected, null);
	}

	public static void assertEquals(Map<?, ?> actual, Map<?, ?> expected) {
		// Also passes null as the message; the null literal selects the String parameter of the
		// body below.
		CahAssert.assertEquals(actual, expected, null);
	}

	/**
	 * Map body, recorded through the map's own toString, e.g. {a=1}.
	 */
	public static void assertEquals(Map<?, ?> actual, Map<?, ?> expected, String message) {
		AssertRecord ar = new AssertRecord();
		ar.setDatetimeAsNow().setDescription(message).setActual(actual + "").setExpected(expected + "");
		try {
			Assert.assertEquals(actual, expected, message);
			ar.setResult(true);
			Recorder.log(ar);
		} catch (AssertionError er) {
			ar.setResult(false);
			Recorder.log(ar);
			throw er;
		}
	}

	/**
	 * Deep map comparison with a null message.
	 */
	public static void assertEqualsDeep(Map<?, ?> actual, Map<?, ?> expected) {
		CahAssert.assertEqualsDeep(actual, expected, null);
	}

	/**
	 * As with Sets, the record does not mark that the deep comparison was used.
	 */
	public static void assertEqualsDeep(Map<?, ?> actual, Map<?, ?> expected, String message) {
		AssertRecord ar = new AssertRecord();
		ar.setDatetimeAsNow().setDescription(message).setActual(actual + "").setExpected(expected + "");
		try {
			Assert.assertEqualsDeep(actual, expected, message);
			ar.setResult(true);
			Recorder.log(ar);
		} catch (AssertionError er) {
			ar.setResult(false);
			Recorder.log(ar);
			throw er;
		}
	}

	/**
	 * Expected here is the value that actual must differ from, and the assertNotEquals tag records
	 * that inverted meaning. For example, actual 5 and expected 5 give a failing record with both
	 * fields 5.
	 */
	public static void assertNotEquals(Object actual, Object expected, String message) {
		AssertRecord ar = new AssertRecord();
		ar.setDatetimeAsNow().setDescription(message).setActual(actual + "").setExpected(expected + "")
				.setSupplementary("assertNotEquals");
		try {
			Assert.assertNotEquals(actual, expected, message);
			ar.setResult(true);
			Recorder.log(ar);
		} catch (AssertionError er) {
			ar.setResult(false);
			Recorder.log(ar);
			throw er;
		}
	}

	public static void assertNotEquals(Object actual, Object expected) {
		CahAssert.assertNotEquals(actual, expected, "");
	}

	/**
	 * Array form of the inverted check, with elements rendered by Arrays.toString.
	 */
	public static void assertNotEquals(Object[] actual, Object[] expected, String message) {
		AssertRecord ar = new AssertRecord();
		ar.setDatetimeAsNow().setDescription(message).setActual(Arrays.toString(actual))
				.setExpected(Arrays.toString(expected)).setSupplementary("assertNotEquals");
		try {
			Assert.assertNotEquals(actual, expected, message);
			ar.setResult(true);
			Recorder.log(ar);
		} catch (AssertionError er) {
			ar.setResult(false);
			Recorder.log(ar);
			throw er;
		}
	}

	public static void assertNotEquals(Object[] actual, Object[] expected) {
		CahAssert.assertNotEquals(actual, expected, "");
	}

	/**
	 * Iterator form of the inverted check. When both iterators are non-null, the comparison
	 * advances them.
	 */
	public static void assertNotEquals(Iterator<?> actual, Iterator<?> expected, String message) {
		AssertRecord ar = new AssertRecord();
		ar.setDatetimeAsNow().setDescription(message).setActual(actual + "").setExpected(expected + "")
				.setSupplementary("assertNotEquals");
		try {
			Assert.assertNotEquals(actual, expected, message);
			ar.setResult(true);
			Recorder.log(ar);
		} catch (AssertionError er) {
			ar.setResult(false);
			Recorder.log(ar);
			throw er;
		}
	}

	public static void assertNotEquals(Iterator<?> actual, Iterator<?> expected) {
		CahAssert.assertNotEquals(actual, expected, "");
	}

	/**
	 * Collection form of the inverted check.
	 */
	public static void assertNotEquals(Collection<?> actual, Collection<?> expected, String message) {
		AssertRecord ar = new AssertRecord();
		ar.setDatetimeAsNow().setDescription(message).setActual(actual + "").setExpected(expected + "")
				.setSupplementary("assertNotEquals");
		try {
			Assert.assertNotEquals(actual, expected, message);
			ar.setResult(true);
			Recorder.log(ar);
		} catch (AssertionError er) {
			ar.setResult(false);
			Recorder.log(ar);
			throw er;
		}
	}

	public static void assertNotEquals(Collection<?> actual, Collection<?> expected) {
		CahAssert.assertNotEquals(actual, expected, "");
	}

	/**
	 * Fails when the two values lie within delta of each other. For example, 1.0f and 1.05f with
	 * delta 0.1f fail, while 1.0f and 1.2f pass. The tag combines the inverted sense and the
	 * tolerance.
	 */
	public static void assertNotEquals(float actual, float expected, float delta, String message) {
		AssertRecord ar = new AssertRecord();
		ar.setDatetimeAsNow().setDescription(message).setActual(actual + "").setExpected(expected + "")
				.setSupplementary("assertNotEquals and delta: " + delta);
		try {
			Assert.assertNotEquals(actual, expected, delta, message);
			ar.setResult(true);
			Recorder.log(ar);
		} catch (AssertionError er) {
			ar.setResult(false);
			Recorder.log(ar);
			throw er;
		}
	}

	public static void assertNotEquals(float actual, float expected, float delta) {
		CahAssert.assertNotEquals(actual, expected, delta, "");
	}

	/**
	 * Double form of the inverted check with a tolerance. For example, 10.0 against 10.5 with
	 * delta 0.1 passes.
	 */
	public static void assertNotEquals(double actual, double expected, double delta, String message) {

		AssertRecord ar = new AssertRecord();
		ar.setDatetimeAsNow().setDescription(message).setActual(actual + "").setExpected(expected + "")
				.setSupplementary("assertNotEquals and delta: " + delta);
		try {
			Assert.assertNotEquals(actual, expected, delta, message);
			ar.setResult(true);
			Recorder.log(ar);
		} catch (AssertionError er) {
			ar.setResult(false);
			Recorder.log(ar);
			throw er;
		}
	}

	public static void assertNotEquals(double actual, double expected, double delta) {
		CahAssert.assertNotEquals(actual, expected, delta, "");
	}

	/**
	 * Passes null as the message; the null literal matches the String parameter of the Set body.
	 */
	public static void assertNotEquals(Set<?> actual, Set<?> expected) {
		CahAssert.assertNotEquals(actual, expected, null);
	}

	public static void assertNotEquals(Set<?> actual, Set<?> expected, String message) {
		AssertRecord ar = new AssertRecord();
		ar.setDatetimeAsNow().setDescription(message).setActual(actual + "").setExpected(expected + "")
				.setSupplementary("assertNotEquals");
		try {
			Assert.assertNotEquals(actual, expected, message);
			ar.setResult(true);
			Recorder.log(ar);
		} catch (AssertionError er) {
			ar.setResult(false);
			Recorder.log(ar);
			throw er;
		}
	}

	/**
	 * Unlike the Set form of assertNotEquals above, passes an empty message, so the description is
	 * empty and not null.
	 */
	public static void assertNotEqualsDeep(Set<?> actual, Set<?> expected) {
		CahAssert.assertNotEqualsDeep(actual, expected, "");
	}

	/**
	 * The assertNotEqualsDeep tag distinguishes this record from the plain Set one.
	 */
	public static void assertNotEqualsDeep(Set<?> actual, Set<?> expected, String message) {
		AssertRecord ar = new AssertRecord();
		ar.setDatetimeAsNow().setDescription(message).setActual(actual + "").setExpected(expected + "")
				.setSupplementary("assertNotEqualsDeep");
		try {
			Assert.assertNotEqualsDeep(actual, expected, message);
			ar.setResult(true);
			Recorder.log(ar);
		} catch (AssertionError er) {
			ar.setResult(false);
			Recorder.log(ar);
			throw er;
		}
	}

	/**
	 * Map form with an empty default message.
	 */
	public static void assertNotEquals(Map<?, ?> actual, Map<?, ?> expected) {
		CahAssert.assertNotEquals(actual, expected, "");
	}

	public static void assertNotEquals(Map<?, ?> actual, Map<?, ?> expected, String message) {
		AssertRecord ar = new AssertRecord();
		ar.setDatetimeAsNow().setDescription(message).setActual(actual + "").setExpected(expected + "")
				.setSupplementary("assertNotEquals");
		try {
			Assert.assertNotEquals(actual, expected, message);
			ar.setResult(true);
			Recorder.log(ar);
		} catch (AssertionError er) {
			ar.setResult(false);
			Recorder.log(ar);
			throw er;
		}
	}

	public static void assertNotEqualsDeep(Map<?, ?> actual, Map<?, ?> expected) {
		CahAssert.assertNotEqualsDeep(actual, expected, "");
	}

	/**
	 * Deep map form of the inverted check, tagged as such.
	 */
	public static void assertNotEqualsDeep(Map<?, ?> actual, Map<?, ?> expected, String message) {
		AssertRecord ar = new AssertRecord();
		ar.setDatetimeAsNow().setDescription(message).setActual(actual + "").setExpected(expected + "")
				.setSupplementary("assertNotEqualsDeep");
		try {
			Assert.assertNotEqualsDeep(actual, expected, message);
			ar.setResult(true);
			Recorder.log(ar);
		} catch (AssertionError er) {
			ar.setResult(false);
			Recorder.log(ar);
			throw er;
		}
	}

	/**
	 * Passes Throwable.class, so any exception or error thrown by runnable counts as a pass. The
	 * thrown object returned by expectThrows is discarded.
	 */
	public static void assertThrows(Assert.ThrowingRunnable runnable) {
		CahAssert.expectThrows(Throwable.class, runnable);
	}

	/**
	 * Same as expectThrows but drops the returned throwable.
	 */
	public static <T extends Throwable> void assertThrows(Class<T> throwableClass, Assert.ThrowingRunnable runnable) {
		CahAssert.expectThrows(throwableClass, runnable);
	}

	public static <T extends Throwable> void assertThrows(String message, Class<T> throwableClass,
			Assert.ThrowingRunnable runnable) {
		CahAssert.expectThrows(message, throwableClass, runnable);
	}

	/**
	 * A null message lets the body below choose its default description.
	 */
	public static <T extends Throwable> T expectThrows(Class<T> throwableClass, Assert.ThrowingRunnable runnable) {
		return CahAssert.expectThrows(null, throwableClass, runnable);
	}

	/**
	 * Unlike the other bodies, description and actual are set only after the outcome, because both
	 * depend on it. Expected is the Class object's text, e.g. class
	 * java.lang.IllegalStateException.
	 */
	public static <T extends Throwable> T expectThrows(String message, Class<T> throwableClass,
			Assert.ThrowingRunnable runnable) {
		AssertRecord ar = new AssertRecord();
		ar.setDatetimeAsNow().setExpected(throwableClass + "").setSupplementary("expectThrows");
		try {
			// Assert.expectThrows runs runnable and returns the thrown instance when it matches
			// throwableClass; otherwise it throws AssertionError.
			T thrown = Assert.expectThrows(message, throwableClass, runnable);
			// With a null message, the description falls back to a fixed sentence.
			ar.setResult(true).setActual(thrown + "")
					.setDescription(message == null ? "Expected error or exception is thrown" : message);
			Recorder.log(ar);
			// Returned so the caller can inspect the thrown object's message or cause.
			return thrown;
		} catch (AssertionError er) {
			// Actual is the cause attached to the AssertionError, recorded as the text null when
			// there is none. With a null message, the error's own text becomes the description.
			ar.setResult(false).setActual(er.getCause() + "")
					.setDescription(message == null ? er.getMessage() : message);
			Recorder.log(ar);
			throw er;
		}
		
	}

	/**
	 * The list goes into actual and the sought object into expected, each prefixed with List: or
	 * Object: so the report tells them apart.
	 */
	public static <T> void assertListContainsObject(List<T> list, T object, String message) {
		AssertRecord ar = new AssertRecord();
		ar.setDatetimeAsNow().setDescription(message).setActual("List: " + list)
				.setExpected("Object: " + object).setSupplementary("assertListContainsObject");
		try {
			Assert.assertListContainsObject(list, object, message);
			ar.setResult(true);
			Recorder.log(ar);
		} catch (AssertionError er) {
			ar.setResult(false);
			Recorder.log(ar);
			throw er;
		}
	}

	/**
	 * Inverted form: passes when the object is absent, and the tag names the negative check.
	 */
	public static <T> void assertListNotContainsObject(List<T> list, T object, String message) {
		AssertRecord ar = new AssertRecord();
		ar.setDatetimeAsNow().setDescription(message).setActual("List: " + list)
				.setExpected("Object: " + object).setSupplementary("assertListNotContainsObject");
		try {
			Assert.assertListNotContainsObject(list, object, message);
			ar.setResult(true);
			Recorder.log(ar);
		} catch (AssertionError er) {
			ar.setResult(false);
			Recorder.log(ar);
			throw er;
		}
	}

	/**
	 * Only the predicate object's toString can be recorded, and for a lambda that names a
	 * generated class, not the condition it tests. The message is therefore the readable account
	 * of what was searched for.
	 */
	public static <T> void assertListContains(List<T> list, Predicate<T> predicate, String message) {
		AssertRecord ar = new AssertRecord();
		ar.setDatetimeAsNow().setDescription(message).setActual("List: " + list)
				.setExpected("Predicate: " + predicate).setSupplementary("assertListContains with Predicate function");
		try {
			Assert.assertListContains(list, predicate, message);
			ar.setResult(true);
			Recorder.log(ar);
		} catch (AssertionError er) {
			ar.setResult(false);
			Recorder.log(ar);
			throw er;
		}
	}

	/**
	 * Inverted predicate form: passes when no element matches, recorded with its own tag.
	 */
	public static <T> void assertListNotContains(List<T> list, Predicate<T> predicate, String message) {
		AssertRecord ar = new AssertRecord();
		ar.setDatetimeAsNow().setDescription(message).setActual("List: " + list)
				.setExpected("Predicate: " + predicate).setSupplementary("assertListNotContains with Predicate function");
		try {
			Assert.assertListNotContains(list, predicate, message);
			ar.setResult(true);
			Recorder.log(ar);
		} catch (AssertionError er) {
			ar.setResult(false);
			Recorder.log(ar);
			throw er;
		}
	}
}
