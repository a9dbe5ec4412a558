/*
 * Checks three core helpers on their own: MD5 hex output against the JDK digest, cancelling a
 * FutureResult, and RFC 3339 parsing into epoch milliseconds. Every test runs with the JVM default
 * zone switched to Asia/Tokyo and restored afterwards. A parser that used the local zone instead
 * of the string's own Z or offset would therefore be off by nine hours and fail.
 */
package com.evrevel.igl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.time.Instant;
import java.util.TimeZone;
import java.util.concurrent.CancellationException;

import jp.talveren.core.md5.Md5Generator;
import jp.talveren.core.time.TimeManager;
import jp.talveren.core.utils.FutureResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The core helpers: Md5Generator, FutureResult and TimeManager's RFC 3339 parsing, in a zone other than UTC. */
public class CoreUtilTest {

	private TimeZone savedZone;

	@Before
	public void setUp() {
		// Saved before the switch so tearDown can put it back, because the default zone is shared
		// by the whole JVM and would otherwise leak into later test classes.
		savedZone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(savedZone);
	}

	@Test
	public void md5HashesEveryByteOfNonAsciiInputAndSalt() throws Exception {
		Md5Generator generator = new Md5Generator(new char[0], new char[0], "") {};
		// The expected value is the JDK MD5 of input and salt joined, encoded with the default
		// charset. The signum 1 keeps the BigInteger positive, and %032x keeps leading zeros,
		// giving exactly 32 lowercase hex digits.
		byte[] digest = MessageDigest.getInstance("MD5").digest("café-salt".getBytes());
		assertEquals(String.format("%032x", new BigInteger(1, digest)), generator.generateMd5("café", "-salt"));
	}

	/**
	 * The timeout fails the test if get() blocks instead of throwing for a cancelled result.
	 */
	@Test(timeout = 5000)
	public void cancelledResultIsDoneAndGetThrows() throws Exception {
		FutureResult<String> result = new FutureResult<>();
		assertTrue(result.cancel(false));
		assertTrue(result.isDone());
		try {
			result.get();
			throw new AssertionError("get() returned for a cancelled result");
		} catch (CancellationException expected) {
		}
	}

	@Test
	public void rfc3339UtcTimesAreReadInUtc() throws Exception {
		TimeManager time = new TimeManager();
		assertEquals(Instant.parse("2015-03-04T10:20:30Z").toEpochMilli(),
				time.parseRFC3339Date("2015-03-04T10:20:30Z").getTime());
		// The six fractional digits .123456 must come out as 123 milliseconds, not as 123456 ms.
		assertEquals(Instant.parse("2015-03-04T10:20:30.123Z").toEpochMilli(),
				time.parseRFC3339Date("2015-03-04T10:20:30.123456Z").getTime());
	}

	@Test
	public void rfc3339PositiveOffsetIsKept() throws Exception {
		TimeManager time = new TimeManager();
		long expected = Instant.parse("2015-03-04T10:20:30Z").toEpochMilli();
		// 15:50:30 at +05:30 is 10:20:30 UTC. The forms with and without the .123 fraction are
		// both expected to equal that same whole-second value.
		assertEquals(expected, time.parseRFC3339Date("2015-03-04T15:50:30.123+05:30").getTime());
		assertEquals(expected, time.parseRFC3339Date("2015-03-04T15:50:30+05:30").getTime());
	}
}
