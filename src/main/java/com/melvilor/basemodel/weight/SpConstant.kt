/*
 * Holds four constant string keys: UserAcc, UserPass, UserMd5 and UserId.
 */
package com.melvilor.basemodel.weight

object SpConstant {

    val UserAcc = "useracc"
    val UserPass = "userpass"
    val UserMd5 = "usermd5"
    val UserId = "userid"
}
