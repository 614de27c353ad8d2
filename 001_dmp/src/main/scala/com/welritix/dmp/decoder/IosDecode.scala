/*
 * Turns an encoded string into app records: IosDecoder decodes it, Jackson parses the result as a
 * JSON object, and each entry of its "aas" and "ras" arrays is passed to the caller's callback.
 * Nothing is returned, and any failure along the way just means fewer or no callbacks.
 */
package com.welritix.dmp.decoder

import com.welritix.dmp.json.{JacksonJson, JsonArray, JsonObject}
import com.welritix.dmp.util.IosDecoder

object IosDecode {
  val iosDecoder = new IosDecoder()
  val jackson = new JacksonJson

  def decode(ios: String, func: (String, String, String, String) => Unit) = {
    try {
      val decode = iosDecoder.decode(ios)
      if (decode != null) {
        val ios_json = try {
          jackson.parse(decode).asInstanceOf[JsonObject]
        } catch {
          case e: Exception => null
        }
        if (ios_json != null) {
          ios_json.get("aas") match {
            case str: String => Unit
            case array: JsonArray =>
              if (array != null) (0 until array.size()).foreach {
                i =>
                  val app = array.getJsonObject(i)
                  val enName = app.getString("en")
                  val id = app.getString("id")
                  val gid = app.getString("gid")
                  val cfi = app.getString("cfi")
                  // Arguments go in the order en, cfi, id, gid, which is not the order the fields
                  // are read.
                  func(enName, cfi, id, gid)
              }
            case _ => Unit
          }

          ios_json.get("ras") match {
            case str: String => Unit
            case array: JsonArray =>
              if (array != null) {
                (0 until array.size()).foreach { i => array.get(i) match {
                  // Only string entries of "ras" are reported, with the other three arguments set
                  // to null.
                  case ra: String => func(ra, null, null, null)
                  case _ => Unit
                }
                }
              }
            case _ => Unit
          }
        }
      }
    } catch {
      case e: Exception =>
    }
  }
}
