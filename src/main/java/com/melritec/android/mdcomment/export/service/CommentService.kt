/*
 * ARouter provider contract for opening parsed shared links. CommentRouter looks up its route by
 * this interface.
 */
package com.melritec.android.mdcomment.export.service

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider
import com.melritec.common.global.entity.SocialUrlParseResult

interface CommentService : IProvider {
    /** Opens the community item a shared link was parsed into. */
    fun openSharedItem(context: Context, result: SocialUrlParseResult)
}
