/*
 * Defines China's mobile country code, its string form, and native/foreign codes.
 */
package com.welritix.dmp.base

/**
  * 国家
  */
object Country {
  val MCC_CN: Int = 460
  val MCC_CN_S: String = MCC_CN.toString
  val CN: String = "CN"
  val NATIVE: Int = 1 //本土
  val FOREIGN: Int = 2 //外国
}
