package com.welritix.dmp.util

object Converters {
  /**
    * MAC地址的12位十六进制数转为Long, 如14:e6:e4:49:cc:6a; null或非十六进制为0.
    */
  def bssid2Long(bssid: String): Long = {
    try {
      java.lang.Long.parseLong(bssid.replaceAll("[:-]", ""), 16)
    } catch {
      case e: Exception => 0L
    }
  }
}
