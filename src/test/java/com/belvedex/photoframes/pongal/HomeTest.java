/*
 * Tests the home screen's menu buttons, back dialogs, promotion lists and storage-permission flow.
 * home() builds the activity and pops the permission prompt it starts, so later
 * getNextStartedActivity calls see only what a click started. Online cases check each button's
 * intent, and offline cases expect the no-internet dialog instead. One test serves promo XML from
 * a local HttpServer at the host and port of the app's exit link. It then waits for
 * AppData.exitApps and AppData.freeApps to hold only the packages that are not installed.
 */
package com.belvedex.photoframes.pongal;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private static Dream_Starts home() {
        Dream_Starts home = Robolectric.buildActivity(Dream_Starts.class).setup().get();
        // Popping this here means clickFor returns the click's own intent and not the prompt.
        shadowOf(home).getNextStartedActivity(); // the system's storage permission prompt
        return home;
    }

    /**
     * Returns null when the click started nothing, which the offline test depends on.
     */
    private static Intent clickFor(Dream_Starts home, int id) {
        home.findViewById(id).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * Thumbnail and path use the same forms as promo(), so items built here and items parsed from
     * the served XML compare on equal strings.
     */
    static AppItem app(String name, String pkg) {
        AppItem item = new AppItem();
        item.setName(name);
        item.setPath("market://details?id=" + pkg);
        item.setThumbnail("http://127.0.0.1:1/" + pkg + ".png");
        return item;
    }

    private static String promo(String... apps) {
        StringBuilder xml = new StringBuilder("<apps>");
        for (String pkg : apps) {
            xml.append("<photography><apptitle>").append(pkg.toUpperCase()).append("</apptitle><applink>market://details?id=")
                    .append(pkg).append("</applink><appicon>http://127.0.0.1:1/").append(pkg).append(".png</appicon></photography>");
        }
        return xml.append("</apps>").toString();
    }

    @Test
    public void menuOpensEachScreenOnline() {
        Dream_Starts home = home();
        // Each clickFor pops exactly the intent its own click started, so the four checks do not
        // see each other's intents.
        assertEquals(My_Dream_Viewpager.class.getName(), clickFor(home, R.id.homepage_start_img).getComponent().getClassName());
        assertEquals(Dreamy_Creations.class.getName(), clickFor(home, R.id.homepage_creation_img).getComponent().getClassName());
        assertEquals(dream_free_apps.class.getName(), clickFor(home, R.id.homepage_freeapps_img).getComponent().getClassName());
        // Rating opens the market details page of the app's own package.
        assertEquals(Uri.parse("market://details?id=com.belvedex.photoframes.pongal"), clickFor(home, R.id.homepage_rating_img).getData());

        // Share wraps a text/plain send in a chooser, and the shared text must mention the app's
        // package.
        Intent chooser = clickFor(home, R.id.homepage_sahre_img);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("com.belvedex.photoframes.pongal"));

        assertEquals("market://search?q=pub:Example+Publisher", clickFor(home, R.id.homepage_more_img).getDataString());
    }

    @Test
    public void menuOfflineShowsTheInternetDialogInsteadOfTheStore() {
        TestSupport.goOffline();
        Dream_Starts home = home();
        // The four network-dependent buttons must each start nothing and show the no-internet
        // dialog. OK dismisses it, so the next round's getLatestDialog is a new dialog.
        for (int id : new int[]{R.id.homepage_freeapps_img, R.id.homepage_rating_img, R.id.homepage_sahre_img, R.id.homepage_more_img}) {
            assertNull(clickFor(home, id));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("Make sure INTERNET is ON!", ((TextView) dialog.findViewById(R.id.dream_no_inter_txt)).getText().toString());
            dialog.findViewById(R.id.dream_no_inter_ok).performClick();
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void promoListsFillWithTheAppsNotInstalled() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "org.example.installed";
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = installed.packageName;
        // An installed package that both served lists contain, so the filter has an entry to drop
        // from each.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);

        String exitLink = RuntimeEnvironment.getApplication().getString(R.string.My_Exit_link);
        Uri exit = Uri.parse(exitLink);
        String freePath = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.My_Free_link)).getPath();
        // The server binds to the exit link's host and port. The free link is told apart only by
        // its path, so both links must share the host and port for the test to pass.
        HttpServer server = HttpServer.create(new InetSocketAddress(exit.getHost(), exit.getPort()), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = (path.equals(exit.getPath()) ? promo("org.example.installed", "org.example.camera")
                    : path.equals(freePath) ? promo("org.example.stickers", "org.example.installed", "org.example.collage")
                    : "").getBytes(UTF_8);
            // Any other path gets a 404; a length of -1 tells HttpServer there is no body.
            exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            home();
            // The lists fill off the main thread, so idleUntil polls for up to 15 s of real time.
            TestSupport.idleUntil(() -> AppData.exitApps.size() == 1 && AppData.freeApps.size() == 2);
        } finally {
            // Stopped in finally, so a timeout does not leave the port bound for later tests.
            server.stop(0);
        }
        AppItem camera = AppData.exitApps.get(0);
        assertEquals("ORG.EXAMPLE.CAMERA", camera.getName());
        assertEquals("market://details?id=org.example.camera", camera.getPath());
        assertEquals("http://127.0.0.1:1/org.example.camera.png", camera.getThumbnail());
        // Index 1 is collage: the installed entry in the middle was removed and the order of the
        // rest kept.
        assertEquals("market://details?id=org.example.collage", AppData.freeApps.get(1).getPath());
    }

    @Test
    public void filterInstalledAppsDropsInstalledPackagesAndKeepsTheOrder() {
        // filterInstalledApps reads AppData.installedPackages. Here B is dropped, A and C come
        // back as the same objects in their order, and an empty input gives an empty result.
        AppData.installedPackages = new ArrayList<>();
        AppData.installedPackages.add("org.example.b");
        ArrayList<AppItem> apps = new ArrayList<>();
        apps.add(app("A", "org.example.a"));
        apps.add(app("B", "org.example.b"));
        apps.add(app("C", "org.example.c"));

        ArrayList<AppItem> kept = Dream_Starts.filterInstalledApps(apps);

        assertEquals(2, kept.size());
        assertSame(apps.get(0), kept.get(0));
        assertSame(apps.get(2), kept.get(1));
        assertTrue(Dream_Starts.filterInstalledApps(new ArrayList<>()).isEmpty());
    }

    @Test
    public void backOnlineShowsEightPromotedAppsAndExits() {
        Dream_Starts home = home();
        // Eight apps are added directly to exitApps after start-up, and the back dialog shows them
        // in numbered slots; slot 3 must show App 3 and open its link.
        for (int i = 1; i <= 8; i++) {
            AppData.exitApps.add(app("App " + i, "org.example.app" + i));
        }
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("App 3", ((TextView) dialog.findViewById(R.id.apptxt3)).getText().toString());
        dialog.findViewById(R.id.appimg3).performClick();
        assertEquals("market://details?id=org.example.app3", shadowOf(home).getNextStartedActivity().getDataString());

        // Close dismisses the dialog without finishing; only the exitapp button on a second back
        // finishes the activity.
        dialog.findViewById(R.id.close).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.exitapp).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void backOfflineThanksWithExitAndCancel() {
        // Offline, back shows a plain thanks dialog whose cancel and exit buttons behave like
        // close and exitapp online.
        TestSupport.goOffline();
        Dream_Starts home = home();
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Thanks!", ((TextView) dialog.findViewById(R.id.my_dream_exit_main_txt)).getText().toString());
        dialog.findViewById(R.id.my_dream_exit_btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.my_dream_exit_btn_exit).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void storageDenialExplainsOpensSettingsAndAsksAgainWhileDenied() {
        // Kept as a controller so pause and resume can be driven later to re-check the permission.
        ActivityController<Dream_Starts> controller = Robolectric.buildActivity(Dream_Starts.class).setup();
        Dream_Starts home = controller.get();
        String[] asked = shadowOf(home).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
        shadowOf(home).getNextStartedActivity(); // the system's permission prompt

        // The denial is delivered directly with request code 0; the test does not read the code
        // the activity used.
        home.onRequestPermissionsResult(0, asked, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Storage Permission Required..!", shadowOf(dialog).getTitle().toString());
        // The positive button opens this package's app-details settings once the looper has run.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.fromParts("package", home.getPackageName(), null), settings.getData());

        // Resuming while still denied must show a new dialog instance, not the old one.
        controller.pause().resume();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(dialog, again);
        assertTrue(again.isShowing());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Once the permission is granted, resume shows no new dialog, so the latest is still the
        // earlier one.
        controller.pause().resume();
        assertSame(again, ShadowAlertDialog.getLatestAlertDialog());

        // The negative button on the still-showing dialog finishes the activity.
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.idle();
        assertTrue(home.isFinishing());
    }
}
