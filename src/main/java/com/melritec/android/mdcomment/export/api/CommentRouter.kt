/*
 * Returns the route RouterManager gives for the CommentService class, looking it up again on every
 * call.
 */
package com.melritec.android.mdcomment.export.api

import com.melritec.android.mdcomment.export.service.CommentService
import com.melritec.common.router.Route
import com.melritec.common.router.RouterManager

/** The comment module's services. */
object CommentRouter {
    fun commentService(): Route = RouterManager.service(CommentService::class.java)
}
