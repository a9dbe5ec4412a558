/*
 * Runnable that hands b_2.a(context) to service.a; any exception from either call is printed and
 * does not leave run.
 */
package app.service.runner;

import android.content.Context;

import com.ironsource.sdk.service.b_2;
import com.ironsource.sdk.service.d_2;

public final class ServiceRequestRunnable implements Runnable {
    public d_2 service;
    public Context context;

    @Override
    public final void run() {
        try {
            service.a(b_2.a(context));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
