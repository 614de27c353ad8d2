package com.welritix.dmp.base

object Platform {
  /**
   * Platform codes run from 1 to 4, and no constant is defined for 0.
   */
  val IOS: Int = 1 //IOS
  val ANDROID: Int = 2 //ANDROID
  val WPHONE: Int = 3 //WPHONE
  val H5: Int = 4 //移动应用
}
