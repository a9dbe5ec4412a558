/*
 * Records named timers and events through static methods that forward to one lazily created
 * instance. startTimer stores the caller's parameter map under the name and stamps start_time into
 * it. appendParametersToTimer adds entries while that timer is active. endTimer removes the entry,
 * adds end_time and duration, and returns the start and end times. Events and attributes are built
 * into parameter maps and handed to private handlers.
 */
package com.evrevel.igl;

import java.util.HashMap;
import java.util.Map;

public class FZMetricManager {
    
    /**
     * Timer name to its parameter map; starting a name again replaces the earlier entry, and
     * terminateActiveTimers clears all.
     */
    private Map<String, Object> timers = new HashMap<String, Object>();
    private static FZMetricManager instance = null;
    
    public static void appendParametersToTimer(String sName, Map<String, Object> mapParameters) {
        getInstance().appendParametersToTimer_(sName, mapParameters);
    }

    public static FZMetricTimeStruct endTimer(String sName) {
        Map<String, Object> timerInfo = new HashMap<String, Object>();
        return getInstance().endTimer_(sName, timerInfo);
    }
    
    public static FZMetricTimeStruct endTimer(String sName, Map<String, Object> mapParameters) {
        return getInstance().endTimer_(sName, mapParameters);
    }

    /**
     * Synchronized, so two first calls from different threads still create just one instance.
     */
    public static synchronized FZMetricManager getInstance() {
        if (instance == null) {
            instance = new FZMetricManager();
        }
        return instance;
    }

    public static void recordEvent(String sName) {
        Map<String, Object> mapParameters = new HashMap<String, Object>();
        // A plain event is recorded with value 1.
        mapParameters.put("value", 1);
        getInstance().recordEvent_(sName, mapParameters);
    }
    
    public static void reportFPS(String eventType, float fps_min, float fps_max, float fps_avg, int data_count, boolean is_low_end){
    	Map<String, Object> mapParameters = new HashMap<String, Object>();
    	// eventType serves both as the event name and as the "type" entry.
    	mapParameters.put("type", eventType);
    	mapParameters.put("min", fps_min);
    	mapParameters.put("max", fps_max);
    	mapParameters.put("avg", fps_avg);
    	mapParameters.put("count", data_count);
    	mapParameters.put("low_end", is_low_end);
    	getInstance().recordEvent_(eventType, mapParameters);
    }
    
    public static void recordEvent(String sName, Number iValue) {
        Map<String, Object> mapParameters = new HashMap<String, Object>();
        mapParameters.put("value", iValue);
        getInstance().recordEvent_(sName, mapParameters);
    }
    
    public static void recordEvent(String sName, Map<String, Object> mapParameters) {
        getInstance().recordEvent_(sName, mapParameters);
    }

    public static void setAttribute(String sName, String sValue) {
        getInstance().setAttribute_(sName, sValue);
    }

    public static long startTimer(String sName) {
        Map<String, Object> timerInfo = new HashMap<String, Object>();
        return getInstance().startTimer_(sName, timerInfo);
    }
    
    public static long startTimer(String sName, Map<String, Object> mapParameters) {
        return getInstance().startTimer_(sName, mapParameters);
    }

    public static void terminateActiveTimers() {
        getInstance().terminateActiveTimers_();
    }
    
    /**
     * Does nothing when no timer with this name is active.
     */
    private void appendParametersToTimer_(String sName, Map<String, Object> mapParameters) {
        Object timerObject = timers.get(sName);
        if (timerObject instanceof Map) {
            Map<String, Object> timerInfo = (Map<String, Object>)timerObject;
            if (timerInfo != null) {
                timerInfo.putAll(mapParameters);
            }
        }
    }

    private FZMetricTimeStruct endTimer_(String sName, Map<String, Object> mapParameters) {
        long startTime = 0, endTime = 0;

        // An unknown or already ended name returns a struct with both times 0.
        if (!timers.containsKey(sName)) {
            return new FZMetricTimeStruct(startTime, endTime);
        } 
        
        Object timerObject = timers.get(sName);
    
        if (timerObject instanceof Map) {
            Map<String, Object> timerInfo = (Map<String, Object>)timerObject;
            
            if (timerInfo == null) {
                return new FZMetricTimeStruct(startTime, endTime);
            }
            
            // Removed before reading, so a second endTimer for the same name gets the 0/0 result.
            timers.remove(sName);
            
            startTime = ((Number)timerInfo.get("start_time")).longValue();
            endTime = System.currentTimeMillis();
            
            // Caller entries are merged before end_time and duration are written, so those two
            // keys always hold the computed values.
            timerInfo.putAll(mapParameters);
            
            timerInfo.put("end_time", endTime);
            // Example: start_time 1000 and end 1250 store duration 250; the returned struct
            // carries only 1000 and 1250.
            timerInfo.put("duration", endTime - startTime);
        }                       
        
        return new FZMetricTimeStruct(startTime, endTime);
    }

    private void recordEvent_(String sName, Map<String, Object> mapParameters) {
    }
 
    private void setAttribute_(String sName, String sValue) {
    }

    private long startTimer_(String sName, Map<String, Object> mapParameters) {
        long startTime = System.currentTimeMillis();

        // The caller's map itself is stamped and stored, so later changes to it by the caller show
        // up in the timer.
        mapParameters.put("start_time", startTime);
        
        timers.put(sName, mapParameters);
        
        return startTime;
    }
    
    private void terminateActiveTimers_() {
        timers.clear();
    }
}
