/*
 * Wraps Config's TEXTURE_CHANGED flag as a mutable property reference. get returns the flag as a
 * boxed Boolean, and set stores its argument cast to Boolean.
 */
package com.alridex.morph.render

import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class TextureChangedProperty(receiver: FluidSimulatorRender.Config) :
    MutablePropertyReference0Impl(
        receiver,
        FluidSimulatorRender.Config::class.java,
        "TEXTURE_CHANGED",
        "getTEXTURE_CHANGED()Z",
        0
    ) {
    override fun get(): Any = (receiver as FluidSimulatorRender.Config).TEXTURE_CHANGED

    override fun set(value: Any?) {
        (receiver as FluidSimulatorRender.Config).TEXTURE_CHANGED = value as Boolean
    }
}
