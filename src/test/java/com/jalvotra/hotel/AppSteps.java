/*
 * Gives tests one way to reach a ready HomeActivity. The stub service starts first so the
 * activity's startup requests get answers, then the activity is created and resumed, and
 * finishTasks drains the background work it queued. Tests call finishTasks again after opening any
 * other screen that loads from the service.
 */
package com.jalvotra.hotel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import org.robolectric.Robolectric;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubs.BookingServiceStub;

/** The steps a test takes the way the app does: home first, then waiting for the service. */
final class AppSteps {

    /** Starts the booking service stand-in and opens HomeActivity, which seeds the settings. */
    static HomeActivity openHome() throws Exception {
        // start returns at once when the server is already running, so repeated calls across tests
        // reuse one server.
        BookingServiceStub.start();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        finishTasks();
        return home;
    }

    /** Waits for the AsyncTasks queued so far, then runs their onPostExecute on the main looper. */
    static void finishTasks() throws InterruptedException {
        CountDownLatch latch = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks one after another in submission order, so this countdown runs
        // only after every task queued before it has finished its background work. A task queued
        // later, for example from an onPostExecute, is not waited for.
        AsyncTask.SERIAL_EXECUTOR.execute(latch::countDown);
        // Fails the test instead of hanging when the queued work takes more than 20 seconds.
        assertTrue(latch.await(20, TimeUnit.SECONDS));
        // onPostExecute is posted to the main looper, so idling it delivers the results to the
        // activity before the test checks the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
