/*
 * Checks the static named timers. Ending a timer returns its start and end times, and writes the
 * appended parameters and the duration into the map given at start. A second end, or an end after
 * terminateActiveTimers, gives zeros. Timers live in shared static state, so each test uses its
 * own name.
 */
package com.evrevel.igl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class FZMetricManagerTest {

	@Test
	public void timerGivesItsTimesOnceAndKeepsParameters() {
		Map<String, Object> info = new HashMap<String, Object>();
		long start = FZMetricManager.startTimer("load", info);
		Map<String, Object> extra = new HashMap<String, Object>();
		extra.put("level", 3);
		FZMetricManager.appendParametersToTimer("load", extra);

		FZMetricTimeStruct t = FZMetricManager.endTimer("load");
		assertEquals(start, t.get_start_time());
		assertTrue(t.get_end_time() >= start);
		// The appended entry lands in the caller's own map that was passed to startTimer.
		assertEquals(3, info.get("level"));
		// The duration must equal end minus start.
		assertEquals(t.get_end_time() - start, info.get("duration"));

		// The first end removed the timer, so a second end must give 0 for both times.
		FZMetricTimeStruct again = FZMetricManager.endTimer("load");
		assertEquals(0, again.get_start_time());
		assertEquals(0, again.get_end_time());
	}

	@Test
	public void terminatedTimersEndWithZeros() {
		FZMetricManager.startTimer("a");
		FZMetricManager.terminateActiveTimers();
		assertEquals(0, FZMetricManager.endTimer("a").get_end_time());
	}
}
