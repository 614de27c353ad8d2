/*
 * Reads IP range tables and name-mapping tables from MySQL over one lazily opened JDBC connection,
 * and turns them into sorted sets of Location ranges plus reversed name maps. Every query goes
 * through select, which streams rows to a callback. getCN and getNation first load their mapping
 * table, then translate each range row through it.
 */
package com.welritix.dmp.iplocation.lib

import java.sql.{Connection, DriverManager, ResultSet, Statement}
import java.util

import com.welritix.dmp.iplocation.Location
import com.welritix.dmp.iplocation.util.IpUtil

class MysqlLocationLib(url: String, user: String, pwd: String) {

  /**
   * Opened on first access, so building the object does not connect; the driver class is loaded
   * just before connecting.
   */
  lazy val conn: Connection = {
    Class.forName("com.mysql.jdbc.Driver")
    DriverManager.getConnection(url, user, pwd)
  }

  def close = conn.close

  /**
   * Hands each row to cb in order, and cb must read the row before returning because the cursor
   * then moves on. The finally block closes the result set and then the statement even when cb
   * throws.
   */
  def select(sql: String, cb: ResultSet => Unit) = {
    var st: Statement = null
    var res: ResultSet = null
    try {
      st = conn.createStatement
      res = st.executeQuery(sql)
      while (res.next) cb(res)
    } finally {
      if (res != null) res.close()
      if (st != null) st.close()
    }
  }

  def getNationMap = {
    val countries = scala.collection.mutable.Map[String, String]()
    select(
      "select * from Nation",
      res => {
        // A nation_cn value that repeats keeps the abbreviation from the last row read.
        countries += res.getString("nation_cn").trim -> res.getString("abb").trim.toUpperCase
      }
    )
    countries
  }

  def getCNMap = {
    val provinces = scala.collection.mutable.Map[String, String]()
    val cities = scala.collection.mutable.Map[String, String]()
    select(
      "select * from City",
      res => {
        // Every City row writes both maps, so a province listed for many cities just overwrites
        // the same key.
        provinces += res.getString("province").trim -> res.getString("province_en").trim.toUpperCase
        cities += res.getString("city").trim -> res.getString("city_en").trim.toUpperCase
      }
    )
    (provinces, cities)
  }

  /**
   * Keys and values swap places; if two keys share a value, only one survives, e.g. {a->X, b->X}
   * gives a single X entry.
   */
  def rev(map: scala.collection.Map[String, String]): scala.collection.Map[String, String] = {
    map.map { entry => (entry._2, entry._1) }
  }

  def getCN: Tuple3[util.TreeSet[Location], scala.collection.Map[String, String], scala.collection.Map[String, String]] = {
    val (provinces, cities) = getCNMap
    val set: util.TreeSet[Location] = new util.TreeSet[Location]
    select(
      "select * from `IP-CN`",
      res => {
        // ip holds "start-end"; a value without exactly one dash fails this pattern with a
        // MatchError.
        val Array(start, end) = res.getString("ip").split("-")
        // The province column must be a key of provinces or the lookup throws; province is stored
        // as its mapped English name, while city is stored as read.
        set.add(new Location(IpUtil.ip2Long(start), IpUtil.ip2Long(end), null, provinces(res.getString("province")), res.getString("city")))
      }
    )
    (set, rev(provinces), rev(cities))
  }

  def getNation: Tuple2[util.TreeSet[Location], scala.collection.Map[String, String]] = {
    val countries = getNationMap
    val set: util.TreeSet[Location] = new util.TreeSet[Location]
    select(
      "select * from `IP-NA`",
      res => {
        val Array(start, end) = res.getString("ip").split("-")
        // nation must be a key of countries, and the stored country is its upper-cased
        // abbreviation.
        set.add(new Location(IpUtil.ip2Long(start), IpUtil.ip2Long(end), countries(res.getString("nation")), null, null))
      }
    )
    (set, rev(countries))
  }

}
