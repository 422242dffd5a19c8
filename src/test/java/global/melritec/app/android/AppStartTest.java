/*
 * Checks how the app starts. The package manager must resolve the launcher intent to MainActivity,
 * whose bound views exist after setup. An intent whose "notifycation" extra holds a link must make
 * MainActivity start OutLinkWebViewActivity with that link as its "url" extra.
 */
package global.melritec.app.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.robolectric.RuntimeEnvironment;

import com.melritec.common.webview.OutLinkWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The app's start: the launcher intent opens MainActivity, and a push link handed to it opens. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherIntentStartsMainActivityWithItsBoundViews() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        // Only the app's own package is queried, so the first match must be MainActivity.
        assertEquals(MainActivity.class.getName(), found.get(0).activityInfo.name);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        // Fields that are non-null after setup show that view binding ran during creation.
        assertNotNull(activity.mainViewPager);
        assertNotNull(activity.mainTabLayout);
        assertNotNull(activity.mSpace);
        assertNotNull(activity.llBottomContent);
    }

    @Test
    public void pushLinkExtraOpensTheLink() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("notifycation", "https://example.com/news/1");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Reads what MainActivity started during setup. If nothing was started this is null, and
        // the next line throws.
        Intent opened = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(OutLinkWebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://example.com/news/1", opened.getStringExtra("url"));
    }
}
