package com.welritix.dmp.util

import java.nio.charset.StandardCharsets
import java.security.MessageDigest

object Encrypt {
  // 32 lower-case hex digits of MD5 over the UTF-8 bytes
  def encodeByMD5(s: String): String =
    MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)).map("%02x".format(_)).mkString
}
