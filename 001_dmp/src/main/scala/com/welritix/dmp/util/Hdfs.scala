package com.welritix.dmp.util

import org.apache.hadoop.conf.Configuration
import org.apache.hadoop.fs.{FileSystem, FileUtil, Path}

/**
  * Hadoop文件系统: classpath上有core-site.xml时指向集群, 否则为本地文件系统.
  */
object Hdfs {
  val configuration = new Configuration()

  val fs: FileSystem = FileSystem.get(configuration)

  // the paths directly inside a directory
  def files(path: String): Array[Path] = FileUtil.stat2Paths(fs.listStatus(new Path(path)))
}
