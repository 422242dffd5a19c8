/*
 * Exposes one server call that parses a shared social link, built on an Api interface that
 * ServiceFactory implements.
 */
package socialapi

import com.melritec.common.global.entity.SocialUrlParseResult
import com.melritec.core.network.NetworkCall
import com.melritec.core.network.ServiceFactory
import com.melritec.core.network.annotation.POST
import com.melritec.core.network.annotation.Param

object SocialApi {
    /**
     * Created on first use, so ServiceFactory is first asked for the Api when parseSocialUrl runs.
     */
    private val api: Api by lazy { ServiceFactory.getInstance().create(Api::class.java) }

    /** Asks the server what a shared link points at; a link it cannot read fails. */
    fun parseSocialUrl(url: String): NetworkCall<SocialUrlParseResult> = api.parseSocialUrl(url)

    interface Api {
        // Sends the link as the url parameter of a POST.
        @POST("/v1/social/url/parse")
        fun parseSocialUrl(@Param("url") url: String): NetworkCall<SocialUrlParseResult>
    }
}
