/*
 * Turns one device scan record into sets of Wi-Fi access points and cell base stations, plus the
 * mcc, mnc and country codes found. decode first reads the line as a JSON array of network objects
 * whose array-valued fields hold entries. An entry with a bssid or id becomes a WifiAP through
 * decodeWifi, and one without becomes a BaseStation through decodeBaseStation. A line that is not
 * a JSON array is read as a plain list of slash-separated fields instead. getBssid and getSsid
 * accept both the bssid/ssid and the id/name key styles.
 */
package com.welritix.dmp.decoder

import com.welritix.dmp.json.{JacksonJson, JsonArray, JsonObject}
import com.welritix.dmp.util.{Converters, Util}

import scala.collection.JavaConverters.mapAsScalaMapConverter
import scala.collection.mutable

/**
 * The plain form fills only bssid, level and ssid, so mac stays null, freq and ts stay 0 and
 * current stays false. As a case class, two entries are equal in a set only when every field
 * matches.
 */
case class WifiAP(bssid: Long, ssid: String, level: Int, mac: String = null, freq: Int = 0, ts: Long = 0L, current: Boolean = false)

/**
 * carrier is read from the JSON key operator and baseStationId from basestationId, so field names
 * and JSON keys do not match one to one.
 */
case class BaseStation(netType: String, mcc: String, mnc: String, carrier: String, country: String,
                       systemId: Int, networkId: Int, baseStationId: Int, asuLevel: Int)

/**
 * WIFI 解析类
 */
object WifiDecode {

  val jackson = new JacksonJson

  /**
   * A null result here is what decode uses to tell a base station from an access point.
   */
  def getBssid(wifi: JsonObject): String = {
    val bssid = wifi.getString("bssid")
    if (bssid == null) wifi.getString("id")
    else bssid
  }

  /**
   * The value is kept verbatim, so a name wrapped in escaped quotes keeps those quote characters.
   */
  def getSsid(wifi: JsonObject): String = {
    val ssid = wifi.getString("ssid")
    if (ssid == null) wifi.getString("name")
    else ssid
  }

  // 解析wifi
  def decodeWifi(wifi: JsonObject, current: Boolean = false): WifiAP = {
    val bssid = Converters.bssid2Long(getBssid(wifi))
    val ssid = getSsid(wifi)
    val level = wifi.getInt("level")
    val mac = wifi.getString("mac")
    val ts = wifi.getLong("ts")
    val freq = wifi.getInt("freq")
    // current comes from the caller, because the flag is the key of the array holding the entry
    // and not a field of the entry itself.
    WifiAP(bssid, ssid, level, mac, freq, ts, current)
  }

  // 解析base station
  def decodeBaseStation(obj: JsonObject): BaseStation = {
    BaseStation(
      obj.getString("type"),
      obj.getString("mcc"),
      obj.getString("mnc"),
      obj.getString("operator"),
      obj.getString("country"),
      obj.getInt("systemId"),
      obj.getInt("networkId"),
      obj.getInt("basestationId"),
      obj.getInt("asuLevel")
    )
  }

  /**
   * Returns wifis, base stations, mccs, mncs and countries. A line that does not parse as a JSON
   * array falls back to the plain form; an entry that fails to decode ends the JSON reading and
   * keeps what was read before it.
   */
  def decode(line: String): (mutable.Set[WifiAP], mutable.Set[BaseStation], mutable.Set[String], mutable.Set[String], mutable.Set[String]) = {
    val res_wifis = mutable.Set[WifiAP]()
    // Holds raw bssid strings already taken and is used only to drop later non-current duplicates.
    val bssids = mutable.Set[String]()

    val res_stations = mutable.Set[BaseStation]()

    val mccs = mutable.Set[String]()
    val mncs = mutable.Set[String]()
    val countries = mutable.Set[String]()

    // Turns true only after both the parse and the cast to JsonArray succeed. The catch uses it to
    // choose between keeping partial JSON results and trying the plain form.
    var parsed = false
    try {
      val wifis = jackson.parse(line).asInstanceOf[JsonArray]
      parsed = true
      for (i <- 0 until wifis.size) {
        // Only JsonObject is matched, so any other element raises a MatchError that the parsed
        // guard swallows, which ends the loop with what was read so far.
        wifis.get(i) match {
          case obj: JsonObject =>
            // Keys come in the map's own order, so a current array may come before or after the
            // scannable one, and the two branches below handle either order.
            for ((key, value) <- obj.asScala)
              value match {
                case array: JsonArray =>
                  // Any other key, such as scannable, gives non-current entries. Base stations
                  // ignore the flag.
                  val current = if (key == "current") true else false
                  for (j <- 0 until array.size) {
                    array.get(j) match {
                      case o: JsonObject =>
                        val bssid = getBssid(o)
                        if (bssid == null) { // base station
                          val station = decodeBaseStation(o)
                          if (!Util.isEmpty(station.mcc)) mccs += station.mcc
                          if (!Util.isEmpty(station.mnc)) mncs += station.mnc
                          if (!Util.isEmpty(station.country)) countries += station.country
                          // The codes above are collected even when netType is empty and the
                          // station itself is dropped.
                          if (!Util.isEmpty(station.netType)) res_stations += station
                        } else {
                          // Current entries are always added, mark their bssid as seen and
                          // replace a non-current entry of that bssid read earlier. A non-current
                          // entry is skipped if its bssid was seen.
                          if (current) {
                            bssids += bssid
                            // The match is on the Long form of the bssid. Earlier current entries
                            // always stay, so two current entries with different fields both
                            // remain.
                            res_wifis.retain(w => w.current || w.bssid != Converters.bssid2Long(bssid))
                            res_wifis += decodeWifi(o, current)
                          } else {
                            if (!bssids.contains(bssid)) {
                              bssids += bssid
                              res_wifis += decodeWifi(o, current)
                            }
                          }
                        }
                      case _ =>
                    }
                  }
                // Non-array values such as type, connected or available are skipped.
                case _ =>
              }
        }
      }
    } catch {
      // An error after a successful parse keeps the sets built so far and skips the plain form.
      case e: Exception if parsed =>
      // Reached when the text is not JSON, or is JSON but not an array, because the failed cast is
      // thrown before parsed is set.
      case e: Exception =>
        // plain form: entries split by ',' or ';', each "bssid/level/ssid"
        for (s <- line.split("[,;]")) {
          if (!Util.isEmpty(s)) {
            s.split("/") match {
              // Example: "a/-40/home/x" gives bssid a, level -40 and ssid home, and the fourth
              // part is ignored. "a//home" gives level 0 because the empty level fails toInt.
              case Array(bssid, level, ssid, _*) =>
                res_wifis += WifiAP(
                  bssid = Converters.bssid2Long(bssid),
                  level = try {
                    level.toInt
                  } catch {
                    case e: Exception => 0
                  },
                  ssid = ssid)
              case Array(bssid, level) =>
                res_wifis += WifiAP(
                  bssid = Converters.bssid2Long(bssid),
                  level = try {
                    level.toInt
                  } catch {
                    case e: Exception => 0
                  },
                  ssid = null)
              case Array(bssid) =>
                res_wifis += WifiAP(
                  bssid = Converters.bssid2Long(bssid),
                  level = 0,
                  ssid = null)
              // Java's split drops trailing empty strings. A piece such as "/" therefore yields an
              // empty array and is skipped, while "a//" yields one part and matches above as a
              // bare bssid.
              case _ =>
            }
          }
        }
    }

    // Only wifis and stations count here, so a line that yields only codes, or nothing, is printed
    // to standard output.
    if (res_wifis.size + res_stations.size == 0) {
      println(line)
    }

    (res_wifis, res_stations, mccs, mncs, countries)
  }

  /**
   * Decodes a sample with one wifi object and one cellular object and prints the five sets. The
   * current entry's name keeps its escaped quotes while the scannable entry with the same id does
   * not, so the two differ as WifiAPs. The bssid handling then leaves a single one, marked
   * current. The cellular current entry has no id and becomes a base station.
   */
  def main (args: Array[String] ) {
    val json = "[{\"current\":[{" +
      "\"id\":\"14:e6:e4:49:cc:6a\"," +
      "\"level\":-37," +
      "\"speed\":54," +
      "\"hidden\":false," +
      "\"networkId\":0," +
      "\"name\":\"\\\"TP-LINK_49CC6A\\\"\"," +
      "\"dhcp\":{\"dns1\":16885952,\"mask\":16777215,\"dns2\":17279168,\"leaseDuration\":7200,\"server\":17279168,\"gw\":17279168,\"ip\":1728555200}," +
      "\"mac\":\"78:71:98:ad:3b:68\"," +
      "\"ip\":1728555200" +
      "}]," +
      "\"scannable\":[" +
      "{\"id\":\"14:e6:e4:49:cc:6a\",\"capabilities\":\"[WPA-PSK-CCMP][WPA2-PSK-CCMP][WPS][ESS]\",\"level\":-37,\"ts\":1449033774073,\"freq\":2437,\"name\":\"TP-LINK_49CC6A\"}," +
      "{\"id\":\"d8:15:0d:5e:84:50\",\"capabilities\":\"[WPA-PSK-CCMP][WPA2-PSK-CCMP][WPS][ESS]\",\"level\":-81,\"ts\":152578673913,\"freq\":2412,\"name\":\"MERCURY_5E8450\"}," +
      "{\"id\":\"bc:d1:77:76:12:14\",\"capabilities\":\"[WPA-PSK-CCMP][WPA2-PSK-CCMP][WPS][ESS]\",\"level\":-87,\"ts\":424201524013,\"freq\":2437,\"name\":\"MERCURY_761214\"}" +
      ",{\"id\":\"d0:c7:c0:69:ab:a6\",\"capabilities\":\"[WPA-PSK-CCMP][WPA2-PSK-CCMP][WPS][ESS]\",\"level\":-86,\"ts\":364433913394,\"freq\":2437,\"name\":\"MERCURY_ABA6\"}," +
      "{\"id\":\"a8:57:4e:09:27:b4\",\"capabilities\":\"[WPA-PSK-CCMP][WPA2-PSK-CCMP][WPS][ESS]\",\"level\":-91,\"ts\":392100454784,\"freq\":2412,\"name\":\"MERCURY_0927B4\"}," +
      "{\"id\":\"8c:be:be:21:89:e8\",\"capabilities\":\"[WPA-PSK-CCMP+TKIP][WPA2-PSK-CCMP+TKIP][WPS][ESS]\",\"level\":-94,\"ts\":221120000393,\"freq\":2422,\"name\":\"sample_ap\"}," +
      "{\"id\":\"8e:be:be:21:89:eb\",\"capabilities\":\"[WPS][ESS]\",\"level\":-93,\"ts\":221120003036,\"freq\":2422,\"name\":\"\"}],\"available\":true,\"type\":\"wifi\"," +
      "\"configured\":[{\"priority\":1,\"name\":\"\\\"TP-LINK_49CC6A\\\"\",\"networkId\":0},{\"priority\":4,\"name\":\"\\\"(一佳造型)财富店\\\"\",\"networkId\":1}," +
      "{\"priority\":5,\"name\":\"\\\"FAST_A51EA6\\\"\",\"networkId\":2},{\"priority\":6,\"name\":\"\\\"home_ap\\\"\",\"networkId\":3},{\"priority\":10,\"name\":\"\\\"huiyi\\\"\",\"networkId\":4}," +
      "{\"priority\":9,\"name\":\"\\\"LTQSKX1\\\"\",\"networkId\":5},{\"priority\":0,\"name\":\"\\\"TP-LINK_7AB4\\\"\",\"networkId\":6},{\"priority\":11,\"name\":\"\\\"TP-LINK\\\"\",\"networkId\":7}," +
      "{\"priority\":0,\"name\":\"\\\"MERCURY_DC1E\\\"\",\"networkId\":8}],\"connected\":true}," +
      "{\"current\":[{\"basestationId\":-1,\"systemId\":32834,\"type\":\"GPRS\",\"mcc\":\"46000\",\"operator\":\"CMCC\",\"country\":\"cn\",\"networkId\":40782}],\"type\":\"cellular\",\"connected\":false,\"available\":true}] "
    println(decode(json))
  }
}
