/*
 * Answers country, province and city lookups for an IP address from two range sets deserialized
 * once, at construction. Each lookup converts a dotted address with ip2Long, finds the covering
 * range with get, and reads one field, returning null when no range covers the address.
 */
package com.welritix.dmp.iplocation.search

import java.util

import com.welritix.dmp.iplocation.lib.LocationLib
import com.welritix.dmp.iplocation.util.IpUtil.ip2Long
import com.welritix.dmp.iplocation.Location
import org.slf4j.LoggerFactory

class LocationSearch(lib: LocationLib) {
  val log = LoggerFactory.getLogger(classOf[LocationSearch])
  log.info("load ip-nation ...")
  /**
   * Both sets load eagerly in the constructor, so creating a searcher pays the full
   * deserialization of each library.
   */
  val nation = lib.deSerialize(LocationLib.LIB_NATION)
  log.info("load ip-cn ...")
  val cn = lib.deSerialize(LocationLib.LIB_CN)

  // nearest range starting at or before ip, kept only if it still covers ip
  def get(ip: Long, set: util.TreeSet[Location]): Location = {
    // The probe has end 0 and no names; it serves only as a key for floor. E.g. with ranges
    // starting at 10 and 20, ip 15 floors to the one starting at 10, which is kept only if its end
    // is 15 or more.
    val near = set.floor(new Location(ip, 0, null, null, null))
    if (near != null && near.end >= ip) near else null
  }

  def getCn(ip: Long): Location = get(ip, cn)

  def getNation(ip: Long): Location = get(ip, nation)

  def getCountry(ip: String): String = getCountry(ip2Long(ip))

  def getCountry(ip: Long): String = {
    val loc = getNation(ip)
    if (loc == null) null else loc.country
  }

  def getProvince(ip: String): String = getProvince(ip2Long(ip))

  def getProvince(ip: Long): String = {
    val loc = getCn(ip)
    if (loc == null) null else loc.province
  }

  def getCity(ip: String): String = getCity(ip2Long(ip))

  def getCity(ip: Long): String = {
    val loc = getCn(ip)
    if (loc == null) null else loc.city
  }

  def getProvinceCity(ip: String): (String, String) = getProvinceCity(ip2Long(ip))

  def getProvinceCity(ip: Long): (String, String) = {
    val loc = getCn(ip)
    if (loc == null) (null, null) else (loc.province, loc.city)
  }

  def getArea(ip: String): (String, String, String) = getArea(ip2Long(ip)) // country, province, city

  /**
   * Country comes from the nation set, province and city from the cn set, each looked up
   * separately, so any of the three can be null on its own.
   */
  def getArea(ip: Long): (String, String, String) = {
    val (province, city) = getProvinceCity(ip)
    val country = getCountry(ip)
    (country, province, city)
  }
}
