/*
 * Robolectric tests of the screenshot features: the Cutset settings screen and its toggles, the
 * root check, the notification button of CutntfService, the shake trigger of ScreenHotService and
 * the boot receiver. Each capture test binds its service to a Cutset screen through connect, which
 * waits for the ready toast, then triggers a capture. savedShot then checks that the toast names a
 * screen<digits>.jpg under the screenshots folder that decodes, was passed to the media scanner
 * and came with a 200 ms vibration. Results that arrive later are awaited through waitFor, which
 * polls and idles the main looper.
 */
package com.torbetra;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbetra.screen.cut.CutntfService;
import com.torbetra.screen.manager.ScreenHotService;
import com.torbetra.util.Prefs;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CaptureJobsTest {
    Application app;
    String shots;

    @Before
    public void setUp() {
        // Marks external storage as mounted before each test, since the screens and services here
        // save to and read from the screenshots folder under it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = RuntimeEnvironment.getApplication();
        // Ends with a slash, so savedShot can put its file-name pattern straight after it and the
        // Cutset test can compare it with the shown path and the stored Cutpath.
        shots = Environment.getExternalStorageDirectory() + "/DCIM/Screenshots/";
    }

    /**
     * Resource id the view's drawable was created from; the toggle tests use it to tell on_off
     * from off_on.
     */
    static int res(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    /**
     * Returns null when the file cannot be read or its bytes do not decode as an image, so waitFor
     * keeps polling until a whole picture is there.
     */
    static Bitmap decode(String path) {
        try {
            byte[] b = Files.readAllBytes(Paths.get(path));
            return BitmapFactory.decodeByteArray(b, 0, b.length);
        } catch (IOException e) {
            return null;
        }
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 20 ms, about ten seconds. Each round runs the main looper's queued
        // tasks, so work posted back from other threads is delivered before the next check.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checks once more after the loop, so a timeout fails the test instead of passing quietly.
        assertTrue(done.getAsBoolean());
    }

    // Joins the service to a Cutset screen through the connection Cutset binds with, then
    // waits for its one ready message (sent once feedback and shake detector are set).
    void connect(ServiceController<?> service, Class<?> cls) throws InterruptedException {
        Cutset cutset = Robolectric.buildActivity(Cutset.class).setup().get();
        // Calls onBind directly and hands the binder to Cutset's own connection, as the system
        // would after a bind.
        IBinder binder = service.get().onBind(new Intent(app, cls));
        new CutsetServiceConnection(cutset).onServiceConnected(new ComponentName(app, cls), binder);
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(app.getString(R.string.activity_start_success), ShadowToast.getTextOfLatestToast());
        // Also waits until the gsnap file in the app's files directory is executable, so each
        // capture test begins with it in place.
        waitFor(() -> new File(app.getFilesDir(), "gsnap").canExecute());
    }

    // The feedback toast names the saved picture; it is a real image, also handed to the gallery.
    void savedShot() throws InterruptedException {
        String text = ShadowToast.getTextOfLatestToast();
        // Takes the text from its first slash, so a toast like the one CaptureFeedback builds, its
        // saved-to prefix followed by <shots>screen42.jpg, yields the bare path.
        String path = text.substring(text.indexOf('/'));
        // The name must be screen, one or more digits and .jpg, directly inside the screenshots
        // folder; the path serves as the failure message.
        assertTrue(path, path.matches(shots + "screen\\d+\\.jpg"));
        // Waits until the file decodes as a picture rather than only checking that it exists.
        waitFor(() -> decode(path) != null);
        // CaptureFeedback.onCaptureDone passes the path to MediaScannerConnection.scanFile, which
        // the shadow records.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path));
        // The last vibration the shadow vibrator saw lasted 200 ms.
        assertEquals(200, shadowOf((Vibrator) app.getSystemService(Vibrator.class)).getMilliseconds());
    }

    @Test
    public void cutsetShowsFolderKeepsTogglesAndLinks() {
        // b1 is stored as on before the screen opens, so img1 should start on on_off while img2,
        // with b2 unset, shows off_on.
        Prefs.putBoolean(app, "b1", true);
        Cutset a = Robolectric.buildActivity(Cutset.class).setup().get();
        assertEquals(shots, ((TextView) a.findViewById(R.id.imgpath)).getText().toString());
        assertTrue(new File(shots).isDirectory());
        // Opening Cutset creates the screenshots folder and stores its path under Cutpath.
        assertEquals(shots, PreferenceManager.getDefaultSharedPreferences(a).getString("Cutpath", null));
        ImageView img1 = a.findViewById(R.id.img1), img2 = a.findViewById(R.id.img2);
        assertEquals(R.drawable.on_off, res(img1));
        assertEquals(R.drawable.off_on, res(img2));
        // Turning img2 on swaps its drawable and stores b2 as true.
        img2.performClick();
        assertEquals(R.drawable.on_off, res(img2));
        assertTrue(Prefs.getBoolean(a, "b2", false));
        // Turning img1 off stores b1 as false and stops CutntfService, which the shadow records as
        // the next stopped service.
        img1.performClick();
        assertEquals(R.drawable.off_on, res(img1));
        assertFalse(Prefs.getBoolean(a, "b1", true));
        assertEquals(CutntfService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // lytfile opens Browser, and backlyt finishes the screen.
        a.findViewById(R.id.lytfile).performClick();
        assertEquals(Browser.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.backlyt).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void withoutSystemSuTogglesStayOffAndRootIsAsked() throws Exception {
        Cutset a = Robolectric.buildActivity(Cutset.class).setup().get();
        ImageView img3 = a.findViewById(R.id.img3);
        // Without system su, turning img3 on is refused: the drawable stays off_on, b3 is not
        // stored and no service starts, while a dialog is shown.
        img3.performClick();
        assertEquals(R.drawable.off_on, res(img3));
        assertFalse(Prefs.getBoolean(a, "b3", false));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(app).getNextStartedService());
        // Reports the root check as failed; idling runs the follow-up queued on the main looper,
        // which closes the dialog and shows the no-root toast.
        a.screenListener.onRootResult(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(app.getString(R.string.activity_no_root), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notificationButtonTakesScreenshot() throws Exception {
        // startCommand with flags 0 and start id 1; the service then posts an ongoing notification
        // under id 1234.
        ServiceController<CutntfService> service =
                Robolectric.buildService(CutntfService.class).create().startCommand(0, 1);
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        Notification n = shadowOf(nm).getNotification(1234);
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // the button's broadcast is heard from this app alone
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers())
            if (w.intentFilter.hasAction(CutntfService.ACTION))
                assertEquals(Context.RECEIVER_NOT_EXPORTED, w.flags & Context.RECEIVER_NOT_EXPORTED);
        // Each tap inflates a fresh copy of the notification's RemoteViews into this parent and
        // clicks its lyt view.
        FrameLayout parent = new FrameLayout(app);
        // tapped before root is granted: nothing is taken, and the service goes on
        n.contentView.apply(app, parent).findViewById(R.id.lyt).performClick();
        // Idles so that any work queued by the tap has run; no toast means no shot was taken.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());
        // After connect the count is 1 from the ready toast, so the second toast awaited below is
        // the save notice.
        connect(service, CutntfService.class);
        n.contentView.apply(app, parent).findViewById(R.id.lyt).performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        savedShot();
        // Destroying the service removes its notification.
        service.destroy();
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void shakeAboveThresholdTakesScreenshot() throws Exception {
        SensorManager sm = app.getSystemService(SensorManager.class);
        // Adds an accelerometer to the shadow sensor manager before the service is created, so the
        // service has a sensor to listen to.
        Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sm).addSensor(acc);
        ServiceController<ScreenHotService> service = Robolectric.buildService(ScreenHotService.class).create();
        connect(service, ScreenHotService.class);
        // a phone lying still, with no sensitivity stored yet, then at the most sensitive
        shadowOf(sm).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(acc, new float[] {0.2f, 0.1f, 9.81f}).setTimestamp(0).build());
        // Even at sp3 0, the same resting reading close to gravity alone takes no shot, so the
        // count stays at the ready toast.
        Prefs.putInt(app, "sp3", 0);
        shadowOf(sm).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(acc, new float[] {0.2f, 0.1f, 9.81f}).setTimestamp(0).build());
        assertEquals(1, ShadowToast.shownToastCount());
        // At sp3 1, an x of 12 with z at 9.8 is not enough and an x of 14 is; the two events
        // differ only in x and in their timestamps 1 and 2.
        Prefs.putInt(app, "sp3", 1);
        shadowOf(sm).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(acc, new float[] {12, 0, 9.8f}).setTimestamp(1).build());
        assertEquals(1, ShadowToast.shownToastCount());
        shadowOf(sm).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(acc, new float[] {14, 0, 9.8f}).setTimestamp(2).build());
        assertEquals(2, ShadowToast.shownToastCount());
        savedShot();
        service.destroy();
        // Destroying the service unregisters its accelerometer listener.
        assertTrue(shadowOf(sm).getListeners().isEmpty());
    }

    @Test
    public void bootWithoutSystemSuStartsNothing() {
        // Even with isautoboot, b1 and b3 all stored as true, the boot broadcast, which a
        // registered receiver does handle, starts and binds no service without system su.
        Prefs.putBoolean(app, "isautoboot", true);
        Prefs.putBoolean(app, "b1", true);
        Prefs.putBoolean(app, "b3", true);
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        assertTrue(shadowOf(app).hasReceiverForIntent(boot));
        app.sendBroadcast(boot);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }
}
