package com.alridex.morph.render

import com.google.ar.core.CameraConfig

import kotlin.comparisons.compareValues

// Orders camera configs by texture area, largest first.
class LargestTextureFirstComparator : Comparator<CameraConfig> {
    /**
     * Comparing b to a puts larger areas first: 1920x1080 (2073600) sorts before 640x480 (307200).
     */
    override fun compare(a: CameraConfig, b: CameraConfig) =
        compareValues(b.textureSize.width * b.textureSize.height, a.textureSize.width * a.textureSize.height)
}
