/*
 * Writes Hadoop SequenceFiles, MapFiles and plain files through the shared Hdfs configuration and
 * file system. Each method that takes a write function opens the output, hands it to that
 * function, and closes it in a finally block even if the function throws. The Map-taking overloads
 * append every entry through that same path.
 */
package com.welritix.dmp.hdfs

import com.welritix.dmp.util.Hdfs
import org.apache.hadoop.conf.Configuration
import org.apache.hadoop.fs.{FSDataOutputStream, Path}
import org.apache.hadoop.io.MapFile.Writer
import org.apache.hadoop.io.SequenceFile.CompressionType
import org.apache.hadoop.io._
import org.apache.hadoop.io.SequenceFile.Writer.{keyClass => sKeyClass, valueClass => sValueClass, file}
import org.apache.hadoop.io.MapFile.Writer.{compression, keyClass, valueClass}

import scala.collection.{Map => CMap}

object HdfsFile {

  def sequenceFile[K <: Writable, V <: Writable](path: String, write: SequenceFile.Writer => Unit, kc: Class[K], vc: Class[V]): Unit = {
    val writer = SequenceFile.createWriter(Hdfs.configuration, file(new Path(path)), sKeyClass(kc), sValueClass(vc))
    try {
      write(writer)
    } finally writer.close()
  }

  def sequenceFile[K <: Writable, V <: Writable](path: String, values: CMap[K, V], kc: Class[K], vc: Class[V]): Unit = {
    // Entries are appended in the map's iteration order, and a SequenceFile accepts keys in any
    // order.
    sequenceFile[K, V](path, (writer: SequenceFile.Writer) => values.foreach { case (k, v) => writer.append(k, v) }, kc, vc)
  }

  def mapFile[K <: WritableComparable[_], V <: Writable](path: String, write: Writer => Unit, kc: Class[K], vc: Class[V]): Unit = {

    // A copy, so the shared configuration keeps its own interval
    val conf = new Configuration(Hdfs.configuration)
    conf.set("io.map.index.interval", "0")
    // The MapFile is created as an uncompressed directory named part-00000 under the given path.
    val writer = new Writer(conf, new Path(path, "part-00000"), keyClass(kc), valueClass(vc), compression(CompressionType.NONE))
    try {
      write(writer)
    } finally writer.close()
  }

  def mapFile[K <: WritableComparable[_], V <: Writable](path: String, values: Map[K, V], kc: Class[K], vc: Class[V]): Unit = {
    // MapFile.Writer rejects a key that sorts before the previous one, so the map must iterate its
    // keys in ascending order, as a SortedMap does.
    mapFile[K, V](path, (writer: Writer) => values.foreach { case (k, v) => writer.append(k, v) }, kc, vc)
  }

  def saveText(path: String, write: FSDataOutputStream => Unit, overwrite: Boolean = true) = {
    val fs = Hdfs.fs
    // When overwrite is false, create fails if the file already exists.
    val out = fs.create(new Path(path), overwrite)
    try {
      write(out)
    } finally out.close()
  }
}
