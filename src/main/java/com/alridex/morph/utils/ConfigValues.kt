/*
 * Holds a fixed set of named settings in private fields and exposes them only through string-keyed
 * setters and getters, split by type into Int, Float and FloatArray. Each setter compares the name
 * against every known key and writes the matching field. A name it does not know, or a name passed
 * to the setter of the wrong type, is silently ignored. Each getter returns the field for a known
 * name and a zero default otherwise, so a misspelt key reads as 0, 0f or [0, 0] rather than
 * failing. A separate list collects integer ids in the order addShaderId is called.
 */
package com.alridex.morph.utils

/**
 * Every field starts at zero, so each getter returns zero until the matching setter runs. Keys are
 * independent of each other, except that uBackgroundFilter also depends on extra, and
 * uResolutionSwapped is derived from uResolution.
 */
class ConfigValues {

    /**
     * Integer settings are stored exactly as passed to setConfigValuesInt, with no range check, so
     * any Int, including a negative one, is kept.
     */
    private var uWhiteModel = 0
    private var uModel = 0
    /**
     * Each array starts as its own two-element zero array. setConfigValuesFloatArray replaces the
     * reference with the caller's array, whatever its length, so from then on the field and the
     * caller's array are the same object.
     */
    private var uNose = floatArrayOf(0.0f,0.0f)
    private var uLeftForehead = floatArrayOf(0.0f,0.0f)
    private var uRightForehead = floatArrayOf(0.0f,0.0f)
    private var uLeftEyeL = floatArrayOf(0.0f,0.0f)
    private var uLeftEyeR = floatArrayOf(0.0f,0.0f)
    private var uRightEyeL = floatArrayOf(0.0f,0.0f)
    private var uRightEyeR = floatArrayOf(0.0f,0.0f)
    private var uLeftCheek = floatArrayOf(0.0f,0.0f)
    private var uRightCheek = floatArrayOf(0.0f,0.0f)
    private var uMustache = floatArrayOf(0.0f,0.0f)
    private var uMouthL = floatArrayOf(0.0f,0.0f)
    private var uMouthR = floatArrayOf(0.0f,0.0f)
    private var uChin = floatArrayOf(0.0f,0.0f)

    //MoustMask
    private var uLeftMiddleMoust = floatArrayOf(0.0f,0.0f)
    private var uLeftBottomMoust = floatArrayOf(0.0f,0.0f)
    private var uLeftTopMoust = floatArrayOf(0.0f,0.0f)
    private var uRightMiddleMoust = floatArrayOf(0.0f,0.0f)
    private var uRightBottomMoust = floatArrayOf(0.0f,0.0f)
    private var uRightTopMoust = floatArrayOf(0.0f,0.0f)
    private var uTopMoust = floatArrayOf(0.0f,0.0f)
    private var uBottomMoust = floatArrayOf(0.0f,0.0f)

    //Resolutions
    private var uResolution = floatArrayOf(0.0f,0.0f)
    private var uCameraTextureResolution = floatArrayOf(0.0f,0.0f)

    /**
     * Grows with each addShaderId call and is never cleared or deduplicated here; getShaderIds
     * hands out this same list.
     */
    private val shaderIds = mutableListOf<Int>()
    private var uEnableTrackers = 0
    private var uEnableBackground = 0
    private var uTextureId = 0
    private var uSelfieMode = 0
    private var uMaskNumber = 0
    private var uSelfieModeTransparent = 0
    private var uSelfieModeCartoon = 0
    private var uEnableSkinDetection = 0
    private var uEnableGlossyEffect = 0
    private var uEnableSkinTone = 0
    private var uEnableSkinColor = 0
    private var uTensorMask = 0
    private var uFaceTint = 0

    private var uBackgroundTextureId = 0

    //Background Filters int
    private var uFilterScreen = 0
    private var uFilter = 0
    private var uNiceEffect = 0
    private var uBackgroundFilter = 0

    //floats
    private var uSeekBarOne = 0f
    private var uSeekBarTwo = 0f
    private var uSeekBarThree = 0f
    private var uSeekBarFour = 0f
    private var uSeekBarFive = 0f
    private var uSeekBarSix = 0f
    private var uSeekBarSeven = 0f
    private var uSeekBarEight = 0f
    private var uSeekBarNine = 0f
    private var uSeekBarTen = 0f
    private var uSeekBarEleven = 0f
    private var uSeekBarTwelve = 0f
    private var uSeekBarThirteen = 0f
    private var uSeekBarFourteen = 0f
    private var uSeekBarFifteen = 0f
    private var uSeekBarSixteen = 0f
    private var uSeekBarSeventeen = 0f
    private var uSeekBarEighteen = 0f
    private var uSeekBarNineteen = 0f
    private var uSeekBarTwenty = 0f
    private var uSeekBarTwentyOne = 0f
    private var uSeekBarTwentyTwo = 0f
    private var uSeekBarTwentyThree = 0f
    private var uSeekBarTwentyFour = 0f
    private var uSeekBarTwentyFive = 0f
    private var uSeekBarTwentySix = 0f
    private var uSeekBarTwentySeven = 0f
    private var uSeekBarTwentyEight = 0f
    private var uSeekBarTwentyNine = 0f
    private var uSeekBarThirty = 0f
    private var uSeekBarThirtyOne = 0f
    private var uSeekBarThirtyTwo = 0f
    private var uSeekBarThirtyThree = 0f
    /**
     * uTime, uFrameAspect and uMaskAnimation are stored unscaled, unlike the seek-bar values
     * above.
     */
    private var uTime = 0f
    private var uFrameAspect = 0f
    private var uMaskAnimation = 0f




    /**
     * Appends without checking for duplicates, so adding 3 twice leaves [3, 3]; list order is call
     * order.
     */
    fun addShaderId(id: Int) {
        shaderIds.add(id)
    }

    /**
     * Dispatches on name with independent if blocks rather than else-if, so every comparison runs
     * on each call. Because the keys are distinct, at most one field changes. extra is read only
     * for uBackgroundFilter and is ignored for every other name. An unknown name leaves all fields
     * untouched and raises no error.
     */
    fun setConfigValuesInt(name: String, value: Int, extra: String) {
        if (name == "uFilter") {
            uFilter = value
        }
        if (name == "uFilterScreen") {
            uFilterScreen = value
        }
        if (name == "uModel") {
            uModel = value
        }
        if (name == "uWhiteModel") {
            uWhiteModel = value
        }
        if (name == "uNiceEffect") {
            uNiceEffect = value
        }
        if (name == "uBackgroundFilter") {
            // value is stored first and survives only when extra matches none of the checks below;
            // for example, value 4 with extra "beach" keeps 4.
            uBackgroundFilter = value
            // Built-in backgrounds get negative ids, picked by the name found in extra
            if (extra.contains("space")) {
                uBackgroundFilter = -1
            } else if (extra.contains("flame")) {
                uBackgroundFilter = -2
            } else if (extra.contains("triangle")) {
                uBackgroundFilter = -3
            } else if (extra.contains("blueLights")) {
                uBackgroundFilter = -4
            } else if (extra.contains("squers")) {
                uBackgroundFilter = -5
            }else if (extra.contains("fog")) {
                uBackgroundFilter = -6
            }else if (extra.contains("stars")) {
                uBackgroundFilter = -7
            }else if (extra.contains("paper")) {
                uBackgroundFilter = -8
            }
        }
        if (name == "uTextureId") {
            uTextureId = value
        }
        if(name == "uBackgroundTextureId"){
            uBackgroundTextureId = value
        }
        if (name == "uEnableTrackers") {
            uEnableTrackers = value
        }
        if (name == "uEnableBackground") {
            uEnableBackground = value
        }
        if (name == "uSelfieMode") {
            uSelfieMode = value
        }
        if (name == "uMaskNumber") {
            uMaskNumber = value
        }
        if (name == "uSelfieModeTransparent") {
            uSelfieModeTransparent = value
        }
        if (name == "uSelfieModeCartoon") {
            uSelfieModeCartoon = value
        }
        if (name == "uEnableSkinDetection") {
            uEnableSkinDetection = value
        }
        if (name == "uEnableGlossyEffect") {
            uEnableGlossyEffect = value
        }
        if (name == "uEnableSkinTone") {
            uEnableSkinTone = value
        }
        if (name == "uEnableSkinColor") {
            uEnableSkinColor = value
        }
        if (name == "uTensorMask") {
            uTensorMask = value
        }
        if (name == "uFaceTint") {
            uFaceTint = value
        }
    }

    /**
     * As in the Int setter, each if is tested in turn and an unknown name is ignored. The
     * thirty-three seek-bar keys are divided by 100, so inputs 0..100 map to 0.0..1.0 and 250
     * becomes 2.5; nothing clamps the result.
     */
    fun setConfigValuesFloat(name: String, value: Float) {
        if (name == "uSeekBarOne") {
            // Float division: input 33 stores 0.33f, and a negative input stays negative.
            uSeekBarOne = value / 100
        }
        if (name == "uSeekBarTwo") {
            uSeekBarTwo = value / 100
        }
        if (name == "uSeekBarThree") {
            uSeekBarThree = value / 100
        }
        if (name == "uSeekBarFour") {
            uSeekBarFour = value / 100
        }
        if (name == "uSeekBarFive") {
            uSeekBarFive = value / 100
        }
        if (name == "uSeekBarSix") {
            uSeekBarSix = value / 100
        }
        if (name == "uSeekBarSeven") {
            uSeekBarSeven = value / 100
        }
        if (name == "uSeekBarEight") {
            uSeekBarEight = value / 100
        }
        if (name == "uSeekBarNine") {
            uSeekBarNine = value / 100
        }
        if (name == "uSeekBarTen") {
            uSeekBarTen = value / 100
        }
        if (name == "uSeekBarEleven") {
            uSeekBarEleven = value / 100
        }
        if (name == "uSeekBarTwelve") {
            uSeekBarTwelve = value / 100
        }
        if (name == "uSeekBarThirteen") {
            uSeekBarThirteen = value / 100
        }
        if (name == "uSeekBarFourteen") {
            uSeekBarFourteen = value / 100
        }
        if (name == "uSeekBarFifteen") {
            uSeekBarFifteen = value / 100
        }
        if (name == "uSeekBarSixteen") {
            uSeekBarSixteen = value / 100
        }
        if (name == "uSeekBarSeventeen") {
            uSeekBarSeventeen = value / 100
        }
        if (name == "uSeekBarEighteen") {
            uSeekBarEighteen = value / 100
        }
        if (name == "uSeekBarNineteen") {
            uSeekBarNineteen = value / 100
        }
        if (name == "uSeekBarTwenty") {
            uSeekBarTwenty = value / 100
        }
        if (name == "uSeekBarTwentyOne") {
            uSeekBarTwentyOne = value / 100
        }
        if (name == "uSeekBarTwentyTwo") {
            uSeekBarTwentyTwo = value / 100
        }
        if (name == "uSeekBarTwentyThree") {
            uSeekBarTwentyThree = value / 100
        }
        if (name == "uSeekBarTwentyFour") {
            uSeekBarTwentyFour = value / 100
        }
        if (name == "uSeekBarTwentyFive") {
            uSeekBarTwentyFive = value / 100
        }
        if (name == "uSeekBarTwentySix") {
            uSeekBarTwentySix = value / 100
        }
        if (name == "uSeekBarTwentySeven") {
            uSeekBarTwentySeven = value / 100
        }
        if (name == "uSeekBarTwentyEight") {
            uSeekBarTwentyEight = value / 100
        }
        if (name == "uSeekBarTwentyNine") {
            uSeekBarTwentyNine = value / 100
        }
        if (name == "uSeekBarThirty") {
            uSeekBarThirty = value / 100
        }
        if (name == "uSeekBarThirtyOne") {
            uSeekBarThirtyOne = value / 100
        }
        if (name == "uSeekBarThirtyTwo") {
            uSeekBarThirtyTwo = value / 100
        }
        if (name == "uSeekBarThirtyThree") {
            uSeekBarThirtyThree = value / 100
        }
        // The last three keys skip the division by 100, so uTime 12.5 is read back as 12.5.
        if (name == "uTime") {
            uTime = value
        }
        if (name == "uFrameAspect") {
            uFrameAspect = value
        }
        if (name == "uMaskAnimation") {
            uMaskAnimation = value
        }
    }

    /**
     * Stores the given array reference, not a copy, so later writes by the caller to that array
     * show up in what getConfigValuesFloatArray returns, and the reverse. Length is not checked.
     * The derived key uResolutionSwapped has no branch here, so setting it does nothing.
     */
    fun setConfigValuesFloatArray(name: String, value: FloatArray) {
        if (name == "uNose") {
            uNose = value
        }
        if (name == "uLeftForehead") {
            uLeftForehead = value
        }
        if (name == "uRightForehead") {
            uRightForehead = value
        }
        if (name == "uLeftEyeL") {
            uLeftEyeL = value
        }
        if (name == "uLeftEyeR") {
            uLeftEyeR = value
        }
        if (name == "uRightEyeL") {
            uRightEyeL = value
        }
        if (name == "uRightEyeR") {
            uRightEyeR = value
        }
        if (name == "uLeftCheek") {
            uLeftCheek = value
        }
        if (name == "uRightCheek") {
            uRightCheek = value
        }
        if (name == "uMustache") {
            uMustache = value
        }
        if (name == "uMouthL") {
            uMouthL = value
        }
        if (name == "uMouthR") {
            uMouthR = value
        }
        if (name == "uChin") {
            uChin = value
        }
        if (name == "uLeftMiddleMoust") {
            uLeftMiddleMoust = value
        }
        if (name == "uLeftBottomMoust") {
            uLeftBottomMoust = value
        }
        if (name == "uLeftTopMoust") {
            uLeftTopMoust = value
        }
        if (name == "uRightMiddleMoust") {
            uRightMiddleMoust = value
        }
        if (name == "uRightBottomMoust") {
            uRightBottomMoust = value
        }
        if (name == "uRightTopMoust") {
            uRightTopMoust = value
        }
        if (name == "uTopMoust") {
            uTopMoust = value
        }
        if (name == "uBottomMoust") {
            uBottomMoust = value
        }
        // uResolutionSwapped later reads elements 0 and 1 of whatever array is stored here, so
        // this value needs at least two elements.
        if (name == "uResolution") {
            uResolution = value
        }
        if (name == "uCameraTextureResolution") {
            uCameraTextureResolution = value
        }
    }

    /**
     * Returns the first matching field. The checks mirror the setter's keys, so a name that is
     * only a Float or FloatArray key, or any unknown name, falls through to 0. Since 0 is also
     * every field's initial value, a 0 result cannot tell an unset key from a missing one.
     */
    fun getConfigValuesInt(name: String): Int {
        if (name == "uFilter") {
            return uFilter
        }
        if (name == "uFilterScreen") {
            return uFilterScreen
        }
        if (name == "uModel") {
            return uModel
        }
        if (name == "uWhiteModel") {
            return uWhiteModel
        }
        if (name == "uNiceEffect") {
            return uNiceEffect
        }
        // Returns the possibly substituted value, so callers see -1 to -8 when the setter matched
        // a built-in background in extra.
        if (name == "uBackgroundFilter") {
            return uBackgroundFilter
        }
        if (name == "uTextureId") {
            return uTextureId
        }
        if (name == "uBackgroundTextureId") {
            return uBackgroundTextureId
        }
        if (name == "uEnableTrackers") {
            return uEnableTrackers
        }
        if (name == "uEnableBackground") {
            return uEnableBackground
        }
        if (name == "uSelfieMode") {
            return uSelfieMode
        }
        if (name == "uMaskNumber") {
            return uMaskNumber
        }
        if (name == "uSelfieModeTransparent") {
            return uSelfieModeTransparent
        }
        if (name == "uSelfieModeCartoon") {
            return uSelfieModeCartoon
        }
        if (name == "uEnableSkinDetection") {
            return uEnableSkinDetection
        }
        if (name == "uEnableGlossyEffect") {
            return uEnableGlossyEffect
        }
        if (name == "uEnableSkinTone") {
            return uEnableSkinTone
        }
        if (name == "uEnableSkinColor") {
            return uEnableSkinColor
        }
        if (name == "uTensorMask"){
            return uTensorMask
        }
        if (name == "uFaceTint"){
            return uFaceTint
        }


        return 0
    }

    /**
     * Seek-bar keys come back already divided by 100; unknown names return 0f, the same as an
     * unset key.
     */
    fun getConfigValuesFloat(name: String): Float {
        if (name == "uSeekBarOne") {
            return uSeekBarOne
        }
        if (name == "uSeekBarTwo") {
            return uSeekBarTwo
        }
        if (name == "uSeekBarThree") {
            return uSeekBarThree
        }
        if (name == "uSeekBarFour") {
            return uSeekBarFour
        }
        if (name == "uSeekBarFive") {
            return uSeekBarFive
        }
        if (name == "uSeekBarSix") {
            return uSeekBarSix
        }
        if (name == "uSeekBarSeven") {
            return uSeekBarSeven
        }
        if (name == "uSeekBarEight") {
            return uSeekBarEight
        }
        if (name == "uSeekBarNine") {
            return uSeekBarNine
        }
        if (name == "uSeekBarTen") {
            return uSeekBarTen
        }
        if (name == "uSeekBarEleven") {
            return uSeekBarEleven
        }
        if (name == "uSeekBarTwelve") {
            return uSeekBarTwelve
        }
        if (name == "uSeekBarThirteen") {
            return uSeekBarThirteen
        }
        if (name == "uSeekBarFourteen") {
            return uSeekBarFourteen
        }
        if (name == "uSeekBarFifteen") {
            return uSeekBarFifteen
        }
        if (name == "uSeekBarSixteen") {
            return uSeekBarSixteen
        }
        if (name == "uSeekBarSeventeen") {
            return uSeekBarSeventeen
        }
        if (name == "uSeekBarEighteen") {
            return uSeekBarEighteen
        }
        if (name == "uSeekBarNineteen") {
            return uSeekBarNineteen
        }
        if (name == "uSeekBarTwenty") {
            return uSeekBarTwenty
        }
        if (name == "uSeekBarTwentyOne") {
            return uSeekBarTwentyOne
        }
        if (name == "uSeekBarTwentyTwo") {
            return uSeekBarTwentyTwo
        }
        if (name == "uSeekBarTwentyThree") {
            return uSeekBarTwentyThree
        }
        if (name == "uSeekBarTwentyFour") {
            return uSeekBarTwentyFour
        }
        if (name == "uSeekBarTwentyFive") {
            return uSeekBarTwentyFive
        }
        if (name == "uSeekBarTwentySix") {
            return uSeekBarTwentySix
        }
        if (name == "uSeekBarTwentySeven") {
            return uSeekBarTwentySeven
        }
        if (name == "uSeekBarTwentyEight") {
            return uSeekBarTwentyEight
        }
        if (name == "uSeekBarTwentyNine") {
            return uSeekBarTwentyNine
        }
        if (name == "uSeekBarThirty") {
            return uSeekBarThirty
        }
        if (name == "uSeekBarThirtyOne") {
            return uSeekBarThirtyOne
        }
        if (name == "uSeekBarThirtyTwo") {
            return uSeekBarThirtyTwo
        }
        if (name == "uSeekBarThirtyThree") {
            return uSeekBarThirtyThree
        }
        if (name == "uTime") {
            return uTime
        }
        if (name == "uFrameAspect") {
            return uFrameAspect
        }
        if (name == "uMaskAnimation") {
            return uMaskAnimation
        }

        return 0f
    }

    /**
     * Known keys return the stored array itself, so changing the result changes this object's
     * state. The computed swapped case and the fallback below return new arrays instead.
     */
    fun getConfigValuesFloatArray(name: String): FloatArray {
        if (name == "uNose") {
            return uNose
        }
        if (name == "uLeftForehead") {
            return uLeftForehead
        }
        if (name == "uRightForehead") {
            return uRightForehead
        }
        if (name == "uLeftEyeL") {
            return uLeftEyeL
        }
        if (name == "uLeftEyeR") {
            return uLeftEyeR
        }
        if (name == "uRightEyeL") {
            return uRightEyeL
        }
        if (name == "uRightEyeR") {
            return uRightEyeR
        }
        if (name == "uLeftCheek") {
            return uLeftCheek
        }
        if (name == "uRightCheek") {
            return uRightCheek
        }
        if (name == "uMustache") {
            return uMustache
        }
        if (name == "uMouthL") {
            return uMouthL
        }
        if (name == "uMouthR") {
            return uMouthR
        }
        if (name == "uChin") {
            return uChin
        }
        if (name == "uLeftMiddleMoust") {
            return uLeftMiddleMoust
        }
        if (name == "uLeftBottomMoust") {
            return uLeftBottomMoust
        }
        if (name == "uLeftTopMoust") {
            return uLeftTopMoust
        }
        if (name == "uRightMiddleMoust") {
            return uRightMiddleMoust
        }
        if (name == "uRightBottomMoust") {
            return uRightBottomMoust
        }
        if (name == "uRightTopMoust") {
            return uRightTopMoust
        }
        if (name == "uTopMoust") {
            return uTopMoust
        }
        if (name == "uBottomMoust") {
            return uBottomMoust
        }
        if (name == "uResolution") {
            return uResolution
        }

        // Builds a new array with the first two elements of uResolution swapped; for example,
        // [1080, 1920] gives [1920, 1080]. Changing the result does not touch uResolution, and any
        // elements past index 1 are dropped.
        if (name == "uResolutionSwapped") {
            return floatArrayOf(uResolution[1], uResolution[0])
        }

        if (name == "uCameraTextureResolution") {
            return uCameraTextureResolution
        }

        // A new [0, 0] is made on every miss, so writes to it never affect later calls.
        return floatArrayOf(0.0f,0.0f)
    }

    /**
     * Returns the live MutableList, not a copy, so callers can add or remove ids and will see
     * later additions.
     */
    fun getShaderIds() = shaderIds
}
