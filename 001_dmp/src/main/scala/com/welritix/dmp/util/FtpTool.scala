package com.welritix.dmp.util

import org.apache.hadoop.fs.Path

/**
  * Upload the files from HDFS to FTP, if input is a file, it is uploaded directly
  * if input is a directory, then will automatically create the same structure on FTP and upload the files on HDFS
  *
  */

object FtpTool {

  /**
    *
    * @param input folder full path, /a/b/c/d
    */
  def hdfs2ftp(input: String, host: String, name: String, password: String): Unit = {
    val client: FTP = FTPClient()

    try {
      client.connectWithAuth(host, name, password)
      if (client.connected) {
        ftpjob(new Path(input), client)
      }
    } catch {
      // Failures are printed and passed on, so callers can tell that the upload failed.
      case e: Exception =>
        println(s"Error: ${e.getMessage}")
        e.printStackTrace()
        throw e
    } finally {
      // Also runs when connecting threw, on a possibly unconnected client.
      client.disconnect()
    }
  }

  private def ftpjob(srcPath: Path, client: FTP): Unit = {
    if (Hdfs.fs.exists(srcPath)) {
      if (Hdfs.fs.isDirectory(srcPath)) {
        // Only the last path segment names the FTP directory; if mkdir fails, that whole subtree
        // is skipped.
        if (client.mkdir(srcPath.toString.split("/").last)){
          Hdfs.files(srcPath.toString).map { file =>
            println(s"====>${file.getName}")
            ftpjob(file, client)
          }
          client.cdup()
        } else {
          println("mkdir error.")
        }
      } else {
        client.uploadFileStreamHdfs(srcPath.toString)
      }
    } else {
      println(s"${srcPath.getName}is not exist")
    }
  }
}
