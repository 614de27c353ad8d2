package com.welritix.dmp.util

import java.nio.charset.StandardCharsets
import java.util.Base64

/**
  * iOS上报数据: Base64编码的UTF-8文本.
  */
class IosDecoder {
  // null for null, empty or non-Base64 input
  def decode(text: String): String = {
    if (Util.isEmpty(text)) null
    else try {
      new String(Base64.getDecoder.decode(text.trim), StandardCharsets.UTF_8)
    } catch {
      case e: IllegalArgumentException => null
    }
  }
}
