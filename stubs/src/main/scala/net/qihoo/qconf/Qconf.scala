// Stand-in for the QConf driver and its agent (net.qihoo:qconf-driver-java), which need a QConf
// agent fed by ZooKeeper. A path's value is the JVM system property of that name, for example
// -D/dmp/datatechnology/service/send.message.host=http://localhost:8765
package net.qihoo.qconf

object Qconf {
  def getConf(path: String): String = System.getProperty(path)
}
