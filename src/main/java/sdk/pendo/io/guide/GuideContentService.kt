/*
 * Declares one suspending call that fetches guide content from a URL given by the caller.
 */
package sdk.pendo.io.guide

import sdk.pendo.io.a7.f
import sdk.pendo.io.a7.y
import sdk.pendo.io.models.networkReponses.GuideContentResponse
import sdk.pendo.io.y6.r

interface GuideContentService {
    @f
    suspend fun fetchGuideContent(@y url: String): r<GuideContentResponse>
}
