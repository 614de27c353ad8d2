/*
 * Creates an FTP from a new, unconnected Apache Commons Net FTPClient.
 */
package com.welritix.dmp.util

object FTPClient {
  def apply(): FTP = {
    new FTP(new org.apache.commons.net.ftp.FTPClient())
  }
}
