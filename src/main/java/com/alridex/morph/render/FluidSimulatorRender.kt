package com.alridex.morph.render

/**
 * File-private, so only code in this file can reach these ids.
 */
private var shaderIds: MutableList<Int> = ArrayList()
