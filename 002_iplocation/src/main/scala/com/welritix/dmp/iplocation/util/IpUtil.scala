/*
 * Converts dotted IPv4 text to a Long by shifting four segments into 8-bit slots, and back again.
 */
package com.welritix.dmp.iplocation.util

object IpUtil {
  def ip2Long(ip: String): Long = {

    var value: Long = 0L
    val segs: Array[String] = ip.trim.split("\\.")
    try {
      value += segs(0).toLong << 24
      value += segs(1).toLong << 16
      value += segs(2).toLong << 8
      value += segs(3).toLong
    } catch {
      // malformed input keeps whatever was summed so far
      case e: Exception => None
    }

    value
  }

  def long2ip(value: Long): String = {

    if (value == 0) return null
    val seg_0 = value & 0x000000FF
    val seg_1 = (value >>> 8) & 0x000000FF
    val seg_2 = (value >>> 16) & 0x000000FF
    val seg_3 = (value >>> 24) & 0x000000FF
    Array(seg_3, seg_2, seg_1, seg_0).mkString(".")
  }
}
