/*
 * Holds a single lowercase brand-name string constant.
 */
package com.welritix.dmp.base

/**
  * 品牌
  */
object Brand {
  val APPLE: String = "apple"
}
