package com.welritix.dmp.util

object NetUtil {
  // Returns the last valid address in a comma-separated forward list, or null if none.
  def splitForwardIp(forward: String): String = {
    if (Util.isEmpty(forward)) return null
    // Segments are checked without trimming, so surrounding spaces stay in the returned address.
    val ips = forward.split(",").filter(!Util.isInvalidIp(_))
    if (ips.length > 0) ips.reverse.head else null
  }

  // Yields () when no usable address is found.
  def getIp(ip: String, remoteAddr: String, xRealIp: String, xForwardedFor: String) = {
    // Order: remoteAddr, xRealIp, forwarded list, ip; a forwarded list without a valid entry gives
    // null.
    if (!Util.isInvalidIp(remoteAddr)) remoteAddr
    else if (!Util.isInvalidIp(xRealIp)) xRealIp
    else if (!Util.isEmpty(xForwardedFor)) splitForwardIp(xForwardedFor)
    else if (!Util.isEmpty(ip) && !Util.isInvalidIp(ip)) ip
  }
}
