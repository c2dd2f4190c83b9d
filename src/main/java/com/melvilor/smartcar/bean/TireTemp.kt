/*
 * Enumerates the four tire positions; the declared order fixes the ordinals from FrontLeft 0 to
 * BackRight 3.
 */
package com.melvilor.smartcar.bean

enum class TireTemp {
    FrontLeft,FrontRight,BackLeft,BackRight
}
