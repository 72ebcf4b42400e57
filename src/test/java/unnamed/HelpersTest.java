/*
 * Tests PermissionHelper, AppLinks and AudioRecorder against a plain Robolectric Activity, which
 * is initialised through AppInitializer before each test. Permission answers reach a callback that
 * records the permission name joined with the granted flag, so expectations read like RECORD_AUDIO
 * + true. Link helpers are checked through the intent the activity starts next. ResolveInfos are
 * registered so that chosen URIs have a handler.
 */
package unnamed;

import static android.Manifest.permission.*;
import static android.content.Intent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.net.Uri;
import android.view.*;
import android.widget.TextView;
import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    /**
     * JUnit creates a new instance for each test, so each test gets its own Activity and result
     * list.
     */
    Activity a = Robolectric.buildActivity(Activity.class).setup().get();
    List<String> got = new ArrayList<>();
    PermissionCallback cb = (p, g) -> got.add(p + g);
    /**
     * The expected app URL, reused by the privacy-link and share checks.
     */
    static String U = "https://www.example.com/com.dorlavia.candle.free";

    @Before public void init() { AppInitializer.initialize(a); }

    void mic() { shadowOf(a.getPackageManager()).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true); }
    ShadowActivity.PermissionsRequest asked() { return shadowOf(a).getLastRequestedPermission(); }
    void ask(String... p) { PermissionHelper.requestPermissions(a, cb, new ArrayList<>(Arrays.asList(p))); }
    /**
     * Registers a handler in package "x" for ACTION_VIEW on exactly this URI, so a lookup for that
     * intent finds an activity.
     */
    void resolves(String u) { ResolveInfo r = new ResolveInfo(); r.activityInfo = new ActivityInfo(); r.activityInfo.packageName = "x";
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(ACTION_VIEW, Uri.parse(u)), r); }
    /**
     * Replays the last request's code and permissions into PermissionHelper's static result
     * handler, together with the given grant results.
     */
    void answer(int... g) { ShadowActivity.PermissionsRequest r = asked(); PermissionHelper.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, g); }
    Intent next() { return shadowOf(a).getNextStartedActivity(); }
    /**
     * Collects the text of every TextView under v, depth first.
     */
    static List<String> texts(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    /**
     * Two requests are outstanding at once. The answer {0, -1} to the first reaches only the first
     * callback, one call per permission in order. The second answer (asked() now returns the
     * READ_CONTACTS request) reaches only the other callback.
     */
    @Test public void requestAnswerReachesCallbackPerPermission() {
        mic();
        ask(RECORD_AUDIO, CAMERA);
        ShadowActivity.PermissionsRequest r = asked();
        List<String> other = new ArrayList<>();
        PermissionHelper.requestPermissions(a, (p, g) -> other.add(p + g), new ArrayList<>(List.of(READ_CONTACTS)));
        PermissionHelper.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[] {0, -1});
        assertEquals(List.of(RECORD_AUDIO + true, CAMERA + false), got);
        answer(0);
        assertEquals(List.of(READ_CONTACTS + true), other);
    }

    @Test public void openMarketOpensPackagePageWhenAMarketCanTakeIt() {
        AppLinks.openMarket(a, "p.q");
        assertNull(next());
        resolves("market://details?id=p.q");
        AppLinks.openMarket(a, "p.q");
        assertEquals(Uri.parse("market://details?id=p.q"), next().getData());
    }

    /**
     * The fake source counts reads only from this recorder's AudioRecord, and each read yields the
     * samples 3 and -700. The peak is 700, the largest magnitude. Polling allows up to 300 × 10
     * ms. After stop the read count must stay the same for 50 ms.
     */
    @Test public void recorderReportsPeakUntilStopped() throws Exception {
        AtomicInteger reads = new AtomicInteger();
        AudioRecorder rec = new AudioRecorder();
        ShadowAudioRecord.setSourceProvider(r -> new ShadowAudioRecord.AudioRecordSource() {
            public int readInShortArray(short[] b, int off, int n, boolean bl) { if (r == rec.audioRecord) reads.incrementAndGet(); b[off] = 3; b[off + 1] = -700; return 2; }
        });
        rec.start();
        int p = 0;
        for (int i = 0; i < 300 && p == 0; i++) { Thread.sleep(10); p = rec.getPeak(); }
        assertEquals(700, p);
        rec.stop();
        int n = reads.get();
        Thread.sleep(50);
        assertEquals(n, reads.get());
    }

    /**
     * The microphone feature is never set here, so requestRecordAudio answers false at once
     * without asking. In the mixed request, the granted CAMERA answers true and RECORD_AUDIO false
     * again, and only READ_CONTACTS goes to the system.
     */
    @Test public void noMicrophoneAndGrantedAreAnsweredWithoutAsking() {
        PermissionHelper.requestRecordAudio(a, cb);
        assertNull(asked());
        shadowOf(a.getApplication()).grantPermissions(CAMERA);
        ask(CAMERA, RECORD_AUDIO, READ_CONTACTS);
        assertEquals(List.of(RECORD_AUDIO + false, CAMERA + true, RECORD_AUDIO + false), got);
        assertArrayEquals(new String[] {READ_CONTACTS}, asked().requestedPermissions);
    }

    /**
     * The first pass clicks Refuse and the second clicks Allow. The assertNull at the start of
     * each pass shows that the dialog alone asked the system nothing and that Refuse asked nothing
     * either. The callback hears only the final grant, so Refuse adds no entry to got.
     */
    @Test public void rationaleDialogAsksOnlyWhenAuthorized() {
        mic();
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(RECORD_AUDIO, true);
        for (int b : new int[] {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            assertNull(asked());
            PermissionHelper.requestRecordAudio(a, cb);
            AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(texts(d.getWindow().getDecorView(), new ArrayList<>()).containsAll(List.of("Permissions", "Microphone", "Blow into the microphone to put the candle out.", "Allow", "Refuse")));
            d.getButton(b).performClick();
            shadowOf(a.getMainLooper()).idle();
        }
        answer(0);
        assertEquals(List.of(RECORD_AUDIO + true), got);
    }

    /**
     * The privacy URL is the app URL plus "/privacy". openUrl starts a view intent for exactly the
     * given URI.
     */
    @Test public void urls() {
        assertEquals(U, AppLinks.getAppUrl(a));
        assertEquals(U + "/privacy", AppLinks.getPrivacyUrl(a));
        AppLinks.openUrl(a, "https://w.org/");
        assertEquals(Uri.parse("https://w.org/"), next().getData());
    }

    @Test public void facebookPageInAppOrWeb() {
        String w = "https://m.facebook.com/ExamplePage";
        resolves(w);
        resolves("fb://facewebmodal/f?href=" + w);
        AppLinks.openFacebookPage(a);
        assertEquals(w, next().getDataString());
        PackageInfo p = new PackageInfo();
        p.packageName = "com.facebook.katana";
        shadowOf(a.getPackageManager()).installPackage(p);
        AppLinks.openFacebookPage(a);
        assertEquals("fb://facewebmodal/f?href=" + w, next().getDataString());
    }

    /**
     * The started intent is a chooser titled "Share with". The send intent wrapped in EXTRA_INTENT
     * carries the text, a blank line and the app URL, the subject, and the image URI as the
     * stream.
     */
    @Test public void shareImage() {
        Uri u = Uri.parse("content://i/1");
        AppLinks.shareImage(a, u);
        Intent c = next(), s = c.getParcelableExtra(EXTRA_INTENT);
        assertEquals("Share with", c.getStringExtra(EXTRA_TITLE));
        assertEquals("Look at my candle!\n\n" + U, s.getStringExtra(EXTRA_TEXT));
        assertEquals("My candle", s.getStringExtra(EXTRA_SUBJECT));
        assertEquals(u, s.getParcelableExtra(EXTRA_STREAM));
    }
}
