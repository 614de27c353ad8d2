package com.welritix.dmp.util

import java.io.IOException

import org.apache.hadoop.fs.Path

/**
  * FTP客户端, 基于commons-net的FTPClient.
  */
class FTP(client: org.apache.commons.net.ftp.FTPClient) {
  private var loggedIn = false

  // port 21, binary type, passive mode; a refused login throws
  def connectWithAuth(host: String, user: String, password: String): Unit = {
    client.connect(host, org.apache.commons.net.ftp.FTP.DEFAULT_PORT)
    loggedIn = client.login(user, password)
    if (!loggedIn) throw new IOException(s"login failed: ${client.getReplyString.trim}")
    client.setFileType(org.apache.commons.net.ftp.FTP.BINARY_FILE_TYPE)
    client.enterLocalPassiveMode()
  }

  def connected: Boolean = client.isConnected && loggedIn

  // makes the directory, or takes the one already there, and enters it
  def mkdir(name: String): Boolean = {
    client.makeDirectory(name)
    client.changeWorkingDirectory(name)
  }

  def cdup(): Boolean = client.changeToParentDirectory()

  // streams the file into the current remote directory under its own name; a refused upload throws
  def uploadFileStreamHdfs(path: String): Unit = {
    val src = new Path(path)
    val in = Hdfs.fs.open(src)
    try {
      if (!client.storeFile(src.getName, in)) throw new IOException(s"upload failed: ${client.getReplyString.trim}")
    } finally in.close()
  }

  def disconnect(): Unit = {
    if (client.isConnected) {
      if (loggedIn) client.logout()
      client.disconnect()
    }
    loggedIn = false
  }
}
