/*
 * Captures a JSON description of the view hierarchies under a set of root views. For each root,
 * captureViews starts a fresh discovery set. captureView then builds a PendoViewNode tree from the
 * live views and prunes it on the main thread once each view is ready. It then serializes the
 * pruned tree depth-first into the shared JSON arrays, collecting text and identifier information
 * for each view along the way.
 */
package sdk.pendo.io.viewtree

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import sdk.pendo.io.viewtree.ViewHelper

internal class ViewHierarchyCapture(
    fragmentsInfoList: ArrayList<FragmentInfo>,
    viewPagerOnPageSelectedListener: ViewPager.OnPageChangeListener?,
    isRespondToScrollChangeEventsForScreenId: Boolean,
    includeNestedText: Boolean,
    includeText: Boolean,
    isForCapture: Boolean
) : ScreenCaptureBase(
    fragmentsInfoList,
    viewPagerOnPageSelectedListener,
    isRespondToScrollChangeEventsForScreenId,
    includeNestedText,
    includeText,
    isForCapture
) {
    /**
     * Waits for the root view to be ready. If the root is excluded it stops without pruning
     * anything; otherwise it walks the children.
     */
    private suspend fun processNode(pendoViewNode: PendoViewNode) {
        val view = pendoViewNode.view ?: return
        ViewHelper.awaitReady(view)
        if (isExcluded(view)) return
        processChildren(pendoViewNode)
    }

    private suspend fun processChildren(pendoViewNode: PendoViewNode) {
        // Removal goes through the iterator so that excluded children can be dropped from the list
        // while it is being walked.
        val iterator = pendoViewNode.children.iterator()
        while (iterator.hasNext()) {
            val child = iterator.next()
            // Child nodes without a view are skipped and stay in the tree.
            val childView = child.view ?: continue
            ViewHelper.awaitReady(childView)
            if (isExcluded(childView)) {
                iterator.remove()
            }
            processChildren(child)
        }
    }

    private suspend fun captureView(
        rootView: View,
        tree: MutableSet<View>,
        childElements: JSONArray,
        textsWithElementsInfo: JSONArray,
        identifiersWithElementsInfo: JSONArray,
        currentScreenId: String
    ) {
        val node = buildNodeTree(rootView, tree) ?: return
        // Readiness checks and exclusion tests touch live views, so they run on the main thread.
        // Main.immediate runs inline when the caller is already on the main thread instead of
        // dispatching again. The tree is built beforehand on the caller's context.
        withContext(Dispatchers.Main.immediate) { processNode(node) }
        serializeNode(
            node,
            tree,
            childElements,
            textsWithElementsInfo,
            identifiersWithElementsInfo,
            currentScreenId
        )
    }

    /**
     * Builds the tree depth-first. Each visited view goes into discoverySet before its children,
     * so a view already in the set is not added twice within the same root. An ignored view
     * returns null, which leaves out its whole subtree.
     */
    private fun buildNodeTree(view: View?, discoverySet: MutableSet<View>): PendoViewNode? {
        if (isIgnored(view)) return null
        val node = PendoViewNode(view!!)
        discoverySet.add(view)
        if (view is ViewGroup && view.childCount > 0) {
            for (i in ViewHelper.childIndices(view)) {
                val child = view.getChildAt(i)
                if (!discoverySet.contains(child)) {
                    buildNodeTree(child, discoverySet)?.let { node.addChild(it) }
                }
            }
        }
        return node
    }

    private suspend fun serializeNode(
        viewNode: PendoViewNode,
        discoverySet: MutableSet<View>,
        specialElementsJsonArray: JSONArray,
        textsWithElementsInfo: JSONArray,
        identifiersWithElementsInfo: JSONArray,
        currentScreenId: String
    ) {
        val view = viewNode.view ?: return
        processViewContent(
            view,
            textsWithElementsInfo,
            identifiersWithElementsInfo,
            currentScreenId
        )
        val json = JSONObject()
        populateNodeJson(view, json)

        // Views that are not ViewGroups become leaf entries with no children array.
        if (view !is ViewGroup) {
            appendNode(json, specialElementsJsonArray)
            return
        }

        val childJsonArray = JSONArray()
        for (child in viewNode.children) {
            // The array that each child writes into is chosen per child from the parent JSON and
            // both arrays.
            val array = prepareChildElements(json, childJsonArray, specialElementsJsonArray)
            serializeNode(
                child,
                discoverySet,
                array,
                textsWithElementsInfo,
                identifiersWithElementsInfo,
                currentScreenId
            )
        }
        // Children are attached only after all of them are serialized. The parent's appendNode
        // runs after every child's.
        attachChildren(childJsonArray, json)
        appendNode(json, specialElementsJsonArray)
    }

    override suspend fun captureViews(
        rootViews: Set<View>,
        textsWithElementsInfo: JSONArray,
        identifiersWithElementsInfo: JSONArray,
        childElements: JSONArray,
        currentScreenId: String
    ) {
        for (currView in rootViews) {
            // A new set for each root means a view reachable from two roots is captured under each
            // of them.
            val discoverableViews = mutableSetOf<View>()
            captureView(
                currView,
                discoverableViews,
                childElements,
                textsWithElementsInfo,
                identifiersWithElementsInfo,
                currentScreenId
            )
        }
    }
}
