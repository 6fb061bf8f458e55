/*
 * Robolectric tests of the identity step, reached the way a user reaches it. A new login opens the
 * home screen, the step page's start button is clicked, and the UploadIDCardActivity that the
 * button starts is built. The first test follows the ID card tab through the camera permission
 * screen to a licence refusal. It then feeds scanner and liveness results straight into the
 * fragment's onActivityResult and checks the hand-off to bank card binding. The second picks two
 * hand-held photos from a registered gallery and checks the upload and post requests the server
 * records. Each test takes a fresh phone number from the static counter, so server state for one
 * user never carries into another test.
 */
package com.dorrarex;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.dorrarex.act.PermissionHelpActivity;
import com.dorrarex.act.loan.apply.ApplyLoanActivity;
import com.dorrarex.act.loan.apply.BindBankCardActivity;
import com.dorrarex.act.loan.apply.UploadIDCardActivity;
import com.dorrarex.fragment.FaceVerificationFragment;
import com.dorrarex.fragment.HandSelfieFragment;
import com.dorrarex.fragment.LoanReviseFragment;
import com.megvii.idcardlib.IDCardScanActivity;
import com.megvii.livenesslib.view.ResultActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IdentityTest extends AppTest {
    /**
     * Incremented before use, so the first number ends in 0001. Past 9999 the %04d format prints
     * five digits and the number grows longer.
     */
    private static int next = 0;

    /** A new user on the identity step; opens the identity screen from the home page's step page. */
    private UploadIDCardActivity openIdentity(String phone) {
        login(phone);
        server.setStatus(phone, 1, 41);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ApplyLoanActivity.class).putExtra("is_loan", true);
        ApplyLoanActivity home = Robolectric.buildActivity(ApplyLoanActivity.class, i).setup().get();
        settle();
        // The home page's "loan" fragment holds the current step page as a child in
        // R.id.framelayout, the same lookup LoanTest.page uses.
        Fragment step = ((LoanReviseFragment) home.getSupportFragmentManager().findFragmentByTag("loan"))
                .getChildFragmentManager().findFragmentById(R.id.framelayout);
        step.getView().findViewById(R.id.btn_start_certification).performClick();
        // Robolectric records started activities without launching them, so the recorded intent is
        // built into the identity screen by hand.
        UploadIDCardActivity a = Robolectric.buildActivity(UploadIDCardActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        settle();
        return a;
    }

    /**
     * Returns the first attached fragment of the given class. If that tab is not attached, the
     * AssertionError names the class.
     */
    private static <T extends Fragment> T tab(UploadIDCardActivity a, Class<T> c) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (c.isInstance(f)) return c.cast(f);
        }
        throw new AssertionError(c.getSimpleName() + " not shown");
    }

    /**
     * Encodes a blank 64x40 RGB image as JPEG with desktop ImageIO, which is available because
     * these tests run on the JVM. The bytes are handed to the app as scanned or picked images.
     */
    private static byte[] jpeg() throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 40, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    private static String phone() {
        return "1365550" + String.format("%04d", ++next);
    }

    @Test
    public void idCardAsksForCameraThenLicenceIsRefusedAndStepsBehindItReachBindCard() throws Exception {
        String phone = phone();
        UploadIDCardActivity a = openIdentity(phone);
        FaceVerificationFragment face = tab(a, FaceVerificationFragment.class);
        face.getView().findViewById(R.id.iv_ID_card).performClick();
        // Without the camera permission, tapping the ID card image starts PermissionHelpActivity
        // and not the scanner.
        Intent ask = shadowOf(a).getNextStartedActivity();
        assertEquals(PermissionHelpActivity.class.getName(), ask.getComponent().getClassName());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Grants CAMERA to the application, then reports the grant with the request code echoed
        // from the intent's "requestCode" extra, which defaults to 0 when absent.
        Robolectric.buildActivity(PermissionHelpActivity.class, ask).setup().get().onRequestPermissionsResult(
                ask.getIntExtra("requestCode", 0), new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        await(() -> "人脸识别授权失败：MG_RETCODE_INVALID_LICENSE".equals(ShadowToast.getTextOfLatestToast()));
        // Drains every intent started so far and checks that none names the scanner activity after
        // the licence refusal.
        for (Intent started; (started = shadowOf(a).getNextStartedActivity()) != null; ) {
            assertFalse(String.valueOf(started.getComponent()).contains(IDCardScanActivity.class.getName()));
        }

        // behind the licence: the scanner's and the liveness detector's results as they hand them on
        face.onActivityResult(101, Activity.RESULT_OK, new Intent().putExtra("side", 0).putExtra("idcardImg", jpeg()));
        await(() -> ((ImageView) face.getView().findViewById(R.id.iv_ID_card)).getDrawable() != null);
        // "resultcode" carries the resource id itself, not its string.
        JSONObject result = new JSONObject().put("resultcode", R.string.verify_success);
        face.onActivityResult(100, Activity.RESULT_OK, new Intent().putExtra("result", result.toString())
                .putExtra("image", jpeg()).putExtra("delta", "delta-1"));
        assertEquals(ResultActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The liveness result starts ResultActivity and is followed by the server's status entry
        // [1] becoming 9 for this user.
        await(() -> server.status(phone)[1] == 9);
        settle();
        face.getView().findViewById(R.id.btn_submit_review).performClick();
        Intent bind = shadowOf(a).getNextStartedActivity();
        assertEquals(BindBankCardActivity.class.getName(), bind.getComponent().getClassName());
        // The bind card screen receives the identity screen's loan id, and the identity screen
        // finishes.
        assertEquals(a.getLoanId(), bind.getStringExtra("loanid"));
        assertTrue(a.isFinishing());
    }

    private static void pickFromGallery(UploadIDCardActivity a, HandSelfieFragment hand, int view, File photo) {
        // The wait below compares request maps by reference with !=, so it ends when a different
        // map object is recorded, even one with the same contents.
        Map<String, String> before = server.lastRequest("fileUploadPost");
        hand.getView().findViewById(view).performClick();
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the choice dialog is the gallery option, which must start ACTION_GET_CONTENT
        // for a result.
        shadowOf(choice).clickOnItem(1);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Delivers the picked file back as a file Uri, as a gallery would.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        await(() -> server.lastRequest("fileUploadPost") != before);
        settle();
    }

    @Test
    public void handHeldPhotosAreUploadedAndPostedAndAMissingOneIsRefused() throws Exception {
        String phone = phone();
        UploadIDCardActivity a = openIdentity(phone);
        HandSelfieFragment hand = tab(a, HandSelfieFragment.class);
        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "gallery";
        info.activityInfo.name = "Pick";
        // Registers a matching activity so that a resolve query for this image picker intent finds
        // a handler.
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(gallery, info);
        File photo = new File(a.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(jpeg());
        }

        pickFromGallery(a, hand, R.id.iv_hand_ID_card, photo);
        hand.getView().findViewById(R.id.btn_submit_review).performClick();
        // With only the hand-held ID photo picked, submit is refused with a toast and nothing is
        // posted.
        assertEquals("您有未提交的附件,请补全附件信息", ShadowToast.getTextOfLatestToast());
        pickFromGallery(a, hand, R.id.iv_ID_card, photo);
        hand.getView().findViewById(R.id.btn_submit_review).performClick();
        await(a::isFinishing);
        Map<String, String> post = server.lastRequest("peronalPhotoPost");
        assertEquals(a.getLoanId(), post.get("loanID"));
        // The same file was picked for both views, yet the posted IDSelt and IDFront values must
        // differ, so each pick yields its own uploaded value.
        assertTrue(post.get("IDSelt") != null && !post.get("IDSelt").equals(post.get("IDFront")));
        assertEquals(9, server.status(phone)[1]);
    }
}
