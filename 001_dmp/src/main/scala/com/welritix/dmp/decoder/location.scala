/*
 * Turns a colon-separated string of location records into Location values. decode first has
 * preProcess rewrite every "yyyy-MM-dd HH:mm:ss" date to epoch milliseconds, then splits the line
 * into segments and each segment on commas. The field count picks the layout. Malformed numbers or
 * times become zero instead of raising.
 */
package com.welritix.dmp.decoder

import java.text.SimpleDateFormat

import scala.annotation.tailrec

/**
  * 经纬度数据
  * @param provider gps,network
  */
case class Location(lat: Double,      //纬度
                    lng: Double,      //经度
                    alt: Double,      //高度
                    ts: Long,         //时间戳
                    accuracy: Double, //精度
                    bearing: Double,
                    speed: Double,    //速度
                    provider: String, //数据来源
                    radius: Double=0.0,
                    coorType: String=null,
                    direction: Double=0.0,
                    addr: String=null,
                    province: String=null,
                    city: String=null,
                    cityCode: String=null,
                    district: String=null,
                    street: String=null,
                    streetNum: String=null)

/**
  * ll_geo解析类
  */
object LocationDecode {
  /**
   * Matches a string made only of digits, which parseTime reads as epoch milliseconds already.
   */
  val pattern = "[0-9]+".r.pattern
  val time_pattern = "[0-9]{4}-[0-9]{2}-[0-9]{2} [0-9]{2}:[0-9]{2}:[0-9]{2}".r.pattern

  /**
   * Any failure gives 0L, including an empty string, which fails the date parse, or a digit run
   * too long for a Long.
   */
  def parseTime(time: String) = {
    try {
      if (pattern.matcher(time).matches()) time.toLong
      else {
        // Builds a new formatter on each call, so no SimpleDateFormat instance is shared between
        // calls. It parses in the JVM default time zone.
        val sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        sf.parse(time).getTime
      }
    } catch {
      case e:Exception => 0L
    }
  }

  // 将日期时间逐个替换为毫秒时间戳
  @tailrec
  def preProcess(line: String):String = {
    // Each pass replaces the first date left in the line. The replacement is digits only, so the
    // recursion ends. A date that fails to parse becomes "0".
    val m = time_pattern.matcher(line)
    if (!m.find()) line
    else preProcess(m.replaceFirst(parseTime(m.group()).toString))
  }

  def parseDouble(d: String): Double = {
    try {
      d.toDouble
    }
    catch {
      case e: Exception => 0.0
    }
  }

  def parseLong(d: String): Long = {
    try {
      d.toLong
    }
    catch {
      case e: Exception => 0L
    }
  }

  /**
    * 经纬度解析
    */
  def decode(line: String): Seq[Location] =
    // The split on ":" must come after preProcess, because date-times contain colons.
    preProcess(line).split(":").flatMap { segment =>
      segment.split(",") match {
        // Sixteen-field layout. For example, the sample's last segment has seven empty fields
        // before "baidu-network".
        case Array(lat, lng, alt, time, radius, coorType, speed, direction, addr, province, city, cityCode, district, street, streetNum, provider) =>
          Some(Location(
            lat = parseDouble(lat),
            lng = parseDouble(lng),
            alt = parseDouble(alt),
            ts = parseTime(time),
            radius = parseDouble(radius),
            coorType = coorType,
            speed = parseDouble(speed),
            direction = parseDouble(direction),
            accuracy = 0.0,
            bearing = 0.0,
            addr = addr,
            province = province,
            city = city,
            cityCode = cityCode,
            district = district,
            street = street,
            streetNum = streetNum,
            provider = provider
          ))
        case Array(lat, lng, alt, time, accuracy, bearing, speed, provider) =>
          Some(Location(
            lat = parseDouble(lat),
            lng = parseDouble(lng),
            alt = parseDouble(alt),
            ts = parseTime(time),
            accuracy = parseDouble(accuracy),
            bearing = parseDouble(bearing),
            speed = parseDouble(speed),
            provider = provider
          ))
        // Cases are tried in order. Any other segment of four or more fields keeps only its first
        // four.
        case Array(lat, lng, alt, time, _*) =>
          //todo length > 3
          Some(Location(
            lat = parseDouble(lat),
            lng = parseDouble(lng),
            alt = parseDouble(alt),
            accuracy = 0.0,
            bearing = 0.0,
            ts = parseTime(time),
            speed = 0.0,
            provider = null
          ))
        // Segments with fewer than four fields are dropped.
        case _ => None
      }
    }.toSeq

  def main(args: Array[String]) {
    // Holds three eight-field segments and one sixteen-field segment whose date gets converted.
    val line = "21.576172,109.708504,,1430668994156,500.0,,,network:21.576172,109.708504,,1430668994156,500.0,,,network:21.57697706,109.70944516,20.200000762939453,1430668375000,38.0,,0.0,gps:21.574498,109.714156,,2015-05-04 00:03:13,40.0,gcj02,,-1.0,,,,,,,,baidu-network"
    val ds: Seq[Location] = decode(line)
    println(ds)
  }
}
