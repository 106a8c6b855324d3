package com.solnonia.vtlib.media

import java.io.Serializable

/**
 * What a media report or point editor screen hands back and forth in its intent extras: the
 * comment, the attached media (paths and items), the paths removed, and a tag naming the owner
 * (a DVIR point id as text).
 */
class MediaMessage : Serializable {
    var tag: String? = null
    var message: String? = null
    var mediaAbsolutePathList: List<String> = ArrayList()
    var mediaAbsolutePathToDelete: List<String> = ArrayList()
    var mediaList: List<Media> = ArrayList()
}
