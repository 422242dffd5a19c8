/*
 * Takes text shared from other apps and opens the link inside it through the comment service.
 * onCreate registers for sign-in events and sends a logged-out user to login. Otherwise
 * handleSendIntent passes two gates, the account restriction check and the community policy
 * agreement, then pulls a URL from the ACTION_SEND text and asks SocialApi to parse it. Each gate
 * that navigates away sets a waiting flag and returns, and onResume reads those flags on return to
 * either rerun handleSendIntent or finish.
 */
package global.melritec.android.share;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.melritec.android.mdcomment.export.api.CommentRouter;
import com.melritec.android.mdcomment.export.service.CommentService;
import com.melritec.common.global.entity.SocialUrlParseResult;
import com.melritec.common.router.RouterManager;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.utils.LinkUtils;
import com.melritec.common.utils.NotificationHelper;
import com.melritec.core.concurrent.UiExecutor;
import com.melritec.core.uitls.ActivityStackUtils;
import com.melritec.core.uitls.Logger;

import global.melritec.android.R;
import global.melritec.app.android.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import appevents.ActionEvent;

import accountevents.SignInEvent;

import appcontext.AppContextHolder;

import callback.RequestCallback;

import socialapi.SocialApi;

public class ExternalShareInActivity extends AppCompatActivity {
    /**
     * Fetched once when the activity is built; onCreate treats a null provider the same as a
     * logged-out user.
     */
    private final AccountService accountService = (AccountService) RouterManager.INSTANCE.account().provider().get();
    private final String TAG = "ExternalShareInActivity_tag";
    /**
     * Set when checkAccountRestriction stops the flow; on the next resume the activity finishes if
     * the account is locked and otherwise reruns handleSendIntent.
     */
    private boolean isWaitLogin = false;
    /**
     * Set when the user is sent to sign the community agreement; onResume then reruns or finishes
     * depending on isAgreePolicy.
     */
    private boolean isWaitSocialAgreement = false;
    /**
     * Set only when onCreate sent the user to login; a later resume while still logged out
     * finishes the activity.
     */
    private boolean isGoSignIn = false;
    private String shareUrl;

    /**
     * Makes onSignIn act once and tells onDestroy that onSignIn has already unregistered from
     * EventBus.
     */
    private boolean isSignInHandled = false;

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        if (accountService == null || !accountService.isLogin()) {
            EventBus.getDefault().post(new ActionEvent(2));
            RouterManager.INSTANCE.loginRoute(false).navigation();
            isGoSignIn = true;
            return;
        }
        handleSendIntent();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.info(TAG, "onDestroy");
        // onSignIn unregisters itself on the first event, so this only unregisters when no sign-in
        // was handled.
        if (!isSignInHandled) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void handleSendIntent() {

        // A true result means the restriction check has taken over; the activity waits in onResume
        // for the user to return.
        if (accountService.checkAccountRestriction(this, 0)) {
            isWaitLogin = true;
            return;

        }

        boolean needSignSocialAgreement = !accountService.isAgreePolicy();
        if (needSignSocialAgreement) {
            Logger.info(TAG, "去签署社区条款");
            RouterManager.INSTANCE.communityAgreementRoute().navigation();
            isWaitSocialAgreement = true;
            return;
        }

        // MainActivity is started first when it is not in the stack, so it is running before the
        // shared item is opened.
        if (!ActivityStackUtils.isInStack(MainActivity.class)) {
            startActivity(new Intent(ExternalShareInActivity.this, MainActivity.class));
        }
        Intent intent = getIntent();

        String action = intent.getAction();
        if (Intent.ACTION_SEND.equals(action)) {
            String text = intent.getStringExtra(Intent.EXTRA_TEXT);
            // Missing or empty text leaves shareUrl null, which parseSharedUrl turns into the
            // unsupported-type toast.
            if (!TextUtils.isEmpty(text)) {
                this.shareUrl = LinkUtils.extractUrl(text);
            }
            Logger.info(TAG, "text=" + text + "   url=" + shareUrl);
            parseSharedUrl();
        } else {
            showUnsupportedType();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The first resume comes straight after onCreate and is skipped; only later resumes, after
        // returning from login, restriction or agreement pages, check the flags.
        if (!hasResume) {
            hasResume = true;
            return;
        }

        // A user who logged in keeps isGoSignIn true and falls through; the rerun then comes from
        // onSignIn.
        if (isGoSignIn && !accountService.isLogin()) {
            finish();
            return;
        }

        if (isWaitLogin && accountService.isAccountLocked()) {
            finish();
            return;
        }
        if (isWaitLogin) {
            isWaitLogin = false;
            handleSendIntent();
            return;
        }

        if(isWaitSocialAgreement && !accountService.isAgreePolicy()){
            Logger.info(TAG, "取消签社区协议");
            finish();
            return;
        }
        if(isWaitSocialAgreement && accountService.isAgreePolicy()){
            Logger.info(TAG, "成功签社区协议");
            handleSendIntent();
            return;
        }

    }

    private boolean hasResume = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSignIn(SignInEvent event) {
        if (isSignInHandled) return;
        isSignInHandled = true;
        // This rerun replaces the one a return from the restriction's login page would start.
        isWaitLogin = false;
        Logger.info(TAG, "SignInEvent");
        EventBus.getDefault().unregister(this);
        // handleSendIntent reruns one second after the event, on the UI thread.
        UiExecutor.postDelayed(() -> {
            handleSendIntent();
        }, 1000L);
    }

    private void parseSharedUrl() {
        if (TextUtils.isEmpty(shareUrl)) {
            showUnsupportedType();
            return;
        }
        SocialApi.INSTANCE.parseSocialUrl(shareUrl).enqueue(new RequestCallback<SocialUrlParseResult>() {

            @Override
            public void onReqSuccess(SocialUrlParseResult data) {
                if (data == null) {
                    showUnsupportedType();
                } else {
                    // The parse result is given the original shared URL before CommentService
                    // opens it.
                    data.url = shareUrl;
                    CommentService commentService = (CommentService) CommentRouter.INSTANCE.commentService().provider().get();
                    commentService.openSharedItem(AppContextHolder.getContext(), data);
                    // The activity finishes 500 ms after openSharedItem has been called.
                    UiExecutor.postDelayed(this::finishActivity, 500L);
                }
            }

            @Override
            public void onReqFailed(int code, String msg) {
                // Every failure, whatever its code, ends the same way as an unsupported share.
                showUnsupportedType();
            }

            private void finishActivity() {
                finish();
            }
        });
    }

    private void showUnsupportedType() {
        NotificationHelper.showToast(R.string.common_unsupported_sharing_type);
        finish();
    }
}
