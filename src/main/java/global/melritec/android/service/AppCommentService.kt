/*
 * Handles comment-module requests by giving the shared item's parsed URL to the router as a page
 * to open. init needs no setup.
 */
package global.melritec.android.service

import android.content.Context
import com.melritec.android.mdcomment.export.service.CommentService
import com.melritec.common.global.entity.SocialUrlParseResult
import com.melritec.common.router.RouterManager

/** The app's comment service: opens a shared item at its link. */
class AppCommentService : CommentService {
    override fun init(context: Context?) {}

    override fun openSharedItem(context: Context, result: SocialUrlParseResult) = RouterManager.page(result.url).navigation()
}
