/*
 * Command-line job that reads location data from MySQL and writes it to the output directory. It
 * reads the nation ranges with the country map, then the China ranges with the province and city
 * maps, and closes the MySQL connection. It then writes two gzip location libraries and three
 * tab-separated maps.
 */
package com.welritix.dmp.iplocation.lib

import org.apache.hadoop.fs.Path
import org.slf4j.LoggerFactory

/**
  * 查询MySQL，持久化数据到hdfs。
  */
object Mysql2HdfsLib {

  val log = LoggerFactory.getLogger("com.welritix.dmp.iplocation.lib.Mysql2HdfsLib")

  def main(args: Array[String]) {
    // Expects exactly four arguments in this order; any other count throws a MatchError.
    val Array(url, user, pwd, path) = args

    val lib = new MysqlLocationLib(url, user, pwd)

    log.info("get location nation ...")
    val (ipNation, countryMap) = lib.getNation
    log.info("get location cn ...")
    val (ipCn, provinceMap, cityMap) = lib.getCN
    lib.close

    val locLib = new LocationLib(path)

    log.info("serialize location nation ...")
    // LocationLib joins the bare name onto its root, path.
    locLib.serialize(ipNation, LocationLib.LIB_NATION)
    log.info("serialize location cn ...")
    locLib.serialize(ipCn, new Path(path, LocationLib.LIB_CN).toString)
    log.info("serialize map country ...")
    locLib.serialize_map(countryMap, new Path(path, LocationLib.MAP_COUNTRY).toString)
    log.info("serialize map province ...")
    locLib.serialize_map(provinceMap, new Path(path, LocationLib.MAP_PROVINCE).toString)
    log.info("serialize map city ...")
    locLib.serialize_map(cityMap, new Path(path, LocationLib.MAP_CITY).toString)
  }
}
