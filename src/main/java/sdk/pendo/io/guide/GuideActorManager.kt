package sdk.pendo.io.guide

import android.annotation.SuppressLint
import android.content.Context
import sdk.pendo.io.actions.GuidesManager
import sdk.pendo.io.d6.a
import sdk.pendo.io.d6.e
import sdk.pendo.io.d6.j
import sdk.pendo.io.models.GuideModel
import sdk.pendo.io.models.GuideStatus
import sdk.pendo.io.network.guides.GuideActor

/**
 * Manager class responsible for creating and managing GuideActor instances.
 */
class GuideActorManager(private val context: Context) {
    // Storage for GuideActors, keyed by guide id
    private val guideActors = HashMap<String, GuideActor>()

    /**
     * Returns the current map of GuideActors.
     */
    fun getGuideActors(): HashMap<String, GuideActor> {
        // Returns the live map, not a copy, so changes made by callers alter this manager's
        // storage.
        return guideActors
    }

    /**
     * Registers a new GuideActor for the given guide and prepares its content.
     * The actor will be removed from the storage once its status is 'READY'.
     */
    @SuppressLint("CheckResult")
    fun registerGuideContent(guide: GuideModel) {
        // Create a new GuideActor instance
        val guideActor = GuideActor(guide, GuidesManager, context)

        // Add the actor to the storage
        guideActors[guide.guideId] = guideActor

        // Subscribe to the status changes of the guide to remove the actor when it's done
        guide.status
            .a(j<GuideStatus> { it.status == GuideStatus.READY })
            .f()
            .a(e<GuideStatus> {
                // Remove the actor
                guideActors.remove(guide.guideId)
            })
        // Both this callback and the READY filter remove the same key; removing a key that is
        // already gone does nothing, so either order works.
        guide.status.a(a {
            removeGuideActorForContent(guide)
        })

        // The actor is stored and both subscriptions are attached before preparation starts.
        // Registering the same guide id again replaces the earlier actor in the map.
        guideActor.prepareGuideContent()
    }

    /**
     * Removes the GuideActor from the guide actors list for content.
     */
    private fun removeGuideActorForContent(guide: GuideModel) {
        // Remove the guide from the actors list
        guideActors.remove(guide.guideId)
    }

    /**
     * Registers a new GuideActor for the given guide and prepares image.
     * The actor will be removed from the storage once its status is 'READY'.
     */
    @SuppressLint("CheckResult")
    fun registerGuideImages(guide: GuideModel) {
        // Create a new GuideActor instance
        val guideActor = GuideActor(guide, GuidesManager, context)

        // Add the actor to the storage
        guideActors[guide.guideId] = guideActor

        // Subscribe to the status changes of the guide to remove the actor when it's done
        guide.status
            .a(j<GuideStatus> { it.status == GuideStatus.READY })
            .f()
            .a(e<GuideStatus> {
                // Remove the actor
                guideActors.remove(guide.guideId)
            })
        // Same double removal as for content; a second remove of the same key does nothing.
        guide.status.a(a {
            removeGuideActorForImages(guide)
        })

        // Preparation runs only after the map entry and subscriptions exist.
        guideActor.prepareGuideImages()
    }

    /**
     * Removes the GuideActor from the guide actors list for images.
     */
    private fun removeGuideActorForImages(guide: GuideModel) {
        // Remove the guide from the actors list
        guideActors.remove(guide.guideId)
    }
}
