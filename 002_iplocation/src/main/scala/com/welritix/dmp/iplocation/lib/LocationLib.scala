/*
 * Stores IP location sets and key-value maps as files under a root directory through the Hadoop
 * FileSystem built from a default Configuration. A location set is a gzip stream holding an int
 * count followed by that many records in Location's binary layout. deSerialize reads the count,
 * rebuilds a TreeSet ordered by range start, and closes the stream. A map is a plain text file
 * with one key, a tab and its value per line.
 */
package com.welritix.dmp.iplocation.lib

import java.io._
import java.util.TreeSet
import java.util.zip.{GZIPInputStream, GZIPOutputStream}

import com.welritix.dmp.iplocation.Location
import org.apache.hadoop.conf.Configuration
import org.apache.hadoop.fs.{FileSystem, Path}

import scala.io.Source

object LocationLib {
  val LIB_CN = "ip-cn.lib"  //IP-DAT数据库 国内
  val LIB_NATION = "ip-nation.lib"  //IP-DAT数据库 除国内外
  val MAP_COUNTRY = "country.map"  //国家编号命名规则
  val MAP_PROVINCE = "province.map"  //省份编号命名规则
  val MAP_CITY = "city.map"  //城市编号命名规则
}

/**
  * 地域库,包括全球范围的IP和地域的对应关系.
  */
class LocationLib(root: String) {

  def serialize(locations: TreeSet[Location], out: OutputStream): Unit = {
    import scala.collection.JavaConverters._
    val gzout = new GZIPOutputStream(out)
    val dout = new DataOutputStream(gzout)
    // The count comes first so the reader knows how many records to read, since no end marker is
    // written.
    dout.writeInt(locations.size())
    try
      locations.asScala.foreach(Location.serialize(_, dout))
    finally
      // Closing the outer stream also closes the gzip stream, which writes the gzip trailer, and
      // the caller's stream beneath it.
      dout.close()
  }

  def getFs = {
    val conf = new Configuration()
    // The cached FileSystem, so calls share one instead of leaving a new one open each time.
    FileSystem.get(conf)
  }

  /**
    * 序列化位置集合
    * @param locations 位置集合
    * @param path 路径, 可以是本地路径, 也可以是hdfs路径, 如果不带schema, 使用默认的schema(file:///, hdfs://nameservice1/)
    */
  def serialize(locations: TreeSet[Location], path: String): Unit = {
    val fs = getFs
    val out = fs.create(new Path(root, path))
    serialize(locations, out)
  }

  def deSerialize(path: String): TreeSet[Location] = {
    val fs = getFs
    val in = fs.open(new Path(root, path))
    deSerialize(in)
  }

  def deSerialize(in: InputStream): TreeSet[Location] = {
    val builder = new TreeSet[Location]()
    val gzin = new GZIPInputStream(in)
    val din = new DataInputStream(gzin)
    val size = din.readInt()
    try
      // Exactly size records are read, and the set re-sorts them by start.
      for (i <- 0 until size)
        builder.add(Location.deSerialize(din))
      finally
        din.close()
    builder
  }

  def serialize_map(map: scala.collection.Map[String, String], path: String): Unit = {
    val fs = getFs
    val out = fs.create(new Path(root, path))
    for ((key, value) <- map) {
      // The text is encoded with the platform default charset.
      out.write(s"$key\t$value\n".getBytes())
    }
    out.close()
  }

  def de_serialize_map(path: String): Map[String, String] = {
    val fs = getFs
    val in = fs.open(new Path(root, path))
    val map: Map[String, String] =
      Source.fromInputStream(in)
        .getLines()
        .map(line => line.split("\t"))
        .map { case Array(key, value) => (key, value) }
        .toMap
    in.close()
    map
  }
}
