/*
 * Drives the host-switching screen under Robolectric. The screen is opened through the router by
 * its route, a list row is tapped, the dialog that follows is answered, and the environment label
 * is read back. The first case confirms a switch and checks that the offline-page folder under the
 * app's files directory is gone. It then reopens the screen with the preference cache emptied, as
 * after a restart, and logs in through the chosen environment. The second case cancels and expects
 * the label unchanged, both at once and after the simulated restart.
 */
package global.melritec.android.urlConfig.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.melritec.common.env.EnvManager;
import com.melritec.common.router.RouterManager;
import com.melritec.core.network.NetworkLoginTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import envconfig.EnvPreferences;
import login.LoginSession;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ChangeHostActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void forgetSwitch() {
        // The cache is static, so without clearing it the host chosen in one case would carry into
        // the next case.
        EnvPreferences.CACHE.clear();
    }

    private ChangeHostActivity open() {
        // Under Robolectric, navigation only records the started intent on the shadow application.
        // The activity is then built from that same intent, so it receives whatever extras the
        // router attached.
        RouterManager.INSTANCE.page("melritec://app/change_host").navigation();
        ChangeHostActivity a = Robolectric.buildActivity(ChangeHostActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().visible().get();
        // Idling the main looper runs posted work, such as the rows being bound, before the caller
        // inspects the list.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static String tapHostAndAnswer(ChangeHostActivity a, int position, int button) {
        // The row at position must already be laid out, or findViewHolderForAdapterPosition
        // returns null and this line throws. The first idle lets the dialog show; the second runs
        // the button handler's posted work that updates the label.
        a.configRecyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return a.tv_current_host.getText().toString();
    }

    @Test
    public void confirmingAHostSavesItClearsOfflinePagesAndAppliesAfterRestart() throws Exception {
        File offline = new File(app.getFilesDir(), "offline_pkg/page.html");
        // The file is created first so that the removal of its parent directory proves confirming
        // a host clears offline pages.
        assertTrue(offline.getParentFile().mkdirs() && offline.createNewFile());
        ChangeHostActivity a = open();
        assertEquals(2, a.configRecyclerView.getAdapter().getItemCount());
        assertEquals("您目前处于的环境为：local", a.tv_current_host.getText().toString());

        assertEquals("您已切换至：localhost,杀死app后生效", tapHostAndAnswer(a, 1, DialogInterface.BUTTON_POSITIVE));
        assertFalse(offline.getParentFile().exists());

        // Emptying the cache makes the next open read the saved choice afresh, as it would after
        // the app is killed.
        EnvPreferences.CACHE.clear();
        assertEquals("您目前处于的环境为：localhost", open().tv_current_host.getText().toString());
        // Row 1 is the host confirmed above, so the current environment must carry that row's API
        // URL.
        assertEquals(EnvManager.INSTANCE.getHostList().get(1).getApiUrl(), EnvManager.INSTANCE.getCurrentEnv().getApiUrl());
        StandInServer.startLocal();
        assertTrue(NetworkLoginTest.login("10001", "Passw0rd!") instanceof LoginSession); // through http://localhost:18480
    }

    @Test
    public void cancelChangesNothing() {
        assertEquals("您目前处于的环境为：local", tapHostAndAnswer(open(), 1, DialogInterface.BUTTON_NEGATIVE));
        EnvPreferences.CACHE.clear();
        assertEquals("您目前处于的环境为：local", open().tv_current_host.getText().toString());
    }
}
