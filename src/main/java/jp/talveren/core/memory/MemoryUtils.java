/*
 * Reports current memory use as text: Java heap in use is total minus free heap, and native use is
 * the allocated native heap, both divided by 1024 and rounded down.
 */
package jp.talveren.core.memory;

import android.os.Debug;

/**
 * Reads the process's current memory figures; toString gives one log line of them.
 */
class MemoryUtils {

    MemoryUtils() {
    }

    @Override
    public String toString() {
        Runtime runtime = Runtime.getRuntime();
        // e.g. 10,000,000 total and 4,000,000 free bytes give 6,000,000 / 1024 = 5859 kB.
        long javaUsedKb = (runtime.totalMemory() - runtime.freeMemory()) / 1024;
        long nativeUsedKb = Debug.getNativeHeapAllocatedSize() / 1024;
        return "java " + javaUsedKb + " kB, native " + nativeUsedKb + " kB";
    }

}
