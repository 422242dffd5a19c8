/*
 * Checks where router links and routes lead by reading the activity intents that Robolectric
 * records on the application. Each test triggers one navigation, and started checks the page class
 * and the new-task flag, then hands back the intent for its extras.
 */
package com.melritec.common.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;


import com.melritec.android.mdcomment.export.api.CommentRouter;
import com.melritec.android.mdcomment.export.service.CommentService;
import com.melritec.common.global.entity.SocialUrlParseResult;
import com.melritec.common.webview.OutLinkWebViewActivity;
import com.melritec.common.webview.ReadModeWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import global.melritec.android.urlConfig.view.ChangeHostActivity;
import global.melritec.android.vendor.AccountManager;
import global.melritec.android.vendor.ui.VendorLoginActivity;

@RunWith(RobolectricTestRunner.class)
public class RouterPagesTest {
    private static final String ARTICLE = "https://news.example.com/a?id=1";
    /**
     * ARTICLE percent-encoded, as it must be inside another link's query.
     */
    private static final String ENCODED = "https%3A%2F%2Fnews.example.com%2Fa%3Fid%3D1";

    private Intent started(Class<?> page) {
        // Takes the next recorded start, so each test reads the intents in the order they were
        // started.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(page.getName(), intent.getComponent().getClassName());
        // Starts recorded on the application context need the new-task flag, which each page must
        // carry.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return intent;
    }

    @Test
    public void readModeLinkOpensItsPageWithTheUrl() {
        String link = "melritec://common/read_webview?url=" + ENCODED;
        assertTrue(LinkRouter.isRouterLink(link));
        LinkRouter.openRouterLink(link);
        // The url parameter arrives decoded, equal to ARTICLE.
        assertEquals(ARTICLE, started(ReadModeWebViewActivity.class).getStringExtra("url"));
    }

    @Test
    public void outWebViewLinkOpensItsPageWithTheUrl() {
        RouterManager.INSTANCE.page("melritec://common/out_webview?url=" + ENCODED).navigation();
        assertEquals(ARTICLE, started(OutLinkWebViewActivity.class).getStringExtra("url"));
    }

    @Test
    public void changeHostLinkOpensItsPage() {
        LinkRouter.openLink("melritec://app/change_host", false);
        // This page takes no url extra.
        assertNull(started(ChangeHostActivity.class).getStringExtra("url"));
    }

    @Test
    public void webLinksOpenTheAppWebPageOrTheBrowser() {
        assertFalse(LinkRouter.isRouterLink(ARTICLE));
        // An unknown path of the app scheme is not a router link either.
        assertFalse(LinkRouter.isRouterLink("melritec://common/unknown"));
        // With true a web link opens in the app's web page; with false it goes to the browser as
        // an ACTION_VIEW intent with the link as its data.
        LinkRouter.openLink(ARTICLE, true);
        assertEquals(ARTICLE, started(OutLinkWebViewActivity.class).getStringExtra("url"));
        LinkRouter.openLink(ARTICLE, false);
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(ARTICLE, browser.getDataString());
    }

    @Test
    public void sharedItemOpensAtItsLink() {
        SocialUrlParseResult result = new SocialUrlParseResult();
        // The shared item's url decides which page is opened.
        result.url = ARTICLE;
        ((CommentService) CommentRouter.INSTANCE.commentService().provider().get())
                .openSharedItem(RuntimeEnvironment.getApplication(), result);
        assertEquals(ARTICLE, started(OutLinkWebViewActivity.class).getStringExtra("url"));
    }

    @Test
    public void loginPageOpensWhileLoggedOut() {
        // Logged out first, so the login route leads to the login page.
        AccountManager.getInstance().logout(false);
        RouterManager.INSTANCE.loginRoute(false).navigation();
        started(VendorLoginActivity.class);
    }

    @Test
    public void communityAgreementOpensItsWebPage() {
        RouterManager.INSTANCE.communityAgreementRoute().navigation();
        // Only the end of the path is checked, which leaves the host out of the assert.
        assertTrue(started(OutLinkWebViewActivity.class).getStringExtra("url").endsWith("/community/agreement"));
    }
}
